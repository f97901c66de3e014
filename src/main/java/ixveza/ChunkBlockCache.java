/*
 * Keeps a per-world view of block types for collision lookups, drawing on recent block changes
 * held in blockStates and periodic ChunkSnapshots held in snapshots. Block events and explosions
 * go through recordBlock, which stores a solid CollisionBlock, marks the chunk in changedChunks
 * for ChunkSnapshotTask to re-snapshot, and schedules a BlockRestoreTask 20 ticks later. findBlock
 * checks blockStates first, then the chunk's snapshot. Each constructor registers the listener,
 * adds itself to instances and starts the snapshot task.
 */
package ixveza;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.ChunkSnapshot;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.LeavesDecayEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.util.NumberConversions;
import org.bukkit.util.Vector;

public class ChunkBlockCache implements Listener {
	String worldName = "";
	World world;
	/**
	 * Filled once by the static block below: entries 0 and 1 are method names for the reflection
	 * fallback in findBlock, and entry 2 is the chunk-unload console message.
	 */
	private static final String[] decodedStrings;
	static{
		// decodes the packed string table: parts of varying length, each xor-ed with a 7-value key
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first part is 11 chars long, and after each part the char at the new offset gives
		// the next part's length; offset starts at -1 so the increment at the loop top lands on 0
		// and later steps past that length char.
		int partLength = 11;
		int offset = -1;
		while (packedLength > 0){
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			for (int i = 0; i < chars.length; i++){
				int key;
				switch (i % 7){
					case 0: key = 60; break;
					case 1: key = 92; break;
					case 2: key = 31; break;
					case 3: key = 13; break;
					case 4: key = 113; break;
					case 5: key = 48; break;
					default: key = 18; break;
				}
				chars[i] = (char) (chars[i]^key);
			}
			decoded[count++] = new String(chars).intern();
			offset += partLength;
			if (offset >= packedLength){
				break;
			}
			partLength = packed.charAt(offset);
		}
		
		decodedStrings = decoded;
	}
	@EventHandler
	public void onChunkUnload(ChunkUnloadEvent event){
		Chunk chunk = event.getChunk();
		int x = chunk.getX();
		int z = chunk.getZ();
		// The key uses chunk coordinates in the same (x, 0, z) Vector form that ChunkSnapshotTask
		// and findBlock build, so the same chunk gives an equal key.
		Vector key = new Location(chunk.getWorld(), x, 0, z).toVector();
		
		// Dropping the snapshot makes ChunkSnapshotTask take a fresh one if the chunk comes back
		// within range of a player.
		if (snapshots.containsKey(key)){
			if(Config.ENABLED){Bukkit.getConsoleSender().sendMessage(decodedStrings[2]);}
			snapshots.remove(key);
		}
		
	}
	public Material getMaterial(Player player, Location location){
		CollisionBlock block = findBlock(player,location);
		return block == null ? null : block.getMaterial();
	}
	public static HashMap instances;
	/**
	 * Chunk radius around each player that ChunkSnapshotTask keeps snapshotted; set to 1 below,
	 * giving a 3 by 3 grid.
	 */
	public static int radius;
	public static ChunkBlockCache getInstance(World world){
		// For a world with no cache, the new instance's constructor adds it to instances, so later
		// calls find it.
		return instances.containsKey(world) ? (ChunkBlockCache)instances.get(world):new ChunkBlockCache(world.getName(),world);
	}
	public ChunkBlockCache(String worldName, World world){
		Bukkit.getServer().getPluginManager().registerEvents(this, AntiAura.instance);
		instances.put(world, this);
		this.worldName = worldName;
		this.world = world;
		// The snapshot task runs on the main thread every 2 ticks, after a 2-tick delay.
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(AntiAura.instance, new ChunkSnapshotTask(this, world), 2, 2);
	}
	ConcurrentHashMap snapshots = new ConcurrentHashMap();
	/**
	 * Chunks whose snapshot is stale; ChunkSnapshotTask clears each one after re-snapshotting it.
	 */
	HashSet changedChunks = new HashSet();
	/**
	 * Returns null when the position is neither recorded nor inside a snapshotted chunk, when Y is
	 * outside -64 to 255, or when no material can be read.
	 */
	public CollisionBlock findBlock(Player player, Location location){
		Location copy = location.clone();
		int chunkX = ChunkBlockCache.toChunkCoord(location.getX());
		int chunkZ = ChunkBlockCache.toChunkCoord(location.getZ());
		Location chunkKey = new Location(location.getWorld(), chunkX, 0, chunkZ);
		// The block-aligned key lets any point inside a block match the entry that recordBlock
		// stored from Block.getLocation().
		Location blockKey = new Location(copy.getWorld(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
		if (blockStates.containsKey(blockKey)){
			return (CollisionBlock)blockStates.get(blockKey);
		}

		if (snapshots.containsKey(chunkKey.toVector())){
			ChunkSnapshot snapshot = (ChunkSnapshot) snapshots.get(chunkKey.toVector());
			int bx = toLocalCoord(copy.getBlockX());
	        int bz = toLocalCoord(copy.getBlockZ());
			Material material = null;
			int data = 0;
			
			if (copy.getBlockY() <= 255 && copy.getBlockY() >= -64) {
				try {
					material = snapshot.getBlockType(bx, copy.getBlockY(), bz);
					data = snapshot.getData(bx, copy.getBlockY(), bz);
				}
				catch (NoSuchMethodError e){
					// fall back to reflection when the snapshot API methods are missing
					Class<?> snapClazz = snapshot.getClass();
					Class<?>[] args = new Class<?>[]{int.class,int.class,int.class};
					try {
						// Names from the decoded table are resolved through NameMapper; the first
						// call yields a numeric type id, which a static Material lookup turns into
						// a Material. Any failure leaves material null.
						int typeId = (Integer) snapClazz.getMethod(NameMapper.mapMethodName(decodedStrings[1],snapClazz,args),args).invoke(snapshot, bx,copy.getBlockY(),bz);
						Class<?> matClazz = Material.class;
						args = new Class<?>[]{int.class};
						material = (Material)matClazz.getMethod(NameMapper.mapMethodName(decodedStrings[0], matClazz, args),args).invoke(Material.class, typeId);
						data = 0;
					} catch (Exception e2) {
					}
				}
			}
			if (material == null){ return null;}
			return new CollisionBlock(material, data, location);
		}
		return null;
	}
    /**
     * Example: 37.9 floors to 37, and 37 >> 4 is 2; -0.5 floors to -1, and -1 >> 4 is -1, so
     * negative positions land in the right chunk.
     */
    public static int toChunkCoord(double pos) {
        return NumberConversions.floor(pos) >> 4;
    }
    /**
     * Java's % keeps the sign, so a negative result is shifted up: -1 % 16 is -1, plus 16 gives
     * 15; 37 gives 5.
     */
    public int toLocalCoord(int coord){
    	int i =coord%16;
    	if (i < 0){
    		i+=16;
    	}
    	return i;
    }
	public ConcurrentHashMap blockStates = new ConcurrentHashMap();
	static{
		radius = 1;
		instances=new HashMap();
	}
	public void recordBlock(Block block, Location location, Chunk chunk){
		changedChunks.add(chunk);
		// Stored as solid whatever the block type, and it overwrites any earlier entry at the same
		// location.
		CollisionBlock state = new CollisionBlock(block.getType(), block.getData(),location);
		state.solid=true;
    	blockStates.put(location, state);
    	// After 20 ticks, BlockRestoreTask may drop the entry, so lookups fall back to the
    	// refreshed snapshot.
    	Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(AntiAura.instance, new BlockRestoreTask(this, location, block), 20);
	}
	@EventHandler
	public void onBlockExplode(EntityExplodeEvent event){
		recordBlocks(event.blockList());
	}
	@EventHandler
	public void onBlockExplode(BlockExplodeEvent event){
		recordBlocks(event.blockList());
	}
	void recordBlocks(List list){
		Iterator iterator = list.iterator();
		while(iterator.hasNext()){
			Block block = (Block)iterator.next();
			Location location = block.getLocation();
			Chunk chunk = block.getChunk();
			recordBlock(block,location,chunk);
		}
	}
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event){
		onBlockEvent(event);
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event){
    	onBlockEvent(event);
	}
	
	@EventHandler
	public void onLeavesDecay(LeavesDecayEvent event){
    	onBlockEvent(event);
	}
	
	@EventHandler
	public void onBlockBurn(BlockBurnEvent event){
    	onBlockEvent(event);
	}
	
	@EventHandler
	public void onBlockGrow(BlockGrowEvent event){
    	onBlockEvent(event);
	}
	
    /**
     * Shared path for the single-block events: the event's block is recorded at its own location
     * and chunk.
     */
    public void onBlockEvent(BlockEvent event){    	
    	Block block = event.getBlock();
    	Location location = block.getLocation();
    	Chunk chunk = block.getChunk();
    	recordBlock(block,location,chunk);
    }
}
