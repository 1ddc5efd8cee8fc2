// Stand-in for Bukkit's server access point: the plugin manager, the online players and the commands.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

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

	public static Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}
}
