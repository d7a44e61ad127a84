/*
 * Turns a player-on-player kill into a timed spectating session for the victim. onEntityDeath
 * records the victim and killer in static fields and raises string flags; onPlayerRespawn checks
 * those flags, the world and the victim's killcam.allow permission, then hides the victim, swaps
 * their inventory for tool items and starts a per-tick task that keeps moving them to the killer.
 * Delayed tasks hand out an end tool and set killcamState back to idle, and the repeating task
 * then restores flight, health, pickup, visibility and the saved inventory and cancels every task
 * of the plug-in. onCommand only answers help, info and reload requests.
 */
package com.JalviNo.killcam;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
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

/**
 * Plugin main class and listener. All killcam state lives in static fields, so only one
 * victim/killer pair is tracked at a time, and a newer player-on-player death overwrites v and
 * Killer unless a session is running.
 */
public class killcam extends JavaPlugin implements Listener {

	public static Logger log = Logger.getLogger("Minecraft");
	
/**
 * Set to "on" by a counted kill and back to "off" by a respawn that starts nothing or by any end
 * path; onPlayerRespawn needs it "on" before it reads KillerOnline or killerAlive.
 */
public static String PlayerKilledbyPlayer = "off";
public static String onPlayerRespawn;
/**
 * Takes "idle", "off" (kill recorded, waiting for respawn), "on" (spectating) and briefly
 * "ending"; the repeating task treats anything other than "on" as the signal to end.
 */
public static String killcamState = "idle";
public static String endKillcamTool = "notInInventory";
/**
 * Set on every player death, even one with no player killer, while v is set only for a kill that
 * can start a session.
 */
public static Player Victim;
public static Player v;
public static Player Killer;
public static String KillerOnline;
public static Location vSpawn;
public static Boolean canPickupItem;
public Boolean spectateToolEnabled;
public Boolean endToolEnabled;
public Boolean deathMessagesEnabled;
public Boolean endSound;
/**
 * Holds the id returned for the repeating follow task.
 */
public static int id = -1;
/**
 * Kept so onDisable can run one pass of the task by hand and take its end path.
 */
public static Runnable follow;
/**
 * Held hotbar slot, read when the session starts; the spectator stick, the end tool and the
 * per-tick slot reset all use it.
 */
public int ItemSlotNumber;
/**
 * flyMode, allowFlight and health are read from the victim on respawn and written back when the
 * session ends.
 */
public boolean flyMode;
public boolean allowFlight;
public double health;
public static String killerAlive;
public static ItemStack endTool;
public static ItemStack spectatorstick;
/**
 * Used to empty the held slot before the inventory is cleared and restored.
 */
public static ItemStack air;
/**
 * Chat prefix put before most messages the plug-in sends.
 */
public static String kcSignature = ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "KILLCAM" + ChatColor.GRAY + "] ";
public List<String> DisabledWorlds;
public String vWorld;

	public void onLoad(){
		log.info("[killcam] Loaded.");		
	}
	
	public void onEnable() {
        log.info("[killcam] Starting up.");
        // Registers this class for its own death and respawn handlers and a second listener object
        // from the same package.
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
        Bukkit.getServer().getPluginManager().registerEvents(new listeners(), this);
        // The default config is saved first so the reloadConfig and getters below find every key
        // even on a first run.
        saveDefaultConfig();
        reloadConfig();
        log.info("[killcam] LICENCE AND AGREEMENT:");
        log.info("[killcam] 1. Do not modify, edit, change, or alter the code of this plugin");
        log.info("[killcam] 2. Do not redistribute or claim this plugin as your work");
        	spectateToolEnabled = getConfig().getBoolean("spectateToolEnabled");
        	endToolEnabled = getConfig().getBoolean("endToolEnabled");
        	deathMessagesEnabled = getConfig().getBoolean("deathMessagesEnabled");
        	endSound = getConfig().getBoolean("endSound");
        	// Compared against the name of the world the victim died in; a death in a listed world
        	// never opens a session.
        	DisabledWorlds = getConfig().getStringList("DisabledWorlds");
        	getConfig().set("DisabledWorlds", DisabledWorlds);
        }
         
