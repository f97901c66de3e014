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
			if (AuraMonitor.PARAMETER_INTEGER == 0x0 && data.lastPoint != null)
			{
				data.pathPoints.add(data.lastPoint);
				if (data.pathPoints.size() > 0x64) data.pathPoints.remove(0x0);
			}
			if (AuraMonitor.PARAMETER_INTEGER != 0x0)
				break;
		}
	}
}
