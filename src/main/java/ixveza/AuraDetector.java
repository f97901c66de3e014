package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedEnumEntityUseAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.deeplearning4j.nn.multilayer.MultiLayerNetwork;
import org.nd4j.linalg.api.ndarray.INDArray;
import org.nd4j.linalg.dataset.api.preprocessor.NormalizerStandardize;
import org.nd4j.linalg.factory.Nd4j;

public class AuraDetector extends AntiAuraCheck {

    public static List instances;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[30];
        java.util.Arrays.fill(strings, "");
        int count = unpack("", 29, strings, 0);
        unpack("", 6, strings, count);
        STRINGS = strings;
        AuraDetector.instances = new ArrayList();
    }

    // Splits a packed string into parts, each followed by the length of the next one, and decodes them.
    private static int unpack(String packed, int firstLength, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        if (packed.isEmpty()) return count;
        while (true) {
            out[count++] = decode(packed.substring(pos, pos + length));
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 47;
            case 1:
                return 62;
            case 2:
                return 126;
            case 3:
                return 23;
            case 4:
                return 58;
            case 5:
                return 53;
            default:
                return 81;
        }
    }

    public AuraDetector instance = null;
    char[] labels;
    public boolean enabled = false;
    String dataDir = "";
    int slot = 0;
    PrintWriter logWriter;
    boolean paused;
    List pending;
    ProtocolManager protocolManager;
    HashMap normalizers;
    List networks;
    int sampleCount;
    int saveIndex;
    ChatCommandListener loader;
    int messageCount;
    int debugCount;
    int cooldown;
    int labelIndex;
    JavaPlugin plugin;

    public AuraDetector(final CheckId manager, final boolean enabled,
                        final JavaPlugin plugin, final int slot, final String dataDir) {
    super(manager, Category.Combat);
        this.messageCount = 0;
        this.debugCount = 0;
        this.paused = false;
        this.labels = STRINGS[1].toCharArray();
        this.sampleCount = 0;
        this.saveIndex = 0;
        this.windowSize = 50;
        this.buffer = new ArrayList();
        this.cooldown = 0;
        this.instance = this;
        if (this.loader == null) {
            if (ChatCommandListener.instance != null) {
                this.loader = ChatCommandListener.instance;
            } else {
                this.loader = new ChatCommandListener();
            }
        }
        this.protocolManager = ProtocolLibrary.getProtocolManager();
        this.enabled = enabled;
        this.dataDir = dataDir;
        this.loader = ChatCommandListener.instance;
        this.slot = slot;
        this.logPath = STRINGS[0] + this.slot + STRINGS[13];
        this.plugin = plugin;
        AuraDetector.instances.add(this);
        super.registerListener(this);

        this.openLog();
        this.scheduleTask();
        if(Config.countChecks) {
            AntiAuraCheck.counter++;
        }
    }

    public void checkPacket(PacketEvent evt) {

    }

    public void registerPacketListener() {
        protocolManager.addPacketListener(new ForwardingListener(this, plugin, ListenerPriority.NORMAL, new PacketType[]{PacketType.Play.Client.USE_ENTITY}));
    }

    public void onEntityUse(final PacketEvent event) {
        if (isDisabled()) return;
        PacketContainer packet = event.getPacket();
        Player attacker = event.getPlayer();
        if (event.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
            EnumWrappers.EntityUseAction action = null;
            WrappedEnumEntityUseAction action2 = null;

                try {
                    action = packet.getEntityUseActions().read(0);
                }catch (Exception ex){
                }

            try {
                    action2 = packet.getEnumEntityUseActions().read(0);
                }catch (Exception | Error ex){
                }

            if(action == null) {
                if(action2 == null) {
                    return;
                } else {
                    action = action2.getAction();
                }
            }
            sendMessage(PlayerData.get(attacker), STRINGS[15] + action);
            if (!action.equals(EnumWrappers.EntityUseAction.ATTACK)) return;
            onAttack(attacker);
        }
    }

    public void onAttack(final Player attacker) {
    }

    public void openLog() {
        if (!this.enabled) {
            return;
        }

        try {
            this.logWriter = new PrintWriter(this.logPath, STRINGS[12]);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (UnsupportedEncodingException ex2) {
            ex2.printStackTrace();
        }
    }

    public void logSamples(final List samples, final boolean positive, final Player p) {
        if (positive) {
            ++this.messageCount;
            p.sendMessage(STRINGS[9] + this.messageCount);
            if (this.messageCount > 200) {
            }
        } else {
            ++this.debugCount;
            p.sendMessage(STRINGS[25] + this.debugCount);
        }
        if (this.logWriter == null) {
            return;
        }
        for (final Double sample : (List<Double>) samples) {
            this.logWriter.append(sample + ",");
        }
        // Label column: 0 for flagged samples, 1 otherwise
        this.logWriter.append(positive ? "0" : "1");
        this.logWriter.append("\n");
    }

    public void closeLog() {
        if (this.logWriter != null)
            this.logWriter.close();
    }

    String logPath;

    public void scheduleTask() {
        CheckId manager = this.checkType;
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(AntiAura.instance, new FileScanTask(this, manager), 1L);
    }

    public boolean loadModel(final String dir, final char label) {
        File file = new File(dir + "" + label + STRINGS[16]);
        File file2 = new File(dir + "" + label + STRINGS[20]);

        if (!file.exists() || !file2.exists()) {
            return false;
        }
        MultiLayerNetwork network = this.loader.loadNetwork(file);
        NormalizerStandardize normalizer = this.loader.loadNormalizer(file2);
        this.normalizers.put(network, normalizer);
        this.networks.add(network);
        MessageLogger.instance.logToConsole(STRINGS[22] + label + STRINGS[3], LogLevel.INFO, STRINGS[10]);
        return true;
    }

    public void addSample(final PlayerData u, final double d) {
        u.samples[this.slot].add(d);
        while (u.samples[this.slot].size() > this.windowSize) {
            u.samples[this.slot].remove(0);
        }
    }

    protected int windowSize;
    ArrayList buffer;

    public void checkSamples(String dir, Player sender, int row, double suspicion, double threshold, int action) {
        if (!PlayerData.has(sender)) {
            return;
        }
        PlayerData u = PlayerData.get(sender);
        List samples = u.samples[this.slot];
        if (samples.size() >= windowSize) {
            if (this.enabled && u.state == 1) {
                this.cooldown -= 2;
                if (this.cooldown < 0) {
                    this.cooldown = 0;
                }
                Player pl;
                if (u.target == null) {
                    pl = sender;
                } else {
                    pl = u.target;
                }
                this.logSamples(samples, u.active, pl);
                pl.sendMessage(STRINGS[28] + sender.getName() + STRINGS[5] + (u.active ? STRINGS[6] : STRINGS[26]) + STRINGS[23]);
            }

            if (this.normalizers != null) {
                this.runNetwork(dir, sender, samples, row, suspicion, threshold);
            }

            while (samples.size() >= windowSize) {
                samples.remove(0);
            }
        }
        switch (action) {
            case 1:
                u.samples[this.slot].clear();
                break;
            case 2:
                break;
            default:
                return;
        }
        for (int i = 0, size = u.samples[this.slot].size(); i < size * 0.2; ++i) {
            u.samples[this.slot].remove(0);
        }
    }

    public void runNetwork(final String dir, final Player sender, List samples, final int row, final double suspicion, final double threshold) {
        if (!PlayerData.has(sender)) {
            return;
        }
        PlayerData u = PlayerData.get(sender);
        double[] sampleArray = ((List<Double>) samples).stream().mapToDouble(Double::doubleValue).toArray();

        INDArray features;

        while (samples.size() > this.windowSize) {
            samples.remove(0);
        }

        try {
            features = Nd4j.create(sampleArray);
        } catch (Exception | Error ex3) {
            features = Nd4j.create(sampleArray, new int[]{1, this.windowSize});
        }
        double maxVal = suspicion;
        char suspectedNetwork = ' ';
        boolean foundNonAuraSampleMax = false;
        INDArray raw = features;
        for (int k = 0; k < this.networks.size(); ++k) {
            char label = this.labels[k];
            features = raw.dup();
            foundNonAuraSampleMax = false;

            MultiLayerNetwork network = (MultiLayerNetwork)this.networks.get(k);
            NormalizerStandardize norm = (NormalizerStandardize)this.normalizers.get(network);
            try {
                norm.transform(features);
            } catch (IllegalStateException ex2) {
                try {
                    features = Nd4j.create(sampleArray, new int[]{1, this.windowSize});
                    norm.transform(features);
                }catch (Exception | Error ex3) {
                    // Probe for a column count the normalizer accepts
                    for (int i = 0; i < 100; ++i) {
                        try {
                            features = Nd4j.create(sampleArray, new int[]{1, i});
                            norm.transform(features);
                            System.out.println(STRINGS[27] + k);
                            break;
                        } catch (Exception | Error ex5) {
                        }
                    }

                }
            }
            INDArray output = network.output(features);
            this.sendMessage(u, STRINGS[19] + label + STRINGS[18] + output.toString());

            double network_sum = output.data().asDouble()[1];
            if (network_sum < threshold) {
                foundNonAuraSampleMax = true;
            }
            if (foundNonAuraSampleMax) {
                u.valueHistory[row][k] += 1.0D;
            } else {
                u.valueHistory[row][k] -= network_sum < 1.0D ? 1.0D : network_sum;
            }
            if (u.valueHistory[row][k] < 0.0D) {
                u.valueHistory[row][k] = 0.0D;
            }
        }

        String info = STRINGS[8];
        double max = 0.0D;

        suspectedNetwork = ' ';
        double suspicionMax = 0.0D;

        for (int i = 0; i < this.networks.size(); ++i) {
            max += u.valueHistory[row][i];
            if (u.valueHistory[row][i] > suspicionMax) {
                suspicionMax = u.valueHistory[row][i];
                suspectedNetwork = this.labels[i];
            }
        }

        final double fsuspicionMax = suspicionMax;
        final char fsuspectedNetwork = suspectedNetwork;
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(AntiAura.instance,
                new ResetCountsTask(this, sender, dir, fsuspectedNetwork, fsuspicionMax, maxVal, u, row), 0L);
        return;
    }

    @EventHandler
    public void onChat(final AsyncPlayerChatEvent e) {
        if (!this.enabled) {
            return;
        }
        final Player pl = e.getPlayer();
        if (!pl.isOp()) {
            return;
        }
        final String msg = e.getMessage().toLowerCase();
        boolean flag = false;
        if (msg.equals(STRINGS[4])) {
            final File f = new File(this.dataDir + "" + this.saveIndex + STRINGS[7]);
            final File f2 = new File(this.dataDir + "" + this.saveIndex + STRINGS[29]);
            f.delete();
            f2.delete();
            pl.sendMessage(STRINGS[14] + this.saveIndex + STRINGS[21]);
            --this.saveIndex;
            --this.sampleCount;
            if (this.saveIndex < 0) {
                this.saveIndex = 0;
                this.sampleCount = 1;
            }
            e.setCancelled(true);
        }
        if (msg.startsWith(STRINGS[24])) {
            this.closeLog();
            pl.sendMessage(STRINGS[2] + this.slot);

            flag = true;
            if (msg.contains(STRINGS[17])) {
                pl.sendMessage(STRINGS[11]);
                Bukkit.getScheduler().scheduleAsyncDelayedTask(AntiAura.instance, new InitialCheckTask(this, pl), 1L);
            }
        }
        if (flag) {
            e.setCancelled(true);
        }
    }

    public double sumAbs(final List e) {
        double sum = 0.0D;

        if (e.isEmpty()) {
            return sum;
        }

        for (Double d : (List<Double>) e){
            sum += Math.abs(d);
        }
        return sum;
    }

    public double angleDifference(double d, double d2) {
        double d3;
        if ((d3 = Math.abs(d - d2) % 360.0D) > 180.0D) {
            d3 = 360.0D - d3;
        }
        return d3;
    }

}
