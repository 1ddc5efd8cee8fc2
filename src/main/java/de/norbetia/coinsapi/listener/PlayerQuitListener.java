/*
 * When a player quits, their entry from the plugin's UUID-keyed player map is passed to the coin
 * manager's updateUser. The listener registers itself when constructed.
 */
package de.norbetia.coinsapi.listener;

import de.norbetia.coinsapi.CoinsAPI;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

    private CoinsAPI coinsAPI;

    public PlayerQuitListener(CoinsAPI coinsAPI) {
        this.coinsAPI = coinsAPI;
        Bukkit.getPluginManager().registerEvents(this, coinsAPI);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // If the map has no entry for this UUID, get returns null and updateUser receives null.
        coinsAPI.getCoinManager().updateUser(coinsAPI.getPlayers().get(e.getPlayer().getUniqueId().toString()));
    }

}
