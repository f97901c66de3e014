/*
 * Samples how far a player's look direction moves between look packets and hands the samples to an
 * asynchronous pattern analysis when the player attacks. onLook turns each yaw/pitch into a unit
 * direction vector, adds the distance from the previous direction as a sample and counts down a
 * per-player budget kept in PlayerData. onAttack starts an AttackPatternTask only once that budget
 * has reached zero, then refills it to 50, so analysis runs at most once per 50 look samples.
 */
package ixveza;

import com.comphenix.protocol.events.PacketContainer;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class AttackPatternCheck extends AuraDetector {
	public static final int CHECK_ID = 1;

	//Primitive pattern recognition of attacks based off of the last player look direction vector

	public AttackPatternCheck(JavaPlugin plugin) {
		// The label passed to the superclass comes from the static table, which the class
		// initializer fills before any constructor runs.
		super(CheckId.AttackPatternB,false, plugin, 1, labels2[4]);
		windowSize = 50;
	}

	@Override
	public void onLook(final Player player, final PlayerData playerData, PacketContainer packet, Vector locVector, float yaw, float pitch) {
		if(isDisabled())return;
		Location base = player.getLocation();
		base.setPitch(0f);
		base.setYaw(yaw);
		Location eyeBase = player.getEyeLocation();
		eyeBase.setY(0);
		Location dir = player.getLocation();
		dir.setPitch(pitch);
		dir.setYaw(yaw);
		// The first look for a player only seeds the stored direction, because there is nothing to
		// measure against yet.
		if (playerData.lastLookDirection==null) {
			playerData.lastLookDirection = dir.getDirection();
		} else {
			// Bukkit's subtract changes the stored vector in place and returns it, which is
			// harmless here because the stored vector is replaced right after.
			Vector distance=playerData.lastLookDirection.subtract(dir.getDirection());
			// Sum of absolute component differences between two unit vectors; for example, yaw 0
			// to yaw 90 at pitch 0 goes from (0,0,1) to (-1,0,0), giving 1+0+1 = 2.
			double distanceTraveled=Math.abs(distance.getX())+Math.abs(distance.getY())+Math.abs(distance.getZ());
			playerData.lastLookDirection = dir.getDirection();
			addSample(playerData,distanceTraveled);
			playerData.samplesUntilCheck--;
		}
	}
	@Override
	public void onAttack(Player player) {
		PlayerData playerData = PlayerData.get(player);
		// Attacks made before enough look samples have been gathered since the last analysis are
		// ignored.
		if (playerData.samplesUntilCheck>0) {
			return;
		}
		// Runs on the scheduler's async thread with zero delay, using the shared plugin instance
		// rather than the constructor's plugin argument.
		Bukkit.getScheduler().scheduleAsyncDelayedTask(AntiAura.instance, new AttackPatternTask(this,player), 0L);
		playerData.samplesUntilCheck = 50;
	}
	@Override
	public List addInfo(List lines) {
		lines.add(labels2[3]);
		lines.add(labels2[0]);
		lines.add(labels2[2]);
		lines.add(labels2[5]);
		return lines;
	}
	@Override
	public List addSettings(List lines) {
		lines.add(labels2[6]);
		lines.add(labels2[7]);
		lines.add(labels2[1]);
		return lines;
	}
	static private final String labels2[];
	static
	{
		// Unpacks two blocks of length-prefixed entries; each entry is XOR-masked by its character index modulo 7
		String[] st = new String[8];
		java.util.Arrays.fill(st, "");
		int n = 0;
		String packed = "";
		int packedLength = packed.length();
		int entryLength = 13;
		int offset = -1;
		boolean lastBlock = false;
		while (packedLength > 0) {
			offset++;
			char[] at = packed.substring(offset, offset + entryLength).toCharArray();
			int a = 0;
			do {
				char ch = at[a];
				switch (a % 7) {
				case 0: ch = (char) (ch ^ 47); break;
				case 1: ch = (char) (ch ^ 43); break;
				case 2: ch = (char) (ch ^ 90); break;
				case 3: ch = (char) (ch ^ 70); break;
				case 4: ch = (char) (ch ^ 112); break;
				case 5: ch = (char) (ch ^ 54); break;
				default: ch = (char) (ch ^ 34); break;
				}
				at[a] = ch;
				a++;
			} while (a < at.length);
			st[n++] = new String(at).intern();
			offset += entryLength;
			if (offset < packedLength) {
				entryLength = packed.charAt(offset);
			} else if (!lastBlock) {
				packed = "";
				packedLength = packed.length();
				entryLength = 82;
				offset = -1;
				lastBlock = true;
			} else {
				break;
			}
		}
		labels2 = st;
	}

}
