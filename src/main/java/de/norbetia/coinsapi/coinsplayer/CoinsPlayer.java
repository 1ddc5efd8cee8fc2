package de.norbetia.coinsapi.coinsplayer;

import de.norbetia.coinsapi.CoinsAPI;

import java.util.UUID;

/**
 * The cached balance of one player. Building one puts it into the plugin's player map under the
 * UUID string, where the listeners, the command and the API look it up.
 */
public class CoinsPlayer {
	
	private UUID uuid;
	private int coins;
	
	public CoinsPlayer(UUID uuid, int coins){
		this.uuid = uuid;
		this.coins = coins;
		CoinsAPI.getInstance().getPlayers().put(uuid.toString(), this);
	}
	
	public UUID getUuid() {
		return uuid;
	}
	
	public int getCoins() {
		return coins;
	}
	
	public void setCoins(int coins) {
		this.coins = coins;
	}
	
	public void addCoins(int coins) {
		this.coins += coins;
	}
	
	public void removeCoins(int coins) {
		this.coins -= coins;
	}
	
}
