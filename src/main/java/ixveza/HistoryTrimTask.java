/*
 * Runs every tick, asynchronously. It appends each active player's latest captured point to their
 * path history and caps the history at 100 entries.
 */
package ixveza;

import java.util.Iterator;

import org.bukkit.entity.Player;

class HistoryTrimTask implements Runnable
{
	final AuraMonitor monitor;
	
	HistoryTrimTask(AuraMonitor monitor)
	{
		this.monitor = monitor;
	}
	
	@Override
	public void run()
	{
		Iterator iterator = PlayerListener.activePlayers.iterator();
		while (iterator.hasNext())
		{
			PlayerData data = PlayerData.get((Player) iterator.next());
			if (AuraMonitor.PARAMETER_INTEGER == 0 && data.lastPoint != null)
			{
				data.pathPoints.add(data.lastPoint);
				// When the size exceeds 100, the oldest entry at index 0 is removed, so the newest
				// 100 points remain.
				if (data.pathPoints.size() > 100) data.pathPoints.remove(0);
			}
			if (AuraMonitor.PARAMETER_INTEGER != 0)
				break;
		}
	}
}
