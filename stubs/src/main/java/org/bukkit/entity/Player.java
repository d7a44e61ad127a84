// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A player of the stand-in server: what it is told is printed as "[NAME] text". */
public class Player extends LivingEntity implements CommandSender {
	private final Server server;
	private final String name;
	private final boolean op;
	private final Map<String, Boolean> permissions = new HashMap<>();
	private final PlayerInventory inventory = new PlayerInventory();
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	private final Set<Player> hidden = new LinkedHashSet<>();
	private Location compassTarget;
	private double health = 20;
	private boolean flying, allowFlight, sneaking, canPickupItems = true;

	public Player(Server server, String name, boolean op, Location location) {
		super(location);
		this.server = server;
		this.name = name;
		this.op = op;
		compassTarget = getWorld().getSpawnLocation();
	}

	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		server.print("[" + name + " hears " + sound + "]");
	}

	/** What was set for this player, else the default that a plug-in's plugin.yml gives the node. */
	@Override
	public boolean hasPermission(String node) {
		Boolean set = permissions.get(node);
		return set != null ? set : server.getPluginManager().getDefaultPermission(node, op);
	}

	public void setPermission(String node, boolean value) {
		permissions.put(node, value);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItemInHand(item);
	}

	/** The stand-in shows no inventory windows, so there is none to close. */
	public void closeInventory() {
	}

	public double getHealth() {
		return health;
	}

	/**
	 * Any value is accepted, whereas Bukkit throws IllegalArgumentException for health below zero
	 * or above the maximum.
	 */
	public void setHealth(double health) {
		this.health = health;
	}

	public double getHealthScale() {
		return 20;
	}

	public boolean isFlying() {
		return flying;
	}

	/**
	 * Flying is set even when flight is not allowed, whereas Bukkit throws
	 * IllegalArgumentException in that case.
	 */
	public void setFlying(boolean value) {
		flying = value;
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean value) {
		allowFlight = value;
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean value) {
		sneaking = value;
	}

	public boolean getCanPickupItems() {
		return canPickupItems;
	}

	public void setCanPickupItems(boolean value) {
		canPickupItems = value;
	}

	public Location getCompassTarget() {
		return compassTarget.clone();
	}

	public void setCompassTarget(Location target) {
		compassTarget = target.clone();
	}

	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return effects.values();
	}

	public void hidePlayer(Player player) {
		hidden.add(player);
	}

	public void showPlayer(Player player) {
		hidden.remove(player);
	}

	public boolean canSee(Player player) {
		return !hidden.contains(player);
	}
}
