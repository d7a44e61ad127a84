package com.JalviNo.killcam;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

// main class that contains most useful code
public class killcam extends JavaPlugin implements Listener {

	public static Logger log = Logger.getLogger("Minecraft"); // Logger
	public static String PlayerKilledbyPlayer = "off"; // "on" once a player was killed by another player
	public static String onPlayerRespawn;
	public static String killcamState = "idle"; // killcam state: idle, off, on or ending
	public static Player Victim; // the victim that had a player kill them
	public static Player v; // v is the same player as above
	public static Player Killer; // The player that killed the victim
	public static String KillerOnline; // is the killer still online?
	public static Location vSpawn; // the spawn location of the victim (for respawning)
	public static Boolean canPickupItem; // Whether or not the victim could pickup items normally
	/**
	 * A value of -1 means no repeating task has been scheduled yet.
	 */
	public static int id = -1; // used in the delayed repeating task.
	public static Runnable follow; // the repeating task, run once more by onDisable
	public boolean flyMode; // whether or not the victim had fly mode on or not
	public boolean allowFlight; // whether or not the player could fly before
	public double health; // the victim's health before spectating
	public static String killerAlive; // is the killer still alive or not?
	public static ItemStack spectatorstick; // the item the victim holds while spectating
	public static ItemStack air; // air
	public static ItemStack endTool; // read by listeners; this version gives no end tool
	public static String endKillcamTool = "notInInventory"; // read by listeners
	public static String kcSignature = ChatColor.GRAY + "["
			+ ChatColor.DARK_AQUA + "KILLCAM" + ChatColor.GRAY + "] ";

	public void onLoad() // when the plugin is loaded
	{
		log.info("[killcam] Loaded.");
	}

	public void onEnable() // when the plugin is enabled
	{
		log.info("[killcam] Starting up.");

		// This registers this class so its @EventHandler methods receive death and respawn events.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		Bukkit.getServer().getPluginManager()
				.registerEvents(new listeners(), this);
		// Above: Register "listeners.java" class
		getConfig().options().copyDefaults(true);
		saveConfig();
		// Above: Save config file
		log.info("[killcam] LICENCE AND AGREEMENT:");
		log.info("[killcam] 1. Do not modify, edit, change, or alter the code of this plugin");
		log.info("[killcam] 2. Do not redistribute or claim this plugin as your work");

	}

	public void onDisable() // when the plugin is disabled
	{
		log.info("[killcam] Stopping.");
		// The disable cancels the repeating task, so a running killcam ends here and gives all back.
		if (killcamState.equals("on")) {
			killcamState = "idle";
			follow.run();
		}
	}

