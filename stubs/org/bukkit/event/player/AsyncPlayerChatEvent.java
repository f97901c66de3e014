// Stand-in for the Bukkit API (org.bukkit.event.player.AsyncPlayerChatEvent): written for this project's tests and start, not the real server.
package org.bukkit.event.player;

import java.util.Set;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Built from a player alone, unlike Bukkit, whose event takes an InventoryView and extends
 * InventoryEvent.
 */
public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
    /**
     * No chat format is kept, unlike Bukkit, which also offers getFormat and setFormat with a
     * default format.
     */
    private String message;
    private final Set<Player> recipients;

    public AsyncPlayerChatEvent(boolean async, Player who, String message, Set<Player> players) {
        super(who, async);
        this.message = message;
        this.recipients = players;
    }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public Set<Player> getRecipients() { return recipients; }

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
