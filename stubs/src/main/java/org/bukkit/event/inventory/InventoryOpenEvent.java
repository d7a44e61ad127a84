// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class InventoryOpenEvent extends PlayerEvent {
	public InventoryOpenEvent(Player player) {
		super(player);
	}
}
