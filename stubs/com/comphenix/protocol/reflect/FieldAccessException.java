// Stand-in for the ProtocolLib API (com.comphenix.protocol.reflect.FieldAccessException): written for this project's tests and start, not the real library.
package com.comphenix.protocol.reflect;

public class FieldAccessException extends RuntimeException {
    public FieldAccessException(String message) {
        super(message);
    }
}
