// Stand-in for the Floodgate v1 API (org.geysermc.floodgate.FloodgateAPI): written for this project's tests and start, not the real library.
package org.geysermc.floodgate;

import org.bukkit.entity.Player;
import org.geysermc.floodgate.api.FloodgateApi;

public class FloodgateAPI {
    /** True for players marked with FloodgateApi.addBedrockPlayer. */
    public static boolean isBedrockPlayer(Player player) {
        return FloodgateApi.getInstance().isFloodgatePlayer(player.getUniqueId());
    }
}
