// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit.potion;

public enum PotionEffectType {
	BLINDNESS, JUMP, SLOW
}
