// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String node);
}
