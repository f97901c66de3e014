// Stand-in for the Bukkit API (org.bukkit.util.Vector): written for this project's tests and start, not the real server.
package org.bukkit.util;

import org.bukkit.Location;
import org.bukkit.World;

public class Vector implements Cloneable {
    private static final double EPSILON = 0.000001;
    protected double x, y, z;

    public Vector() {}

    public Vector(int x, int y, int z) { this((double) x, y, z); }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public Vector setX(double x) {
        this.x = x;
        return this;
    }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    public Vector setZ(double z) {
        this.z = z;
        return this;
    }

    public Vector add(Vector v) {
        x += v.x;
        y += v.y;
        z += v.z;
        return this;
    }

    public Vector subtract(Vector v) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
        return this;
    }

    public Vector divide(Vector v) {
        x /= v.x;
        y /= v.y;
        z /= v.z;
        return this;
    }

    public Vector multiply(double m) {
        x *= m;
        y *= m;
        z *= m;
        return this;
    }

    public Vector normalize() { return multiply(1 / length()); }
    public double length() { return Math.sqrt(dot(this)); }
    public double dot(Vector v) { return x * v.x + y * v.y + z * v.z; }
    public double distance(Vector v) { return Math.sqrt((x - v.x) * (x - v.x) + (y - v.y) * (y - v.y) + (z - v.z) * (z - v.z)); }

    public float angle(Vector v) {
        return (float) Math.acos(Math.max(-1, Math.min(1, dot(v) / (length() * v.length()))));
    }

    public Location toLocation(World world) { return new Location(world, x, y, z); }

    @Override
    public Vector clone() {
        try {
            return (Vector) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    /**
     * Accepts any Vector subclass within the epsilon, unlike Bukkit, whose equals also requires
     * both objects to be of the same class.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Vector v && Math.abs(x - v.x) < EPSILON && Math.abs(y - v.y) < EPSILON && Math.abs(z - v.z) < EPSILON;
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(x, y, z); }

    @Override
    public String toString() { return x + "," + y + "," + z; }
}
