/*
 * Replays a recorded movement trace for a suspect player to a viewer, as a repeating Bukkit task.
 * Each run parses the record at `nextLine` into a target location and a click flag. The first
 * usable record saves the viewer's game mode and location into the shared `PlayerData`, switches
 * the viewer to spectator, and spawns a decoy that later runs move and swing. Once the index
 * passes the end of `lines`, the task counts strikes and then winds down. Winding down despawns
 * the decoy, rewrites the listed blocks, restores the viewer, clears the saved state and cancels
 * itself.
 */
package ixveza;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.scheduler.BukkitRunnable;

class AuraSuspectTask extends BukkitRunnable{
	/**
	 * Indices 5 to 9 are handed to the decoy when it spawns, and replay records are read from
	 * index 10 onward.
	 */
	final String[] lines;
	final String playerName;
	final List<Location> blockLocations;
	final BlockPreviewTask context;
	/**
	 * Starts at 10 so that the header lines are skipped, and advances only on runs that produced a
	 * target, so a wind-down run never moves past the end.
	 */
	int nextLine;
	/**
	 * Counts runs after the records ran out; the wind-down fires on the 21st such run, since the
	 * check is `strikes > 20`.
	 */
	int strikes;
	/**
	 * Guards the one-time setup (saving state, spectator mode, first spawn, teleport) so that it
	 * runs on the first record only.
	 */
	boolean spawned;
	boolean warned;
	final PlayerData playerData;
	NpcTarget decoy;
	/**
	 * Last target reached; while winding down the decoy is held here instead of following the
	 * viewer.
	 */
	Location lastLocation;
	/**
	 * Index 0 is the start message, index 1 the config key for teleporting back, index 2 the
	 * finish message and index 3 the prefix of the out-of-records notice.
	 */
	private static final String[] strings;
	static {
		// Two length-prefixed segment lists; every char is XORed with a 7-entry key
		final int b = 4;
		final String[] array = new String[b];
		java.util.Arrays.fill(array, "");
		int n = 0;
		String s = "";
		int length = s.length();
		int j = 18;
		int n2 = -1;
		boolean secondPart = false;
		while (length > 0) {
			final char[] cs = s.substring(++n2, n2 + j).toCharArray();
			for (int n3 = 0; n3 < cs.length; ++n3) {
				char c4 = '\0';
				switch (n3 % 7) {
					case 0: {
						c4 = 'R';
						break;
					}
					case 1: {
						c4 = '\u001d';
						break;
					}
					case 2: {
						c4 = 'w';
						break;
					}
					case 3: {
						c4 = '9';
						break;
					}
					case 4: {
						c4 = ')';
						break;
					}
					case 5: {
						c4 = '\u001f';
						break;
					}
					default: {
						c4 = '\u0013';
						break;
					}
				}
				cs[n3] = (char)(cs[n3] ^ c4);
			}
			array[n++] = new String(cs).intern();
			if ((n2 += j) < length) {
				j = s.charAt(n2);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			s = "";
			length = s.length();
			j = 16;
			n2 = -1;
		}
		strings = array;
	}
	
	AuraSuspectTask(final BlockPreviewTask context, final String[] lines, final String playerName, final List<Location> blockLocations, final PlayerData playerData) {
		super();
		this.nextLine = 10;
		this.strikes = 0;
		this.spawned = false;
		this.warned = false;
		this.context = context;
		final int flag = AuraMonitor.PARAMETER_INTEGER;
		this.lines = lines;
		this.playerName = playerName;
		this.blockLocations = blockLocations;
		this.playerData = playerData;
		if (Config.bumpFlag) {
			AuraMonitor.PARAMETER_INTEGER = flag + 1;
		}
	}

	@Override
	public void run() {
		final int flag = AuraMonitor.PARAMETER_INTEGER;
		final Location location = this.context.player.getLocation();
		Location target = null;
		boolean clicked = false;
		try {
			final PathPoint point = this.context.owner.parseRecord(this.context.player.getWorld(), this.lines[nextLine]);
			// A record that parses to null does not end the replay: the decoy is sent to the
			// viewer's own current location instead.
			target = ((point == null) ? location : point.location);
			clicked = (point != null && point.clicked);
		}
		catch (ArrayIndexOutOfBoundsException e) {
			// no record left: the task winds down below
			target = null;
		}
		// Only reached when `lines[nextLine]` is out of range, which is why `nextLine` stays fixed
		// from here on.
		if (target == null) {
			if (!this.warned) {
				this.context.player.sendMessage(ChatColor.GRAY + AuraSuspectTask.strings[3] + this.playerName);
				this.warned = true;
			}
			++strikes;
			if (this.decoy != null) {
				this.decoy.moveTo(this.lastLocation);
			}
			if (this.strikes > 20) {
				if (this.decoy != null) {
					this.decoy.despawn();
				}
				try {
					for (final Location blockLocation : this.blockLocations) {
						final BlockState state = blockLocation.getBlock().getState();
						// Forced update rewrites each listed block from its current server state.
						state.update(true);
						if (flag == 0) {
							continue;
						}
						break;
					}
				}
				catch (Exception e) {
				}
				if (this.playerData.savedGameMode != null) {
					this.context.player.setGameMode(this.playerData.savedGameMode);
				}
				// Teleporting back defaults to enabled when the config key is absent.
				if (this.playerData.savedLocation != null && ConfigManager.getInstance().config.getBoolean(AuraSuspectTask.strings[1], true)) {
					final Location savedLocation = this.playerData.savedLocation.clone();
					// Runs 10 ticks later on the main thread, using a copy taken before the saved
					// field is cleared below.
					Bukkit.getScheduler().scheduleSyncDelayedTask(AntiAura.instance, new TeleportBackTask(this, savedLocation), 10L);
				}
				// Clearing both fields lets the next session capture fresh values, because the
				// setup branch only fills them when they are null.
				this.playerData.savedLocation = null;
				this.playerData.savedGameMode = null;
				this.cancel();
				this.context.player.sendMessage(ChatColor.BLUE + "" + ChatColor.BOLD + AuraSuspectTask.strings[2]);
			}
		}
		else {
			if (!this.spawned) {
				// Existing values are kept so that a still-saved earlier mode (for example,
				// survival) is not overwritten by the current spectator mode.
				if (this.playerData.savedGameMode == null) {
					this.playerData.savedGameMode = this.context.player.getGameMode();
				}
				if (this.playerData.savedLocation == null) {
					this.playerData.savedLocation = this.context.player.getLocation();
				}
				try {
					this.context.player.setGameMode(GameMode.SPECTATOR);
				}
				// GameMode.SPECTATOR may not exist on this server version
				catch (NoSuchFieldError noSuchFieldError) {}
				this.context.player.sendMessage(ChatColor.AQUA + AuraSuspectTask.strings[0]);
				this.decoy = this.context.owner.spawnDecoy(this.context.player, 1, target, this.context.targetName, new String[] { this.lines[5], this.lines[6], this.lines[7], this.lines[8], this.lines[9] });
				this.spawned = true;
				// Raises the point by 0.7 and steps one block back along the target's facing,
				// since `getDirection` is a unit vector; a target at (0, 64, 0) facing +z gives
				// (0, 64.7, -1).
				final Location viewPoint = target.clone().add(0.0, 0.7, 0.0).subtract(target.getDirection());
				// The viewer is only moved when farther than 17 blocks from that point.
				if (this.context.player.getLocation().distance(viewPoint) > 17.0) {
					this.context.player.teleport(viewPoint);
				}
				if (this.context.player.getAllowFlight()) {
					this.context.player.setFlying(true);
				}
			}
			if (this.decoy == null) {
				// Covers a decoy that is still null after the setup branch, so `moveTo` below has
				// an object to act on.
				this.decoy = this.context.owner.spawnDecoy(this.context.player, 1, target, this.context.targetName, new String[] { this.lines[5], this.lines[6], this.lines[7], this.lines[8], this.lines[9] });
			}
			this.decoy.moveTo(target);
			if (clicked) {
				this.decoy.swingArm();
			}
			this.lastLocation = target;
			++this.nextLine;
		}
	}
}
