/*
 * Turns a player-on-player kill into a timed spectating session for the victim on a Bukkit server.
 * onEntityDeath records the victim and killer in static fields. The victim's next respawn, if the
 * victim holds killcam.allow and the death world is not in DisabledWorlds, saves the victim's
 * flight, health, inventory, held slot and compass target, hides the victim, hands out session
 * items, and schedules three one-shot tasks plus a per-tick loop. The loop teleports the victim
 * onto the killer each tick until the state leaves "on", KillerOnline stops being "online" or
 * killerAlive becomes "dead". It then restores what was saved and cancels all of the plugin's
 * tasks. onCommand offers help, info and a reload that is refused while a session runs.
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
import org.bukkit.util.Vector;

/**
 * Plugin main class and its own event listener. All killcam state lives in static fields, so only
 * one victim and one killer are tracked at a time. killcamState moves through "idle", then "off"
 * after a qualifying death, then "on" while spectating, then "ending", then back to "idle".
 */
public class killcam extends JavaPlugin implements Listener {

    /**
     * Shared server logger used for the load, start and stop lines.
     */
    public static Logger log = Logger.getLogger("Minecraft");

    // GIVE THE STRING 'PlayerKilledbyPlayer' A VALUE
    public static String PlayerKilledbyPlayer = "off";

    public static String onPlayerRespawn;

    // GIVE THE STRING 'killcamState' A VALUE
    public static String killcamState = "idle";

    // GIVE THE STRING endKillcamTool A VALUE
    public static String endKillcamTool = "notInInventory";

    /**
     * Only compared with Killer in onEntityDeath to skip self-kills; every later step reads v
     * instead.
     */
    public static Player Victim;

    /**
     * The victim of the pending or running session; every session step reads it, and each ending
     * branch sets it back to null.
     */
    public static Player v;

    /**
     * Killer of the pending or running session; the follow loop teleports v onto this player each
     * tick and copies its flight state.
     */
    public static Player Killer;

    /**
     * Holds "online" from a qualifying death until a reset writes "unknown"; the follow loop ends
     * the session as soon as it holds anything other than "online".
     */
    public static String KillerOnline;

    /**
     * Where v stands one tick after respawning; every ending branch teleports v back here.
     */
    public static Location vSpawn;

    /**
     * v's item pickup setting before the session, put back when it ends.
     */
    public static Boolean canPickupItem;
    /**
     * These settings are read from config in onEnable; getBoolean gives false for a missing key,
     * so each tool or feature is off unless configured.
     */
    public Boolean spectateToolEnabled;
    public Boolean endToolEnabled;
    public Boolean deathMessagesEnabled;
    public Boolean endSound;
    public Boolean enableZoom;
    public Boolean enableCompass;

    /**
     * Task id of the follow loop, -1 until the first session schedules it.
     */
    public static int id = -1;

    /**
     * The per-tick follow loop, run once more by onDisable to end a running session.
     */
    public static Runnable follow;
    /**
     * Hotbar slot v held at respawn, selected again when the inventory is restored.
     */
    public int ItemSlotNumber;
    /**
     * flyMode and allowFlight keep v's flight state from respawn, because the follow loop
     * overwrites both each tick to mirror the killer.
     */
    public boolean flyMode;
    public boolean allowFlight;
    /**
     * Taken from getHealth() at respawn and passed to setHealth() when the session ends.
     */
    public double health;
    /**
     * Holds "alive" from a qualifying death; "dead" makes the loop end the session with a died
     * message, and a reset writes "unknown".
     */
    public static String killerAlive;

    /**
     * Session items, rebuilt at every session start; the ending branches remove endTool and
     * spectatorstick by matching them against v's inventory.
     */
    public static ItemStack endTool;

    public static ItemStack spectatorstick;

    /**
     * An AIR stack used to empty v's hand before the inventory is cleared and restored.
     */
    public static ItemStack air;

    public static ItemStack compass;

    // CREATE THE VARIABLE KILLCAM SIGNATURE
    public static String kcSignature = ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "KILLCAM" + ChatColor.GRAY + "] ";

