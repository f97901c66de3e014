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
	ChunkSnapshotTask(ChunkBlockCache cache, World w){
		this.cache = cache;
		this.world = w;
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
		for (Object o : PlayerListener.activePlayers){
			Player p = (Player) o;
			World w = p.getWorld();
			
			if(!(w==world)){continue;}
			for (int x = -ChunkBlockCache.radius; x <= ChunkBlockCache.radius; x++){
				for (int y = -ChunkBlockCache.radius; y <= ChunkBlockCache.radius; y++){
					Location l = p.getLocation();
					l.add(16*x, 0, 16*y);
					Chunk c = l.getChunk();
					if (!chunks.contains(c)){chunks.add(c);}
				}
			}
		}
		for (Chunk c : chunks){
			Vector v = new Vector(c.getX(),0,c.getZ());
			if (cache.snapshots.containsKey(v)){
				// refresh the snapshot of a chunk whose blocks changed
				if (cache.loadedChunks.contains(c)){
					cache.snapshots.put(v, c.getChunkSnapshot());
					while (cache.loadedChunks.contains(c)){
						cache.loadedChunks.remove(c);
					}
				}
			}
			else{
				if(Config.ENABLED){Bukkit.getConsoleSender().sendMessage(consoleMessage);}
				cache.snapshots.put(v, c.getChunkSnapshot());
			}
		}
	}
}
