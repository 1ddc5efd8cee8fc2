/*
 * All of its state is static, so one MySQL must be constructed to fill the URL and credentials
 * before connect is called, and every caller shares the same connection. getConnection returns
 * null until a connect succeeds. A failed connect only prints the stack trace and leaves the
 * earlier value in place.
 */
package de.norbetia.coinsapi.mysql;

import de.norbetia.coinsapi.CoinsAPI;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Holds the one database connection. The constructor reads the settings from config.yml; the
 * driver comes from the server's classpath.
 */
public class MySQL {
	
	private static String url;
	private static String user;
	private static String password;
	private static Connection connection;
	
	public MySQL(){
		FileConfiguration config = CoinsAPI.getInstance().getConfig();
		// Host, port and database go into the URL in that order; a port missing from the config
		// reads as 0 through getInt.
		url = "jdbc:mysql://" + config.getString("host") + ":" + config.getInt("port") + "/" + config.getString("database");
		user = config.getString("user");
		password = config.getString("password");
	}
	
	public static void connect(){
		try {
			connection = DriverManager.getConnection(url, user, password);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static void disconnect(){
		try {
			if(connection != null) connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static Connection getConnection(){
		return connection;
	}
	
}
