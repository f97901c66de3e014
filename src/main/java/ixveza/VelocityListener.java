/*
 * On each player velocity change, creates a VelocityData and starts a repeating VillagerFlightTask
 * with it, storing the returned task id in that VelocityData. Each sneak toggle also pushes the
 * player backwards.
 */
package ixveza;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.util.Vector;

public class VelocityListener implements Listener {

	@EventHandler
	public void onSneakToggle(PlayerToggleSneakEvent e) {
		Player p = e.getPlayer();
		// Fires on both sneaking and unsneaking; getDirection is a unit vector, so the push
		// opposite the look direction has magnitude 1.
		p.setVelocity(p.getLocation().getDirection().multiply(-1));
	}

	@EventHandler
	public void onVelocityChange(PlayerVelocityEvent e) {
		Vector velocity = e.getVelocity();
		Player player = e.getPlayer();

		VelocityData task = new VelocityData(true);
		// Runs every tick, starting one tick from now; within this listener, the new VelocityData
		// is held only by the task.
		task.taskId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(AntiAura.instance,
				new VillagerFlightTask(this, player, velocity, task), 1, 1);

	}

	public void onEnable() {

	}

	public void onDisable() {

	}
}
