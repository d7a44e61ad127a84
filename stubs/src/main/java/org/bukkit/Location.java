// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location implements Cloneable {
	private final World world;
	private final double x, y, z;
	/** Facing, in degrees: yaw 0 looks along +z, pitch 90 looks straight down. */
	private float yaw, pitch;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public Vector getDirection() {
		double yawRadians = Math.toRadians(yaw), pitchRadians = Math.toRadians(pitch);
		double horizontal = Math.cos(pitchRadians);
		return new Vector(-horizontal * Math.sin(yawRadians), -Math.sin(pitchRadians), horizontal * Math.cos(yawRadians));
	}

	/**
	 * Yaw here runs from -180 to 180, while Bukkit gives 0 to 360. A vertical direction zeroes yaw
	 * here, whereas Bukkit leaves it unchanged.
	 */
	public Location setDirection(Vector direction) {
		double x = direction.getX(), z = direction.getZ();
		yaw = (float) Math.toDegrees(Math.atan2(-x, z));
		pitch = (float) Math.toDegrees(Math.atan2(-direction.getY(), Math.sqrt(x * x + z * z)));
		return this;
	}

	@Override
	public Location clone() {
		try {
			return (Location) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return world.getName() + " " + x + " " + y + " " + z;
	}
}
