package de.norbetia.coinsapi.manager;

import de.norbetia.coinsapi.CoinsAPI;
import de.norbetia.coinsapi.coinsplayer.CoinsPlayer;
import de.norbetia.coinsapi.mysql.MySQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stores the balances in the table coins, one row per UUID string.
 */
public class CoinManager {
	
	public CoinManager(){
		update("CREATE TABLE IF NOT EXISTS coins (UUID VARCHAR(36) NOT NULL PRIMARY KEY, COINS INT NOT NULL)");
	}
	
	/**
	 * Adds a row with the start money; a UUID that has a row keeps its balance.
	 */
	public void insertPlayerIntoDatabase(String uuid){
		update("INSERT IGNORE INTO coins (UUID, COINS) VALUES (?, ?)", uuid, CoinsAPI.getStartMoney());
	}
	
	/**
	 * The stored balance, 0 where there is no row.
	 */
	public int getCoins(String uuid){
		try(PreparedStatement statement = MySQL.getConnection().prepareStatement("SELECT COINS FROM coins WHERE UUID = ?")){
			statement.setString(1, uuid);
			ResultSet resultSet = statement.executeQuery();
			return resultSet.next() ? resultSet.getInt("COINS") : 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Stores the player's balance, adding the row where there is none.
	 */
	public void updateUser(CoinsPlayer coinsPlayer){
		update("INSERT INTO coins (UUID, COINS) VALUES (?, ?) ON DUPLICATE KEY UPDATE COINS = ?", coinsPlayer.getUuid().toString(), coinsPlayer.getCoins(), coinsPlayer.getCoins());
	}
	
	private void update(String sql, Object... values){
		try(PreparedStatement statement = MySQL.getConnection().prepareStatement(sql)){
			for(int i = 0; i < values.length; i++){
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
