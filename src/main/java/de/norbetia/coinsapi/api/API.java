/*
 * Public facade over the shared player map for reading and changing coin balances by UUID. Each
 * method first looks for a cached CoinsPlayer under the UUID string. If none exists, it wraps the
 * balance read through CoinManager.getCoins in a new CoinsPlayer and works on that object. Changes
 * made through a map entry are what onDisable later hands to updateUser.
 */
package de.norbetia.coinsapi.api;

import de.norbetia.coinsapi.CoinsAPI;
import de.norbetia.coinsapi.coinsplayer.CoinsPlayer;
import de.norbetia.coinsapi.events.CoinsChangeEvent;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class API {
	
	private CoinsAPI coinsAPI;
	
	public API(CoinsAPI coinsAPI){
		this.coinsAPI = coinsAPI;
	}
	
	/**
	 * Only the uncached branch parses the string. A malformed UUID therefore throws
	 * IllegalArgumentException there, but in the first check it is just a map miss.
	 */
	public int getCoins(String uuid){
		if(coinsAPI.getPlayers().containsKey(uuid)){
			return coinsAPI.getPlayers().get(uuid).getCoins();
		}else{
			CoinsPlayer player = new CoinsPlayer(UUID.fromString(uuid), coinsAPI.getCoinManager().getCoins(uuid));
			return player.getCoins();
		}
	}
	
	/**
	 * Same lookup as the String overload, keyed by the player's UUID string, so no parsing can
	 * fail here.
	 */
	public int getCoins(Player player){
		if(coinsAPI.getPlayers().containsKey(player.getUniqueId().toString())){
			return coinsAPI.getPlayers().get(player.getUniqueId().toString()).getCoins();
		}else{
			CoinsPlayer coinsPlayer = new CoinsPlayer(player.getUniqueId(), coinsAPI.getCoinManager().getCoins(player.getUniqueId().toString()));
			return coinsPlayer.getCoins();
		}
	}

	/**
	 * CoinsChangeEvent fires only when the given UUID belongs to an online player. The event
	 * carries the player but no amount.
	 */
	public void addCoins(String uuid, int coins) {
		if(coinsAPI.getPlayers().containsKey(uuid)){
			CoinsPlayer player = coinsAPI.getPlayers().get(uuid);
			player.addCoins(coins);
			// Bukkit.getPlayer(UUID) returns null for an offline player, and that null is what
			// suppresses the event. The lookup runs twice: once to test and once to build the
			// event.
			if(Bukkit.getPlayer(player.getUuid()) != null)Bukkit.getPluginManager().callEvent(new CoinsChangeEvent(Bukkit.getPlayer(player.getUuid())));
		}else{
			CoinsPlayer player = new CoinsPlayer(UUID.fromString(uuid), coinsAPI.getCoinManager().getCoins(uuid));
			player.addCoins(coins);
			if(Bukkit.getPlayer(player.getUuid()) != null)Bukkit.getPluginManager().callEvent(new CoinsChangeEvent(Bukkit.getPlayer(player.getUuid())));
		}
	}
	
	public void removeCoins(String uuid, int coins) {
		if(coinsAPI.getPlayers().containsKey(uuid)){
			CoinsPlayer player = coinsAPI.getPlayers().get(uuid);
			player.removeCoins(coins);
			if(Bukkit.getPlayer(player.getUuid()) != null)Bukkit.getPluginManager().callEvent(new CoinsChangeEvent(Bukkit.getPlayer(player.getUuid())));
		}else{
			CoinsPlayer player = new CoinsPlayer(UUID.fromString(uuid), coinsAPI.getCoinManager().getCoins(uuid));
			player.removeCoins(coins);
			if(Bukkit.getPlayer(player.getUuid()) != null)Bukkit.getPluginManager().callEvent(new CoinsChangeEvent(Bukkit.getPlayer(player.getUuid())));
		}
	}
	
	/**
	 * Same branch structure as addCoins and removeCoins, but the amount goes to
	 * CoinsPlayer.setCoins. The stored balance is only read to build the object in the uncached
	 * branch.
	 */
	public void setCoins(String uuid, int coins) {
		if(coinsAPI.getPlayers().containsKey(uuid)){
			CoinsPlayer player = coinsAPI.getPlayers().get(uuid);
			player.setCoins(coins);
			if(Bukkit.getPlayer(player.getUuid()) != null)Bukkit.getPluginManager().callEvent(new CoinsChangeEvent(Bukkit.getPlayer(player.getUuid())));
		}else{
			CoinsPlayer player = new CoinsPlayer(UUID.fromString(uuid), coinsAPI.getCoinManager().getCoins(uuid));
			player.setCoins(coins);
			if(Bukkit.getPlayer(player.getUuid()) != null)Bukkit.getPluginManager().callEvent(new CoinsChangeEvent(Bukkit.getPlayer(player.getUuid())));
		}
	}
	
	
	
}
