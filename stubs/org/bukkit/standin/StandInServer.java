// Stand-in for the Minecraft server start (org.bukkit.standin.StandInServer): written for this project's tests and start, not the real server.
package org.bukkit.standin;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.StandInProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedEnumEntityUseAction;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Runs one plugin with no network: each script line, from standard input or line(), becomes the
 * packet a client would send, goes through the protocol manager and then turns into Bukkit events.
 * Packets the server sends are answered by a simulated client whose replies wait the player's
 * latencyMs before tick delivers them. Time moves only through tick, one 50 ms step per pass of
 * the main loop, and a wait line read there holds back later lines for that many ticks.
 */
public final class StandInServer {
    private static final PacketType C_POSITION = PacketType.Play.Client.POSITION;
    private static final PacketType C_POSITION_LOOK = PacketType.Play.Client.POSITION_LOOK;
    private static final PacketType C_LOOK = PacketType.Play.Client.LOOK;

    private record Reply(long due, long seq, Player player, PacketContainer packet) {}

    private static final class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    private final Server server = new Server();
    private final World world = new World("world");
    private final List<Reply> replies = new ArrayList<>();
    private final AtomicLong replySeq = new AtomicLong();
    private final Map<Player, Long> lastTeleport = new ConcurrentHashMap<>();
    private int teleportIds;
    private long ticks;
    private boolean stopped;

    private StandInServer() {
        server.setPrimaryThread(Thread.currentThread());
        server.addWorld(world);
        Bukkit.setServer(server);
        protocol().clientSink = this::toClient;
    }

