/*
 * Collects per-player sample windows from attack packets, writes labelled windows to a
 * comma-separated log for training, and scores full windows with a set of loaded neural networks.
 * Construction adds the detector to a static list, opens the log when enabled and schedules a
 * file-scan task one tick later. USE_ENTITY packets reach onEntityUse, which passes attacks to
 * onAttack. Samples are appended through addSample and checked in checkSamples, which logs them
 * and, once normalizers exist, calls runNetwork. runNetwork updates per-network scores in the
 * player's valueHistory row and hands the strongest one to a main-thread task, while operator chat
 * controls logging, training and model deletion.
 */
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

    /**
     * Every constructed detector adds itself here in its constructor.
     */
    public static List instances;
    /**
     * Filled once in the static initializer and read by fixed index throughout the class.
     */
    private static final String[] STRINGS;

    static {
        // All 30 slots are pre-filled so that any index unpack does not write still holds a
        // non-null string.
        String[] strings = new String[30];
        java.util.Arrays.fill(strings, "");
        // The second call starts writing at the count returned by the first, so both sets of parts
        // land contiguously in one table.
        int count = unpack("", 29, strings, 0);
        unpack("", 6, strings, count);
        STRINGS = strings;
        AuraDetector.instances = new ArrayList();
    }

    // Splits a packed string into parts, each followed by the length of the next one, and decodes them.
    private static int unpack(String packed, int firstLength, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        // Empty input returns the count unchanged and writes no slot.
        if (packed.isEmpty()) return count;
        while (true) {
            // Each decoded part goes into the next free slot, so the returned count is always the
            // next free index.
            out[count++] = decode(packed.substring(pos, pos + length));
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            // The char after each part is used as a numeric length for the following part, not as
            // text, and is then skipped.
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * XORs each char with a key that cycles every 7 positions, so applying decode twice restores
     * the input; interning lets equal results share one instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    /**
     * Picks the key by position modulo 7; for example index 9 gives 9 % 7 = 2, so key 126.
     */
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
    /**
     * One char per loaded network, read in parallel with networks: runNetwork uses labels[k] for
     * networks.get(k).
     */
    char[] labels;
    public boolean enabled = false;
    String dataDir = "";
    /**
     * Indexes PlayerData.samples and forms part of the log file name, so detectors with different
     * slots keep separate windows and logs.
     */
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
    int flaggedCount;
    int unflaggedCount;
    int cooldown;
    int labelIndex;
    JavaPlugin plugin;

    public AuraDetector(final CheckId id, final boolean enabled,
                        final JavaPlugin plugin, final int slot, final String dataDir) {
    super(id, Category.Combat);
        this.flaggedCount = 0;
        this.unflaggedCount = 0;
        this.paused = false;
        this.labels = STRINGS[1].toCharArray();
        this.sampleCount = 0;
        this.saveIndex = 0;
        // addSample trims each window to this size and checkSamples waits until a window reaches
        // it.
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
        // The log path places the slot number between two fixed parts.
        this.logPath = STRINGS[0] + this.slot + STRINGS[13];
        this.plugin = plugin;
        AuraDetector.instances.add(this);
        super.registerListener(this);

        // openLog does nothing unless enabled, so a disabled detector keeps a null logWriter and
        // logSamples only counts.
        this.openLog();
        this.scheduleTask();
        // The shared counter only advances when check counting is switched on in Config.
        if(Config.countChecks) {
            AntiAuraCheck.counter++;
        }
    }

    public void checkPacket(PacketEvent evt) {

    }

    public void registerPacketListener() {
        // The listener is filtered to client USE_ENTITY packets only, at normal priority.
        protocolManager.addPacketListener(new ForwardingListener(this, plugin, ListenerPriority.NORMAL, new PacketType[]{PacketType.Play.Client.USE_ENTITY}));
    }

    public void onEntityUse(final PacketEvent event) {
        if (isDisabled()) return;
        PacketContainer packet = event.getPacket();
        Player attacker = event.getPlayer();
        if (event.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
            EnumWrappers.EntityUseAction action = null;
            WrappedEnumEntityUseAction wrappedAction = null;

                // Either accessor may throw depending on how the packet exposes its action, so
                // both are tried and their failures are swallowed.
                try {
                    action = packet.getEntityUseActions().read(0);
                }catch (Exception ex){
                }

            try {
                    wrappedAction = packet.getEnumEntityUseActions().read(0);
                }catch (Exception | Error ex){
                }

            // The direct action is preferred and the wrapped one is only a fallback; if neither
            // could be read, the packet is ignored.
            if(action == null) {
                if(wrappedAction == null) {
                    return;
                } else {
                    action = wrappedAction.getAction();
                }
            }
            sendMessage(PlayerData.get(attacker), STRINGS[15] + action);
            // Only attacks go on to onAttack; any other action stops after the debug message.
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
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counters advance and are reported even without a log writer; each logged row is every sample
     * followed by a comma, then the label, e.g. [1.5, 2.0] flagged gives "1.5,2.0,0".
     */
    public void logSamples(final List samples, final boolean flagged, final Player recipient) {
        if (flagged) {
            ++this.flaggedCount;
            recipient.sendMessage(STRINGS[9] + this.flaggedCount);
            if (this.flaggedCount > 200) {
            }
        } else {
            ++this.unflaggedCount;
            recipient.sendMessage(STRINGS[25] + this.unflaggedCount);
        }
        if (this.logWriter == null) {
            return;
        }
        for (final Double sample : (List<Double>) samples) {
            this.logWriter.append(sample + ",");
        }
        // Label column: 0 for flagged samples, 1 otherwise
        this.logWriter.append(flagged ? "0" : "1");
        this.logWriter.append("\n");
    }

    public void closeLog() {
        if (this.logWriter != null)
            this.logWriter.close();
    }

    String logPath;

    public void scheduleTask() {
        // Runs on the main thread one tick after scheduling, so it starts only after the
        // constructor has returned.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(AntiAura.instance, new FileScanTask(this, this.checkType), 1L);
    }

    /**
     * Looks for two files named dir + label char + fixed suffix and returns false with no change
     * if either is missing. Otherwise it maps the network to its normalizer and appends it to
     * networks, so the order of successful calls fixes each network's index k in runNetwork.
     */
    public boolean loadModel(final String dir, final char label) {
        File modelFile = new File(dir + "" + label + STRINGS[16]);
        File normalizerFile = new File(dir + "" + label + STRINGS[20]);

        if (!modelFile.exists() || !normalizerFile.exists()) {
            return false;
        }
        MultiLayerNetwork network = this.loader.loadNetwork(modelFile);
        NormalizerStandardize normalizer = this.loader.loadNormalizer(normalizerFile);
        this.normalizers.put(network, normalizer);
        this.networks.add(network);
        MessageLogger.instance.logToConsole(STRINGS[22] + label + STRINGS[3], LogLevel.INFO, STRINGS[10]);
        return true;
    }

    /**
     * Sliding window: with size 50, adding a 51st sample removes index 0.
     */
    public void addSample(final PlayerData data, final double sample) {
        data.samples[this.slot].add(sample);
        while (data.samples[this.slot].size() > this.windowSize) {
            data.samples[this.slot].remove(0);
        }
    }

    protected int windowSize;
    ArrayList buffer;

    public void checkSamples(String checkName, Player player, int row, double maxLevel, double threshold, int action) {
        if (!PlayerData.has(player)) {
            return;
        }
        PlayerData data = PlayerData.get(player);
        List samples = data.samples[this.slot];
        // Nothing is logged or scored until the window is full.
        if (samples.size() >= windowSize) {
            if (this.enabled && data.state == 1) {
                // Cooldown drops by 2 per full window and is floored at zero.
                this.cooldown -= 2;
                if (this.cooldown < 0) {
                    this.cooldown = 0;
                }
                Player recipient;
                // Messages go to the player's target when one is set, otherwise to the player.
                if (data.target == null) {
                    recipient = player;
                } else {
                    recipient = data.target;
                }
                this.logSamples(samples, data.active, recipient);
                recipient.sendMessage(STRINGS[28] + player.getName() + STRINGS[5] + (data.active ? STRINGS[6] : STRINGS[26]) + STRINGS[23]);
            }

            if (this.normalizers != null) {
                this.runNetwork(checkName, player, samples, row, maxLevel, threshold);
            }

            // After evaluation the window shrinks below windowSize, e.g. 50 becomes 49, so the
            // next sample fills it and triggers the next check.
            while (samples.size() >= windowSize) {
                samples.remove(0);
            }
        }
        // Action 1 clears the window and action 2 trims it; any other value returns and leaves it
        // as is.
        switch (action) {
            case 1:
                data.samples[this.slot].clear();
                break;
            case 2:
                break;
            default:
                return;
        }
        // The size is read once, so ceil(size * 0.2) oldest samples go: size 49 gives i < 9.8,
        // removing 10; size 0 removes none.
        for (int i = 0, size = data.samples[this.slot].size(); i < size * 0.2; ++i) {
            data.samples[this.slot].remove(0);
        }
    }

    public void runNetwork(final String checkName, final Player player, List samples, final int row, final double maxLevel, final double threshold) {
        if (!PlayerData.has(player)) {
            return;
        }
        PlayerData data = PlayerData.get(player);
        // The array is copied before trimming, so the trim below does not change the features
        // built from it.
        double[] sampleArray = ((List<Double>) samples).stream().mapToDouble(Double::doubleValue).toArray();

        INDArray features;

        while (samples.size() > this.windowSize) {
            samples.remove(0);
        }

        try {
            // Tries the default shape first, then falls back to a single row of windowSize
            // columns.
            features = Nd4j.create(sampleArray);
        } catch (Exception | Error ex3) {
            features = Nd4j.create(sampleArray, new int[]{1, this.windowSize});
        }
        char suspectedNetwork = ' ';
        boolean match = false;
        INDArray raw = features;
        for (int k = 0; k < this.networks.size(); ++k) {
            char label = this.labels[k];
            // Each network works on a fresh copy because transform changes the array in place, and
            // one normalizer's result must not feed the next network.
            features = raw.dup();
            match = false;

            MultiLayerNetwork network = (MultiLayerNetwork)this.networks.get(k);
            NormalizerStandardize normalizer = (NormalizerStandardize)this.normalizers.get(network);
            try {
                normalizer.transform(features);
            } catch (IllegalStateException ex2) {
                // Retries as a 1 x windowSize row; if that fails too, widths 0 to 99 are probed
                // and the first one accepted is kept. If none is accepted, features holds the last
                // array created.
                try {
                    features = Nd4j.create(sampleArray, new int[]{1, this.windowSize});
                    normalizer.transform(features);
                }catch (Exception | Error ex3) {
                    // Probe for a column count the normalizer accepts
                    for (int i = 0; i < 100; ++i) {
                        try {
                            features = Nd4j.create(sampleArray, new int[]{1, i});
                            normalizer.transform(features);
                            System.out.println(STRINGS[27] + k);
                            break;
                        } catch (Exception | Error ex5) {
                        }
                    }

                }
            }
            INDArray output = network.output(features);
            this.sendMessage(data, STRINGS[19] + label + STRINGS[18] + output.toString());

            // Uses the output's second value. Below the threshold the history gains 1; otherwise
            // it loses the score, but at least 1, and is floored at 0. With threshold 0.5, a score
            // of 0.3 adds 1 and 0.8 subtracts 1.0.
            double score = output.data().asDouble()[1];
            if (score < threshold) {
                match = true;
            }
            if (match) {
                data.valueHistory[row][k] += 1.0D;
            } else {
                data.valueHistory[row][k] -= score < 1.0D ? 1.0D : score;
            }
            if (data.valueHistory[row][k] < 0.0D) {
                data.valueHistory[row][k] = 0.0D;
            }
        }

        String info = STRINGS[8];
        double total = 0.0D;

        suspectedNetwork = ' ';
        double suspicionMax = 0.0D;

        // Picks the network with the highest positive history, keeping the earlier one on ties; if
        // all are zero the label stays ' ' and the maximum stays 0.
        for (int i = 0; i < this.networks.size(); ++i) {
            total += data.valueHistory[row][i];
            if (data.valueHistory[row][i] > suspicionMax) {
                suspicionMax = data.valueHistory[row][i];
                suspectedNetwork = this.labels[i];
            }
        }

        // The result goes to a task with zero delay, so its work runs on the server main thread.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(AntiAura.instance,
                new ResetCountsTask(this, player, checkName, suspectedNetwork, suspicionMax, maxLevel, data, row), 0L);
        return;
    }

    @EventHandler
    public void onChat(final AsyncPlayerChatEvent e) {
        // Only enabled detectors react, and only to operators.
        if (!this.enabled) {
            return;
        }
        final Player player = e.getPlayer();
        if (!player.isOp()) {
            return;
        }
        final String message = e.getMessage().toLowerCase();
        boolean handled = false;
        if (message.equals(STRINGS[4])) {
            final File modelFile = new File(this.dataDir + "" + this.saveIndex + STRINGS[7]);
            final File normalizerFile = new File(this.dataDir + "" + this.saveIndex + STRINGS[29]);
            modelFile.delete();
            normalizerFile.delete();
            player.sendMessage(STRINGS[14] + this.saveIndex + STRINGS[21]);
            // Moves back one save; going below zero resets the index to 0 and the sample count to
            // 1.
            --this.saveIndex;
            --this.sampleCount;
            if (this.saveIndex < 0) {
                this.saveIndex = 0;
                this.sampleCount = 1;
            }
            // Cancelled so the command is not broadcast as chat.
            e.setCancelled(true);
        }
        if (message.startsWith(STRINGS[24])) {
            this.closeLog();
            player.sendMessage(STRINGS[2] + this.slot);

            // Only this command sets the flag; the delete command above cancels the event itself.
            handled = true;
            if (message.contains(STRINGS[17])) {
                player.sendMessage(STRINGS[11]);
                // Training runs asynchronously one tick later, after the log has been closed
                // above.
                Bukkit.getScheduler().scheduleAsyncDelayedTask(AntiAura.instance, new TrainingTask(this, player), 1L);
            }
        }
        if (handled) {
            e.setCancelled(true);
        }
    }

    /**
     * Sum of absolute values; an empty list gives 0.
     */
    public double sumAbs(final List samples) {
        double sum = 0.0D;

        if (samples.isEmpty()) {
            return sum;
        }

        for (Double sample : (List<Double>) samples){
            sum += Math.abs(sample);
        }
        return sum;
    }

    /**
     * Smallest angle between two headings in degrees, from 0 to 180: for 350 and 10, 340 % 360 =
     * 340 > 180, so the result is 20.
     */
    public double angleDifference(double from, double to) {
        double difference;
        if ((difference = Math.abs(from - to) % 360.0D) > 180.0D) {
            difference = 360.0D - difference;
        }
        return difference;
    }

}
