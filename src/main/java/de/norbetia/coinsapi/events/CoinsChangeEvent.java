/*
 * A cancellable Bukkit event that carries the player whose coins are changing, with a flag that
 * listeners can set and read back.
 */
package de.norbetia.coinsapi.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class CoinsChangeEvent extends Event implements Cancellable {

    private Player player;

    /**
     * This list is static, so getHandlers on every instance and the static getHandlerList that
     * Bukkit looks up return the same list.
     */
    public static HandlerList handlerList = new HandlerList();

    private boolean isCancelled = false;

    public CoinsChangeEvent(Player player) {
        this.player = player;
    }

    @Override
    public HandlerList getHandlers() { return handlerList; }

    @Override
    public boolean isCancelled() { return isCancelled; }

    @Override
    public void setCancelled(boolean cancelled) { isCancelled = cancelled; }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    public Player getPlayer() {
        return player;
    }

}
