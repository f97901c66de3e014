// Stand-in for the ProtocolLib API (com.comphenix.protocol.wrappers.WrappedEnumEntityUseAction): written for this project's tests and start, not the real library.
package com.comphenix.protocol.wrappers;

/** Wraps the action of a USE_ENTITY packet; in this stand-in the handle is the EntityUseAction itself. */
public class WrappedEnumEntityUseAction {
    private final EnumWrappers.EntityUseAction action;

    private WrappedEnumEntityUseAction(EnumWrappers.EntityUseAction action) {
        this.action = action;
    }

    public static WrappedEnumEntityUseAction fromHandle(Object handle) {
        if (!(handle instanceof EnumWrappers.EntityUseAction action)) {
            throw new IllegalArgumentException("Not an entity use action: " + handle);
        }
        return new WrappedEnumEntityUseAction(action);
    }

    public static WrappedEnumEntityUseAction attack() {
        return new WrappedEnumEntityUseAction(EnumWrappers.EntityUseAction.ATTACK);
    }

    public EnumWrappers.EntityUseAction getAction() { return action; }

    @Override
    public boolean equals(Object o) {
        return o instanceof WrappedEnumEntityUseAction w && w.action == action;
    }

    @Override
    public int hashCode() { return action.hashCode(); }

    @Override
    public String toString() { return "WrappedEnumEntityUseAction[action=" + action + "]"; }
}
