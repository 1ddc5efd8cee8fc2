// Stand-in Bukkit server (not Bukkit): loads the jars in plugins/, enables them, starts the stand-in
// profile lookup service and runs console lines from standard input. The argument is the accounts file.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	private static final Set<String> ops = new HashSet<>();

	/** The console has every permission. */
	private static final CommandSender console = new CommandSender() {

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}

		@Override
		public void sendMessage(String message) {
			System.out.println(message);
		}
	};

	/** A player, with every permission once op. */
	static class OnlinePlayer implements Player {

		private final String name;
		private final UUID uuid;

		OnlinePlayer(String name, UUID uuid) {
			this.name = name;
			this.uuid = uuid;
		}

		@Override
		public UUID getUniqueId() {
			return uuid;
		}

		@Override
		public boolean hasPermission(String permission) {
			// Unlike Bukkit, a player without op has no permission at all, not even one that
			// Bukkit grants to everyone by default.
			return ops.contains(name.toLowerCase());
		}

		@Override
		public void sendMessage(String message) {
			System.out.println("[" + name + "] " + message);
		}
	}

	public static void main(String[] args) throws Exception {
		Map<String, UUID> accounts = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get(args[0]))) {
			String[] account = line.trim().split("\\s+");
			if (account.length == 2) accounts.put(account[0].toLowerCase(), UUID.fromString(account[1]));
		}
		ProfileService.start(accounts, Integer.getInteger("profiles.port", 8765));

		// Plugins load in file-name order; each one's class loader sees the classes of those before it.
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		Arrays.sort(jars);
		List<JavaPlugin> plugins = new ArrayList<>();
		ClassLoader parent = Server.class.getClassLoader();
		for (File jar : jars) {
			// Bukkit instead orders plugins by declared dependencies and lets every plugin's class
			// loader find the other plugins' classes.
			URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, parent);
			String main = (String) JavaPlugin.load(loader.findResource("plugin.yml")).get("main");
			plugins.add((JavaPlugin) loader.loadClass(main).getConstructor().newInstance());
			parent = loader;
		}
		plugins.forEach(JavaPlugin::onEnable);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] words = line.trim().split("\\s+");
			try {
				run(words, accounts);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		plugins.forEach(JavaPlugin::onDisable);
		System.exit(0);
	}

	private static void run(String[] words, Map<String, UUID> accounts) {
		String name = words.length > 1 ? words[1].toLowerCase() : null;
		switch (words[0]) {
			case "op" -> ops.add(name);
			case "join" -> {
				Player player = new OnlinePlayer(words[1], Objects.requireNonNull(accounts.get(name), "no account " + name));
				Bukkit.players.put(name, player);
				Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
			}
			case "quit" -> {
				Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(online(name)));
				Bukkit.players.remove(name);
			}
			case "as" -> command(online(name), Arrays.copyOfRange(words, 2, words.length));
			default -> command(console, words);
		}
	}

	private static Player online(String name) {
		return Objects.requireNonNull(Bukkit.getPlayer(name), name + " is not online");
	}

	private static void command(CommandSender sender, String[] words) {
		// Unlike Bukkit, there are no aliases and no permission check before the executor runs,
		// and only commands fetched through getCommand are known.
		PluginCommand command = Bukkit.commands.get(words[0].toLowerCase());
		if (command == null) {
			System.out.println("Unknown command: " + words[0]);
		} else {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}
}
