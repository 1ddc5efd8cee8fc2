/*
 * Works only because the server loads CoinsAPI-1.0.jar before TestPlugin.jar by file name, so this
 * class loader sees CoinsAPI and its API. The reply gives the balance read back by UUID string
 * and, when a player sends the command, that player's own balance read through the Player
 * overload.
 */
package de.norbetia.coinsapi;

import de.norbetia.coinsapi.api.API;
import de.norbetia.coinsapi.events.CoinsChangeEvent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Another plugin, packed into a jar by CoinsAPIIT: prints each CoinsChangeEvent, and
 * "api <uuid> add|set|remove <amount>" changes that balance through the API and reads it back.
 */
public class TestPlugin extends JavaPlugin implements Listener, CommandExecutor {

	@Override
	public void onEnable() {
		Bukkit.getPluginManager().registerEvents(this, this);
		getCommand("api").setExecutor(this);
	}

	@EventHandler
	public void onChange(CoinsChangeEvent e) {
		System.out.println("CoinsChangeEvent " + e.getPlayer().getUniqueId());
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		API api = CoinsAPI.getInstance().getApi();
		// A missing or non-numeric amount throws here, and the server prints the stack trace for
		// that line.
		int amount = Integer.parseInt(args[2]);
		switch (args[1]) {
			case "add" -> api.addCoins(args[0], amount);
			case "set" -> api.setCoins(args[0], amount);
			// Any verb other than add or set removes coins.
			default -> api.removeCoins(args[0], amount);
		}
		sender.sendMessage("api " + api.getCoins(args[0]) + (sender instanceof Player player ? " " + api.getCoins(player) : ""));
		return true;
	}
}
