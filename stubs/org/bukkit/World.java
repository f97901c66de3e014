// Stand-in for the Bukkit API (org.bukkit.World): written for this project's tests and start, not the real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.block.Block;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class World {
    record Pos(int x, int y, int z) {}

    private final String name;
    final Map<Pos, Material> blocks = new ConcurrentHashMap<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(new Pos(x, y, z), floor(y));
    }

    /**
     * Positions never set read as stone at y 63 and below and air above, a fixed flat fill rather
     * than generated terrain.
     */
    static Material floor(int y) { return y <= 63 ? Material.STONE : Material.AIR; }

    public void setType(int x, int y, int z, Material m) { blocks.put(new Pos(x, y, z), m); }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    public Block getHighestBlockAt(int x, int z) {
        int y = 319;
        while (y > -64 && getType(x, y, z) == Material.AIR) y--;
        return getBlockAt(x, y, z);
    }

    public Chunk getChunkAt(int x, int z) { return new Chunk(this, x, z); }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public List<Player> getPlayers() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    /**
     * addEntity and removeEntity have no counterpart on Bukkit's World; apart from spawnEntity,
     * entities appear only through them.
     */
    public void addEntity(Entity e) { if (!entities.contains(e)) entities.add(e); }

    public void removeEntity(Entity e) { entities.remove(e); }

    public Entity spawnEntity(Location l, EntityType type) {
        Entity e = switch (type) {
            case PIG -> new Pig(l);
            case HORSE -> new Horse(l);
            case BOAT -> new Boat(l);
            case PLAYER, UNKNOWN -> throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
            default -> new LivingEntity(type, l);
        };
        addEntity(e);
        return e;
    }

    /**
     * Any material but air, water and lava counts as a full cube here, even vines or tall grass,
     * and the result is built from the hit point alone; Bukkit traces each block's own shape and
     * also reports the hit block and face.
     */
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance) {
        if (start.getWorld() != this) throw new IllegalArgumentException("Start location is from a different world");
        start.checkFinite();
        double len = direction.length();
        if (!Double.isFinite(len) || len == 0) throw new IllegalArgumentException("Direction's magnitude is 0 or not finite");
        if (maxDistance < 0) return null;
        double[] s = {start.getX(), start.getY(), start.getZ()};
        double[] d = {direction.getX() / len, direction.getY() / len, direction.getZ() / len};
        int[] b = {start.getBlockX(), start.getBlockY(), start.getBlockZ()};
        int[] step = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = (int) Math.signum(d[i]);
            delta[i] = d[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d[i]);
            next[i] = d[i] == 0 ? Double.POSITIVE_INFINITY : ((d[i] > 0 ? b[i] + 1 : b[i]) - s[i]) / d[i];
        }
        double t = 0;
        while (t <= maxDistance) {
            Material m = getType(b[0], b[1], b[2]);
            if (m.isBlock() && m != Material.AIR && m != Material.WATER && m != Material.LAVA) {
                return new RayTraceResult(new Vector(s[0] + d[0] * t, s[1] + d[1] * t, s[2] + d[2] * t));
            }
            int i = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[i];
            next[i] += delta[i];
            b[i] += step[i];
        }
        return null;
    }
}
