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
	private static final String[] decodedStrings;
	static{
		// decodes the packed string table: parts of varying length, each xor-ed with a 7-value key
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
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
	public void onChunkUnload(ChunkUnloadEvent e){
		Chunk c = e.getChunk();
		int x = c.getX();
		int y = c.getZ();
		Vector v = new Location(c.getWorld(), x, 0, y).toVector();
		
		if (snapshots.containsKey(v)){
			if(Config.ENABLED){Bukkit.getConsoleSender().sendMessage(decodedStrings[2]);}
			snapshots.remove(v);
		}
		
	}
	public Material getMaterial(Player p, Location l){
		CollisionBlock block = findSnapshot(p,l);
		return block == null ? null : block.getMaterial();
	}
	public static HashMap instances;
	public static int radius;
	public static ChunkBlockCache getInstance(World w){
		return instances.containsKey(w) ? (ChunkBlockCache)instances.get(w):new ChunkBlockCache(w.getName(),w);
	}
	public ChunkBlockCache(String world, World w){
		Bukkit.getServer().getPluginManager().registerEvents(this, AntiAura.instance);
		instances.put(w, this);
		worldName = world;
		this.world = w;
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(AntiAura.instance, new ChunkSnapshotTask(this, w), 2, 2);
	}
	ConcurrentHashMap snapshots = new ConcurrentHashMap();
	HashSet loadedChunks = new HashSet();
	public CollisionBlock findSnapshot(Player p, Location l){
		Location copy = l.clone();
		int chunkX = ChunkBlockCache.toChunkCoord(l.getX());
		int chunkY = ChunkBlockCache.toChunkCoord(l.getZ());
		Location cl = new Location(l.getWorld(), chunkX, 0, chunkY);
		Location bl = new Location(copy.getWorld(), l.getBlockX(), l.getBlockY(), l.getBlockZ());
		if (blockStates.containsKey(bl)){
			return (CollisionBlock)blockStates.get(bl);
		}

		if (snapshots.containsKey(cl.toVector())){
			ChunkSnapshot snapshot = (ChunkSnapshot) snapshots.get(cl.toVector());
			int bx = toLocalCoord(copy.getBlockX());
	        int bz = toLocalCoord(copy.getBlockZ());
			Material m = null;
			int data = 0;
			
			if (copy.getBlockY() <= 255 && copy.getBlockY() >= -64) {
				try {
					m = snapshot.getBlockType(bx, copy.getBlockY(), bz);
					data = snapshot.getData(bx, copy.getBlockY(), bz);
				}
				catch (NoSuchMethodError e){
					// fall back to reflection when the snapshot API methods are missing
					Class<?> snapClazz = snapshot.getClass();
					Class<?>[] args = new Class<?>[]{int.class,int.class,int.class};
					try {
						int block_data = (Integer) snapClazz.getMethod(NameMapper.mapMethodName(decodedStrings[1],snapClazz,args),args).invoke(snapshot, bx,copy.getBlockY(),bz);
						Class<?> matClazz = Material.class;
						args = new Class<?>[]{int.class};
						m = (Material)matClazz.getMethod(NameMapper.mapMethodName(decodedStrings[0], matClazz, args),args).invoke(Material.class, block_data);
						data = 0;
					} catch (Exception e2) {
					}
				}
			}
			if (m == null){ return null;}
			return new CollisionBlock(m, data, l);
		}
		return null;
	}
    public static int toChunkCoord(double pos) {
        return NumberConversions.floor(pos) >> 4;
    }
    public int toLocalCoord(int l){
    	int i =l%16;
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
	public void recordBlock(Block b, Location l, Chunk c){
		loadedChunks.add(c);
		CollisionBlock state = new CollisionBlock(b.getType(), b.getData(),l);
		state.solid=true;
    	blockStates.put(l, state);
    	Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(AntiAura.instance, new BlockRestoreTask(this, l, b), 20);
	}
	@EventHandler
	public void onBlockExplode(EntityExplodeEvent e){
		recordBlocks(e.blockList());
	}
	@EventHandler
	public void onBlockExplode(BlockExplodeEvent e){
		recordBlocks(e.blockList());
	}
	void recordBlocks(List list){
		Iterator i = list.iterator();
		while(i.hasNext()){
			Block b = (Block)i.next();
			Location l = b.getLocation();
			Chunk c = b.getChunk();
			recordBlock(b,l,c);
		}
	}
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e){
		onBlockEvent(e);
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e){
    	onBlockEvent(e);
	}
	
	@EventHandler
	public void onLeavesDecay(LeavesDecayEvent e){
    	onBlockEvent(e);
	}
	
	@EventHandler
	public void onBlockBurn(BlockBurnEvent e){
    	onBlockEvent(e);
	}
	
	@EventHandler
	public void onBlockGrow(BlockGrowEvent e){
    	onBlockEvent(e);
	}
	
    public void onBlockEvent(BlockEvent e){    	
    	Block b = e.getBlock();
    	Location l = b.getLocation();
    	Chunk c = b.getChunk();
    	recordBlock(b,l,c);
    }
}
