// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), BOLD('l'), DARK_AQUA('3'), DARK_GRAY('8'), DARK_RED('4'), GOLD('6'), GRAY('7'), RED('c'), RESET('r'),
	STRIKETHROUGH('m'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