    /**
     * Names of worlds where a death never starts a session; matched against vWorld, the world v
     * died in.
     */
    public List<String> DisabledWorlds;

    /**
     * Display name for the spectator stick; & marks colour codes, and %killer% and %victim% are
     * replaced with names at session start.
     */
    public String toolMessage;

    public String vWorld;

    /**
     * v's compass target at death, put back at the end when enableCompass is on.
     */
    public Location CompassTarget;

    /**
     * deathCoords and deathLocation are v's location and facing at the moment the respawn event
     * fires; the compass is aimed at deathCoords.
     */
    public Location deathCoords;

    public Vector deathLocation;

    /**
     * Rebuilt as a one-element list holding v on each qualifying death.
     */
    public ArrayList<Player> Victims;

    public void onLoad() { // ON PLUGIN LOAD
        log.info("[killcam] Loaded.");
    }

    public void onEnable() { // ON PLUGIN ENABLE
        log.info("[killcam] Starting up.");
        // Both this class and a listeners instance receive events; this class handles deaths and
        // respawns.
        Bukkit.getServer().getPluginManager().registerEvents(this, this); // REGISTER THIS CLASS AS A EVENT LISTENER
        Bukkit.getServer().getPluginManager().registerEvents(new listeners(), this); // REGISTER LISTENERS AS A EVENT LISTENER
        // saveDefaultConfig writes the bundled config.yml only when none exists, and reloadConfig
        // then reads the file on disk, so edits to it take effect on every enable, including a
        // /killcam reload.
        saveDefaultConfig();
        reloadConfig();
        Bukkit.getServer().getConsoleSender().sendMessage("§6§l============ §c§lKILLCAM LICENCE AND AGREEMENT §6§l============");
        Bukkit.getServer().getConsoleSender().sendMessage("§b§l1. Do not modify, edit, change, or alter this plugin's code");
        Bukkit.getServer().getConsoleSender().sendMessage("§b§l2. Do not redistribute or claim this plugin as your work");
        
        // Each setting is read once here; changing the file has no effect until the plugin is
        // disabled and enabled again.
        spectateToolEnabled = getConfig().getBoolean("spectateToolEnabled");
        endToolEnabled = getConfig().getBoolean("endToolEnabled");
        deathMessagesEnabled = getConfig().getBoolean("deathMessagesEnabled");
        endSound = getConfig().getBoolean("endSound");
        enableZoom = getConfig().getBoolean("enableZoom");
        enableCompass = getConfig().getBoolean("enableCompass");
        // getStringList gives an empty list for a missing key, so then no world is excluded.
        DisabledWorlds = getConfig().getStringList("DisabledWorlds");
        toolMessage = getConfig().getString("toolMessage");
        // Writes the list back into the in-memory config only; nothing here saves it to disk.
        getConfig().set("DisabledWorlds", DisabledWorlds);
    }

    public void onDisable() { //ON PLUGIN UNLOAD
        log.info("[killcam] Stopping.");
        // The disable cancels the follow loop, so a running session ends here and gives all back.
        if (killcamState.equals("on")) {
            killcamState = "idle";
            // With the state already "idle", this run takes the loop's first branch and restores v
            // at once.
            follow.run();
        }
    }

