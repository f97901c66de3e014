/*
 * Spreads a player's incoming velocity into several scheduled copies: spreadVelocity halves the
 * horizontal components and, depending on the counter at index 0, schedules either one copy or a
 * blended copy, the plain copy and a grid of horizontally offset copies. Each copy goes through
 * scheduleVelocityCopy, which records the timestamp in PlayerData, bumps the per-index counter and
 * starts a repeating VelocityTask, optionally with a high-health villager spawned at the location
 * when a config flag is set. The constructor registers a MONITOR-priority listener for outgoing
 * entity velocity packets.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class VelocityFixer extends Config{

	public VelocityFixer(){
		super(CheckId.VelocityHandler, Category.Internal);
		registerPacketListeners(protocolManager);
	}
	
	public void registerPacketListeners(ProtocolManager manager){
		manager.addPacketListener(new OutgoingExplosionListener(this, AntiAura.instance, ListenerPriority.MONITOR, new PacketType[]{PacketType.Play.Server.ENTITY_VELOCITY}));
	}
	
	public static boolean enabled = false;
	
	public void spreadVelocity(Player player, Location location, double xVel, double yVel, double zVel){
		if(enabled) return;
		xVel /= 2D;
		zVel /= 2D;
		PlayerData data = PlayerData.get(player);
		long currentTime = System.nanoTime();
		
		if(data.counts[0] <= 0){
			scheduleVelocityCopy(player, location, xVel, yVel, zVel, currentTime, 0);
			return;
		}
		Vector currentVel = data.velocity.clone();
		// A falling stored velocity is zeroed vertically when the new push is upward, so stored
		// (2,-1,0) with halved input (2,0.5,0) becomes (1,0,0)+(2,0.5,0) = (3,0.5,0) at index 1.
		if(currentVel.getY() < 0 && yVel > 0) currentVel.setY(0);
		currentVel.divide(new Vector(2, 2, 2));
		currentVel.add(new Vector(xVel, yVel, zVel));
		scheduleVelocityCopy(player, location, currentVel.getX(), currentVel.getY(), currentVel.getZ(), currentTime, 1);
		scheduleVelocityCopy(player, location, xVel, yVel, zVel, currentTime, 0);
		int count = 2;
		
		// Halved x 4 and z 4 give radius 1 and steps of 0.5, so four values per axis and indices 2
		// to 17; a zero radius skips the loops since -0.0 < 0.0 is false.
		double radius = (Math.abs(xVel) + Math.abs(zVel)); 
		radius /= 8;
		for(double x = -radius; x < radius; x += radius / 2d){
			for(double z = -radius; z < radius; z += radius / 2d){
				// Caps indices at 20; the break only leaves the inner loop, so each remaining row
				// breaks at once.
				if(count > 20) break;
				scheduleVelocityCopy(player, location, xVel + x, yVel, zVel + z, currentTime, count);
				count++;
			}
		}
	}
	
	private static final String configPath = decode("", new int[]{8, 38, 119, 33, 83, 74, 32});

	// XORs each character with the key, cycling through the key
	private static String decode(String encoded, int[] key){
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++){
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
	
	public void scheduleVelocityCopy(Player player, Location location, double x, double y, double z, long id, int count){
		boolean spawnVillagerClone = Config.getBoolean(configPath, false);
		PlayerData data = PlayerData.get(player);
		LivingEntity villager = null;
		if(spawnVillagerClone){
			villager = (LivingEntity) location.getWorld().spawnEntity(location, EntityType.VILLAGER);
			villager.setMaxHealth(2048);
			villager.setHealth(2048);
		}
		VelocityData task = new VelocityData(true);
		data.velocityTime = id;
		data.counts[count]++;
		
		// The scheduler id is kept on the VelocityData handed to the task; the first run comes
		// after one tick.
		task.taskId = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new VelocityTask(this, location, x, y, z, player, data, id, count, villager, task), 1, 0);
	}
	
	
}