	public boolean onCommand(CommandSender sender, Command command,
			String commandLabel, String[] args) // Command to control the plugin
	{
		if (sender instanceof Player)
		// Above: if command sender is a player
		{
			if (commandLabel.equalsIgnoreCase("killcam")
					|| commandLabel.equalsIgnoreCase("kc")
					|| commandLabel.equalsIgnoreCase("kcam")) // /killcam /kc
																// /kcam
			{
				// The help, reload and info checks are separate ifs, but only one can match a
				// given args[0].
				if (args.length > 0
						&& (args[0].equalsIgnoreCase("help") || args[0]
								.equalsIgnoreCase("?")))
				// Above: If args is above 0 and args is "help" or "?"
				{
					Player Sender = (Player) sender;
					Bukkit.getServer()
							.getPlayer(Sender.getName())
							.sendMessage(
									ChatColor.YELLOW
											+ ""
											+ ChatColor.STRIKETHROUGH
											+ "══════════"
											+ ChatColor.GOLD
											+ ""
											+ ChatColor.BOLD
											+ " KILLCAM HELP "
											+ ChatColor.YELLOW
											+ ""
											+ ChatColor.STRIKETHROUGH
											+ "═════════"
											+ ChatColor.YELLOW
											+ ""
											+ ChatColor.STRIKETHROUGH
											+ "═"); // Send sender message

					Bukkit.getServer()
							.getPlayer(Sender.getName())
							.sendMessage(
									ChatColor.GOLD
											+ ""
											+ ChatColor.STRIKETHROUGH
											+ "-"
											+ ChatColor.RESET
											+ "  "
											+ ChatColor.GRAY
											+ "To activate killcam, get killed by another player"
											+ "  " + ChatColor.GOLD + ""
											+ ChatColor.STRIKETHROUGH + "-"); // Send
																				// sender
																				// message
					Bukkit.getServer()
							.getPlayer(Sender.getName())
							.sendMessage(
									"                          "
											+ ChatColor.DARK_GRAY + ""
											+ ChatColor.STRIKETHROUGH
											+ "----------"); // Send sender
																// message
					Bukkit.getServer()
							.getPlayer(Sender.getName())
							.sendMessage(
									ChatColor.DARK_AQUA + " /killcam info"
											+ ChatColor.YELLOW + " - "
											+ ChatColor.AQUA
											+ "Gives you information about the plugin"); // Send
																						// sender
																						// message
					Bukkit.getServer()
							.getPlayer(Sender.getName())
							.sendMessage(
									ChatColor.DARK_AQUA + " /killcam reload"
											+ ChatColor.YELLOW + " - "
											+ ChatColor.AQUA
											+ "Reloads the plugin"); // Send
																		// sender
																		// message
					Bukkit.getServer()
							.getPlayer(Sender.getName())
							.sendMessage(
									ChatColor.YELLOW
											+ ""
											+ ChatColor.STRIKETHROUGH
											+ "═════════════════════════════"
											+ ChatColor.YELLOW
											+ ""
											+ ChatColor.STRIKETHROUGH
											+ "═"); // Send sender message

				}

				if (args.length > 0) // if args is greater than 0
				{
					if (args[0].equalsIgnoreCase("reload")) // If first
															// argument
															// equals
															// reload
					{
						if (sender.hasPermission("killcam.reload")) // and the
																	// player
																	// has
																	// permission
																	// to use
																	// it
						{
							Player Sender = (Player) sender;
							// The plugin is disabled and re-enabled in place. Sender was captured
							// beforehand, so the reply below still goes out after the restart.
							Bukkit.getServer().getPluginManager().disablePlugin(this);
							Bukkit.getServer().getPluginManager().enablePlugin(this); // reload
																						// plugin
																						// (disable
																						// and
																						// enable)
							Bukkit.getServer()
									.getPlayer(Sender.getName())
									.sendMessage(
											kcSignature + ChatColor.GOLD + ""
													+ ChatColor.BOLD
													+ "KILLCAM RELOADED"); // Send sender
																			// message
							System.out
									.println("[killcam] killcam v0.1 has been reloaded.");
						} else {
							sender.sendMessage("§cYou do not have the necessary permissions");
						}
					}

				}

				if (args.length > 0
						&& (args[0].equalsIgnoreCase("info") || args[0]
								.equalsIgnoreCase("information"))) {
					Player Sender = (Player) sender;
					Bukkit.getServer()
							.getPlayer(Sender.getName())
							.sendMessage(
									ChatColor.AQUA + "" + ChatColor.BOLD
											+ "Plugin created by BlockSmith42");
					Bukkit.getServer().getPlayer(Sender.getName())
							.sendMessage(ChatColor.GOLD + "Plugin version: " + ChatColor.YELLOW + "0.1");
				}

				// The inner check is the same as the outer one. With no arguments, only this short
				// notice is sent.
				if (args.length <= 0) {
					if (args.length == 0) {
						Player Sender = (Player) sender;
						Bukkit.getServer().getPlayer(Sender.getName())
								.sendMessage(ChatColor.AQUA + "" + ChatColor.BOLD + "Plugin created by BlockSmith42");
						Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.GOLD + "Type " + ChatColor.YELLOW + "/killcam help " + ChatColor.GOLD + "to go see the killcam help page");
					}
				}
			}
		}// End of overall main if statement

