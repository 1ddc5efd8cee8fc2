/*
 * When a player joins, the listener checks the plugin's player map, which is keyed by UUID string.
 * If the player is not in it, their row is inserted into the database and a CoinsPlayer is built
 * from their stored coins. The listener registers itself with Bukkit when it is constructed.
 */
package de.norbetia.coinsapi.listener;

import de.norbetia.coinsapi.CoinsAPI;
import de.norbetia.coinsapi.coinsplayer.CoinsPlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    private CoinsAPI coinsAPI;

    public PlayerJoinListener(CoinsAPI coinsAPI) {
        this.coinsAPI = coinsAPI;
        Bukkit.getPluginManager().registerEvents(this, coinsAPI);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();

        if (!coinsAPI.getPlayers().containsKey(p.getUniqueId().toString())) {
            // The insert runs first, so the getCoins lookup below has a row for a first-time
            // player.
            coinsAPI.getCoinManager().insertPlayerIntoDatabase(p.getUniqueId().toString());
            new CoinsPlayer(p.getUniqueId(), coinsAPI.getCoinManager().getCoins(p.getUniqueId().toString()));
        }
    }

}
