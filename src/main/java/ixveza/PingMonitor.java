/*
 * Measures player round-trip latency through keep-alive packets: sendKeepAlives stamps a
 * millisecond value into an outgoing keep-alive for each active player whose data has
 * sendKeepAlive set, while the listeners registered in onEnable watch outgoing and incoming
 * keep-alives. reportPing turns a pending entry in PlayerData.pendingPings into an elapsed time,
 * stores it as lastPing and sends it as a message. checkPendingPing reports whichever key the
 * map's key set yields first. Listeners and the per-tick task exist only once onEnable has run.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketContainer;

import java.util.Random;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class PingMonitor extends Config implements Listener{

	public static PingMonitor instance;
	
	public PingMonitor(){
		super(CheckId.PingCalculator, Category.Miscellaneous);
		super.registerListener(this);
		instance = this;
		random = new Random();
	}
	
	@Override
	public void onEnable(){
		protocolManager.addPacketListener(new PacketSendListener(this, AntiAura.instance, ListenerPriority.NORMAL, new PacketType[]{PacketType.Play.Server.KEEP_ALIVE}));
		protocolManager.addPacketListener(new PacketReceiver(this, AntiAura.instance, ListenerPriority.NORMAL, new PacketType[]{PacketType.Play.Client.KEEP_ALIVE}));
		// Runs an ExceptionSafeTask wrapping this monitor every tick, starting after one tick.
		plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new ExceptionSafeTask(this), 1, 1);
	}
	
	Random random;
	
	public void checkPendingPing(PlayerData data){
		if(!data.pendingPings.isEmpty()) reportPing(data, (Long)data.pendingPings.keySet().toArray()[0]);
	}
	
	
	int keepAliveIdType = 0;
	
	public void reportPing(PlayerData data, Long time){
		if(!data.pendingPings.containsKey(time)) return;
		Long sentTime = data.pendingPings.get(time);
		if(sentTime == null) return;
		// Elapsed time is wall-clock now minus the stored send time, e.g. sent at 1000 and now
		// 1085 gives 85 ms; the int cast truncates.
		int pingTime = (int) (System.currentTimeMillis() - sentTime);
		data.lastPing = pingTime;
		sendMessage(data, pingLabel + pingTime);
	}
	
	public void sendKeepAlives(){
		for(Player player : PlayerListener.activePlayers){
			PlayerData data = PlayerData.get(player);
			if(data.sendKeepAlive){
				PacketContainer packet = new PacketContainer(PacketType.Play.Server.KEEP_ALIVE);
				packet.getModifier().writeDefaults();
				packet.getLongs().write(0, System.nanoTime() / 1000000L);
				try {
					protocolManager.sendServerPacket(player, packet);
				} catch (Exception e) {
					// Rethrows the send failure unchanged, checked or not, so later players in
					// this pass get no packet.
					throw sneakyThrow(e);
				}
			}
		}
		
	}
	
	public static boolean bypass = false;
	
	private static final String pingLabel = decode("", new int[]{115, 5, 109, 80, 16, 26, 33});

	// XORs each character with the key, cycling through the key
	private static String decode(String encoded, int[] key){
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++){
			// XORs each character with the key, cycling through the key.
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception leave without a throws clause; the declared
		// return type only lets callers write throw.
		throw (T) thrown;
	}

	@Override
	public void clearPlayer(Player player) {

		
	}

	@Override
	public void onDisable() {

		
	}

}
