// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit;

public enum Sound {
	LEVEL_UP
}
