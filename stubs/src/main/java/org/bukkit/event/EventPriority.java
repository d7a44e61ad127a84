// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit.event;

/** Handlers run in this order, from LOWEST to MONITOR. */
public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
