/*
 * Runs a per-check handler for player movement, both as a Bukkit listener and through three
 * ProtocolLib client packet listeners. Position packets go through checkPacket, which reads
 * coordinates and the ground flag from a shallow clone of the packet. It then calls checkPosition,
 * and first queues the data on the shared PacketScheduler when the subclass declares the counted
 * handler. Look packets become a direction vector for onLook. Which scheduler path runs is fixed
 * once, by reflection in the constructor.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

public class AntiAuraCheck extends Config implements Listener{
	PacketScheduler scheduler = PacketScheduler.instance;
	public boolean debug = false;
	boolean overridesPosition = false;
	boolean overridesLook = false;
	public boolean pendingCheck = false;

	public AntiAuraCheck(CheckId id, Category category) {
		super(id, category);
		Bukkit.getServer().getPluginManager().registerEvents(this, AntiAura.instance);
		registerPacketListeners();
		// detect which position handlers the subclass overrides
		try {
			// When the first lookup resolves to a method declared by the runtime subclass itself,
			// both override flags are set and the second lookup is skipped.
			if(getClass().getMethod("",Player.class,PlayerData.class,PacketContainer.class,Vector.class,boolean.class,boolean.class,double.class,double.class,double.class).getDeclaringClass().equals(getClass())){
				overridesPosition = true;
				overridesLook = true;
				return;
			}
			// Reached only if the first lookup found an inherited method; a match here enables the
			// scheduler path without setting overridesLook.
			if(getClass().getMethod("",Player.class,PlayerData.class,PacketContainer.class,Vector.class,int.class,double.class,double.class,double.class,double.class).getDeclaringClass().equals(getClass()))
				overridesPosition = true;
		}catch(NoSuchMethodException | NoSuchMethodError ex){
			// A failed lookup prints a message with the check type and leaves both flags false, so
			// checkPacket never enqueues for this check.
			System.out.println(strings[0]+checkType.toString());
			return;
		}
		catch(Error ex) {
		}
	}
	/**
	 * Hands the player, target location, check name, delay and flag to the shared
	 * DragBackListener, which does the scheduling.
	 */
	public void dragBack(final Player player,final Location loc,final long time,final boolean neg){
		DragBackListener.instance.scheduleDragBack(player, loc, checkType.toString(), time, neg);
	}
	/**
	 * Hook with an empty body, called by onPlayerMove for every Bukkit move event; subclasses
	 * override it to act on server-side movement.
	 */
	public void handleMove(final Player player,final PlayerData data,PlayerMoveEvent event){
		
	}
	private void handleLook(final PacketEvent event){
		Player player = event.getPlayer();
		if(player == null)return;
		PlayerData data = PlayerData.get(player);
		if(isExempt(data))return;
		// Float index 0 is read as yaw and index 1 as pitch, from a shallow clone rather than the
		// event's own container.
		PacketContainer packet = event.getPacket().shallowClone();
		final float yaw = packet.getFloat().read(0);
		final float pitch = packet.getFloat().read(1);
		onLook(player,data,packet,getDirection(yaw, pitch),yaw,pitch);
	}
	/**
	 * Returns false without calling any hook when there is no player, when the event is already
	 * cancelled or when the player is exempt; the last two cases also send a message to the
	 * player's data.
	 */
	private boolean checkPacket(final PacketEvent event){		
		Player player = event.getPlayer();
		if(player == null)return false;
		PlayerData data = getData(player);

		if(event.isCancelled()){
			sendMessage(data, strings[2]);
			return false;
		}

		if(isExempt(data)){
			sendMessage(data, strings[2]);
			return false;
		}

		PacketContainer packet = event.getPacket().shallowClone();

		double x = packet.getDoubles().read(0);
		double y = packet.getDoubles().read(1);
		double z = packet.getDoubles().read(2);
		boolean onGround = packet.getBooleans().read(0);
		Vector dir = new Vector(x,y,z);
		// 1 on ground, -1 in air, 0 when the ground setting is off
		int groundState = 0;
		// The setting defaults to true when absent, so groundState is 1 or -1 unless it is turned
		// off.
		if(Config.getBoolean(strings[1],true)){
			groundState = onGround ? 1 : -1;
		}

		if(overridesPosition){
			// The last argument is y when the block table's minY is above -70 and minY itself
			// otherwise: with minY -64 the packet's y is passed, with minY -80 the value -80 is
			// passed.
			this.scheduler.enqueue(this, data.getTracker(),overridesLook,player, data, packet, dir, x, y, z, groundState,(BlockTable.instance.minY > -70 ? y : BlockTable.instance.minY));
		}

		// checkPosition runs whether or not the packet was queued, and its result becomes
		// checkPacket's return value.
		return checkPosition(player, data, packet, dir, x, y, z);
	}
	/**
	 * Default hooks do nothing and return false; subclasses override the ones they need.
	 */
	public boolean checkPosition(final Player player,final PlayerData data,final PacketContainer packet,final Vector dir,final double x,final double y,final double z){return false;}
	public boolean checkPositionCounted(final Player player,final PlayerData data,final PacketContainer packet,final Vector dir,final int groundState,final double x,final double y,final double z,double lastY){return false;}
	public boolean checkPositionGround(final Player player,final PlayerData data,final PacketContainer packet,final Vector dir,final boolean onGround,final boolean climbing,final double x,final double y,final double z){return false;}

	public void onLook(final Player player,final PlayerData data,final PacketContainer packet,final Vector dir,final float yaw,final float pitch){}

	public void registerPacketListeners() {
		// POSITION_LOOK, POSITION and LOOK each get their own listener type at normal priority,
		// all bound to this check instance.
		protocolManager.addPacketListener(	new FlagCancelListener(this, plugin, ListenerPriority.NORMAL, new PacketType[] { PacketType.Play.Client.POSITION_LOOK }));
		protocolManager.addPacketListener(	new CheckCancelListener(this, plugin, ListenerPriority.NORMAL, new PacketType[] { PacketType.Play.Client.POSITION }));
		protocolManager.addPacketListener(	new CheckListener(this, plugin, ListenerPriority.NORMAL, new PacketType[] { PacketType.Play.Client.LOOK }));
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event){
		Player player = event.getPlayer();
		handleMove(player,getData(player),event);
	}

	public PlayerData getData(Player player) {
		return PlayerData.get(player);
	}

	/**
	 * Builds a unit vector from degrees: y = -sin(pitch), and the horizontal part cos(pitch) is
	 * split as x = -sin(yaw) and z = cos(yaw). Yaw 0, pitch 0 gives (0, 0, 1); yaw 90 gives about
	 * (-1, 0, 0); pitch 90 gives (0, -1, 0).
	 */
	public Vector getDirection(final double yaw, final double pitch) {
		Vector vector = new Vector();

		double rotX = yaw;
		double rotY = pitch;

		vector.setY(-Math.sin(Math.toRadians(rotY)));

		double xz = Math.cos(Math.toRadians(rotY));

		vector.setX(-xz * Math.sin(Math.toRadians(rotX)));
		vector.setZ(xz * Math.cos(Math.toRadians(rotX)));

		return vector;
	}
	static public int counter;
	/**
	 * Static bridges that let other classes in the package reach the private handleLook and
	 * checkPacket of a given check.
	 */
	static void handleLookFor(final AntiAuraCheck check,final PacketEvent event) {
		check.handleLook(event);
	}
	
	static boolean checkPacketFor(final AntiAuraCheck check,final PacketEvent event) {
		return check.checkPacket(event);
	}
	private static final String[] strings;
	static {
		// Walks the input in chunks, each prefixed by a char holding its length. It XORs every
		// char with a key picked by its index mod 7, and interns the result into the next of three
		// slots.
		final String[] loads = new String[3];
		java.util.Arrays.fill(loads, "");
		int index = 0;
		String input = "";
		int outOffset = input.length();
		char ch = (char) 16;
		int offset = -1;
		while (outOffset > 0) {
			offset += 1;
			char[] ch2 = input.substring(offset, offset + ch).toCharArray();
			for (int j = 0; j < ch2.length; j++) {
				int key;
				switch (j % 7) {
					case 0:
						key = 26;
						break;
					case 1:
						key = 121;
						break;
					case 2:
						key = 110;
						break;
					case 3:
						key = 20;
						break;
					case 4:
						key = 84;
						break;
					case 5:
						key = 83;
						break;
					default:
						key = 121;
						break;
				}
				ch2[j] = (char) (ch2[j] ^ key);
			}
			loads[index++] = new String(ch2).intern();
			if ((offset += ch) >= outOffset) {
				break;
			}
			ch = input.charAt(offset);
		}
		strings = loads;
		// saves 3 string

	}

}
