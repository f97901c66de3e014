// Stand-in for the Floodgate v2 API (org.geysermc.floodgate.api.FloodgateApi): written for this project's tests and start, not the real library.
package org.geysermc.floodgate.api;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public interface FloodgateApi {
    static FloodgateApi getInstance() { return StandInFloodgate.INSTANCE; }

    /** The Bedrock player with this UUID, or null for a Java player. */
    FloodgatePlayer getPlayer(UUID uuid);

    boolean isFloodgatePlayer(UUID uuid);

    /** Stand-in hook: the player with this UUID joined from Bedrock (through the proxy). */
    static void addBedrockPlayer(UUID uuid) { StandInFloodgate.BEDROCK.add(uuid); }

    /** Stand-in hook: undoes addBedrockPlayer. */
    static void removeBedrockPlayer(UUID uuid) { StandInFloodgate.BEDROCK.remove(uuid); }
}

final class StandInFloodgate implements FloodgateApi {
    static final Set<UUID> BEDROCK = ConcurrentHashMap.newKeySet();
    static final StandInFloodgate INSTANCE = new StandInFloodgate();

    @Override
    public FloodgatePlayer getPlayer(UUID uuid) {
        // The player built here carries only the UUID it was asked for, and a new one is made on
        // every call, unlike Floodgate's player objects, which also hold name and device data.
        return isFloodgatePlayer(uuid) ? () -> uuid : null;
    }

    @Override
    public boolean isFloodgatePlayer(UUID uuid) {
        return uuid != null && BEDROCK.contains(uuid);
    }
}
