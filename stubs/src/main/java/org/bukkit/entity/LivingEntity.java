// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit.entity;

import org.bukkit.Location;

public abstract class LivingEntity extends Entity {
	private Player killer;

	protected LivingEntity(Location location) {
		super(location);
	}

	/** The player that dealt the last death, or null. */
	public Player getKiller() {
		return killer;
	}

	public void setKiller(Player killer) {
		this.killer = killer;
	}
}
