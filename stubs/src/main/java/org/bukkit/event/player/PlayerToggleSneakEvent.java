// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleSneakEvent extends PlayerEvent {
	private final boolean sneaking;

	public PlayerToggleSneakEvent(Player player, boolean sneaking) {
		super(player);
		this.sneaking = sneaking;
	}

	public boolean isSneaking() {
		return sneaking;
	}
}
