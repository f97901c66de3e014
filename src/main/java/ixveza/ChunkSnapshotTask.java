/*
 * Each run collects the chunks within ChunkBlockCache.radius chunks of every active player in this
 * task's world. It then takes a ChunkSnapshot for each chunk not yet cached, and takes a new one
 * for cached chunks marked in changedChunks.
 */
package ixveza;

import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

class ChunkSnapshotTask implements Runnable{
	final World world;
	final ChunkBlockCache cache;
	ChunkSnapshotTask(ChunkBlockCache cache, World world){
		this.cache = cache;
		this.world = world;
	}
	private static final String consoleMessage;
	static{
		// decodes the packed string, xor-ed with a 7-value key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++){
			int key;
			switch (i % 7){
				case 0: key = 42; break;
				case 1: key = 100; break;
				case 2: key = 93; break;
				case 3: key = 97; break;
				case 4: key = 62; break;
				case 5: key = 115; break;
				default: key = 38; break;
			}
			chars[i] = (char) (chars[i]^key);
		}
		consoleMessage = new String(chars).intern();
	}
	@Override
	public void run(){
		HashSet<Chunk> chunks = new HashSet();
		for (Player player : PlayerListener.activePlayers){
			World playerWorld = player.getWorld();
			
			// Compares World references; players in other worlds are skipped.
			if(!(playerWorld==world)){continue;}
			for (int x = -ChunkBlockCache.radius; x <= ChunkBlockCache.radius; x++){
				for (int z = -ChunkBlockCache.radius; z <= ChunkBlockCache.radius; z++){
					// Fetched inside the loop because add changes the Location in place; with
					// radius 1 this covers 9 chunks, and the set drops chunks shared by nearby
					// players.
					Location location = player.getLocation();
					location.add(16*x, 0, 16*z);
					Chunk chunk = location.getChunk();
					if (!chunks.contains(chunk)){chunks.add(chunk);}
				}
			}
		}
		for (Chunk chunk : chunks){
			Vector key = new Vector(chunk.getX(),0,chunk.getZ());
			if (cache.snapshots.containsKey(key)){
				// refresh the snapshot of a chunk whose blocks changed
				if (cache.changedChunks.contains(chunk)){
					cache.snapshots.put(key, chunk.getChunkSnapshot());
					// Clearing the mark stops further re-snapshots of this chunk until another
					// change is recorded.
					while (cache.changedChunks.contains(chunk)){
						cache.changedChunks.remove(chunk);
					}
				}
			}
			else{
				if(Config.ENABLED){Bukkit.getConsoleSender().sendMessage(consoleMessage);}
				cache.snapshots.put(key, chunk.getChunkSnapshot());
			}
		}
	}
}
