// Stand-in for the Bukkit API (org.bukkit.event.block.BlockExplodeEvent): written for this project's tests and start, not the real server.
package org.bukkit.event.block;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockExplodeEvent extends BlockEvent implements Cancellable {
    private final List<Block> blocks;
    private float yield;

    public BlockExplodeEvent(Block what, List<Block> blocks, float yield) {
        super(what);
        this.blocks = blocks;
        this.yield = yield;
    }

    public List<Block> blockList() { return blocks; }

    /**
     * Bukkit also has setYield; this stub has no setter, so the yield stays as constructed.
     */
    public float getYield() { return yield; }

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
