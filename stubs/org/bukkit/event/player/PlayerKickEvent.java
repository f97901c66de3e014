// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerKickEvent): written for this project's tests and start, not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerKickEvent extends PlayerEvent implements Cancellable {
    /**
     * Reason and leave message are read-only here, unlike Bukkit, which lets listeners change
     * both.
     */
    private String reason;
    private String leaveMessage;

    public PlayerKickEvent(Player playerKicked, String kickReason, String leaveMessage) {
        super(playerKicked);
        this.reason = kickReason;
        this.leaveMessage = leaveMessage;
    }

    public String getReason() { return reason; }

    public String getLeaveMessage() { return leaveMessage; }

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
