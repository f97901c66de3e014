// Stand-in for the Bukkit API (org.bukkit.event.world.ChunkUnloadEvent): written for this project's tests and start, not the real server.
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ChunkUnloadEvent extends Event {
    /**
     * No save flag, unlike Bukkit, which adds isSaveChunk and setSaveChunk.
     */
    private final Chunk chunk;

    public ChunkUnloadEvent(Chunk chunk) { this.chunk = chunk; }

    public Chunk getChunk() { return chunk; }

    public World getWorld() { return chunk.getWorld(); }

    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
