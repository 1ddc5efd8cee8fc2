/*
 * Plugin entry point. On enable it stores itself as a static singleton, writes the default config
 * if absent, calls MySQL.connect, builds the CoinManager, registers the listeners and the coins
 * command, then reads the prefix and start money and creates the API facade. CoinsPlayer objects
 * are held in a shared map keyed by UUID string, which the API and the command read and modify. On
 * disable every entry is passed to CoinManager.updateUser before MySQL.disconnect is called.
 */
package de.norbetia.coinsapi;

import de.norbetia.coinsapi.api.API;
import de.norbetia.coinsapi.coinsplayer.CoinsPlayer;
import de.norbetia.coinsapi.commands.CoinsCommand;
import de.norbetia.coinsapi.listener.PlayerJoinListener;
import de.norbetia.coinsapi.listener.PlayerQuitListener;
import de.norbetia.coinsapi.manager.CoinManager;
import de.norbetia.coinsapi.mysql.MySQL;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class CoinsAPI extends JavaPlugin {
	
	/**
	 * Dem User können Coins hinzugefügt oder genommen werden. Ausserdem können die Coins ohne Probleme abgefragt werden.
	 */
	
	private HashMap<String, CoinsPlayer> players = new HashMap<>();
	private static String PREFIX;
	private static int startMoney;
	private static CoinsAPI instance;
	private CoinManager coinManager;
	private API api;
	
	@Override
	public void onEnable(){
		// Set first so that getInstance returns this plugin to anything constructed below.
		instance = this;
		saveDefaultConfig();
		
		new MySQL();
		MySQL.connect();
		
		coinManager = new CoinManager();
		
		new PlayerJoinListener(this);
		new PlayerQuitListener(this);
		new CoinsCommand(this);
		
		PREFIX = ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix"));
		startMoney = getConfig().getInt("startMoney");
		
		api = new API(this);
		
	}
	
	@Override
	public void onDisable(){
		players.forEach((key, coinsPlayer) ->{
			getCoinManager().updateUser(coinsPlayer);
		});
		MySQL.disconnect();
	}
	
	public static CoinsAPI getInstance(){
		return instance;
	}
	
	public HashMap<String, CoinsPlayer> getPlayers() {
		return players;
	}
	
	public CoinManager getCoinManager(){
		return coinManager;
	}
	
	public static String getPREFIX(){
		return PREFIX;
	}

	public static int getStartMoney() {
		return startMoney;
	}

	public API getApi() {
		return api;
	}
	
}
