/*
 * Runs once after a recorded block change and drops that location's CollisionBlock from
 * ChunkBlockCache.blockStates, but only when the world block's current type still matches the
 * recorded material.
 */
package ixveza;

import org.bukkit.Location;
import org.bukkit.block.Block;

class BlockRestoreTask implements Runnable{
	final Location location;
	final Block block;
	final ChunkBlockCache cache;
	BlockRestoreTask(ChunkBlockCache cache,Location location, Block block){
		this.cache = cache;
		this.location = location;
		this.block = block;
	}
	@Override
	public void run(){
		if (cache.blockStates.containsKey(location)){
			CollisionBlock state = (CollisionBlock)cache.blockStates.get(location);
			if (!state.getMaterial().equals(block.getType())){
				return;
			}
			else{
				cache.blockStates.remove(location);
			}
		}
	}
}
