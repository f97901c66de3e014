/*
 * Handles one intercepted entity-use packet. It reads the target entity and the use action, and
 * stops unless the action is an attack. It then builds a hit box from the target's current box
 * joined with the boxes recorded for that entity in the player's nearby-entity history, searching
 * more history entries as the player's last ping grows. The check's visibility test against that
 * box decides whether the player's counter decays or the player is flagged.
 */
package ixveza;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedEnumEntityUseAction;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

class AttackPacketTask implements Runnable {
	
	final PlayerData data;
	final PacketContainer packetContainer;
	final Player player;
	final Location location;
	final Vector velocity;
	final PacketEvent packetEvent;
	private final static String configKey;
	final AuraCheck check;
	static {
		// Each character is XORed with a key picked by its index modulo 7, so the key pattern
		// repeats every seven characters; the interned result names the config entry read for the
		// history adjustment.
		String encoded = String.valueOf("") + String.valueOf("");
		int index = 0;
		char[] chars = encoded.toCharArray();
		if (chars.length > 0) do {
			char ch = chars[index];
			int key;
			switch (index % 7) {
			case 0:
				key = 0x5D;
				break;
			case 1:
				key = 0x1D;
				break;
			case 2:
				key = 0x48;
				break;
			case 3:
				key = 0x60;
				break;
			case 4:
				key = 0x33;
				break;
			case 5:
				key = 0x4F;
				break;
			default:
				key = 0x47;
				break;
			}
			chars[index] = (char) (ch ^ key);
			index++;
		} while (index < chars.length);
		configKey = new String(chars).intern();
	}
	
	AttackPacketTask(AuraCheck check, PacketContainer packetContainer, PacketEvent packetEvent,PlayerData data, Player player,
			Location location, Vector velocity) {
		this.check = check;
		this.packetContainer = packetContainer;
		this.packetEvent = packetEvent;
		this.data = data;
		this.player = player;
		this.location = location;
		this.velocity = velocity;
	}
	
	@Override
	public void run() {
		Entity target;
		int entityId;
		try {
			// A null target or any runtime failure while reading it ends the task without running
			// the check.
			target = this.packetContainer.getEntityModifier(packetEvent).read(0);
			if (target == null)
				return;
			entityId = target.getEntityId();
		} catch (RuntimeException e) {
			return;
		}
		
		//Both accessors are tried, the action is taken from whichever one works
		EnumWrappers.EntityUseAction action =null;
		try{
		action = this.packetContainer.getEntityUseActions().read(0);
		}catch(Exception ee){};
		
		WrappedEnumEntityUseAction wrappedAction = null;
		try{
		wrappedAction = this.packetContainer.getEnumEntityUseActions().read(0);
		}catch(Exception|Error ee){}
		
		// The plain accessor's result wins when both reads succeed; if neither yields an action,
		// the task stops.
		if(action==null){
			if(wrappedAction==null)
				return;
			action = wrappedAction.getAction();
		}
		
		//If the action is an attack
		if (!(action.equals(EnumWrappers.EntityUseAction.ATTACK)))
			return;
		
		int ping = data.lastPing;

		//Number of history entries to search, derived from the ping
		int searchedEntries = (int) (check.roundToHundred(ping) / 100.0);
		double distance = 0.0;
		boolean outOfReach = true;
		boolean noMisses = false;

		List<AxisAlignedBox> recordedBoxes = new ArrayList<>();
		int adjustment = check.config.getInt(configKey,2);
		//Collect the boxes recorded for the attacked entity in the searched history entries
		for (int i = 0; i < searchedEntries + adjustment; i++) {
			// Indices past the end of the recorded history are skipped, so a short history just
			// yields fewer boxes.
			if (i < 0 || i > data.nearbyRecords.size() - 1)
				continue;
			for(NearbyEntity existing:data.nearbyRecords.get(i)){
				if (existing.getEntityId() == entityId)
					recordedBoxes.add(existing.getBox());
			}

		}

		AxisAlignedBox targetBox = AuraCheck.getEntityBox(target);
		if (targetBox == null)
			return;
		// The current box and each recorded box are grown by 0.1 before the union, so the final
		// box covers every recorded position with some margin.
		targetBox.grow(0.1);
		
		for(AxisAlignedBox box:recordedBoxes) {
			targetBox = targetBox.copy().union(box.copy().grow(0.1));
		}

		
		int misses = check.checkVisibility(distance, 
				this.player, targetBox, this.location, velocity);

		// Zero misses decays the counter; any other count flags the player, and outOfReach is
		// false only when exactly one miss is reported.
		if(misses == 0)
			noMisses=true;
		if(misses == 1)
			outOfReach=false;
		
		if (noMisses){
			check.decayCounter(data);
		} else {
			check.flagPlayer(data,outOfReach);
		}
		
	}

}
