// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
