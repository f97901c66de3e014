// Stand-in for the Bukkit API (org.bukkit.entity.Player): written for this project's tests and start, not the real server.
package org.bukkit.entity;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.util.Vector;

public class Player extends HumanEntity implements CommandSender {
    private static final AtomicInteger TELEPORT_IDS = new AtomicInteger();
    private final String name;
    private final UUID uuid;
    public final List<String> received = new CopyOnWriteArrayList<>();
    public volatile int latencyMs;
    private volatile boolean op, online = true, sneaking, sprinting;

    public Player(String name, Location spawn) {
        super(EntityType.PLAYER, spawn);
        this.name = name;
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return uuid; }

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
        received.add(message);
    }

    @Override
    public boolean isOp() { return op; }

    public void setOp(boolean op) { this.op = op; }

    /**
     * Every permission node is answered by the op flag alone, whereas Bukkit checks permission
     * attachments and each node's default.
     */
    @Override
    public boolean hasPermission(String permission) { return op; }

    /** As the real server answers: online while a player with this UUID is on the server, even through an older object. */
    public boolean isOnline() {
        return Bukkit.getServer().getOnlinePlayers().stream().anyMatch(p -> p.getUniqueId().equals(uuid));
    }

    public void kickPlayer(String message) {
        if (!online) return;
        PlayerKickEvent kick = new PlayerKickEvent(this, message, name + " left the game");
        Bukkit.getPluginManager().callEvent(kick);
        if (kick.isCancelled()) return;
        System.out.println("[kicked " + name + "] " + kick.getReason());
        PlayerQuitEvent quit = new PlayerQuitEvent(this, kick.getLeaveMessage());
        Bukkit.getPluginManager().callEvent(quit);
        Bukkit.getServer().removePlayer(this);
        online = false;
        getWorld().removeEntity(this);
        if (quit.getQuitMessage() != null) Bukkit.getServer().getOnlinePlayers().forEach(p -> p.sendMessage(quit.getQuitMessage()));
    }
    public void setOnline(boolean online) { this.online = online; }
    public boolean isFlying() { return flying; }

    public void setFlying(boolean value) {
        if (value && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        flying = value;
    }

    public boolean getAllowFlight() { return allowFlight; }

    public void setAllowFlight(boolean value) {
        allowFlight = value;
        flying &= value;
    }

    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneak) { sneaking = sneak; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isSwimming() { return sprinting && getLocation().getBlock().getType() == Material.WATER; }
    /**
     * Always 0.2, Bukkit's default, where the real method returns whatever walk speed was set.
     */
    public float getWalkSpeed() { return 0.2f; }

    @Override
    public double getEyeHeight() { return isGliding() || isSwimming() ? 0.4 : sneaking ? 1.27 : 1.62; }

    @Override
    public void damage(double amount) {
        if (getGameMode() != GameMode.CREATIVE && getGameMode() != GameMode.SPECTATOR) super.damage(amount);
    }

    public void sendBlockChange(Location l, BlockData data) {
        // Only prints the change here; Bukkit sends it to the player's client.
        System.out.println("[block change to " + name + "] " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ() + " " + data.getMaterial());
    }

    public void sendBlockChange(Location l, Material material, byte data) { sendBlockChange(l, material.createBlockData()); }

    @Override
    public boolean teleport(Location to, TeleportCause cause) {
        if (!online || isDead()) return false;
        if (Bukkit.getServer() != null) {
            PlayerTeleportEvent e = new PlayerTeleportEvent(this, getLocation(), to.clone(), cause);
            Bukkit.getPluginManager().callEvent(e);
            if (e.isCancelled()) return false;
            to = e.getTo();
        }
        setLocationRaw(to);
        setVelocity(new Vector());
        setFallDistance(0);
        ProtocolManager pm = ProtocolLibrary.getProtocolManager();
        if (pm != null) {
            PacketContainer p = new PacketContainer(PacketType.Play.Server.POSITION);
            p.getDoubles().write(0, to.getX()).write(1, to.getY()).write(2, to.getZ());
            p.getFloat().write(0, to.getYaw()).write(1, to.getPitch());
            p.getIntegers().write(0, TELEPORT_IDS.incrementAndGet());
            pm.sendServerPacket(this, p);
        }
        return true;
    }
}
