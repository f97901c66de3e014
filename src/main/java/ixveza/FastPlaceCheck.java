package ixveza;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class FastPlaceCheck extends WorldCheck implements Listener {
    public FastPlaceCheck() {
        super(CheckId.FastPlaceA);
        super.registerListener(this);
        FastPlaceCheck.instance = this;
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(AntiAura.instance, new PlaceCountCheckTask(this), 0L, 20L);
    }

    public static FastPlaceCheck instance;

    @Override
    public void onDisable() {
    	BlockPlaceEvent.getHandlerList().unregister(this);
    }

    @Override
    public void clearPlayer(final Player player) {
        this.blockCounts.remove(player.getName());
        this.feetCounts.remove(player.getName());
        FastPlaceCheck.exemptNames.remove(player.getName());
        FastPlaceCheck.flaggedNames.remove(player.getName());
    }

    @EventHandler
    public void onBlockPlace(final BlockPlaceEvent event) {
        final Player player = event.getPlayer();
        if (!this.config.getBoolean(this.configPath(FastPlaceCheck.strings5[18]), true)) {
            return;
        }
        final int allowed = this.config.getInt(this.configPath(FastPlaceCheck.strings5[2]), 6) + 3;
        if (this.blockCounts.containsKey(player.getName())) {
            int count = (Integer) this.blockCounts.get(player.getName());
            ++count;
            this.blockCounts.put(player.getName(), count);
            if (count > allowed && !Config.getBoolean(FastPlaceCheck.strings5[16], false)) {
                event.setCancelled(true);
            }
            final Block block = event.getBlock();
            double jumpBoost = 0.0;
            // jump boost amplifier, kept between 1 and 2
            for (final PotionEffect effect : player.getActivePotionEffects()) {
                if (effect.getType().equals(PotionEffectType.JUMP)) {
                    jumpBoost = effect.getAmplifier();
                    if (jumpBoost < 1.0) {
                        jumpBoost = 1.0;
                    }
                    if (jumpBoost > 2.0) {
                        jumpBoost = 2.0;
                    }
                }
            }
            if (!player.isFlying() && this.config.getBoolean(this.configPath(FastPlaceCheck.strings5[21]), true)) {
                final double checkDistance = this.config.getDouble(this.configPath(FastPlaceCheck.strings5[11]), 0.5);
                if (block.getLocation().getY() <= player.getLocation().getY()
                        && AngleUtils.distance(block.getLocation(), player.getLocation()) < checkDistance) {
                    if (this.feetCounts.containsKey(player.getName())) {
                        int feetCount = (Integer) this.feetCounts.get(player.getName());
                        ++feetCount;
                        this.feetCounts.put(player.getName(), feetCount);
                        double placesPerSec = 2.0;
                        placesPerSec = this.config.getDouble(this.configPath(FastPlaceCheck.strings5[0]), 4.0);
                        if (feetCount > placesPerSec) {
                            this.blockCounts.put(player.getName(), allowed);
                            if (!FastPlaceCheck.flaggedNames.contains(player.getName())) {
                                FastPlaceCheck.flaggedNames.add(player.getName());
                            }
                            if (!this.config.getBoolean(FastPlaceCheck.strings5[1], false)) {
                                event.setCancelled(true);
                            }
                        }
                    }
                    else {
                        this.feetCounts.put(player.getName(), 1);
                    }
                }
            }
        }
        else {
            this.blockCounts.put(player.getName(), 1);
        }
        final PlayerData data = PlayerData.get(player);
        if (!event.isCancelled()) {
            data.lastBlock = event.getBlock();
        }
    }

    public void checkAllPlayers() {
        final int allowed = this.config.getInt(this.configPath(FastPlaceCheck.strings5[12]), 7) + 3;
        if (this.isDisabled()) {
            return;
        }
        for (final Player player : PlayerListener.activePlayers) {
            final PlayerData data = PlayerData.get(player);
            final PlayerMonitor tracker = data.getTracker();
            if (this.blockCounts.containsKey(player.getName())) {
                final int count = (Integer) this.blockCounts.get(player.getName());
                this.blockCounts.remove(player.getName());
                this.feetCounts.remove(player.getName());
                final boolean flagged = FastPlaceCheck.flaggedNames.remove(player.getName());
                if (count > allowed) {
                    final double level = this.addViolation(tracker, 1.0);
                    String flag = FastPlaceCheck.strings5[17];
                    if (flagged) {
                        flag = FastPlaceCheck.strings5[9];
                    }
                    if (FastPlaceCheck.exemptNames.contains(player.getName())) {
                        flag = FastPlaceCheck.strings5[22];
                    }
                    if (this.violations.checkViolationSync(player, FastPlaceCheck.strings5[20], flag, level, this.config.getDouble(FastPlaceCheck.strings5[8], 8.0))) {
                        this.addViolation(tracker, -999.0);
                    }
                }
                else {
                    this.addViolation(tracker, -1.0);
                }
            }
        }
    }

    HashMap blockCounts = new HashMap<>();

    HashMap feetCounts = new HashMap<>();

    public static ArrayList exemptNames;
    public static ArrayList flaggedNames;
    private static final String[] strings5;

    @Override
    public List addInfo(final List lines) {
        lines.add(FastPlaceCheck.strings5[13]);
        lines.add(FastPlaceCheck.strings5[6]);
        lines.add(FastPlaceCheck.strings5[14]);
        lines.add(FastPlaceCheck.strings5[7]);
        return lines;
    }

    @Override
    public List addSettings(final List lines) {
        lines.add(FastPlaceCheck.strings5[10]);
        final int counter = StateCounter.value;
        lines.add(FastPlaceCheck.strings5[4]);
        lines.add("");
        lines.add(FastPlaceCheck.strings5[15]);
        lines.add(FastPlaceCheck.strings5[19]);
        lines.add(FastPlaceCheck.strings5[5]);
        lines.add(FastPlaceCheck.strings5[3]);
        if (StateFlags.enabled) {
            StateCounter.value = counter + 1;
        }
        return lines;
    }

    // decodes the string table: length-prefixed chunks, each XORed with a repeating key
    static {
        final String[] decoded = new String[23];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
        int pos = -1;
        boolean lastPart = false;
        while (encodedLength > 0) {
            ++pos;
            final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; ++j) {
                final int key;
                switch (j % 7) {
                    case 0: {
                        key = 127;
                        break;
                    }
                    case 1: {
                        key = 18;
                        break;
                    }
                    case 2: {
                        key = 65;
                        break;
                    }
                    case 3: {
                        key = 53;
                        break;
                    }
                    case 4: {
                        key = 38;
                        break;
                    }
                    case 5: {
                        key = 115;
                        break;
                    }
                    default: {
                        key = 127;
                        break;
                    }
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\n';
            pos = -1;
        }
        strings5 = decoded;
        exemptNames = new ArrayList<>();
        flaggedNames = new ArrayList<>();
    }
}
