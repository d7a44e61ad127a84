// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerChatEvent extends PlayerEvent {
	public PlayerChatEvent(Player player) {
		super(player);
	}
}