    // COMMANDS
    @Override

    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        // Only players get a reply; console and other senders fall through to return true.
        // commandLabel is the alias typed, so killcam, kc and kcam all work, and sub-commands are
        // matched case-insensitively on args[0].
        if (sender instanceof Player) {   // IF SENDER IS A PLAYER THEN:
            if (commandLabel.equalsIgnoreCase("killcam") || commandLabel.equalsIgnoreCase("kc") || commandLabel.equalsIgnoreCase("kcam")) {
                if (args.length > 0) {
                    // A reload without the killcam.reload permission is refused before the reload
                    // branch is tried.
                    if (args[0].equalsIgnoreCase("reload") && !sender.hasPermission("killcam.reload")) {
                        sender.sendMessage("§cYou do not have the necessary permissions");
                    } else if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                        if (sender.hasPermission("killcam.reload")) {
                            Player Sender = (Player) sender;
                            // While the state is "on" the reload is refused with a warning; in
                            // "off" or "ending" neither branch runs and no reply is sent.
                            if (killcamState.equals("on")) {
                                sender.sendMessage("§4§lSOMEONE IS IN KILLCAM MODE. PLEASE WAIT UNTIL THEY FINISH BEFORE RELOADING");
                            } else if (killcamState.equals("idle")) {
                                // Disabling runs onDisable, and enabling runs onEnable again,
                                // which re-reads the config and registers the listeners anew.
                                Bukkit.getServer().getPluginManager().disablePlugin(this);
                                Bukkit.getServer().getPluginManager().enablePlugin(this);
                                Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(kcSignature + "" + ChatColor.GOLD + "" + ChatColor.BOLD + "KILLCAM RELOADED");
                                System.out.println("[killcam] killcam v1.5 has been reloaded.");
                            }
                        }
                    }
                }
                // Help and info are checked independently of reload, so each sub-command sends
                // only its own lines.
                if (args.length > 0 && (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?"))) {
                    Player Sender = (Player) sender;
                    Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.YELLOW + "" + ChatColor.STRIKETHROUGH + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550" + ChatColor.GOLD + "" + ChatColor.BOLD + " KILLCAM HELP " + ChatColor.YELLOW + "" + ChatColor.STRIKETHROUGH + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550" + ChatColor.YELLOW + "" + ChatColor.STRIKETHROUGH + "\u2550");
                    Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.GOLD + "" + ChatColor.STRIKETHROUGH + "-" + ChatColor.RESET + "  " + ChatColor.GRAY + "To activate killcam, get killed by another player" + "  " + ChatColor.GOLD + "" + ChatColor.STRIKETHROUGH + "-");
                    Bukkit.getServer().getPlayer(Sender.getName()).sendMessage("                          " + ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "----------");
                    Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.DARK_AQUA + " /killcam info" + ChatColor.YELLOW + " - " + ChatColor.AQUA + "Gives you information about the plugin");
                    Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.DARK_AQUA + " /killcam reload" + ChatColor.YELLOW + " - " + ChatColor.AQUA + "Reloads the plugin");
                    Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.YELLOW + "" + ChatColor.STRIKETHROUGH + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550" + ChatColor.YELLOW + "" + ChatColor.STRIKETHROUGH + "\u2550");
                }
                if (args.length > 0 && (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("information"))) {
                    Player Sender = (Player) sender;
                    Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.AQUA + "" + ChatColor.BOLD + "Plugin created by ExampleDev");
                    Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.GOLD + "Plugin version: " + ChatColor.YELLOW + "1.5");
                }
                // Runs only with no arguments, sending a short credit and a pointer to the help
                // page.
                if (args.length <= 0 && args.length == 0) {
                    Player Sender = (Player) sender;
                    Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.AQUA + "" + ChatColor.BOLD + "Plugin created by ExampleDev");
                    Bukkit.getServer().getPlayer(Sender.getName()).sendMessage(ChatColor.GOLD + "Type " + ChatColor.YELLOW + "/killcam help " + ChatColor.GOLD + "to go see the killcam help page");
                }
            }
        }
        // Always true, so Bukkit never prints the command's usage text, even for an unknown
        // sub-command.
        return true;
    }

    /**
     * Records a qualifying kill for the next respawn. A kill counts when the killer is a player
     * other than the victim and no session is "on". It then overwrites v, Killer, vWorld and
     * CompassTarget, so a newer kill replaces a pending one whose victim has not respawned yet.
     */
    @EventHandler
    public void onEntityDeath(EntityDeathEvent entityDeathEvent) {
        // Victim is set on every player death, even one with no killer. v is set only when another
        // player did the killing and no session is running.
        if (entityDeathEvent.getEntity() instanceof Player) {   // START OF IF STATEMENT
            Victim = (Player) entityDeathEvent.getEntity();   // ATTACH 'VICTIM' TO THE PLAYER
            if (entityDeathEvent.getEntity().getKiller() instanceof Player && !killcamState.equals("on")) {   // REQUEST THE KILLER OF 'VICTIM'
                Killer = entityDeathEvent.getEntity().getKiller();   // ATTACH 'KILLER' TO THE KILLER OF 'VICTIM'
                // Skips self-kills, where getKiller returns the victim.
                if (!Victim.equals(Killer)) {
                    v = (Player) entityDeathEvent.getEntity();   // NAME V THE VICTIM
                    // Both messages go only to the two players involved.
                    if (deathMessagesEnabled) {
                        Bukkit.getServer().getPlayer(v.getName()).sendMessage(kcSignature + ChatColor.DARK_RED + "YOU WERE KILLED BY: " + ChatColor.RED + Killer.getName());
                        Bukkit.getServer().getPlayer(Killer.getName()).sendMessage(kcSignature + ChatColor.DARK_AQUA + "YOU KILLED: " + ChatColor.AQUA + v.getName());
                    }
                    PlayerKilledbyPlayer = "on";
                    // "off" marks a kill waiting for the victim's respawn; onPlayerRespawn turns
                    // it "on".
                    killcamState = "off";
                    KillerOnline = "online";
                    killerAlive = "alive";
                    // The world name is checked against DisabledWorlds only at respawn.
                    vWorld = v.getWorld().getName();
                    CompassTarget = v.getCompassTarget();
                    Victims = new ArrayList<>();
                    Victims.add(v);
                }
            }
        }   // END OF IF STATEMENT
    }

    /**
     * Starts the session when the victim of the pending kill respawns. Every respawn that does not
     * start a session resets the flags to "idle" and "off", so if another player respawns before
     * the victim, the pending kill is dropped.
     */
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent playerRespawnEvent) {
        // A respawn while someone spectates leaves that session alone.
        if (killcamState.equals("on")) {
            return;
        }

        // The first check short-circuits the rest, so KillerOnline and killerAlive, which are null
        // until a first kill, are not read before one.
        if (PlayerKilledbyPlayer.equals("on") && KillerOnline.equals("online") && killerAlive.equals("alive") && !DisabledWorlds.contains(vWorld)) {
            if (playerRespawnEvent.getPlayer().getName().equals(v.getName()) && v.hasPermission("killcam.allow")) {
                // Flight, health and the death location are captured before anything changes them,
                // for use when the session ends.
                flyMode = v.isFlying();
                allowFlight = v.getAllowFlight();
                health = v.getHealth();
                killcamState = "on";
                deathLocation = v.getLocation().getDirection();
                deathCoords = v.getLocation();

            } else {
                killcamState = "idle";
                PlayerKilledbyPlayer = "off";
                killerAlive = "unknown";
                KillerOnline = "unknown";
            }
        } else {
            killcamState = "idle";
            PlayerKilledbyPlayer = "off";
            killerAlive = "unknown";
            KillerOnline = "unknown";
        }

        // The victim also needs the killcam.allow permission; without it the respawn above has
        // already set the state back to "idle".
        if (killcamState.equals("on") && KillerOnline.equals("online") && killerAlive.equals("alive") && v.hasPermission("killcam.allow")) {
            // Session timer: after TimeInTicks ticks the state drops to "idle" and the next loop
            // tick ends the session; for example, 200 ticks is about ten seconds at the normal 20
            // ticks per second.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

                @Override
                public void run() {
                    killcamState = "idle";
                }
            }, getConfig().getLong("TimeInTicks"));

            // After endToolTime ticks, and only with endToolEnabled on, the spectator stick in
            // slot 0 is swapped for the end tool. If the session ends first, cancelTasks drops
            // this task and it never runs.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

                @Override
                public void run() {
                    if (endToolEnabled) {
                        endKillcamTool = "inInventory";
                        v.getInventory().remove(spectatorstick);
                        v.getInventory().setHeldItemSlot(0);
                        v.getInventory().setItemInHand(endTool);
                        v.sendMessage(kcSignature + ChatColor.YELLOW + "" + ChatColor.BOLD + "YOU MAY NOW END KILLCAM!");
                    }
                }
            }, getConfig().getLong("endToolTime"));

            // Hides v from everyone online now; the loop repeats this every tick.
            for (Player p : Bukkit.getOnlinePlayers()) {   // HIDE THE VICTIM FROM ALL ONLINE PLAYERS
                p.hidePlayer(v);
            }
            v.sendMessage(kcSignature + ChatColor.AQUA + "" + ChatColor.BOLD + "YOU HAVE ENTERED KILLCAM MODE");
            v.sendMessage(kcSignature + ChatColor.DARK_RED + "" + ChatColor.BOLD + "YOU ARE SPECTATING: " + ChatColor.RED + "" + ChatColor.BOLD + Killer.getName());
            // The stick is built fresh each session, so its name carries the current killer and
            // victim.
            spectatorstick = new ItemStack(Material.EYE_OF_ENDER, 1);
            air = new ItemStack(Material.AIR, 1);
            ItemMeta stickmeta = spectatorstick.getItemMeta();
            ArrayList<String> ss = new ArrayList<String>();
            // & is turned into the section sign used for colour codes, then %killer% and %victim%
            // are filled in with the two names.
            stickmeta.setDisplayName(toolMessage.replace("&", "§").replace("%killer%", Killer.getName()).replace("%victim%", v.getName()));
            ss.add(ChatColor.GOLD + "KillCam mode will end shortly.");
            ss.add(ChatColor.GOLD + "Please be patient.");
            stickmeta.setLore(ss);
            spectatorstick.setItemMeta(stickmeta);
            // addUnsafeEnchantment skips Bukkit's check of which enchantments fit an item, so the
            // stick can carry one.
            spectatorstick.addUnsafeEnchantment(Enchantment.PROTECTION_PROJECTILE, 1);
            // The contents array is taken before clear() and kept final so the follow loop can
            // restore it.
            final ItemStack[] vInventory = v.getInventory().getContents();
            v.getInventory().clear();
            // Read after clear(), which leaves the selected slot unchanged; slot 0 then receives
            // the stick.
            ItemSlotNumber = v.getInventory().getHeldItemSlot();
            v.getInventory().setHeldItemSlot(0);
            if (spectateToolEnabled) {
                v.setItemInHand(spectatorstick);
            }

            // The end tool is built now but handed over only by the endToolTime task.
            endTool = new ItemStack(Material.NETHER_STAR, 1);
            ItemMeta endmeta = endTool.getItemMeta();
            ArrayList<String> es = new ArrayList<String>();
            endmeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "»»» " + ChatColor.GOLD + "" + ChatColor.BOLD + "CLICK TO END KILLCAM" + ChatColor.YELLOW + "" + ChatColor.BOLD + " «««");
            es.add(ChatColor.RED + "Click to end killcam or wait");
            es.add(ChatColor.RED + "for killcam to end");
            endmeta.setLore(es);
            endTool.setItemMeta(endmeta);

            // Aims v's compass at the recorded death spot and puts the locator in hotbar slot 8,
            // the last one, by selecting that slot, filling the hand and going back to slot 0.
            if (enableCompass) {
                v.getCompassTarget().setDirection(deathLocation);
                v.setCompassTarget(deathCoords);

                compass = new ItemStack(Material.COMPASS);
                ItemMeta compassMeta = compass.getItemMeta();
                compassMeta.setDisplayName("§6§lDEATH LOCATOR");
                compass.setItemMeta(compassMeta);

                v.getInventory().setHeldItemSlot(8);
                v.getInventory().setItemInHand(compass);
                v.getInventory().setHeldItemSlot(0);
                v.sendMessage(kcSignature + "§5§lTHE COMPASS IS NOW POINTING TO YOUR DEATH POINT");
            }

            // The killer is hidden from v too, and shown again when the session ends.
            v.hidePlayer(Killer);
            // Pickup is blocked so v collects nothing while following the killer; the old setting
            // returns at the end.
            canPickupItem = v.getCanPickupItems();
            v.setCanPickupItems(false);
            v.sendMessage(kcSignature + ChatColor.DARK_GRAY + "YOU ARE NOW INVISIBLE!");
            // Runs one tick after the respawn event, so vSpawn is taken after the respawn has
            // completed; the loop first runs at tick 2, after this task has set vSpawn.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

                @Override
                public void run() {
                    vSpawn = v.getLocation();   // SAVE THE VICTIM'S LOCATION
                    if (enableZoom) {
                        // The huge duration outlasts any session; every ending branch removes both
                        // effects by type.
                        v.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 99999999, 999));   // GIVE THE VICTIM SLOWNESS (ZOOM) EFFECT
                    }
                    v.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 99999999, -10));   // GIVE THE VICTIM NEGATIVE JUMP EFFECT
                }
            }, 1L);

            // EVERY TICK: FOLLOW THE KILLER, OR END KILLCAM AND RESTORE THE VICTIM
            id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, follow = new Runnable() {

                @Override
                public void run() {
                    // Branch order matters: an expired timer or a disable is checked first, then
                    // the killer leaving, then the normal follow step, then the killer's death.
                    if (!killcamState.equals("on")) {
                        // "ending" holds only within this run; the state is set back to "idle"
                        // further down.
                        killcamState = "ending";
                        v.setSneaking(false);
                        // Health is set to 20 before the teleport, and the value saved at respawn
                        // is applied near the end.
                        v.setHealth(20);
                        v.teleport(vSpawn);   // TELEPORT THE VICTIM BACK TO HIS ORIGINAL LOCATION
                        v.removePotionEffect(PotionEffectType.SLOW);   // REMOVE THE VICTIM'S SLOWNESS EFFECT
                        v.removePotionEffect(PotionEffectType.JUMP);   // REMOVE THE VICTIM'S JUMP EFFECT
                        // Twenty ticks of blindness, about one second, covers the jump back to
                        // vSpawn.
                        v.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 20, 0));   // GIVE THE VICTIM BLINDNESS
                        if (enableCompass) {
                            v.setCompassTarget(CompassTarget);
                        }
                        if (endSound) {
                            v.playSound(v.getLocation(), Sound.LEVEL_UP, 10, 1);
                        }
                        v.sendMessage(kcSignature + ChatColor.YELLOW + "§m§l>§c§m§l>§4§m§l>" + ChatColor.GOLD + "" + ChatColor.BOLD + " KILLCAM MODE HAS ENDED! " + ChatColor.YELLOW + "§m§l<" + "§c§m§l<" + "§4§m§l<");
                        killcamState = "idle";
                        v.setAllowFlight(allowFlight);
                        v.sendMessage(kcSignature + ChatColor.DARK_GRAY + "YOU ARE NOW VISIBLE!");
                        v.setCanPickupItems(canPickupItem);
                        // The tools are removed and the hand emptied before clear() and
                        // setContents put back the array saved at session start, so no session
                        // item remains.
                        v.getInventory().remove(spectatorstick);
                        v.getInventory().remove(endTool);
                        v.getInventory().setItemInHand(air);
                        v.getInventory().clear();
                        v.getInventory().setContents(vInventory);
                        v.getInventory().setHeldItemSlot(ItemSlotNumber);
                        PlayerKilledbyPlayer = "off";
                        v.setFlying(flyMode);
                        // The loop hid v every tick; showing v to everyone online undoes that.
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            p.showPlayer(v);
                        }
                        v.setHealth(health);
                        v.showPlayer(Killer);
                        // Clearing v and Killer and cancelling the plug-in's tasks (this loop, the
                        // TimeInTicks timer and the end tool task) keeps later ticks from touching
                        // this session or the next.
                        v = null;
                        Killer = null;
                        killcamState = "idle";
                        Bukkit.getScheduler().cancelTasks(killcam.this);
                        Victims.remove(v);
                    } else if (!KillerOnline.equals("online")) {
                        killcamState = "ending";
                        v.setSneaking(false);
                        v.setHealth(20);
                        v.teleport(vSpawn);   // TELEPORT THE VICTIM BACK TO HIS ORIGINAL LOCATION
                        v.removePotionEffect(PotionEffectType.SLOW);   // REMOVE THE VICTIM'S SLOWNESS EFFECT
                        v.removePotionEffect(PotionEffectType.JUMP);   // REMOVE THE VICTIM'S JUMP EFFECT
                        v.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 20, 0));   // GIVE THE VICTIM BLINDNESS
                        if (enableCompass) {
                            v.setCompassTarget(CompassTarget);
                        }
                        if (endSound) {
                            v.playSound(v.getLocation(), Sound.LEVEL_UP, 10, 1);
                        }
                        v.sendMessage(kcSignature + ChatColor.GOLD + "" + ChatColor.BOLD + Killer.getName() + ChatColor.DARK_RED + "" + ChatColor.BOLD + " LEFT THE GAME WHILE YOU WERE SPECTATING THEM");
                        v.sendMessage(kcSignature + ChatColor.YELLOW + "§m§l>§c§m§l>§4§m§l>" + ChatColor.GOLD + "" + ChatColor.BOLD + " KILLCAM MODE HAS ENDED! " + ChatColor.YELLOW + "§m§l<" + "§c§m§l<" + "§4§m§l<");
                        v.setAllowFlight(allowFlight);
                        v.sendMessage(kcSignature + ChatColor.DARK_GRAY + "YOU ARE NOW VISIBLE!");
                        v.setCanPickupItems(canPickupItem);
                        v.getInventory().remove(spectatorstick);
                        v.getInventory().remove(endTool);
                        v.getInventory().setItemInHand(air);
                        v.getInventory().clear();
                        v.getInventory().setContents(vInventory);
                        v.getInventory().setHeldItemSlot(ItemSlotNumber);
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
                        Victims.remove(v);
                    } else if (killerAlive.equals("alive")) {
                        // Health is reset to 20 before and after the teleport in every tick.
                        v.setHealth(20);
                        v.teleport(Killer);   // TELEPORT THE VICTIM TO THE KILLER
                        v.setSneaking(false);
                        // Any open inventory is closed and slot 0 reselected each tick, so v stays
                        // on the session's hotbar slot.
                        v.closeInventory();
                        v.setSneaking(false);
                        v.getInventory().setHeldItemSlot(0);
                        // Hiding v again each tick also covers players who joined after the
                        // session started.
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            p.hidePlayer(v);
                        }
                        v.setHealth(20);
                        v.setSneaking(false);
                        // v copies the killer's flight so a flying killer can be followed in the
                        // air; the saved flight state returns at the end.
                        if (Killer.isFlying()) {
                            v.setAllowFlight(true);
                            v.setFlying(true);
                        } else {
                            v.setAllowFlight(false);
                            v.setFlying(false);
                        }
                    } else if (killerAlive.equals("dead")) {
                        killcamState = "ending";
                        v.setSneaking(false);
                        v.setHealth(20);
                        v.teleport(vSpawn);   // TELEPORT THE VICTIM BACK TO HIS ORIGINAL LOCATION
                        v.removePotionEffect(PotionEffectType.SLOW);   // REMOVE THE VICTIM'S SLOWNESS EFFECT
                        v.removePotionEffect(PotionEffectType.JUMP);   // REMOVE THE VICTIM'S JUMP EFFECT
                        v.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 20, 0));   // GIVE THE VICTIM BLINDNESS
                        if (enableCompass) {
                            v.setCompassTarget(CompassTarget);
                        }
                        if (endSound) {
                            v.playSound(v.getLocation(), Sound.LEVEL_UP, 10, 1);
                        }
                        // Killer's name is read here, before Killer is set to null below.
                        v.sendMessage(kcSignature + ChatColor.GOLD + "" + ChatColor.BOLD + Killer.getName() + ChatColor.DARK_RED + "" + ChatColor.BOLD + " DIED WHILE YOU WERE SPECTATING THEM");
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
                        v.getInventory().setHeldItemSlot(ItemSlotNumber);
                        for (Player online : Bukkit.getOnlinePlayers()) {
                            online.showPlayer(v);
                        }
                        v.sendMessage(kcSignature + ChatColor.DARK_GRAY + "YOU ARE NOW VISIBLE!");
                        v.showPlayer(Killer);
                        v = null;
                        Killer = null;
                        killcamState = "idle";
                        Bukkit.getScheduler().cancelTasks(killcam.this);
                        Victims.remove(v);
                    }
                }
            }, 2L, 1L);
        }
    }

}
