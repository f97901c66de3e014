/*
 * Provides the single movement tracker that is also registered as an event listener, reachable
 * through the static instance field. It performs no evaluation or per-player cleanup of its own.
 * Its info and settings hooks append entries from a static label table, and each flips a shared
 * flag depending on the other, so Config.toggleState and active change whenever these lists are
 * built.
 */
package ixveza;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class TrackerListener extends PlayerLocationTracker implements Listener{
	/**
	 * Set by the last constructed instance, so later constructions replace earlier ones.
	 */
	public  static TrackerListener instance;
	@Override
	public void onEnable() {}
	@Override
	public void evaluate(Player player, Location loc, boolean pause) {
	}
	@Override
	public void onDisable() {
		// Only the PlayerMoveEvent handler list is unregistered.
		PlayerMoveEvent.getHandlerList().unregister(this);
	}

	@Override public void clearPlayer(Player player) {}
	public TrackerListener(CheckId id) {
		super(id);
		super.registerListener(this);
		instance = this;
	}

	@Override
	public List addInfo(List entries) {
		entries.add(labels[3]);
		entries.add(labels[5]);
		entries.add(labels[4]);
		entries.add(labels[1]);
		// When active is true, each call inverts Config.toggleState; for example, active=true and
		// toggleState=false gives toggleState=true, and a following addSettings call then sets
		// active to false.
		if (active)
		Config.toggleState = !Config.toggleState;
		return entries;
	}

	@Override
	public List addSettings(List entries) {
		entries.add(labels[0]);
		entries.add(labels[2]);
		// When Config.toggleState is true, each call inverts active, linking this method's effect
		// to addInfo's.
		if (Config.toggleState)
		active = !active;
		return entries;
	}
	static private final String labels[];
	static
	{
		// Unpacks two blocks of length-prefixed entries; each entry is XOR-masked by its character index modulo 7
		String[] st = new String[6];
		java.util.Arrays.fill(st, "");
		int n = 0;
		String packed = "";
		int packedLength = packed.length();
		int entryLength = 8;
		int offset = -1;
		boolean lastBlock = false;
		while (packedLength > 0) {
			offset++;
			char[] at = packed.substring(offset, offset + entryLength).toCharArray();
			int a = 0;
			do {
				char ch = at[a];
				switch (a % 7) {
				case 0: ch = (char) (ch ^ 49); break;
				case 1: ch = (char) (ch ^ 106); break;
				case 2: ch = (char) (ch ^ 118); break;
				case 3: ch = (char) (ch ^ 7); break;
				case 4: ch = (char) (ch ^ 74); break;
				case 5: ch = (char) (ch ^ 107); break;
				default: ch = (char) (ch ^ 20); break;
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
				entryLength = 46;
				offset = -1;
				lastBlock = true;
			} else {
				break;
			}
		}
		labels = st;
	}

}
