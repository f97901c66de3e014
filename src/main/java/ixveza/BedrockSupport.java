/*
 * Reports whether a player joined through Floodgate, behind one shared instance that each
 * constructor call replaces; getInstance builds a disabled one if none exists, and a disabled
 * instance reports every player as not Bedrock.
 */
package ixveza;

import org.bukkit.entity.Player;
import org.geysermc.floodgate.FloodgateAPI;
import org.geysermc.floodgate.api.FloodgateApi;

public class BedrockSupport {
	private boolean enabled;
	private static BedrockSupport instance;
	public static int guard;

	public static boolean hasInstance() {
		return BedrockSupport.instance != null;
	}

	public static BedrockSupport getInstance() {
		if (BedrockSupport.instance == null) {
			BedrockSupport.instance = new BedrockSupport(false);
		}
		return BedrockSupport.instance;
	}

	public BedrockSupport(final boolean enabled) {
		this.enabled = enabled;
		BedrockSupport.instance = this;
	}

	public boolean isBedrock(final Player player) {
		if (this.enabled) {
			// The older static FloodgateAPI call is tried first; any Exception or Error, such as a
			// missing class, falls back to the FloodgateApi instance lookup by UUID.
			try {
				return FloodgateAPI.isBedrockPlayer(player);
			} catch (Exception | Error ex) {
				FloodgateApi.getInstance().getPlayer(player.getUniqueId());
				return FloodgateApi.getInstance().isFloodgatePlayer(player.getUniqueId());
			}
		}
		return false;
	}
}
