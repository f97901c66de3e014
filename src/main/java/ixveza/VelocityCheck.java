package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.util.Vector;

public class VelocityCheck extends PlayerLocationTracker implements Listener {

    public VelocityCheck(CheckId paramCheckManager) {
        super(paramCheckManager);
        super.registerListener(this);
        instance = this;
    }

    public static VelocityCheck instance;
    HashMap<String, Double> trackedPlayers = new HashMap<String, Double>();
    BlockType webType = BlockType.COBWEB;

    @Override
    public void onEnable() {
        registerPacketListener();
    }

    @Override
    public void onDisable() {
        PlayerVelocityEvent.getHandlerList().unregister(this);
    }

    @Override
    public void clearPlayer(Player paramPlayer) {
        trackedPlayers.remove(paramPlayer.getName());
    }

    public void cancelCheckTask(int paramInt, PlayerData paramPlayerData, SampleBatch paramVector) {
        paramPlayerData.sampleBatches.remove(paramVector);
        Bukkit.getScheduler().cancelTask(paramInt);
    }

    public void handleVelocity(Player paramPlayer, Vector paramVector) {
        boolean bool = GrappleHook.enabled;
        try {
            if (isDisabled())
                return;
        } catch (IllegalArgumentException localIllegalArgumentException1) {
            throw localIllegalArgumentException1;
        }
        PlayerData localPlayerData = PlayerData.get(paramPlayer);
        sendMessage(localPlayerData, strings2[17]);
        PlayerMonitor localPlayerMonitor = localPlayerData.getTracker();
        if (!bool) {
            if (localPlayerMonitor.exempt)
                return;
            try {
                PlayerData.get(paramPlayer);
            } catch (Exception localException) {
                return;
            }
        }
        try {
            if (localPlayerMonitor.isOnIce())
                return;
            if ((!bool) && localPlayerMonitor.isTeleported())
                return;
            Vector localVector1 = paramVector;
            final Vector vel = paramVector.clone().setY(0).normalize();
            double d1 = Math.abs(localVector1.getX());
            double d6 = Math.abs(localVector1.getZ());
            final double length = d1 + d6;
            if (length < config.getDouble(strings2[10], 0.1D))
                return;
            Location localLocation = paramPlayer.getLocation();
            Location oldCoords = paramPlayer.getLocation();
            int cancel = 0;
            double d2 = paramVector.length() * 2.0D;
            Vector localVector2 = paramVector.clone().normalize();
            if ((!bool) && localVector2.getY() < 0.0D) {
                localVector2.setY(0);
                localVector2 = localVector2.normalize();
            }
            final Location orig = paramPlayer.getLocation();
            ArrayList<Location> localArrayList = new ArrayList<Location>();
            localArrayList.add(orig.clone().add(0.0D, 0.5D, 0.0D));
            localArrayList.add(orig.clone().add(0.0D, 1.5D, 0.0D));
            localArrayList.add(orig.clone().add(0.25D, 0.5D, 0.25D));
            localArrayList.add(orig.clone().add(0.25D, 1.5D, 0.25D));
            localArrayList.add(orig.clone().add(-0.25D, 0.5D, -0.25D));
            localArrayList.add(orig.clone().add(-0.25D, 1.5D, -0.25D));
            localArrayList.add(orig.clone().add(-0.25D, 0.5D, 0.25D));
            localArrayList.add(orig.clone().add(-0.25D, 1.5D, 0.25D));
            localArrayList.add(orig.clone().add(0.25D, 0.5D, -0.25D));
            localArrayList.add(orig.clone().add(0.25D, 1.5D, -0.25D));
            final boolean loseTime2 = config.getBoolean(configPath(strings2[0]), true);
            if ((!bool) && loseTime2) {
                localArrayList.add(orig.clone().add(0.25D, 0.0D, 0.25D));
                localArrayList.add(orig.clone().add(0.25D, 2.0D, 0.25D));
                localArrayList.add(orig.clone().add(-0.25D, 0.0D, -0.25D));
                localArrayList.add(orig.clone().add(-0.25D, 2.0D, -0.25D));
                localArrayList.add(orig.clone().add(-0.25D, 0.0D, 0.25D));
                localArrayList.add(orig.clone().add(-0.25D, 2.0D, 0.25D));
                localArrayList.add(orig.clone().add(0.25D, 0.0D, -0.25D));
                localArrayList.add(orig.clone().add(0.25D, 2.0D, -0.25D));
            }
            Iterator localIterator = localArrayList.iterator();
            int ticks;
            while (true) {
                scanned:
                {
                    if (localIterator.hasNext()) {
                        Location localLocation2 = (Location) localIterator.next();
                        Location localLocation3 = localLocation2.clone().add(localVector2.clone().multiply(d2));
                        finite:
                        {
                            try {
                                localLocation2.checkFinite();
                                localLocation3.checkFinite();
                            } catch (IllegalArgumentException localIllegalArgumentException6) {
                                return;
                            } catch (NoSuchMethodError localNoSuchMethodError) {
                                // Location#checkFinite is not available on every server version
                                break finite;
                            }
                            if (bool)
                                break scanned;
                        }
                        if (BlockTracer.traceBlockHit(localLocation2, localLocation3, false)) {
                            String str = BlockTracer.currentBlockType.toString();
                            int j = config.getBoolean(strings2[28], true) ? 1 : 0;
                            if (bool) {
                                cancel = j;
                            } else if (j != 0 && (str.contains(strings2[29])
                                    || str.contains(strings2[22])
                                    || str.contains(strings2[25])
                                    || str.contains(strings2[15])
                                    || str.contains(strings2[19]))) {
                                sendMessage(localPlayerData, strings2[31]);
                            } else {
                                sendMessage(localPlayerData, strings2[27] + BlockTracer.currentBlockType + strings2[23] + BlockTracer.currentBlockType);
                                sendMessage(localPlayerData, localVector2 + "");
                                cancel = 1;
                            }
                        }
                        if (!bool)
                            continue;
                    }
                    ticks = cancel;
                    if (bool)
                        break;
                    if (ticks != 0)
                        return;
                }
                ticks = config.getInt(configPath(strings2[8]), 15) * 50;
                break;
            }
            final int ticks2 = ticks;
            final long startTime = System.currentTimeMillis();
            final VelocityData data = new VelocityData(true);
            double length2 = 1.0D;
            final Vector vel2 = localVector1;
            final double currentMax = config.getDouble(configPath(strings2[13]), 1.0D);
            System.nanoTime();
            final SampleBatch dataVector = new SampleBatch(localPlayerData);
            Runnable checker = new PlayerMoveTask(this, localPlayerMonitor, data, localPlayerData, dataVector, paramPlayer, oldCoords, vel2, vel, currentMax, length, startTime, ticks2, localLocation);
            data.count = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, checker, 1L, 1L);
            return;
        } catch (Exception localException) {
            // any failure while checking skips this velocity
        }
    }

    private static final String[] strings2;

    static {
        String[] decoded = new String[33];
        java.util.Arrays.fill(decoded, "");
        int next = 0;
        String encoded = "";
        int length = ""
                .length();
        char segmentLength = '\b';
        int index = -1;
        decode:
        while (length > 0) {
            index++;
            String segment = encoded.substring(index, index + segmentLength);
            int stage = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int position = 0;
                do {
                    int key;
                    switch (position % 7) {
                        case 0:
                            key = 78;
                            break;
                        case 1:
                            key = 122;
                            break;
                        case 2:
                            key = 80;
                            break;
                        case 3:
                            key = 103;
                            break;
                        case 4:
                            key = 13;
                            break;
                        case 5:
                            key = 121;
                            break;
                        default:
                            key = 102;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                } while (position < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[next++] = value;
                        if ((index += segmentLength) < length) {
                            segmentLength = encoded.charAt(index);
                            break;
                        }
                        break decode;
                    default:
                        decoded[next++] = value;
                        if ((index += segmentLength) < length) {
                            segmentLength = encoded.charAt(index);
                            continue decode;
                        }
                        encoded = "";
                        length = ""
                                .length();
                        segmentLength = '\u001d';
                        index = -1;
                        break;
                }
                index++;
                segment = encoded.substring(index, index + segmentLength);
                stage = 0;
            }
        }
        strings2 = decoded;
    }

    @Override
    public boolean checkPosition(Player paramPlayer, PlayerData paramPlayerData, PacketContainer paramPacketContainer, Vector paramVector, double paramDouble1, double paramDouble2, double paramDouble3) {
        boolean bool = GrappleHook.enabled;
        boolean disabled = isDisabled();
        if (bool)
            return disabled;
        if (disabled)
            return false;
        recordPacketLocation(paramPlayer, paramPacketContainer);
        return false;
    }

    public void recordPacketLocation(Player paramPlayer, PacketContainer paramPacketContainer) {
        double d1 = (Double) paramPacketContainer.getDoubles().read(0);
        boolean bool = GrappleHook.enabled;
        double d2 = (Double) paramPacketContainer.getDoubles().read(1);
        double d3 = (Double) paramPacketContainer.getDoubles().read(2);
        if ((!bool) && paramPlayer == null)
            return;
        PlayerData localPlayerData = PlayerData.get(paramPlayer);
        Location localLocation = new Location(paramPlayer.getWorld(), d1, d2, d3);
        if ((!bool) && localPlayerData.lastLocation != null
                && localPlayerData.lastLocation.getWorld() == localLocation.getWorld()
                && localPlayerData.lastLocation.distanceSquared(localLocation) < 0.32D)
            return;
        localPlayerData.packetLocations.add(localLocation);
    }

    @Override
    public List addInfo(List paramList) {
        paramList.add(strings2[20]);
        paramList.add(strings2[16]);
        paramList.add(strings2[7]);
        paramList.add(strings2[12]);
        paramList.add(strings2[32]);
        paramList.add(strings2[24]);
        return paramList;
    }

    @Override
    public List addSettings(List paramList) {
        paramList.add(strings2[30]);
        paramList.add("");
        paramList.add(strings2[4]);
        paramList.add(strings2[2]);
        paramList.add(strings2[18]);
        paramList.add(strings2[11]);
        paramList.add(strings2[3]);
        paramList.add(strings2[21]);
        paramList.add(strings2[1]);
        paramList.add(strings2[5]);
        paramList.add(strings2[6]);
        paramList.add(strings2[26]);
        paramList.add(strings2[14]);
        paramList.add(strings2[9]);
        return paramList;
    }

    public void registerPacketListener() {
        VelocityPacketListener localVelocityPacketListener = new VelocityPacketListener(this, plugin, ListenerPriority.NORMAL, new PacketType[]{PacketType.Play.Server.ENTITY_VELOCITY});
        protocolManager.addPacketListener(localVelocityPacketListener);
    }
}
