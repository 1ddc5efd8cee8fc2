// Stand-in for Bukkit's server access point: the plugin manager, the online players and the commands.
package org.bukkit;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	private static final PluginManager pluginManager = new PluginManager();
	/** Online players by lower-case name; the console launcher adds and removes them. */
	public static final Map<String, Player> players = new HashMap<>();
	/** Commands declared in plugin.yml, by name; JavaPlugin.getCommand adds them. */
	public static final Map<String, PluginCommand> commands = new HashMap<>();

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	/** As on a real server: the player of that name, else the online player with the shortest name that starts with it. */
	public static Player getPlayer(String name) {
		return players.entrySet().stream().filter(entry -> entry.getKey().startsWith(name.toLowerCase()))
				.min(Comparator.comparingInt(entry -> entry.getKey().length())).map(Map.Entry::getValue).orElse(null);
	}

	public static Player getPlayerExact(String name) {
		return players.get(name.toLowerCase());
	}

	public static Player getPlayer(UUID id) {
		return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
	}
}
