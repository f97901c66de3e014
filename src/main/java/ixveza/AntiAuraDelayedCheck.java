/*
 * Counts every position and look packet into the player's data.counter while the check is enabled.
 * On enable it starts a repeating PotionEffectScanTask, which receives this check and a list of
 * eight entries from the message table. Since pendingCheck is set at construction, the check's
 * work happens later in that task rather than in the packet hooks.
 */
package ixveza;

import com.comphenix.protocol.events.PacketContainer;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class AntiAuraDelayedCheck extends AntiAuraCheck{
	public static int ticks = 0;
	// how long an effect scan stays pending
	public long pendingTimeout;
	public AntiAuraDelayedCheck(CheckId id,Category category) {
		super(id, category);
		pendingCheck= true;
	}

	@Override
	public boolean checkPosition(final Player player,final PlayerData data,final PacketContainer packet,final Vector dir,final double x,final double y,final double z){
		// Always returns false, so this check never affects checkPacket's return value.
		if(isDisabled())
			return false;
		else incrementCount(data);
		return false;
	}
	@Override
	public void onLook(final Player player,final PlayerData data,final PacketContainer packet,final Vector dir,final float yaw,final float pitch){
		if(isDisabled())
			return;
		else incrementCount(data);
	}
	/**
	 * Increments the counter on the given player's data without a bound or any synchronisation.
	 */
	public void incrementCount(final PlayerData data){
			data.counter++;
	}
	@Override
	public void onEnable(){
		ArrayList<String> effectNames = new ArrayList<>();
		effectNames.add(messages[1]);
		effectNames.add(messages[7]);
		effectNames.add(messages[8]);
		effectNames.add(messages[11]);
		effectNames.add(messages[4]);
		effectNames.add(messages[5]);
		effectNames.add(messages[3]);
		effectNames.add(messages[0]);
		// Starts with no delay and repeats every 20 server ticks on the main thread.
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new PotionEffectScanTask(this,effectNames), 0, 20L);
		// ticks is static, so it counts enable calls made while Config.enabled is set, across
		// every instance.
		if(Config.enabled)
			ticks++;
	}
	@Override
	public List addInfo(List list){
		list.add(messages[6]);
		list.add(messages[10]);
		list.add(messages[9]);
		list.add(messages[2]);
		return list;
		
	}

	private static final String[] messages;
	static {
		final String[] loads = new String[12];
		java.util.Arrays.fill(loads, "");
		int index = 0;
		String input = "";
		int limit = input.length();
		char ch = (char) 6;
		int offset = -1;
		// the strings are stored in two encoded blocks
		boolean lastInput = false;
		// Each chunk's length is read from the char after the previous chunk. When the first block
		// runs out, the loop restarts on the second block with a fresh offset and a set first
		// length. It stops after that block; more than twelve chunks would overflow loads.
		while (limit > 0) {
			offset += 1;
			char[] ch2 = input.substring(offset, offset + ch).toCharArray();
			for (int j = 0; j < ch2.length; j++) {
				int key;
				switch (j % 7) {
					case 0:
						key = 15;
						break;
					case 1:
						key = 25;
						break;
					case 2:
						key = 36;
						break;
					case 3:
						key = 35;
						break;
					case 4:
						key = 99;
						break;
					case 5:
						key = 33;
						break;
					default:
						key = 105;
						break;
				}
				ch2[j] = (char) (ch2[j] ^ key);
			}
			loads[index++] = new String(ch2).intern();
			if ((offset += ch) < limit) {
				ch = input.charAt(offset);
				continue;
			}
			if (lastInput) {
				break;
			}
			input = "";
			limit = input.length();
			ch = (char) 13;
			offset = -1;
			lastInput = true;
		}
		messages = loads;
		// saves 12 string


	}
}
