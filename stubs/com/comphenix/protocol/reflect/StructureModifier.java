// Stand-in for the ProtocolLib API (com.comphenix.protocol.reflect.StructureModifier): written for this project's tests and start, not the real library.
package com.comphenix.protocol.reflect;

import java.util.function.Function;

/** A typed view over some fields of one packet: slot i of the view is values[index[i]]. */
public class StructureModifier<T> {
    private final Object[] values;
    private final int[] index;
    private final Class<?>[] types;
    private final Object[] defaults;
    private final Function<Object, T> reader;
    private final Function<T, Object> writer;

    /** Stand-in constructor: types/defaults are per field of values (the packet's layout). */
    public StructureModifier(Object[] values, int[] index, Class<?>[] types, Object[] defaults,
                             Function<Object, T> reader, Function<T, Object> writer) {
        this.values = values;
        this.index = index;
        this.types = types;
        this.defaults = defaults;
        this.reader = reader;
        this.writer = writer;
    }

    public T read(int fieldIndex) throws FieldAccessException {
        return reader.apply(values[field(fieldIndex)]);
    }

    public StructureModifier<T> write(int fieldIndex, T value) throws FieldAccessException {
        int f = field(fieldIndex);
        Object raw = writer.apply(value);
        if (raw == null ? defaults[f] instanceof Number || defaults[f] instanceof Boolean : !types[f].isInstance(raw)) {
            throw new FieldAccessException("Cannot write " + raw + " to field " + fieldIndex + " of type " + types[f].getSimpleName());
        }
        values[f] = raw;
        return this;
    }

    public StructureModifier<T> writeDefaults() throws FieldAccessException {
        for (int f : index) {
            values[f] = defaults[f];
        }
        return this;
    }

    public int size() {
        return index.length;
    }

    private int field(int fieldIndex) {
        if (fieldIndex < 0 || fieldIndex >= index.length) {
            throw new FieldAccessException("Field index out of bounds. (Index: " + fieldIndex + ", Size: " + index.length + ")");
        }
        return index[fieldIndex];
    }
}
