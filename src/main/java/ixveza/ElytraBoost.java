package ixveza;

import com.comphenix.protocol.events.PacketContainer;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

public class ElytraBoost extends PlayerLocationTracker implements Listener {

    public static ElytraBoost instance;

    public ElytraBoost(CheckId id) {
        super(id);
        super.registerListener(this);
        instance = this;
        plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new GlideTickTask(this), 1, 1);
    }

    @Override
    public boolean checkPosition(Player player, PlayerData playerData, PacketContainer packet, Vector vector, double x, double y, double z) {
        if (isDisabled()) {
            return false;
        }

        new Location(player.getWorld(), x, y, z);
        int index = 0;

        for (GrappleHook rocket : playerData.hooks) {
            if (rocket == null) {
                this.sendMessage(playerData, ElytraBoost.texts[6]);
                return false;
            }
            if (!rocket.finished) {
                this.simulateStep(playerData, rocket, index);
            } else {
                this.sendMessage(playerData, ElytraBoost.texts[3]);
            }
            ++index;
        }
        return false;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (!(event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK)) return;
        final Player player = event.getPlayer();
        final ItemStack item = event.getItem();
        if (item == null) {
            return;
        }
        if (!BlockType.fromMaterial(event.getItem().getType()).equals(BlockType.FIREWORK_ROCKET)) {
            return;
        }
        final ItemMeta itemMeta = item.getItemMeta();
        if (!(itemMeta instanceof FireworkMeta)) {
            return;
        }
        int power = ((FireworkMeta) itemMeta).getPower();
        if (power == 0) {
            power = 1;
        }
        final PlayerData playerData = PlayerData.get(player);
        playerData.boosting = true;
        int n = 10 + power * 10;
        for (int i = 0; i < n; i += 2) {
            Bukkit.getServer().getScheduler().scheduleAsyncDelayedTask(plugin, new RocketPushTask(this, playerData), i);
        }
    }

    public void updateRocketDirections(PlayerData playerData) {
        if (isDisabled()) {
            return;
        }
        for (GrappleHook rocket : playerData.hooks) {
            if (rocket == null) {
                return;
            }
            Vector direction = rocket.playerLocation.getDirection();
            rocket.motionX += direction.getX() * 0.1 + (direction.getX() * 1.5 - rocket.motionX) * 0.5;
            rocket.motionY += direction.getY() * 0.1 + (direction.getY() * 1.5 - rocket.motionY) * 0.5;
            rocket.motionZ += direction.getZ() * 0.1 + (direction.getZ() * 1.5 - rocket.motionZ) * 0.5;
        }
    }

    @EventHandler
    public void onPlayerTeleport(final PlayerTeleportEvent event) {
        if (isDisabled() || boostDisabled) {
            return;
        }
        if (event.getCause() == PlayerTeleportEvent.TeleportCause.UNKNOWN) return;
        final Player player = event.getPlayer();
        final PlayerData playerData = PlayerData.get(player);
        if (playerData.hooks[0] == null) return;
        player.setGliding(false);
        removeRockets(playerData, true);
    }

    // advances the rocket by one tick and flags it when the player strays too far from it
    public void simulateStep(PlayerData playerData, GrappleHook rocket, int index) {
        if (isDisabled()) {
            return;
        }
        if (rocket.current.getY() < -128.0) {
            removeRocket(rocket.state, index);
            return;
        }
        final Location startLocation = rocket.current.clone();
        Vector vector = rocket.initialVelocity.clone().normalize();
        float pitch = rocket.playerLocation.getPitch() * 0.017453292f;
        double horizontal = Math.sqrt(vector.getX() * vector.getX() + vector.getZ() * vector.getZ());
        double horizontalSpeed = Math.sqrt(rocket.motionX * rocket.motionX + rocket.motionZ * rocket.motionZ);
        double length = vector.length();
        float lift = (float) Math.cos(pitch);
        lift = (float) ((double) lift * (double) lift * Math.min((double) 1, length / 0.4));
        rocket.motionY += (-0.08 + (double) lift * 0.06);
        if (rocket.motionY < 0.0 && horizontal > 0.0) {
            double drop = rocket.motionY * -0.1 * (double) lift;
            rocket.motionY += drop;
            rocket.motionX += vector.getX() * drop / horizontal;
            rocket.motionZ += vector.getZ() * drop / horizontal;
        }
        if (pitch < 0.0f) {
            double climb = horizontalSpeed * -Math.sin(pitch) * 0.04;
            rocket.motionY += climb * 3.2;
            rocket.motionX -= vector.getX() * climb / horizontal;
            rocket.motionZ -= vector.getZ() * climb / horizontal;
        }
        if (horizontal > 0.0) {
            rocket.motionX += (vector.getX() / horizontal * horizontalSpeed - rocket.motionX) * 0.1;
            rocket.motionZ += (vector.getZ() / horizontal * horizontalSpeed - rocket.motionZ) * 0.1;
        }
        rocket.motionX = (rocket.motionX * 0.9900000095367432);
        rocket.motionY = (rocket.motionY * 0.9800000190734863);
        rocket.motionZ = (rocket.motionZ * 0.9900000095367432);
        if (!Double.isFinite(rocket.motionX) || !Double.isFinite(rocket.motionY) || !Double.isFinite(rocket.motionZ)) {
            rocket.motionX = vector.getX();
            rocket.motionY = vector.getY();
            rocket.motionZ = vector.getZ();
        }
        if (rocket.velocity != null) {
            rocket.motionX = rocket.velocity.getX();
            rocket.motionY = rocket.velocity.getY();
            rocket.motionZ = rocket.velocity.getZ();
            rocket.velocity = null;
        }
        final double step = 1.0;
        rocket.current = rocket.current.add(rocket.motionX * step, rocket.motionY * step, rocket.motionZ * step).setDirection(rocket.initialVelocity);
        this.sendMessage(playerData, texts[1] + rocket.current.getX() + " " + rocket.current.getY() + " " + rocket.current.getZ());
        ++rocket.ticks;
        if (rocket.ticks > 40) {
            rocket.last = rocket.target.clone();
            rocket.target = startLocation.clone();
            rocket.ticks = 0;
        }
        rocket.speedFactor -= 0.01;
        double minSpeedFactor = horizontalSpeed;
        if (minSpeedFactor < 1.0) {
            minSpeedFactor = 1.0;
        }
        if (rocket.speedFactor < minSpeedFactor) {
            rocket.speedFactor = minSpeedFactor;
        }
        final double speedFactor = rocket.speedFactor;
        if (rocket.playerLocation.getWorld() == rocket.last.getWorld()
                && rocket.current.distance(rocket.last) > rocket.playerLocation.distance(rocket.last) + 10.0) {
            rocket.setLocation(rocket.playerLocation.clone());
        }
        final double heightScale = 1.0 * speedFactor;
        if (Math.abs(rocket.motionY) > 0.75 && rocket.tolerance < 4.0) {
            rocket.tolerance = 4.0;
        }
        if (Math.abs(rocket.motionY) > 1.5 && rocket.tolerance < 7.0) {
            rocket.tolerance = 7.0;
        }
        final double totalSpeed = Math.abs(rocket.motionX) + Math.abs(rocket.motionZ) + Math.abs(rocket.motionY);
        if (totalSpeed > 1.5 && rocket.tolerance < 10.0) {
            rocket.tolerance = 10.0;
        }
        rocket.tolerance -= 0.05;
        if (rocket.tolerance < 1.5) {
            rocket.tolerance = 1.5;
        }
        final double maxDistance = 3.0 * speedFactor * (rocket.tolerance * 3.0);
        final double maxHeight = heightScale * rocket.tolerance;
        final double distance = Math.max(maxDistance / 1.5, 6.0);
        final boolean farAhead = AngleUtils.distanceXZ(rocket.playerLocation, rocket.last) > AngleUtils.distanceXZ(rocket.current, rocket.last) + distance;
        final boolean farBehind = AngleUtils.distanceXZ(rocket.playerLocation, rocket.last) < AngleUtils.distanceXZ(rocket.current, rocket.last) - distance;
        if (farAhead || farBehind) {
            if (AngleUtils.distanceXZ(rocket.playerLocation, rocket.last) > AngleUtils.distanceXZ(rocket.current, rocket.last)) {
                rocket.ahead = true;
                rocket.behind = false;
            } else {
                rocket.ahead = false;
                rocket.behind = true;
            }
        } else {
            rocket.ahead = false;
            rocket.behind = false;
        }
        final boolean tooFar = AngleUtils.distanceXZ(rocket.playerLocation, rocket.last) > AngleUtils.distanceXZ(rocket.current, rocket.last) + maxDistance;
        final boolean tooHigh = rocket.playerLocation.getY() > startLocation.getY() + maxHeight;
        this.sendMessage(playerData, texts[2] + AngleUtils.distanceXZ(rocket.playerLocation, rocket.last));
        if (!tooHigh && !tooFar) return;
        rocket.flagged = true;
    }

    public void positionRider(GrappleHook rocket) {
        if (rocket.shooter == null) {
            return;
        }
        LivingEntity livingEntity = rocket.shooter;
        Location location = rocket.current;
        livingEntity.setVelocity(new Vector(0, 0, 0));
        livingEntity.teleport(location.clone().add(0.0, 2.1, 0.0));
    }

    boolean boostDisabled = false;

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
        PlayerMoveEvent.getHandlerList().unregister(this);
        PlayerInteractEvent.getHandlerList().unregister(this);
    }

    @Override
    public void clearPlayer(Player player) {
    }

    public void updateGliding(Player player) {
        PlayerData playerData = PlayerData.get(player);
        final boolean legacy = playerData.getTracker().legacyServer;
        if (legacy) {
            return;
        }
        boolean gliding = false;
        try {
            gliding = player.isGliding() && !playerData.getTracker().isNearWater();
        } catch (NoSuchMethodError e) {
            // server API without elytra gliding
        }
        boolean stateChanged = false;
        if (gliding != playerData.lastGliding) {
            playerData.lastGliding = gliding;
            stateChanged = true;
        }
        if (!stateChanged) {
            return;
        }
        if (playerData.lastGliding) {
            if (playerData.hooks[0] != null) {
                removeRockets(playerData, true);
            }
            spawnRocket(player, playerData, true);
            playerData.boostTicks = 0;
            return;
        }
        playerData.boosting = false;
    }

    public void spawnRocket(Player player, PlayerData playerData, boolean startGlide) {
        if (!config.getBoolean(configPath(texts[9]), true)) return;
        LivingEntity rider = null;
        if (this.config.getBoolean(configPath(texts[10]), false)) {
            rider = this.spawnRiderEntity(player, playerData);
        }
        int doBoost = 0;
        Vector velocity = player.getVelocity();
        if (startGlide) {
            if (velocity.getY() > 0.10000000149011612) {
                velocity.setY(0.10000000149011612);
            }
            if (velocity.length() > 0.10000000149011612) {
                velocity = velocity.normalize().multiply(0.10000000149011612);
            }
            if (Math.abs(velocity.getY()) < 0.019999999552965164) {
                velocity.setY(0.019999999552965164);
            }
            if (player.getVelocity().getY() < 0.05) {
                if (player.getFallDistance() > 4.0f) {
                    velocity.setY(player.getVelocity().getY());
                }
            }
            doBoost = 1;
        } else {
            GrappleHook last = playerData.hooks[0];
            if (last != null) {
                velocity = new Vector(last.motionX, last.motionY, last.motionZ);
            }
        }
        GrappleHook rocket = new GrappleHook(this, rider, player.getLocation().add(0, this.heightOffset, 0), player.getLocation().getDirection(), velocity, doBoost != 0, playerData);
        if (playerData.hooks[0] == null) {
            playerData.hooks[0] = rocket;
        } else {
            playerData.hooks[1] = rocket;
        }
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new RocketRefreshTask(this, playerData, rocket, player), 200);
    }

    public void removeRockets(PlayerData playerData, boolean clear) {
        if (isDisabled()) {
            return;
        }
        this.removeRocket(playerData, 0);
        this.removeRocket(playerData, 1);
        if (!clear) {
            return;
        }
        playerData.hooks[0] = null;
        playerData.hooks[1] = null;
    }

    public void removeRocket(PlayerData playerData, int index) {
        if (isDisabled()) {
            return;
        }
        GrappleHook rocket = playerData.hooks[index];
        if (rocket != null && rocket.shooter != null) {
            rocket.shooter.remove();
        }
        playerData.hooks[index] = null;
    }

    double heightOffset = 0.0;
    private static final String[] texts;

    // decodes the string table
    static {
        final String[] initialValue = new String[12];
        java.util.Arrays.fill(initialValue, "");
        int count = 0;
        String dataString = "";
        int length2 = "".length();
        char charValue = '\r';
        int n = -1;
        decode:
        while (true) {
            if (length2 == 0) { texts = initialValue; break; }
            n++;
            String substring = dataString.substring(n, n + charValue);
            int stage = -1;
            while (true) {
                final char[] charArray = substring.toCharArray();
                int pos = 0;
                do {
                    int key;
                    switch (pos % 7) {
                        case 0:
                            key = 9;
                            break;
                        case 1:
                            key = 37;
                            break;
                        case 2:
                            key = 75;
                            break;
                        case 3:
                            key = 103;
                            break;
                        case 4:
                            key = 56;
                            break;
                        case 5:
                            key = 10;
                            break;
                        default:
                            key = 19;
                            break;
                    }
                    charArray[pos] = (char) (charArray[pos] ^ key);
                    pos++;
                } while (pos < charArray.length);
                final String value = new String(charArray).intern();
                if (stage == 0) {
                    initialValue[count++] = value;
                    if ((n += charValue) < length2) {
                        charValue = dataString.charAt(n);
                    } else {
                        texts = initialValue;
                        break decode;
                    }
                } else {
                    initialValue[count++] = value;
                    if ((n += charValue) < length2) {
                        charValue = dataString.charAt(n);
                        continue decode;
                    }
                    dataString = "";
                    length2 = "".length();
                    charValue = '\u000b';
                    n = -1;
                }
                n++;
                substring = dataString.substring(n, n + charValue);
                stage = 0;
            }
        }
    }

    public LivingEntity spawnRiderEntity(Player player, PlayerData playerData) {
        if (isDisabled()) {
            return null;
        }
        Location location = player.getLocation().add(new Vector(0.0, this.heightOffset, 0.0));
        return (LivingEntity) player.getWorld().spawnEntity(location, EntityType.VILLAGER);
    }

    @Override
    public List addInfo(List list) {
        list.add(texts[11]);
        list.add(texts[7]);
        list.add(texts[8]);
        list.add(texts[0]);
        list.add(texts[4]);
        list.add(texts[5]);
        return list;
    }

}
