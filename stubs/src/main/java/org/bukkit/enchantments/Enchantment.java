// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit.enchantments;

public enum Enchantment {
	PROTECTION_PROJECTILE
}
