package ixveza;

import org.bukkit.Location;
import org.bukkit.block.Block;

class BlockRestoreTask implements Runnable{
	final Location l;
	final Block b;
	final ChunkBlockCache c;
	BlockRestoreTask(ChunkBlockCache c,Location l, Block b){
		this.c = c;
		this.l = l;
		this.b = b;
	}
	@Override
	public void run(){
		if (c.blockStates.containsKey(l)){
			CollisionBlock state = (CollisionBlock)c.blockStates.get(l);
			if (!state.getMaterial().equals(b.getType())){
				return;
			}
			else{
				c.blockStates.remove(l);
			}
		}
	}
}
