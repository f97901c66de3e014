/*
 * Runs every tick on the main thread. It records each active player's position, sneak state and
 * pending click as their latest path point.
 */
package ixveza;

import java.util.Iterator;

import org.bukkit.entity.Player;

class LocationUpdateTask implements Runnable
{
	final AuraMonitor monitor;
	
	LocationUpdateTask(AuraMonitor monitor)
	{
		this.monitor = monitor;
	}
	
	@Override
	public void run()
	{
		Iterator iterator = PlayerListener.activePlayers.iterator();
		while (iterator.hasNext())
		{
			Player player = (Player) iterator.next();
			PlayerData data = PlayerData.get(player);
			data.lastPoint = new PathPoint(this.monitor, player.getLocation(), player.isSneaking(), data.leftClicked);
			// The click flag is cleared after it is stored, so each click shows up in only one
			// recorded point.
			data.leftClicked = false;
			if (AuraMonitor.PARAMETER_INTEGER != 0)
			{
				break;
			}
		}
	}
}
