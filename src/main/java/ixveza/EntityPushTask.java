package ixveza;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

class EntityPushTask implements Runnable {
	final Vector start;
	final Player player;
	final Vector from;
	final Vector to;
	final PlayerData data;
	final KnockbackCheck plugin;
	private static final String[] strings;

	// decode the string table
	static {
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = 6;
		int index = -1;
		boolean secondPart = false;
		while (length > 0) {
			index++;
			char[] chars = encoded.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 60;
					break;
				case 4:
					key = 127;
					break;
				case 5:
					key = 78;
					break;
				default:
					key = 40;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += partLength) < length) {
				partLength = encoded.charAt(index);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			length = encoded.length();
			partLength = 10;
			index = -1;
			secondPart = true;
		}
		strings = decoded;
	}
	
	EntityPushTask(KnockbackCheck plugin, Vector start, Player player, Vector from, Vector to, PlayerData data) {
		super();
		this.plugin = plugin;
		this.start = start;
		this.player = player;
		this.from = from;
		this.to = to;
		this.data = data;
	}

	@Override
	public void run() {
		boolean flag = GrappleHook.enabled;
		World world = player.getWorld();
		double fromX = from.getX();
		double toX = to.getX();
		double fromY;
		if(flag){
			fromY = fromX;
		} else {
			//avoid blocked movement
			if(fromX != 0 && plugin.isBlocked(player, start.toLocation(world), new Vector(fromX, 0, 0))){
				fromX = 0;
				toX = 0;
			}
			fromY = from.getY();
		}
		double toY = to.getY();
		double fromZ;
		if(flag){
			fromZ = fromY;
		} else {
			//avoid blocked movement
			if(fromY != 0 && plugin.isBlocked(player, start.toLocation(world), new Vector(0, fromY, 0))){
				fromY = 0;
				toY = 0;
			}
			fromZ = from.getZ();
		}
		double toZ = to.getZ();
		//avoid blocked movement
		if(fromZ != 0 && (flag || plugin.isBlocked(player, start.toLocation(world), new Vector(0, 0, fromZ)))){
			fromZ = 0;
			toZ = 0;
		}
		
		double resultD = new Vector(fromX, fromY, fromZ).distance(new Vector(toX, toY, toZ));
		boolean moved = true;
		if(!flag){
			//player didn't really change position
			if(resultD < plugin.config.getDouble(plugin.configPath(strings[3]), 0.03D)){
				plugin.sendMessage(data, strings[0]);
				plugin.addViolation(data.getTracker(), -0.5);
				moved = false;
			} else {
				plugin.sendMessage(data, strings[5]);
				resultD = plugin.addViolation(data.getTracker(), 1);
			}
		}
		if(moved){
			double result = resultD;
			ViolationCommandHandler reporter = ViolationCommandHandler.getInstance();
			if(reporter.checkViolationSync(player, strings[4], strings[2], result, plugin.config.getDouble(plugin.configPath(strings[1]), 5))){
			}
		}
		if(Config.active) {
			GrappleHook.enabled = !flag;
		}
	}

}
