// Stand-in for Bukkit's JavaPlugin: reads plugin.yml and config.yml from the jar that its class loader holds.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {

	private final URLClassLoader loader = (URLClassLoader) getClass().getClassLoader();
	private final Map<String, Object> description = load(loader.findResource("plugin.yml"));
	private final File configFile = new File("plugins/" + description.get("name"), "config.yml");
	private FileConfiguration config;

	public void onEnable() {
	}

	public void onDisable() {
	}

	/** Copies the jar's config.yml into the data folder when none is there. */
	public void saveDefaultConfig() {
		if (configFile.exists()) return;
		configFile.getParentFile().mkdirs();
		try (InputStream in = loader.findResource("config.yml").openStream()) {
			Files.copy(in, configFile.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			try {
				config = new FileConfiguration(load(configFile.toURI().toURL()));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	/** The command of that name when plugin.yml declares it, else null. */
	public PluginCommand getCommand(String name) {
		Map<?, ?> commands = (Map<?, ?>) description.get("commands");
		if (commands == null || !commands.containsKey(name)) return null;
		return Bukkit.commands.computeIfAbsent(name, key -> new PluginCommand());
	}

	public static Map<String, Object> load(URL url) {
		try (InputStream in = url.openStream()) {
			return new Yaml().load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