		// Always returning true means Bukkit never shows the command's usage message, even for
		// unknown arguments or non-player senders.
		return true;
	} // End of onCommand

	@EventHandler
	public void onEntityDeath(EntityDeathEvent e)
	// onEntityDeath event
	{
		if (e.getEntity() instanceof Player) {
			Victim = (Player) e.getEntity();
			// A kill while someone spectates starts nothing, so the running killcam keeps its Killer.
			if (e.getEntity().getKiller() instanceof Player && !killcamState.equals("on")) {
				Killer = e.getEntity().getKiller();
				// A player who kills themselves gets no killcam.
				if (Victim.equals(Killer)) {
				} else {
					v = (Player) e.getEntity();
					Bukkit.getServer()
							.getPlayer(v.getName())
							.sendMessage(
									kcSignature + ChatColor.DARK_RED
											+ "YOU WERE KILLED BY: "
											+ ChatColor.RED + Killer.getName()); // send
																					// sender
																					// message
					Bukkit.getServer()
							.getPlayer(Killer.getName())
							.sendMessage(
									kcSignature + ChatColor.DARK_AQUA
											+ "YOU KILLED: " + ChatColor.AQUA
											+ v.getName()); // Send sender
															// message
					PlayerKilledbyPlayer = "on";
					// "off" means a killcam is pending until the victim respawns.
					killcamState = "off";
					KillerOnline = "online";
					killerAlive = "alive";
				}

			}
		}
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent e)
	// Respawn Event
	{
		// A respawn while someone spectates leaves that killcam alone.
		if (killcamState.equals("on")) {
			return;
		}
		// PlayerKilledbyPlayer is checked first. KillerOnline and killerAlive are null until a
		// player kill has set them, and short-circuiting keeps them from being read before then.
		if (PlayerKilledbyPlayer.equals("on") && KillerOnline.equals("online")
				&& killerAlive.equals("alive"))
		// if player was killed by a player and the killer is still alive and
		// online
		{

			// v is set whenever PlayerKilledbyPlayer is "on". A respawn by any other player drops
			// the pending killcam back to idle.
			if (e.getPlayer().getName().equals(v.getName()) && v.hasPermission("killcam.allow"))
			{
				vSpawn = e.getRespawnLocation();
				// Flight and health are saved here, before the victim is changed, so they
				// can be restored when killcam ends.
				flyMode = v.isFlying();
				allowFlight = v.getAllowFlight();
				health = v.getHealth();
				killcamState = "on";

			} else {
				PlayerKilledbyPlayer = "off";
				killerAlive = "unknown";
				KillerOnline = "unknown";

				killcamState = "idle";
			}// if
		} else {
			PlayerKilledbyPlayer = "off";
			killerAlive = "unknown";
			KillerOnline = "unknown";

			killcamState = "idle";
		}

		// This is reached only after the victim's own respawn set killcamState to "on". Players
		// without killcam.allow are not hidden or given the spectator item, and their respawn has
		// set killcamState back to "idle".
		if (killcamState.equals("on") && KillerOnline.equals("online")
				&& killerAlive.equals("alive")
				&& v.hasPermission("killcam.allow")) {

			// ends killcam mode after the configured time
			Bukkit.getServer()
					.getScheduler()
					.scheduleSyncDelayedTask(this, new Runnable() {
						public void run() {
							killcamState = "idle";

						}
					}, getConfig().getLong("TimeInTicks"));
			for (Player p : Bukkit.getOnlinePlayers()) {
				p.hidePlayer(v);

			}
			v.sendMessage(kcSignature + ChatColor.AQUA + "" + ChatColor.BOLD
					+ "YOU HAVE ENTERED KILLCAM MODE");
			v.sendMessage(kcSignature + ChatColor.DARK_RED + "" + ChatColor.BOLD + "YOU ARE SPECTATING: " + ChatColor.RED + "" + ChatColor.BOLD + Killer.getName());

			spectatorstick = new ItemStack(Material.EYE_OF_ENDER);
			air = new ItemStack(Material.AIR);
			ItemMeta stickmeta = spectatorstick.getItemMeta();
			ArrayList<String> ss = new ArrayList<String>();
			stickmeta.setDisplayName(ChatColor.DARK_RED + "" + ChatColor.BOLD
					+ "YOU ARE SPECTATING: " + ChatColor.RED + ""
					+ ChatColor.BOLD + Killer.getName());
			ss.add(ChatColor.GOLD + "KillCam mode will end shortly.");
			ss.add(ChatColor.GOLD + "Please be patient.");
			stickmeta.setLore(ss);
			spectatorstick.setItemMeta(stickmeta);
			// An unsafe enchantment is used because this enchantment does not normally apply to
			// this item.
			spectatorstick.addUnsafeEnchantment(Enchantment.PROTECTION_PROJECTILE, 1);
			// The contents are taken before clear() and kept final so the repeating task can put
			// them back when killcam ends.
			final ItemStack[] vInventory = v.getInventory().getContents();
			v.getInventory().clear();
			// The slot is read after clearing and forced back every tick, so the spectator item
			// stays the held item.
			final int ItemSlotNumber = v.getInventory().getHeldItemSlot();
			v.setItemInHand(spectatorstick);
			v.hidePlayer(Killer);
			canPickupItem = v.getCanPickupItems();
			v.setCanPickupItems(false);
			v.sendMessage(kcSignature + ChatColor.DARK_GRAY
					+ "YOU ARE NOW INVISIBLE!");
			// every tick: follow the killer, or restore the victim once killcam ends
			id = Bukkit.getServer().getScheduler()
					.scheduleSyncRepeatingTask(this, follow = new Runnable() {
						public void run() {
							if (!killcamState.equals("on")) {
								killcamState = "ending";
								v.setSneaking(false);
								v.setHealth(20);
								v.teleport(vSpawn);
								// 20 ticks of blindness is about one second at the normal tick
								// rate.
								v.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 20, 0));
								v.sendMessage(kcSignature + "§e§m§l>§c§m§l>§4"
										+ "§m§l>" + ChatColor.GOLD + ""
										+ ChatColor.BOLD + " KILLCAM MODE HAS "
										+ "ENDED! " + "§e§m§l<" + "§c§m§l<"
										+ "§4§m§l<");
							
								killcamState = "idle";
								v.setAllowFlight(allowFlight);
								v.sendMessage(kcSignature + ChatColor.DARK_GRAY + "YOU ARE NOW VISIBLE!");
								v.setCanPickupItems(canPickupItem);
								v.getInventory().remove(spectatorstick);
								v.getInventory().setItemInHand(air);
								// The inventory is cleared before setContents, so nothing given
								// during killcam stays alongside the saved items.
								v.getInventory().clear();
								v.getInventory().setContents(vInventory);
								PlayerKilledbyPlayer = "off";
								v.setFlying(flyMode);
								for (Player p : Bukkit.getOnlinePlayers()) {
									p.showPlayer(v);

								}
								v.setHealth(health);
								v.showPlayer(Killer);
								// The shared fields are cleared only after every use of v and
								// Killer in this branch. Only one killcam can run at a time
								// because all its state is static.
								v = null;
								Killer = null;
								killcamState = "idle";
								// Without this the repeating task would keep running on the
								// now-null v; it also cancels the pending TimeInTicks task.
								Bukkit.getScheduler().cancelTasks(killcam.this);

							} else {
								if (!KillerOnline.equals("online")) {
									killcamState = "ending";
									v.setSneaking(false);
									v.setHealth(20);
									v.teleport(vSpawn);
									v.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 20, 0));
									v.sendMessage(kcSignature + ChatColor.GOLD + "" + ChatColor.BOLD + Killer.getName() + ChatColor.DARK_RED + "" + ChatColor.BOLD + " LEFT THE GAME WHILE YOU WERE SPECTATING THEM");
									v.sendMessage(kcSignature + "§e§m§l>§c§m§l>§4"
											+ "§m§l>" + ChatColor.GOLD + ""
											+ ChatColor.BOLD + " KILLCAM MODE HAS "
											+ "ENDED! " + "§e§m§l<" + "§c§m§l<"
											+ "§4§m§l<");
									v.setAllowFlight(allowFlight);
									v.sendMessage(kcSignature + ChatColor.DARK_GRAY + "YOU ARE NOW VISIBLE!");
									v.setCanPickupItems(canPickupItem);
									v.getInventory().remove(spectatorstick);
									v.getInventory().setItemInHand(air);
									v.getInventory().clear();
									v.getInventory().setContents(vInventory);
									PlayerKilledbyPlayer = "off";
									v.setFlying(flyMode);
									for (Player p : Bukkit.getOnlinePlayers()) {
										p.showPlayer(v);

									}
									v.setHealth(health);
									v.showPlayer(Killer);
									v = null;
									Killer = null;
									killcamState = "idle";
									Bukkit.getScheduler().cancelTasks(killcam.this);

								} else {
									// If killerAlive is neither "alive" nor "dead", this tick does
									// nothing and killcam keeps running.
									if (killerAlive.equals("alive")) {
										// Health is kept at 20 each tick so the spectating victim
										// stays at full health.
										v.setHealth(20);
										v.teleport(Killer);
										v.setSneaking(false);
										v.closeInventory();

										v.setSneaking(false);
										v.getInventory().setHeldItemSlot(ItemSlotNumber);
										// This repeats every tick so that players who joined
										// during killcam also have the victim hidden.
										for (Player p : Bukkit.getOnlinePlayers()) {
											p.hidePlayer(v);

										}
										v.setHealth(20);
										v.setSneaking(false);
										// The victim's flight mirrors the killer's, so following
										// by teleport works in the air too.
										if (Killer.isFlying()) {
											v.setAllowFlight(true);
											v.setFlying(true);
										} else {
											v.setAllowFlight(false);
											v.setFlying(false);
										}

									} else {
										if (killerAlive.equals("dead")) {
											killcamState = "ending";
											v.setSneaking(false);
											v.setHealth(20);
											v.teleport(vSpawn);
											v.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 20, 0));
											v.sendMessage(kcSignature + ChatColor.GOLD + ChatColor.BOLD + Killer.getName() + ChatColor.DARK_RED + ChatColor.BOLD + " DIED WHILE YOU WERE SPECTATING THEM");
											killcamState = "idle";
											v.setAllowFlight(allowFlight);
											v.setCanPickupItems(canPickupItem);
											PlayerKilledbyPlayer = "off";
											v.setFlying(flyMode);
											v.setHealth(health);
											v.getInventory().remove(spectatorstick);
											v.getInventory().setItemInHand(air);
											v.getInventory().clear();
											v.getInventory().setContents(vInventory);

											for (Player online : Bukkit.getOnlinePlayers()) {
												online.showPlayer(v);

											}
											v.sendMessage(kcSignature + ChatColor.DARK_GRAY + "YOU ARE NOW VISIBLE!");
											v.showPlayer(Killer);
											v = null;
											Killer = null;
											killcamState = "idle";
											Bukkit.getScheduler().cancelTasks(killcam.this);
										}
									}
								}
							}

						}
					}, 5, 1);

		}
	}

}
