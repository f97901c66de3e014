/*
 * Sets the player's leftClicked flag on a left click in air or on a block; other actions leave the
 * flag unchanged.
 */
package ixveza;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class InteractListener implements Listener {

	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
	
		Action action = e.getAction();
		if ((action.equals(Action.LEFT_CLICK_AIR) || action.equals(Action.LEFT_CLICK_BLOCK))) {
			PlayerData.get(e.getPlayer()).leftClicked = true;
		}
	}
}
