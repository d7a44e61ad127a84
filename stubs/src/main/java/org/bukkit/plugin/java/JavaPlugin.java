// Stand-in for Bukkit's API, written from killcam's calls: not Bukkit itself.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/** A plug-in's main class; the stand-in server makes it through JavaPluginLoader. */
public abstract class JavaPlugin {
	Map<String, Object> description;
	URLClassLoader classLoader;
	File dataFolder;
	private FileConfiguration config;

	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public String getName() {
		return (String) description.get("name");
	}

	/** plugin.yml, as read. */
	public Map<String, Object> getDescription() {
		return description;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Reads config.yml in the data folder again, with the jar's config.yml as its defaults. */
	public void reloadConfig() {
		try (InputStream defaults = classLoader.findResource("config.yml").openStream()) {
			config = new FileConfiguration(new File(dataFolder, "config.yml"), defaults);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		getConfig().save();
	}

	/** Writes the jar's config.yml into the data folder when none is there. */
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists()) {
			return;
		}
		dataFolder.mkdirs();
		try (InputStream defaults = classLoader.findResource("config.yml").openStream()) {
			Files.copy(defaults, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
