// The start of the stand-in server (not a Minecraft server): loads one plug-in jar and reads the host's lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Lines: join NAME [op], quit NAME, kick NAME, perm NAME NODE true|false, move NAME X Y Z [WORLD],
 * fly NAME on|off, give NAME MATERIAL, hold NAME SLOT (0-8), kill VICTIM [KILLER], respawn NAME, tick [N], NAME /command args,
 * chat NAME TEXT, drop NAME, break NAME, place NAME, click NAME ACTION, hit DAMAGER TARGET, hurt NAME,
 * open NAME, sneak NAME, look NAME, stop.
 */
public class Console {
	private static final List<String> PLAYER_VERBS = List.of("quit", "kick", "perm", "move", "fly", "give", "hold", "kill", "respawn",
			"chat", "drop", "break", "place", "click", "hit", "hurt", "open", "sneak", "look");

	private final Server server;

	public Console(Server server) {
		this.server = server;
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		System.setOut(out);
		if (args.length != 1) {
			out.println("usage: java -jar stubs.jar PLUGIN.jar, then one line a step on standard input");
			System.exit(2);
		}
		Console console = new Console(new Server(new File("."), out));
		console.server.getPluginManager().loadPlugin(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			console.run(line);
		}
		console.run("stop");
	}

	/** Does what one line asks; an unknown verb or player name gets one line, and nothing is done. */
	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		String verb = words[0];
		try {
			if (verb.isEmpty()) {
				return;
			} else if (words.length > 1 && words[1].startsWith("/")) {
				Player player = player(verb);
				if (player != null) {
					server.dispatchCommand(player, line.substring(line.indexOf('/') + 1));
				}
			} else if (verb.equals("join")) {
				server.join(words[1], words.length > 2 && words[2].equals("op"));
			} else if (verb.equals("tick")) {
				// Server time moves only here, N ticks for "tick N"; a Bukkit server ticks by
				// itself, about twenty times a second.
				for (long tick = words.length > 1 ? Long.parseLong(words[1]) : 1; tick > 0; tick--) {
					server.getScheduler().tick();
				}
			} else if (verb.equals("stop")) {
				for (JavaPlugin plugin : server.getPluginManager().getPlugins()) {
					server.getPluginManager().disablePlugin(plugin);
				}
			} else if (!PLAYER_VERBS.contains(verb)) {
				server.print("unknown verb: " + verb);
			} else {
				Player player = player(words[1]);
				if (player != null) {
					act(verb, player, words);
				}
			}
		} catch (RuntimeException e) {
			server.print("cannot do \"" + line.trim() + "\": " + e);
		}
	}

	private Player player(String name) {
		Player player = server.getPlayer(name);
		if (player == null) {
			server.print("no player named " + name);
		}
		return player;
	}

	private void act(String verb, Player player, String[] words) {
		switch (verb) {
		case "quit", "kick" -> server.quit(player, verb.equals("kick"));
		case "perm" -> player.setPermission(words[2], Boolean.parseBoolean(words[3]));
		case "move" -> player.teleport(new Location(words.length > 5 ? server.getWorld(words[5]) : player.getWorld(),
				Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
		case "fly" -> {
			player.setAllowFlight(words[2].equals("on"));
			player.setFlying(words[2].equals("on"));
		}
		case "give" -> {
			ItemStack[] contents = player.getInventory().getContents();
			for (int slot = 0; slot < contents.length; slot++) {
				if (contents[slot] == null) {
					player.getInventory().setItem(slot, new ItemStack(Material.valueOf(words[2])));
					return;
				}
			}
			server.print(player.getName() + "'s inventory is full");
		}
		case "hold" -> {
			int slot = Integer.parseInt(words[2]);
			if (slot < 0 || slot > 8) {
				throw new IllegalArgumentException("the held slot is one of the hotbar's, 0 to 8");
			}
			player.getInventory().setHeldItemSlot(slot);
		}
		case "kill" -> {
			Player killer = words.length > 2 ? player(words[2]) : null;
			if (words.length == 2 || killer != null) {
				server.kill(player, killer);
			}
		}
		case "respawn" -> server.respawn(player);
		case "chat" -> {
			if (!fire(new PlayerChatEvent(player))) {
				server.print("<" + player.getName() + "> " + String.join(" ", List.of(words).subList(2, words.length)));
			}
		}
		case "drop" -> {
			if (!fire(new PlayerDropItemEvent(player))) {
				player.setItemInHand(null);
			}
		}
		case "break" -> fire(new BlockBreakEvent(player));
		case "place" -> fire(new BlockPlaceEvent(player));
		case "click" -> fire(new PlayerInteractEvent(player, Action.valueOf(words[2])));
		case "hit" -> {
			Player target = player(words[2]);
			if (target != null) {
				fire(new EntityDamageByEntityEvent(player, target));
			}
		}
		// The event carries no cause or amount, unlike Bukkit's EntityDamageEvent, which has a
		// DamageCause and the damage dealt.
		case "hurt" -> fire(new EntityDamageEvent(player));
		case "open" -> fire(new InventoryOpenEvent(player));
		case "sneak" -> {
			if (!fire(new PlayerToggleSneakEvent(player, true))) {
				player.setSneaking(true);
			}
		}
		default -> look(player);
		}
	}

	/** Calls the event's handlers; says "cancelled" and answers true when one of them cancelled it. */
	private boolean fire(Event event) {
		if (server.getPluginManager().callEvent(event).isCancelled()) {
			server.print("cancelled");
			return true;
		}
		return false;
	}

	private void look(Player player) {
		server.print(player.getName() + ": at " + player.getLocation() + ", health " + player.getHealth() + ", flying " + player.isFlying()
				+ " (allowed " + player.getAllowFlight() + "), sneaking " + player.isSneaking() + ", picks up items "
				+ player.getCanPickupItems() + ", held slot " + player.getInventory().getHeldItemSlot());
		for (int slot = 0; slot < 36; slot++) {
			if (player.getInventory().getItem(slot) != null) {
				server.print("  slot " + slot + ": " + player.getInventory().getItem(slot));
			}
		}
		server.print("  effects: " + player.getActivePotionEffects());
		server.print("  compass target: " + player.getCompassTarget());
		server.print("  not seen by: " + server.getOnlinePlayers().stream().filter(other -> other != player && !other.canSee(player)).map(Player::getName).collect(Collectors.joining(", ")));
		server.print("  does not see: " + server.getOnlinePlayers().stream().filter(other -> other != player && !player.canSee(other)).map(Player::getName).collect(Collectors.joining(", ")));
	}
}
