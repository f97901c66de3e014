// Stand-in for the Bukkit API (org.bukkit.event.block.LeavesDecayEvent): written for this project's tests and start, not the real server.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class LeavesDecayEvent extends BlockEvent implements Cancellable {
    public LeavesDecayEvent(Block block) { super(block); }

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
