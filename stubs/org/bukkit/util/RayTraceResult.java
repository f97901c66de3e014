// Stand-in for the Bukkit API (org.bukkit.util.RayTraceResult): written for this project's tests and start, not the real server.
package org.bukkit.util;

public class RayTraceResult {
    private final Vector hitPosition;

    /**
     * A null hit position throws NullPointerException here, not Bukkit's IllegalArgumentException.
     */
    public RayTraceResult(Vector hitPosition) { this.hitPosition = hitPosition.clone(); }

    public Vector getHitPosition() { return hitPosition.clone(); }
}
