/*
 * Handles the coins command. Holders of the system.coins permission get help text, a balance
 * lookup, or add, set and remove on any player; everyone else is shown their own balance. All
 * message templates are read from the config and colour-translated once in the constructor, so
 * config edits only take effect in a new instance. A target is resolved as an online player via
 * getPlayerExact, otherwise through UUIDFetcher, and then its entry in the plugin's player map is
 * read or changed. A CoinsChangeEvent is fired only for online targets of add, set and remove.
 */
package de.norbetia.coinsapi.commands;

import de.norbetia.coinsapi.CoinsAPI;
import de.norbetia.coinsapi.coinsplayer.CoinsPlayer;
import de.norbetia.coinsapi.events.CoinsChangeEvent;
import de.norbetia.coinsapi.utils.UUIDFetcher;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CoinsCommand implements CommandExecutor {
	
	private CoinsAPI coinsAPI;
	private String hilfe1 = null;
	private String hilfe2 = null;
	private String playerNotExisting = null;
	private String notANumber = null;
	private String yourCoins = null;
	private String coinsOfPlayer = null;
	private String coinsAdded = null;
	private String coinsSet = null;
	private String coinsRemoved = null;
	
	/**
	 * Binds this object as executor for the coins command. getCommand returns null if the plugin
	 * declares no such command, and construction would then fail here.
	 */
	public CoinsCommand(CoinsAPI coinsAPI){
		this.coinsAPI = coinsAPI;
		coinsAPI.getCommand("coins").setExecutor(this);
		// Each template has its & colour codes translated. The %player% and %coins% placeholders
		// are left untouched and are filled in per message.
		hilfe1 = ChatColor.translateAlternateColorCodes('&', coinsAPI.getConfig().getString("help1"));
		hilfe2 = ChatColor.translateAlternateColorCodes('&', coinsAPI.getConfig().getString("help2"));
		playerNotExisting = ChatColor.translateAlternateColorCodes('&', coinsAPI.getConfig().getString("playerNotExisting"));
		notANumber = ChatColor.translateAlternateColorCodes('&', coinsAPI.getConfig().getString("notANumber"));
		yourCoins = ChatColor.translateAlternateColorCodes('&', coinsAPI.getConfig().getString("yourCoins"));
		coinsOfPlayer = ChatColor.translateAlternateColorCodes('&', coinsAPI.getConfig().getString("coinsOfPlayer"));
		coinsAdded = ChatColor.translateAlternateColorCodes('&', coinsAPI.getConfig().getString("coinsAdded"));
		coinsSet = ChatColor.translateAlternateColorCodes('&', coinsAPI.getConfig().getString("coinsSet"));
		coinsRemoved = ChatColor.translateAlternateColorCodes('&', coinsAPI.getConfig().getString("coinsRemoved"));
	}
	
	@Override
	public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
		// The permission decides the whole branch. Without it the sender is cast to Player and
		// shown only their own cached balance, whatever arguments were given.
		if(commandSender.hasPermission("system.coins")){
			if(args.length == 0){
				commandSender.sendMessage(CoinsAPI.getPREFIX() + hilfe1);
				commandSender.sendMessage(CoinsAPI.getPREFIX() + hilfe2);
				return true;
			}else if(args.length == 2){
				if(args[0].equalsIgnoreCase("get")){
					String spieler = args[1];
					// Null means the name is not an exact online match, so the UUID comes from
					// UUIDFetcher instead.
					if(Bukkit.getPlayerExact(spieler) == null){
						UUID uuid = null;
						try {
							uuid = UUIDFetcher.getUUID(spieler);
						} catch (NullPointerException e){
							commandSender.sendMessage(CoinsAPI.getPREFIX() + playerNotExisting);
							return true;
						}catch (StringIndexOutOfBoundsException e){
							commandSender.sendMessage(CoinsAPI.getPREFIX() + playerNotExisting);
							return true;
						}
						if(! (coinsAPI.getPlayers().containsKey(uuid.toString()))){
							// The new object is not used directly; the message below reads the
							// balance back from the player map under the same UUID string.
							new CoinsPlayer(uuid, coinsAPI.getCoinManager().getCoins(uuid.toString()));
							commandSender.sendMessage(CoinsAPI.getPREFIX() + (coinsOfPlayer.replace("%player%", spieler).replace("%coins%", String.valueOf(coinsAPI.getPlayers().get(uuid.toString()).getCoins()))));
							return true;
						}else{
							commandSender.sendMessage(CoinsAPI.getPREFIX() + coinsOfPlayer.replace("%player%", spieler).replace("%coins%", String.valueOf(coinsAPI.getPlayers().get(uuid.toString()).getCoins())));
						}
					}else{
						// Online target: the balance comes from the API, which uses the cached
						// entry when one is present.
						commandSender.sendMessage(CoinsAPI.getPREFIX() + coinsOfPlayer.replace("%player%", spieler).replace("%coins%", String.valueOf(coinsAPI.getApi().getCoins(Bukkit.getPlayerExact(spieler)))));
					}
				}
				return true;
			}else if(args.length == 3){
				// Example: '/coins add Steve 50' gives amount 50, while 'add Steve abc' stops at
				// notANumber. Integer.parseInt also accepts '-50', which reaches addCoins
				// unchanged.
				if(args[0].equalsIgnoreCase("add")){
					String player = args[1];
					int amount = 0;
					try{
						amount = Integer.parseInt(args[2]);
					}catch (NumberFormatException e){
						commandSender.sendMessage(CoinsAPI.getPREFIX() + notANumber);
						return true;
					}
					if(Bukkit.getPlayerExact(player) == null){
						UUID uuid = null;
						try {
							uuid = UUIDFetcher.getUUID(player);
						} catch (NullPointerException e){
							commandSender.sendMessage(CoinsAPI.getPREFIX() + playerNotExisting);
							return true;
						}catch (StringIndexOutOfBoundsException e){
							commandSender.sendMessage(CoinsAPI.getPREFIX() + playerNotExisting);
							return true;
						}
						if(! (coinsAPI.getPlayers().containsKey(uuid.toString()))){
							new CoinsPlayer(uuid, coinsAPI.getCoinManager().getCoins(uuid.toString()));
							// Changes the entry in the shared map, so while the entry stays there
							// the new balance is what onDisable passes to updateUser.
							coinsAPI.getPlayers().get(uuid.toString()).addCoins(amount);
							// %player% gets the name as typed, and %coins% gets the balance read
							// back through the API after the change, which costs a second
							// UUIDFetcher lookup.
							commandSender.sendMessage(CoinsAPI.getPREFIX() + coinsAdded.replace("%player%", player).replace("%coins%", String.valueOf(coinsAPI.getApi().getCoins(UUIDFetcher.getUUID(player).toString()))));
							return true;
						}else{
							coinsAPI.getPlayers().get(uuid.toString()).addCoins(amount);
							commandSender.sendMessage(CoinsAPI.getPREFIX() + coinsAdded.replace("%player%", player).replace("%coins%", String.valueOf(coinsAPI.getApi().getCoins(UUIDFetcher.getUUID(player).toString()))));
						}
					}else{
						// Online target: calls get without a containsKey check, so the map must
						// already hold an entry for this player's UUID.
						coinsAPI.getPlayers().get(Bukkit.getPlayerExact(player).getUniqueId().toString()).addCoins(amount);
						// Even for an online player, the displayed balance is found via
						// UUIDFetcher rather than the player's own UUID.
						commandSender.sendMessage(CoinsAPI.getPREFIX() + coinsAdded.replace("%player%", player).replace("%coins%", String.valueOf(coinsAPI.getApi().getCoins(UUIDFetcher.getUUID(player).toString()))));
						// Only this online branch fires CoinsChangeEvent; the offline branches
						// above change the balance without an event.
						Bukkit.getPluginManager().callEvent(new CoinsChangeEvent(Bukkit.getPlayerExact(player)));
					}
					return true;
				}else if(args[0].equalsIgnoreCase("set")){
					String player = args[1];
					int amount = 0;
					try{
						amount = Integer.parseInt(args[2]);
					}catch (NumberFormatException e){
						commandSender.sendMessage(CoinsAPI.getPREFIX() + notANumber);
						return true;
					}
					if(Bukkit.getPlayerExact(player) == null){
						UUID uuid = null;
						try {
							uuid = UUIDFetcher.getUUID(player);
						} catch (NullPointerException e){
							commandSender.sendMessage(CoinsAPI.getPREFIX() + playerNotExisting);
							return true;
						}catch (StringIndexOutOfBoundsException e){
							commandSender.sendMessage(CoinsAPI.getPREFIX() + playerNotExisting);
							return true;
						}
						if(! (coinsAPI.getPlayers().containsKey(uuid.toString()))){
							new CoinsPlayer(uuid, coinsAPI.getCoinManager().getCoins(uuid.toString()));
							coinsAPI.getPlayers().get(uuid.toString()).setCoins(amount);
							commandSender.sendMessage(CoinsAPI.getPREFIX() + coinsSet.replace("%player%", player).replace("%coins%", String.valueOf(coinsAPI.getApi().getCoins(UUIDFetcher.getUUID(player).toString()))));
							return true;
						}else{
							coinsAPI.getPlayers().get(uuid.toString()).setCoins(amount);
							commandSender.sendMessage(CoinsAPI.getPREFIX() + coinsSet.replace("%player%", player).replace("%coins%", String.valueOf(coinsAPI.getApi().getCoins(UUIDFetcher.getUUID(player).toString()))));
						}
					}else{
						coinsAPI.getPlayers().get(Bukkit.getPlayerExact(player).getUniqueId().toString()).setCoins(amount);
						commandSender.sendMessage(CoinsAPI.getPREFIX() + coinsSet.replace("%player%", player).replace("%coins%", String.valueOf(coinsAPI.getApi().getCoins(UUIDFetcher.getUUID(player).toString()))));
						// Fired after the message, so listeners see the already updated map entry.
						Bukkit.getPluginManager().callEvent(new CoinsChangeEvent(Bukkit.getPlayerExact(player)));
					}
					return true;
				}else if(args[0].equalsIgnoreCase("remove")){
					String player = args[1];
					int amount = 0;
					try{
						amount = Integer.parseInt(args[2]);
					}catch (NumberFormatException e){
						commandSender.sendMessage(CoinsAPI.getPREFIX() + notANumber);
						return true;
					}
					if(Bukkit.getPlayerExact(player) == null){
						UUID uuid = null;
						try {
							uuid = UUIDFetcher.getUUID(player);
						} catch (NullPointerException e){
							commandSender.sendMessage(CoinsAPI.getPREFIX() + playerNotExisting);
							return true;
						}catch (StringIndexOutOfBoundsException e){
							commandSender.sendMessage(CoinsAPI.getPREFIX() + playerNotExisting);
							return true;
						}
						if(! (coinsAPI.getPlayers().containsKey(uuid.toString()))){
							new CoinsPlayer(uuid, coinsAPI.getCoinManager().getCoins(uuid.toString()));
							coinsAPI.getPlayers().get(uuid.toString()).removeCoins(amount);
							commandSender.sendMessage(CoinsAPI.getPREFIX() + coinsRemoved.replace("%player%", player).replace("%coins%", String.valueOf(coinsAPI.getApi().getCoins(UUIDFetcher.getUUID(player).toString()))));
							return true;
						}else{
							coinsAPI.getPlayers().get(uuid.toString()).removeCoins(amount);
							commandSender.sendMessage(CoinsAPI.getPREFIX() + coinsRemoved.replace("%player%", player).replace("%coins%", String.valueOf(coinsAPI.getApi().getCoins(UUIDFetcher.getUUID(player).toString()))));
						}
					}else{
						coinsAPI.getPlayers().get(Bukkit.getPlayerExact(player).getUniqueId().toString()).removeCoins(amount);
						commandSender.sendMessage(CoinsAPI.getPREFIX() + coinsRemoved.replace("%player%", player).replace("%coins%", String.valueOf(coinsAPI.getApi().getCoins(UUIDFetcher.getUUID(player).toString()))));
						Bukkit.getPluginManager().callEvent(new CoinsChangeEvent(Bukkit.getPlayerExact(player)));
					}
					return true;
				}
			}
		}else{
			// Runs for any sender lacking the permission. The cast and the map lookup expect a
			// Player whose entry is already cached.
			Player p = (Player) commandSender;
			commandSender.sendMessage(CoinsAPI.getPREFIX() + yourCoins.replace("%coins%", String.valueOf(coinsAPI.getPlayers().get(p.getUniqueId().toString()).getCoins())));
			return true;
		}
		// Reached with one argument, with more than three, and with an unknown three-argument word.
		return false;
	}
}
