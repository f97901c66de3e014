// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerTeleportEvent): written for this project's tests and start, not the real server.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerTeleportEvent extends PlayerMoveEvent {
    /**
     * Only three causes, unlike Bukkit, which also has portal, ender pearl and other causes.
     */
    public enum TeleportCause { COMMAND, PLUGIN, UNKNOWN }

    private final TeleportCause cause;

    public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) {
        super(player, from, to);
        this.cause = cause;
    }

    public TeleportCause getCause() { return cause; }

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
