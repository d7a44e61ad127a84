// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit;

public enum Material {
	AIR, COMPASS, DIAMOND_SWORD, EYE_OF_ENDER, NETHER_STAR
}
