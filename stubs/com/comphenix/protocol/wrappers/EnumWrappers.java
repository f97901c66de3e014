// Stand-in for the ProtocolLib API (com.comphenix.protocol.wrappers.EnumWrappers): written for this project's tests and start, not the real library.
package com.comphenix.protocol.wrappers;

public abstract class EnumWrappers {
    public enum EntityUseAction { INTERACT, ATTACK, INTERACT_AT }

    public enum PlayerDigType {
        START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM, SWAP_HELD_ITEMS
    }

    public enum Direction { DOWN, UP, NORTH, SOUTH, WEST, EAST }
}