        public void onDisable() {
        log.info("[killcam] Stopping.");
        // The disable cancels the follow task, so a running session ends here and gives all back.
        if(killcamState.equals("on")) {
        	killcamState = "idle";
        	follow.run();
        }
        }
        /**
         * Always returns true, so Bukkit never prints the command's usage text; a sender that is
         * not a Player gets no reply at all.
         */
        public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args){
        	if (sender instanceof Player) {
                if (commandLabel.equalsIgnoreCase("killcam") || commandLabel.equalsIgnoreCase("kc") || commandLabel.equalsIgnoreCase("kcam")) {
                	if (args.length > 0 ) {
                		// Reload with and without the permission is split into two branches; any
                		// other first argument skips both.
                		if(args[0].equalsIgnoreCase("reload") && !sender.hasPermission("killcam.reload")) {
                			sender.sendMessage("§cYou do not have the necessary permissions");
                		}else if(args.length > 0 && args[0].equalsIgnoreCase("reload") && sender.hasPermission("killcam.reload")){
                			Player Sender = (Player)sender;
                			if(killcamState.equals("on")) {
                				sender.sendMessage("§4§lSOMEONE IS IN KILLCAM MODE. PLEASE WAIT UNTIL THEY FINISH BEFORE RELOADING" );
                			}else if(killcamState.equals("idle")){
                				// Disabling then enabling runs onDisable and onEnable again, which
                				// re-reads every config value set in onEnable.
                				Bukkit.getServer().getPluginManager().disablePlugin(this);
                				Bukkit.getServer().getPluginManager().enablePlugin(this);
                				Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(kcSignature + ChatColor.GOLD + ChatColor.BOLD + "KILLCAM RELOADED");
                                System.out.println("[killcam] killcam v1.2 has been reloaded.");
                        	}
                		}
                	}
                	// The help, info and empty cases are separate ifs, so an unknown first
                	// argument such as "foo" matches none of them and sends nothing.
                	if (args.length > 0 && args[0].equalsIgnoreCase("help") || args.length > 0 && args[0].equalsIgnoreCase("?")) {
          				Player Sender = (Player)sender;
        				Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.YELLOW + "" + ChatColor.STRIKETHROUGH + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550" + ChatColor.GOLD + ChatColor.BOLD + " KILLCAM HELP " + ChatColor.YELLOW + ChatColor.STRIKETHROUGH + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550" + ChatColor.YELLOW + ChatColor.STRIKETHROUGH + "\u2550");
        				Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.GOLD + "" + ChatColor.STRIKETHROUGH + "-" + ChatColor.RESET + "  " + ChatColor.GRAY + "To activate killcam, get killed by another player" + "  " + ChatColor.GOLD + ChatColor.STRIKETHROUGH + "-");
        				Bukkit.getServer().getPlayer(Sender.getName()).sendMessage("                          "+ ChatColor.DARK_GRAY + ChatColor.STRIKETHROUGH + "----------");
        				Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.DARK_AQUA + " /killcam info" + ChatColor.YELLOW + " - " + ChatColor.AQUA + "Gives you information about the plugin");
        				Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.DARK_AQUA + " /killcam reload" + ChatColor.YELLOW + " - " + ChatColor.AQUA + "Reloads the plugin");
        				Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.YELLOW + "" + ChatColor.STRIKETHROUGH + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550" + ChatColor.YELLOW + ChatColor.STRIKETHROUGH + "\u2550");  
                	}
                	if (args.length > 0 && args[0].equalsIgnoreCase("info") || args.length > 0 && args[0].equalsIgnoreCase("information")) {
                		Player Sender = (Player)sender;
                		Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.AQUA + "" + ChatColor.BOLD + "Plugin created by ExampleAuthor");
                		Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.GOLD + "Plugin version: " + ChatColor.YELLOW + "1.2");
                	}
                	// Both tests mean the same thing: no arguments given.
                	if (args.length <= 0 && args.length == 0) {
                		Player Sender = (Player)sender;
                		Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.AQUA + "" + ChatColor.BOLD + "Plugin created by ExampleAuthor");
                		Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.GOLD + "Type "+ ChatColor.YELLOW + "/killcam help " + ChatColor.GOLD +"to go see the killcam help page");
                		}
              }   
            }
         return true;
        }
		@EventHandler
		public void onEntityDeath(EntityDeathEvent entityDeathEvent) {
			// Every player death updates Victim, but only a kill by a different player while no
			// session runs changes v and Killer.
			if(entityDeathEvent.getEntity() instanceof Player) { //If the killed entity was a player
				Victim = (Player) entityDeathEvent.getEntity();
				// A kill while someone spectates starts nothing, so the running session keeps its Killer.
				if(entityDeathEvent.getEntity().getKiller() instanceof Player && !killcamState.equals("on")) { //If the killer of that player was a player
				Killer = entityDeathEvent.getEntity().getKiller(); //Make the Killer Player equal to the one who killed the victim
				// Filters out a player credited with their own death, so no session starts on
				// suicide.
				if(!Victim.equals(Killer)) { //if Victim doesn't equal Killer Player (make sure that it's not suicide)		
						v = (Player) entityDeathEvent.getEntity(); //make the victim a player
                        // Both players get a chat line only if deathMessagesEnabled is true in the
                        // config.
                        if(deathMessagesEnabled) {
                        	Bukkit.getServer().getPlayer(v.getName()).sendMessage(kcSignature + ChatColor.DARK_RED + "YOU WERE KILLED BY: " + ChatColor.RED + Killer.getName());
                        	Bukkit.getServer().getPlayer(Killer.getName()).sendMessage(kcSignature + ChatColor.DARK_AQUA + "YOU KILLED: " + ChatColor.AQUA + v.getName());
                        }
						PlayerKilledbyPlayer = "on"; //Set PlayerKilledbyPlayer string to on
						killcamState = "off"; //Set killcamState to off
						KillerOnline = "online";
						killerAlive = "alive";
						// The world name is stored now because onPlayerRespawn tests it against
						// DisabledWorlds after the victim has left that world.
						vWorld = v.getWorld().getName();
				}		
			}
		}
	}
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent playerRespawnEvent) {
		// A respawn while someone spectates leaves that session alone.
		if(killcamState.equals("on")) {
			return;
		}
		// The && order matters: KillerOnline and killerAlive stay null until the first counted
		// kill, and a PlayerKilledbyPlayer of "off" short-circuits before equals is called on
		// them.
		if(PlayerKilledbyPlayer.equals("on")&& KillerOnline.equals("online") && killerAlive.equals("alive")){ //if the player was killed by another player
			if(!DisabledWorlds.contains(vWorld)) {
			// Any other player respawning first also lands in the else below: if A is killed by B
			// and C respawns before A, the flags reset and A's later respawn starts nothing.
			if(playerRespawnEvent.getPlayer().getName().equals(v.getName()) && v.hasPermission("killcam.allow")){ //if the event respawning player is equal to the killed player
                // These saved values are restored by each end path of the repeating task.
                flyMode = v.isFlying();
                allowFlight = v.getAllowFlight();
                health = v.getHealth();
				killcamState = "on"; //then killcamState is on
				
               }else {
            	   PlayerKilledbyPlayer = "off";
            	   killerAlive = "unknown";
            	   KillerOnline = "unknown";
           		killcamState = "idle";
               }
			}else {
      		   PlayerKilledbyPlayer = "off";
      		   killerAlive = "unknown";
      		   KillerOnline = "unknown";
          		killcamState = "idle";
			}
			}else {
        		   PlayerKilledbyPlayer = "off";
        		   killerAlive = "unknown";
        		   KillerOnline = "unknown";
            		killcamState = "idle";
				}
		// Besides the flags, the victim needs the killcam.allow permission to enter killcam; without it
		// the respawn above has already set the state back to "idle".
		if(killcamState.equals("on")&& KillerOnline.equals("online") && killerAlive.equals("alive") && v.hasPermission("killcam.allow")) { // if killcamState is on
		// Returning killcamState to "idle" is what makes the next tick of the repeating task take its
		// end path. TimeInTicks is in server ticks, so 200 is about 10 seconds.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {                   
               public void run() {
            	   killcamState = "idle"; //turn killcamState off after the configured time
               }
           }, getConfig().getLong("TimeInTicks"));
		// After endToolTime ticks the stick is replaced: the inventory is cleared and the end tool
		// is put in the saved slot, only if endToolEnabled is set.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {                   
	          public void run() {
	        	  if(endToolEnabled) {
	        	  endKillcamTool = "inInventory";
	        	v.getInventory().clear();
	        	v.getInventory().setHeldItemSlot(ItemSlotNumber);
  	          		v.getInventory().setItemInHand(endTool);
	        	  v.sendMessage(kcSignature + ChatColor.YELLOW + ChatColor.BOLD + "YOU MAY NOW END KILLCAM!");
            }
	          }
	      }, getConfig().getLong("endToolTime"));
		// Hides the victim from every online player; the per-tick task repeats this so players who
		// join later cannot see them either.
		for(Player p : Bukkit.getOnlinePlayers()) {
        		p.hidePlayer(v);
        } 			
            v.sendMessage(kcSignature + ChatColor.AQUA + ChatColor.BOLD + "YOU HAVE ENTERED KILLCAM MODE");
            v.sendMessage(kcSignature + ChatColor.DARK_RED  + ChatColor.BOLD + "YOU ARE SPECTATING: "  + ChatColor.RED + ChatColor.BOLD + Killer.getName());
            	// The stick and end tool are rebuilt for each session and kept in static fields so
            	// the end paths can remove exactly these stacks.
            	spectatorstick = new ItemStack(Material.EYE_OF_ENDER,1);
            	air = new ItemStack(Material.AIR,1);
            	ItemMeta stickmeta = spectatorstick.getItemMeta();
            	ArrayList<String> ss = new ArrayList<String>();
            	stickmeta.setDisplayName("§4§lYOU ARE SPECTATING: §c§l" + Killer.getName());
            	ss.add(ChatColor.GOLD + "KillCam mode will end shortly.");
            	ss.add(ChatColor.GOLD + "Please be patient.");
            	stickmeta.setLore(ss);
            		spectatorstick.setItemMeta(stickmeta);
            	// The unsafe variant skips the check that the enchantment fits the item type.
            	spectatorstick.addUnsafeEnchantment(Enchantment.PROTECTION_PROJECTILE, 1);
            		// The contents are copied into a local before clearing; the anonymous task
            		// below keeps this array and puts it back at the end.
            		ItemStack[] vInventory = v.getInventory().getContents();
            		v.getInventory().clear();
            		// Read after the clear, so it records which hotbar slot was selected when the
            		// session began.
            		ItemSlotNumber = v.getInventory().getHeldItemSlot();
            		if(spectateToolEnabled) {
            			v.setItemInHand(spectatorstick);
            		}
  		endTool = new ItemStack(Material.NETHER_STAR, 1);
    	  ItemMeta endmeta = endTool.getItemMeta();
    	  ArrayList<String> es = new ArrayList<String>();
    	  endmeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "»»» "  + ChatColor.GOLD + ChatColor.BOLD  + "CLICK TO END KILLCAM" + ChatColor.YELLOW + "" + ChatColor.BOLD + " «««");
    	  es.add(ChatColor.RED + "Click to end killcam or wait");
    	  es.add(ChatColor.RED + "for killcam to end");
    	  endmeta.setLore(es);
    	  endTool.setItemMeta(endmeta);
    	// The victim also stops seeing the killer, so the body they are placed inside does not
    	// block the view.
    	v.hidePlayer(Killer);
    	canPickupItem = v.getCanPickupItems();
    	// Item pickup is turned off so the victim cannot take drops while invisible; the old value
    	// is saved first.
    	v.setCanPickupItems(false);
    	v.sendMessage(kcSignature + ChatColor.DARK_GRAY + "YOU ARE NOW INVISIBLE!");
    	// Runs one tick later, before the follow task's first run at tick 2, so vSpawn holds the
    	// respawn location before any end path teleports back to it.
    	Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() { 
    		   public void run() {
    			   vSpawn = v.getLocation(); 
    		   }
    	},1L);
    	// Runs every tick (first delay 2, period 1). Each end path cancels the plug-in's tasks: this
    	// one and the session's pending TimeInTicks and end tool tasks.
    	id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, follow = new Runnable() { //Run this every tick to make the victim follow the killer
            public void run() {
            	// Ends whenever killcamState is not "on": the TimeInTicks task sets it to idle,
            	// and so does onDisable before running this task by hand.
            	if(!killcamState.equals("on")) {
						killcamState = "ending";
						v.setSneaking(false);
						// Health is set to full before the teleport and effects, and the saved
						// value is only written back near the end.
						v.setHealth(20);
						v.teleport(vSpawn);
					    // Blindness of 20 ticks at amplifier 0 lasts about one second and covers
					    // the jump back to vSpawn.
					    v.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 20, 0));
					    if(endSound) {
						v.playSound(v.getLocation(), Sound.LEVEL_UP, 10, 1);
					    }
						v.sendMessage(kcSignature + "§e§m§l>§c§m§l>§4§m§l>" + ChatColor.GOLD + ChatColor.BOLD + " KILLCAM MODE HAS ENDED! " + "§e§m§l<§c§m§l<§4§m§l<");
						killcamState = "idle";
						v.setAllowFlight(allowFlight);
						v.sendMessage(kcSignature + ChatColor.DARK_GRAY + "YOU ARE NOW VISIBLE!");
						v.setCanPickupItems(canPickupItem);
						// The tool stacks and the held slot are emptied before the clear, then
						// setContents puts back the array saved when the session started.
						v.getInventory().remove(spectatorstick);
						v.getInventory().remove(endTool);
						v.getInventory().setItemInHand(air);
						v.getInventory().clear();
						v.getInventory().setContents(vInventory);
	        	  		PlayerKilledbyPlayer = "off";
	        	  		v.setFlying(flyMode);
	        		    // Makes the victim visible again to everyone online, undoing the hide done
	        		    // at the start and on every tick.
	        		    for (Player p : Bukkit.getOnlinePlayers()) {
	        				p.showPlayer(v);
	        			}		
	        	  		v.setHealth(health);
				    	v.showPlayer(Killer);
    	  				// Clearing v and Killer drops the references so the next kill starts from
    	  				// fresh values.
    	  				v = null;
    	  				Killer = null;
    	  				killcamState = "idle";
    	  				Bukkit.getScheduler().cancelTasks(killcam.this);
    	  				return;
            	}
					// Taken when KillerOnline no longer reads "online"; it restores the victim the
					// same way as the timed end and also tells them the killer left.
					if(!KillerOnline.equals("online")){
						killcamState = "ending";
						v.setSneaking(false);
						v.setHealth(20);
						v.teleport(vSpawn);
					    v.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 20, 0));
					    if(endSound) {
						v.playSound(v.getLocation(), Sound.LEVEL_UP, 10, 1);
					    }
						v.sendMessage(kcSignature + ChatColor.GOLD + ChatColor.BOLD + Killer.getName() + ChatColor.DARK_RED + ChatColor.BOLD + " LEFT THE GAME WHILE YOU WERE SPECTATING THEM");
						v.sendMessage(kcSignature + "§e§m§l>§c§m§l>§4§m§l>" + ChatColor.GOLD + ChatColor.BOLD + " KILLCAM MODE HAS ENDED! " + "§e§m§l<§c§m§l<§4§m§l<");
						v.setAllowFlight(allowFlight);
						v.sendMessage(kcSignature + ChatColor.DARK_GRAY + "YOU ARE NOW VISIBLE!");
						v.setCanPickupItems(canPickupItem);
						v.getInventory().remove(spectatorstick);
						v.getInventory().remove(endTool);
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
    	  				return;
        						}

        	   // Normal per-tick path: full health, teleport onto the killer, inventory closed and
        	   // the held slot forced back to ItemSlotNumber so the player cannot change items.
        	   if(killerAlive.equals("alive")){
      			   v.setHealth(20);
	        	   v.teleport(Killer);
	        	   v.setSneaking(false);
	        	   v.closeInventory();
	        	   v.setSneaking(false);
	        	   v.getInventory().setHeldItemSlot(ItemSlotNumber);
		        	  for (Player p : Bukkit.getOnlinePlayers()) {
		        				p.hidePlayer(v);
		        			}		
		        	   v.setHealth(20);
		        	   v.setSneaking(false);
		        	   // Flight copies the killer's each tick, so a flying killer does not leave
		        	   // the victim falling and a grounded one does not leave them hovering.
		        	   if(Killer.isFlying()) {
	                	  v.setAllowFlight(true);
	                	  v.setFlying(true);
	                	  return;
			              }
	                               v.setAllowFlight(false);
	                               v.setFlying(false);
	                               return;
            	   }
            	   // Taken when killerAlive reads "dead"; it runs the same restoration as the
            	   // other end paths in a slightly different order and tells the victim the killer
            	   // died.
            	   if(killerAlive.equals("dead")){
         				killcamState = "ending";
						v.setSneaking(false);
						v.setHealth(20);
						v.teleport(vSpawn);
					    v.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 20, 0));
					    if(endSound) {
						v.playSound(v.getLocation(), Sound.LEVEL_UP, 10, 1);
					    }
							v.sendMessage(kcSignature + ChatColor.GOLD + ChatColor.BOLD  + Killer.getName()+ ChatColor.DARK_RED + ChatColor.BOLD + " DIED WHILE YOU WERE SPECTATING THEM");
		        	  		v.setAllowFlight(allowFlight);
		        	  		v.setCanPickupItems(canPickupItem);
		        	  		PlayerKilledbyPlayer = "off";
		        	  		v.setFlying(flyMode);
		        	  		v.setHealth(health);
		        	  		v.getInventory().remove(spectatorstick);
		        	  		v.getInventory().remove(endTool);
		        	  		v.getInventory().setItemInHand(air);
		        	  		v.getInventory().clear();
		        	  		v.getInventory().setContents(vInventory);
      		        	  	// Visibility is restored for everyone before the victim sees the
      		        	  	// killer again and the shared fields are cleared.
      		        	  	for (Player online : Bukkit.getOnlinePlayers()) {
      			   			online.showPlayer(v);
      			  			}
      		        	  	v.sendMessage(kcSignature + ChatColor.DARK_GRAY + "YOU ARE NOW VISIBLE!");
      		  		v.showPlayer(Killer);
    	  			v = null;
    	  			Killer = null;
    	  			killcamState = "idle";
    	  			Bukkit.getScheduler().cancelTasks(killcam.this);
    	  			return;	
						}
            }
           }, 2L, 1L);		
	}
}
}
