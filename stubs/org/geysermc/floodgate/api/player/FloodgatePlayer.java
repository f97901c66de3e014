// Stand-in for the Floodgate v2 API (org.geysermc.floodgate.api.player.FloodgatePlayer): written for this project's tests and start, not the real library.
package org.geysermc.floodgate.api.player;

import java.util.UUID;

/** A player that joined from Bedrock. */
public interface FloodgatePlayer {
    /**
     * Floodgate's interface declares many more methods; this stub has only this one.
     */
    UUID getJavaUniqueId();
}
