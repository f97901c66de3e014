// Stand-in for the ProtocolLib API (com.comphenix.protocol.ProtocolLibrary): written for this project's tests and start, not the real library.
package com.comphenix.protocol;

public class ProtocolLibrary {
    public static ProtocolManager getProtocolManager() {
        return StandInProtocolManager.INSTANCE;
    }
}
