// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The stand-in server: its worlds, its online players and its plug-ins, whose data folders lie in
 * plugins/ under the root folder. What players are told, the console sender's messages and the log
 * are printed to one stream.
 */
public class Server {
	private final File root;
	private final PrintStream out;
	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender consoleSender = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			print("[console] " + message);
		}

		@Override
		public boolean hasPermission(String node) {
			return true;
		}
	};

	public Server(File root, PrintStream out) {
		this.root = root;
		this.out = out;
		Bukkit.setServer(this);
		Logger log = getLogger();
		log.setUseParentHandlers(false);
		for (Handler handler : log.getHandlers()) {
			log.removeHandler(handler);
		}
		log.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] " + record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown()));
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	public void print(String line) {
		out.println(line);
	}

	/** The log that the plug-ins write to, printed as "[LEVEL] message". */
	public Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}

	public File getPluginsFolder() {
		return new File(root, "plugins");
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public CommandSender getConsoleSender() {
		return consoleSender;
	}

	/** The world of that name, made on first use; players join and respawn in "world". */
	public World getWorld(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Player join(String name, boolean op) {
		Player player = new Player(this, name, op, getWorld("world").getSpawnLocation());
		players.put(name, player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(Player player, boolean kicked) {
		if (kicked) {
			pluginManager.callEvent(new PlayerKickEvent(player));
		}
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player.getName());
	}

	/** The player dies where it stands, keeping its inventory; killer may be null. */
	public void kill(Player victim, Player killer) {
		victim.setKiller(killer);
		victim.setHealth(0);
		pluginManager.callEvent(new PlayerDeathEvent(victim));
	}

	/** The respawn event sees the player where it died; then it stands at the respawn location. */
	public void respawn(Player player) {
		player.setHealth(20);
		PlayerRespawnEvent event = pluginManager.callEvent(new PlayerRespawnEvent(player, getWorld("world").getSpawnLocation()));
		player.teleport(event.getRespawnLocation());
	}

	/** Runs "label args" for the plug-in whose plugin.yml names the label as a command or an alias. */
	public void dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			if (!(plugin.getDescription().get("commands") instanceof Map<?, ?> commands)) {
				continue;
			}
			for (Map.Entry<?, ?> command : commands.entrySet()) {
				String name = command.getKey().toString();
				boolean alias = command.getValue() instanceof Map<?, ?> details && details.get("aliases") instanceof List<?> aliases
						&& aliases.stream().anyMatch(label -> words[0].equalsIgnoreCase(label.toString()));
				if (alias || name.equalsIgnoreCase(words[0])) {
					plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
					return;
				}
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}
}
