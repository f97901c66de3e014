// Stand-in for the ProtocolLib API (com.comphenix.protocol.events.AbstractStructure): written for this project's tests and start, not the real library.
package com.comphenix.protocol.events;

import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedEnumEntityUseAction;
import java.util.function.Function;
import org.bukkit.entity.Entity;

/** Fields of one packet, each of one Kind; the getters below are typed views over the fields of a kind. */
public abstract class AbstractStructure {
    /**
     * Fields are typed by this fixed set of kinds instead of being found by reflection on the
     * server's packet classes as ProtocolLib does, so a packet here can hold only these kinds.
     */
    enum Kind {
        INT(Integer.class, 0), SHORT(Short.class, (short) 0), LONG(Long.class, 0L), FLOAT(Float.class, 0f),
        DOUBLE(Double.class, 0d), BOOL(Boolean.class, false),
        ACTION(WrappedEnumEntityUseAction.class, WrappedEnumEntityUseAction.fromHandle(EnumWrappers.EntityUseAction.INTERACT)),
        BLOCK_POS(BlockPosition.class, new BlockPosition(0, 0, 0)),
        DIG_TYPE(EnumWrappers.PlayerDigType.class, EnumWrappers.PlayerDigType.START_DESTROY_BLOCK),
        DIRECTION(EnumWrappers.Direction.class, EnumWrappers.Direction.DOWN);

        final Class<?> type;
        final Object defaultValue;

        Kind(Class<?> type, Object defaultValue) {
            this.type = type;
            this.defaultValue = defaultValue;
        }
    }

    final Kind[] kinds;
    final Object[] values;
    private final Class<?>[] types;
    private final Object[] defaults;

    AbstractStructure(Kind[] kinds, Object[] values) {
        this.kinds = kinds;
        this.values = values;
        this.types = new Class<?>[kinds.length];
        this.defaults = new Object[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            types[i] = kinds[i].type;
            defaults[i] = kinds[i].defaultValue;
        }
    }

    private <T> StructureModifier<T> view(Kind kind, Function<Object, T> reader, Function<T, Object> writer) {
        int n = 0;
        int[] index = new int[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            if (kind == null || kinds[i] == kind) {
                index[n++] = i;
            }
        }
        return new StructureModifier<>(values, java.util.Arrays.copyOf(index, n), types, defaults, reader, writer);
    }

    @SuppressWarnings("unchecked")
    private <T> StructureModifier<T> view(Kind kind) {
        return view(kind, v -> (T) v, v -> v);
    }

    /** All fields, in layout order. */
    public StructureModifier<Object> getModifier() { return view(null); }

    public StructureModifier<Boolean> getBooleans() { return view(Kind.BOOL); }

    public StructureModifier<Short> getShorts() { return view(Kind.SHORT); }

    public StructureModifier<Integer> getIntegers() { return view(Kind.INT); }

    public StructureModifier<Long> getLongs() { return view(Kind.LONG); }

    public StructureModifier<Float> getFloat() { return view(Kind.FLOAT); }

    public StructureModifier<Double> getDoubles() { return view(Kind.DOUBLE); }

    /** The integer fields read as entity ids, resolved among the entities of the event player's world (null if none). */
    public StructureModifier<Entity> getEntityModifier(PacketEvent event) {
        return view(Kind.INT, id -> {
            for (Entity e : event.getPlayer().getWorld().getEntities()) {
                if (e.getEntityId() == (Integer) id) {
                    return e;
                }
            }
            return null;
        }, e -> e == null ? null : e.getEntityId());
    }

    public StructureModifier<BlockPosition> getBlockPositionModifier() { return view(Kind.BLOCK_POS); }

    /** The same fields as getEnumEntityUseActions(), read as the bare action. */
    public StructureModifier<EnumWrappers.EntityUseAction> getEntityUseActions() {
        return view(Kind.ACTION, w -> w == null ? null : ((WrappedEnumEntityUseAction) w).getAction(),
                a -> a == null ? null : WrappedEnumEntityUseAction.fromHandle(a));
    }

    public StructureModifier<WrappedEnumEntityUseAction> getEnumEntityUseActions() { return view(Kind.ACTION); }

    public StructureModifier<EnumWrappers.PlayerDigType> getPlayerDigTypes() { return view(Kind.DIG_TYPE); }

    public StructureModifier<EnumWrappers.Direction> getDirections() { return view(Kind.DIRECTION); }
}