    public static StandInServer start(File pluginsDir) {
        StandInServer s = new StandInServer();
        pluginsDir.mkdirs();
        ClassLoader loader = StandInServer.class.getClassLoader();
        Plugin plugin;
        // Only the single plugin described by plugin.yml on the classpath is loaded, where a real
        // server scans the plugins folder for jar files.
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                System.out.println("[server] no plugin.yml on the classpath: no plugin loaded");
                return s;
            }
            plugin = s.server.getPluginManager().loadPlugin(new PluginDescriptionFile(in), loader, pluginsDir);
        } catch (Exception e) {
            System.err.println("[server] could not load the plugin: " + e);
            e.printStackTrace();
            return s;
        }
        try {
            plugin.onLoad();
        } catch (Throwable t) {
            System.err.println("Error occurred while initializing " + plugin.getName() + " (Is it up to date?)");
            t.printStackTrace();
        }
        s.server.getPluginManager().enablePlugin(plugin);
        System.out.println("[server] " + plugin.getName() + (plugin.isEnabled() ? " enabled" : " failed to enable"));
        return s;
    }

    public Server getServer() { return server; }

    public void line(String text) {
        String t = text.trim();
        if (t.isEmpty() || t.startsWith("#")) {
            return;
        }
        try {
            run(t);
        } catch (Fail | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            System.out.println("[server] failed: " + t + " (" + e.getMessage() + ")");
        } catch (RuntimeException e) {
            System.out.println("[server] failed: " + t + " (" + e + ")");
            e.printStackTrace();
        }
    }

    private void run(String t) {
        if (t.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), t.substring(1));
            return;
        }
        String[] a = t.split("\\s+");
        switch (a[0]) {
            case "join" -> join(a[1]);
            case "quit" -> quit(player(a[1]), a[1] + " left the game");
            case "kick" -> kick(player(a[1]));
            case "op", "deop" -> player(a[1]).setOp(a[0].equals("op"));
            case "gamemode" -> player(a[1]).setGameMode(GameMode.valueOf(a[2].toUpperCase(Locale.ROOT)));
            case "move" -> clientMove(player(a[1]), C_POSITION, num(a[2]), num(a[3]), num(a[4]), 0, 0, a.length > 5 ? a[5] : null);
            case "look" -> clientMove(player(a[1]), C_LOOK, 0, 0, 0, (float) num(a[2]), (float) num(a[3]), null);
            case "pos" -> clientMove(player(a[1]), C_POSITION_LOOK, num(a[2]), num(a[3]), num(a[4]), (float) num(a[5]), (float) num(a[6]), a.length > 7 ? a[7] : null);
            case "ground" -> {
                Player p = player(a[1]);
                PacketContainer pc = new PacketContainer(PacketType.Play.Client.GROUND);
                pc.getBooleans().write(0, Boolean.parseBoolean(a[2]));
                if (protocol().receive(p, pc)) {
                    p.setOnGround(pc.getBooleans().read(0));
                }
            }
            case "attack" -> attack(player(a[1]), a[2]);
            case "interact" -> {
                Player p = player(a[1]);
                if (a.length > 4 && a[3].equals("item")) {
                    p.getEquipment().setItemInMainHand(new ItemStack(material(a[4])));
                }
                ItemStack item = p.getInventory().getItemInMainHand();
                Action action = switch (a[2]) {
                    case "left" -> Action.LEFT_CLICK_AIR;
                    case "right" -> Action.RIGHT_CLICK_AIR;
                    default -> throw new Fail("left or right");
                };
                call(new PlayerInteractEvent(p, action, item == null || item.getType() == Material.AIR ? null : item, null));
            }
            case "place" -> place(player(a[1]), (int) num(a[2]), (int) num(a[3]), (int) num(a[4]), material(a[5]));
            case "dig" -> dig(player(a[1]), a[2], (int) num(a[3]), (int) num(a[4]), (int) num(a[5]));
            case "chat" -> chat(player(a[1]), t.split("\\s+", 3)[2]);
            case "teleport" -> {
                Player p = player(a[1]);
                Location to = p.getLocation().clone();
                to.setX(num(a[2]));
                to.setY(num(a[3]));
                to.setZ(num(a[4]));
                if (!p.teleport(to, TeleportCause.COMMAND)) {
                    System.out.println("[server] teleport of " + p.getName() + " was cancelled");
                }
            }
            case "velocity" -> velocity(player(a[1]), new Vector(num(a[2]), num(a[3]), num(a[4])));
            case "sneak", "sprint", "fly", "glide" -> toggle(player(a[1]), a[0], onOff(a[2]));
            case "effect" -> {
                PotionEffectType type = PotionEffectType.getByName(a[2].toUpperCase(Locale.ROOT));
                if (type == null) {
                    throw new Fail("unknown effect " + a[2]);
                }
                player(a[1]).addPotionEffect(new PotionEffect(type, (int) (num(a[3]) * 20), (int) num(a[4])));
            }
            case "item" -> player(a[1]).getEquipment().setItemInMainHand(new ItemStack(material(a[2])));
            case "set" -> world.setType((int) num(a[1]), (int) num(a[2]), (int) num(a[3]), material(a[4]));
            case "spawn" -> {
                Entity e = world.spawnEntity(new Location(world, num(a[2]), num(a[3]), num(a[4])), EntityType.valueOf(a[1].toUpperCase(Locale.ROOT)));
                System.out.println("[server] spawned " + e.getType() + " id " + e.getEntityId());
            }
            case "ping" -> player(a[1]).latencyMs = (int) num(a[2]);
            case "health" -> System.out.println("[server] " + a[1] + " health " + player(a[1]).getHealth());
            case "where" -> {
                Player p = player(a[1]);
                Location l = p.getLocation();
                System.out.println(String.format(Locale.ROOT, "[server] %s at %.3f %.3f %.3f yaw %.1f pitch %.1f ground %s",
                        p.getName(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch(), p.isOnGround()));
            }
            case "wait" -> tick((int) num(a[1]));
            case "as" -> {
                String rest = t.split("\\s+", 3)[2];
                if (!rest.startsWith("/")) {
                    throw new Fail("as <name> /<command>");
                }
                server.dispatchCommand(player(a[1]), rest.substring(1));
            }
            case "stop" -> stop();
            default -> throw new Fail("unknown line");
        }
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            ticks++;
            deliverReplies();
            server.getScheduler().heartbeat();
            if (ticks % 300 == 0) {
                for (Player p : server.getOnlinePlayers()) {
                    PacketContainer k = new PacketContainer(PacketType.Play.Server.KEEP_ALIVE);
                    k.getLongs().write(0, System.currentTimeMillis());
                    protocol().sendServerPacket(p, k);
                }
            }
        }
    }

    public void awaitAsync() { server.getScheduler().awaitAsync(30_000); }

    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        server.getPluginManager().disablePlugins();
        server.getScheduler().cancelAllTasks();
        server.getScheduler().shutdown();
        protocol().clientSink = null;
        protocol().reset();
    }

    private static StandInProtocolManager protocol() { return (StandInProtocolManager) ProtocolLibrary.getProtocolManager(); }

    private void call(Event event) { server.getPluginManager().callEvent(event); }

    private static boolean cancelled(Event event) { return ((Cancellable) event).isCancelled(); }

    private Player player(String name) {
        for (Player p : server.getOnlinePlayers()) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        throw new Fail("no player " + name + " online");
    }

    private static double num(String s) { return Double.parseDouble(s); }

    private static boolean onOff(String s) {
        if (!s.equals("on") && !s.equals("off")) {
            throw new Fail("on or off");
        }
        return s.equals("on");
    }

    private static Material material(String name) {
        Material m = Material.getMaterial(name.toUpperCase(Locale.ROOT));
        if (m == null) {
            throw new Fail("unknown material " + name);
        }
        return m;
    }

    private static boolean groundAt(World w, double x, double y, double z) {
        int below = (int) Math.floor(y - 1e-3);
        return Math.abs(y - (below + 1)) < 1e-3 && w.getBlockAt((int) Math.floor(x), below, (int) Math.floor(z)).getType().isSolid();
    }

    private void broadcast(String message) {
        server.getOnlinePlayers().forEach(p -> p.sendMessage(message));
        System.out.println("[broadcast] " + message);
    }

    private void join(String name) {
        for (Player p : server.getOnlinePlayers()) {
            if (p.getName().equalsIgnoreCase(name)) {
                throw new Fail(name + " is already online");
            }
        }
        // Every player joins at 0.5, 64, 0.5 and on the ground, whereas a real server uses the
        // world spawn or the player's saved position.
        Player p = new Player(name, new Location(world, 0.5, 64, 0.5));
        server.addPlayer(p);
        if (!world.getEntities().contains(p)) {
            world.addEntity(p);
        }
        p.setOnGround(true);
        PlayerJoinEvent e = new PlayerJoinEvent(p, name + " joined the game");
        call(e);
        if (e.getJoinMessage() != null) {
            broadcast(e.getJoinMessage());
        }
    }

    private void quit(Player p, String message) {
        PlayerQuitEvent e = new PlayerQuitEvent(p, message);
        call(e);
        server.removePlayer(p);
        lastTeleport.remove(p);
        p.setOnline(false);
        p.getWorld().removeEntity(p);
        if (e.getQuitMessage() != null) {
            broadcast(e.getQuitMessage());
        }
    }

    private void kick(Player p) {
        PlayerKickEvent e = new PlayerKickEvent(p, "Kicked by an operator", p.getName() + " left the game");
        call(e);
        if (e.isCancelled()) {
            System.out.println("[server] kick of " + p.getName() + " was cancelled");
        } else {
            quit(p, e.getLeaveMessage());
        }
    }

    private void clientMove(Player p, PacketType type, double x, double y, double z, float yaw, float pitch, String ground) {
        if (ground != null && !ground.equals("ground") && !ground.equals("air")) {
            throw new Fail("ground or air");
        }
        boolean g = ground != null ? ground.equals("ground") : type == C_LOOK ? p.isOnGround() : groundAt(p.getWorld(), x, y, z);
        PacketContainer pc = new PacketContainer(type);
        if (type != C_LOOK) {
            pc.getDoubles().write(0, x).write(1, y).write(2, z);
        }
        if (type != C_POSITION) {
            pc.getFloat().write(0, yaw).write(1, pitch);
        }
        pc.getBooleans().write(0, g);
        if (protocol().receive(p, pc)) {
            arrived(p, pc);
        } else {
            System.out.println("[server] " + type.name() + " of " + p.getName() + " was cancelled by a packet listener");
        }
    }

    private void arrived(Player p, PacketContainer pc) {
        PacketType type = pc.getType();
        Location to = p.getLocation().clone();
        if (!type.equals(C_LOOK)) {
            to.setX(pc.getDoubles().read(0));
            to.setY(pc.getDoubles().read(1));
            to.setZ(pc.getDoubles().read(2));
        }
        if (!type.equals(C_POSITION)) {
            to.setYaw(pc.getFloat().read(0));
            to.setPitch(pc.getFloat().read(1));
        }
        serverMove(p, to, pc.getBooleans().read(0));
    }

    private void serverMove(Player p, Location to, boolean ground) {
        Location from = p.getLocation().clone();
        double dx = to.getX() - from.getX();
        double dy = to.getY() - from.getY();
        double dz = to.getZ() - from.getZ();
        float turn = Math.abs(to.getYaw() - from.getYaw()) + Math.abs(to.getPitch() - from.getPitch());
        if (dx * dx + dy * dy + dz * dz > 1.0 / 256 || turn > 10f) {
            PlayerMoveEvent e = new PlayerMoveEvent(p, from, to.clone());
            call(e);
            if (e.isCancelled()) {
                setBack(p, from);
                return;
            }
            if (!same(e.getTo(), to)) {
                p.teleport(e.getTo(), TeleportCause.PLUGIN);
                return;
            }
            // a listener teleported the player during the event: the move is dropped
            if (!same(p.getLocation(), from)) {
                return;
            }
        }
        p.setLocationRaw(to);
        p.setOnGround(ground);
    }

    private static boolean same(Location a, Location b) {
        return a.getWorld() == b.getWorld() && a.getX() == b.getX() && a.getY() == b.getY() && a.getZ() == b.getZ()
                && a.getYaw() == b.getYaw() && a.getPitch() == b.getPitch();
    }

    private void setBack(Player p, Location to) {
        p.setLocationRaw(to.clone());
        PacketContainer pc = new PacketContainer(PacketType.Play.Server.POSITION);
        pc.getDoubles().write(0, to.getX()).write(1, to.getY()).write(2, to.getZ());
        pc.getFloat().write(0, to.getYaw()).write(1, to.getPitch());
        pc.getIntegers().write(0, ++teleportIds);
        protocol().sendServerPacket(p, pc);
    }

    private void attack(Player p, String target) {
        Entity victim = null;
        for (Entity e : p.getWorld().getEntities()) {
            if (target.matches("\\d+") ? e.getEntityId() == Integer.parseInt(target) : e instanceof Player q && q.getName().equalsIgnoreCase(target)) {
                victim = e;
            }
        }
        if (victim == null) {
            throw new Fail("no entity " + target);
        }
        PacketContainer pc = new PacketContainer(PacketType.Play.Client.USE_ENTITY);
        pc.getIntegers().write(0, victim.getEntityId());
        pc.getEntityUseActions().write(0, EnumWrappers.EntityUseAction.ATTACK);
        pc.getEnumEntityUseActions().write(0, WrappedEnumEntityUseAction.attack());
        if (!protocol().receive(p, pc)) {
            return;
        }
        // Damage is always 1.0 here, while a real server works it out from the attacker's held
        // item and attributes.
        EntityDamageByEntityEvent e = new EntityDamageByEntityEvent(p, victim, DamageCause.ENTITY_ATTACK, 1.0);
        call(e);
        if (!e.isCancelled() && victim instanceof LivingEntity living) {
            living.damage(e.getDamage());
        }
    }

    private void place(Player p, int x, int y, int z, Material m) {
        World w = p.getWorld();
        Material old = w.getBlockAt(x, y, z).getType();
        BlockState replaced = w.getBlockAt(x, y, z).getState();
        w.setType(x, y, z, m);
        BlockPlaceEvent e = new BlockPlaceEvent(w.getBlockAt(x, y, z), replaced, w.getBlockAt(x, y - 1, z), new ItemStack(m), p, true);
        call(e);
        if (e.isCancelled()) {
            w.setType(x, y, z, old);
            System.out.println("[server] placing by " + p.getName() + " was cancelled");
        }
    }

    private void dig(Player p, String kind, int x, int y, int z) {
        EnumWrappers.PlayerDigType type = switch (kind) {
            case "start" -> EnumWrappers.PlayerDigType.START_DESTROY_BLOCK;
            case "stop" -> EnumWrappers.PlayerDigType.STOP_DESTROY_BLOCK;
            case "abort" -> EnumWrappers.PlayerDigType.ABORT_DESTROY_BLOCK;
            default -> throw new Fail("start, stop or abort");
        };
        PacketContainer pc = new PacketContainer(PacketType.Play.Client.BLOCK_DIG);
        pc.getBlockPositionModifier().write(0, new BlockPosition(x, y, z));
        pc.getPlayerDigTypes().write(0, type);
        pc.getDirections().write(0, EnumWrappers.Direction.UP);
        Block b = p.getWorld().getBlockAt(x, y, z);
        boolean arrived = protocol().receive(p, pc);
        if (!arrived) {
            System.out.println("[server] BLOCK_DIG of " + p.getName() + " was cancelled by a packet listener");
        }
        // A break event comes only after a stop, in every game mode, while a real server breaks a
        // block at once on start in creative mode.
        if (arrived && type == EnumWrappers.PlayerDigType.STOP_DESTROY_BLOCK && b.getType() != Material.AIR) {
            BlockBreakEvent e = new BlockBreakEvent(b, p);
            call(e);
            if (e.isCancelled()) {
                System.out.println("[server] breaking by " + p.getName() + " was cancelled");
            } else {
                p.getWorld().setType(x, y, z, Material.AIR);
            }
        }
    }

    private void chat(Player p, String message) {
        // The chat event is fired as not asynchronous, on the calling thread, whereas a real
        // server fires player chat asynchronously; the shown line is built as name, colon,
        // message, ignoring the event's format.
        AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(false, p, message, new LinkedHashSet<>(server.getOnlinePlayers()));
        call(e);
        if (e.isCancelled()) {
            System.out.println("[server] chat of " + p.getName() + " was cancelled");
            return;
        }
        String line = p.getName() + ": " + e.getMessage();
        e.getRecipients().forEach(r -> r.sendMessage(line));
        System.out.println("[chat] " + line);
    }

    private void velocity(Player p, Vector v) {
        PlayerVelocityEvent e = new PlayerVelocityEvent(p, v);
        call(e);
        if (e.isCancelled()) {
            return;
        }
        Vector s = e.getVelocity();
        p.setVelocity(s);
        PacketContainer pc = new PacketContainer(PacketType.Play.Server.ENTITY_VELOCITY);
        pc.getIntegers().write(0, p.getEntityId()).write(1, wire(s.getX())).write(2, wire(s.getY())).write(3, wire(s.getZ()));
        protocol().sendServerPacket(p, pc);
    }

    private static int wire(double v) { return (int) Math.round(Math.max(-3.9, Math.min(3.9, v)) * 8000); }

    private void toggle(Player p, String what, boolean on) {
        Event e = switch (what) {
            case "sneak" -> new PlayerToggleSneakEvent(p, on);
            case "sprint" -> new PlayerToggleSprintEvent(p, on);
            case "fly" -> new PlayerToggleFlightEvent(p, on);
            default -> new EntityToggleGlideEvent(p, on);
        };
        call(e);
        if (cancelled(e)) {
            System.out.println("[server] " + what + " of " + p.getName() + " was cancelled");
            return;
        }
        switch (what) {
            case "sneak" -> p.setSneaking(on);
            case "sprint" -> p.setSprinting(on);
            case "fly" -> p.setFlying(on);
            default -> p.setGliding(on);
        }
    }

    private void toClient(Player p, PacketContainer pc) {
        PacketType type = pc.getType();
        PacketContainer reply = null;
        if (type.equals(PacketType.Play.Server.POSITION) || type.equals(PacketType.Play.Server.ENTITY_VELOCITY)) {
            System.out.println("[packet to " + p.getName() + "] " + type.name());
        }
        if (type.equals(PacketType.Play.Server.KEEP_ALIVE)) {
            reply = new PacketContainer(PacketType.Play.Client.KEEP_ALIVE);
            reply.getLongs().write(0, pc.getLongs().read(0));
        } else if (type.equals(PacketType.Play.Server.PING)) {
            reply = new PacketContainer(PacketType.Play.Client.PONG);
            reply.getIntegers().write(0, pc.getIntegers().read(0));
        } else if (type.equals(PacketType.Play.Server.TRANSACTION)) {
            reply = new PacketContainer(PacketType.Play.Client.TRANSACTION);
            reply.getIntegers().write(0, pc.getIntegers().read(0));
            reply.getShorts().write(0, pc.getShorts().read(0));
            reply.getBooleans().write(0, true);
        } else if (type.equals(PacketType.Play.Server.POSITION)) {
            double x = pc.getDoubles().read(0);
            double y = pc.getDoubles().read(1);
            double z = pc.getDoubles().read(2);
            reply = new PacketContainer(C_POSITION_LOOK);
            reply.getDoubles().write(0, x).write(1, y).write(2, z);
            reply.getFloat().write(0, pc.getFloat().read(0)).write(1, pc.getFloat().read(1));
            reply.getBooleans().write(0, groundAt(p.getWorld(), x, y, z));
        }
        if (reply != null) {
            long seq = replySeq.incrementAndGet();
            if (type.equals(PacketType.Play.Server.POSITION)) {
                lastTeleport.put(p, seq);
            }
            synchronized (replies) {
                replies.add(new Reply(System.currentTimeMillis() + p.latencyMs, seq, p, reply));
            }
        }
    }

    private void deliverReplies() {
        List<Reply> due = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (replies) {
            replies.removeIf(r -> r.due() <= now && due.add(r));
        }
        due.sort(Comparator.comparingLong(Reply::due).thenComparingLong(Reply::seq));
        for (Reply r : due) {
            if (r.player().isOnline() && protocol().receive(r.player(), r.packet()) && r.packet().getType().equals(C_POSITION_LOOK)
                    && lastTeleport.remove(r.player(), r.seq())) {
                arrived(r.player(), r.packet());
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(new File(args.length > 0 ? args[0] : "run/plugins"));
        LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
        String end = new String("end of input");
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String l = in.readLine(); l != null; l = in.readLine()) {
                    queue.add(l);
                }
            } catch (Exception e) {
                System.err.println("[server] input: " + e);
            }
            queue.add(end);
        }, "stdin reader");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        int pause = 0;
        while (true) {
            s.tick(1);
            if (pause > 0) {
                pause--;
            }
            while (pause == 0 && !queue.isEmpty()) {
                String l = queue.poll();
                String t = l.trim();
                if (l == end || t.equals("stop")) {
                    s.stop();
                    System.out.flush();
                    System.exit(0);
                }
                if (t.equals("wait") || t.startsWith("wait ")) {
                    try {
                        pause = Integer.parseInt(t.substring(4).trim());
                    } catch (NumberFormatException e) {
                        System.out.println("[server] failed: " + t + " (wait <ticks>)");
                    }
                } else {
                    s.line(l);
                }
            }
            next += 50_000_000L;
            long sleep = next - System.nanoTime();
            if (sleep > 0) {
                Thread.sleep(sleep / 1_000_000, (int) (sleep % 1_000_000));
            } else {
                next = System.nanoTime();
            }
        }
    }
}
