// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerToggleSneakEvent): written for this project's tests and start, not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerToggleSneakEvent extends PlayerEvent implements Cancellable {
    private final boolean state;

    public PlayerToggleSneakEvent(Player player, boolean isSneaking) {
        super(player);
        state = isSneaking;
    }

    public boolean isSneaking() { return state; }

    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
