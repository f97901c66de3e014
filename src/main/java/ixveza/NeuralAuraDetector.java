/*
 * Feeds fixed-size windows of numeric samples from each player into a set of loaded neural
 * networks to score combat behaviour, and records those windows as labelled rows in a CSV-style
 * log. USE_ENTITY packets reach checkPacket through the listener added by register, and attack
 * actions go to the onAttack hook. The analyze method logs each window, then calls evaluate once
 * normalizers exist; evaluate adds to or subtracts from a per-player valueHistory row and hands
 * the average or maximum to a scheduled task. Operator chat commands delete model files, or close
 * the log and start training, and evaluate relies on networks, normalizers and labels staying
 * aligned by index.
 */
package ixveza;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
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
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.deeplearning4j.nn.multilayer.MultiLayerNetwork;
import org.nd4j.linalg.api.ndarray.INDArray;
import org.nd4j.linalg.dataset.api.preprocessor.NormalizerStandardize;
import org.nd4j.linalg.factory.Nd4j;

public class NeuralAuraDetector extends Config implements Listener {
    /**
     * Text table filled once by the static block and read by index throughout the class.
     */
    private static final String[] strings;

    static {
        // Exactly 33 slots, prefilled so that any slot the blobs do not reach is a non-null
        // string.
        String[] decoded = new String[33];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // Each packed blob holds length-prefixed entries; the first entry's length is fixed.
        for (String packed : new String[]{"", ""}) {
            int length = packed.length();
            // Later entries are preceded by one char whose code point gives their length, read at
            // the bottom of the loop.
            int size = 20;
            int index = 0;
            while (length > 0) {
                decoded[count++] = decode(packed.substring(index, index + size));
                index += size;
                if (index >= length) {
                    break;
                }
                size = packed.charAt(index);
                index++;
            }
        }
        strings = decoded;
    }

    /**
     * XORs each char with a key picked by its position modulo 7, so applying it twice restores the
     * input; the result is interned so equal entries share one instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 120;
                    break;
                case 4:
                    key = 29;
                    break;
                case 5:
                    key = 84;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    JavaPlugin plugin;
    public NeuralAuraDetector self = null;
    ChatCommandListener store;
    /**
     * Every constructed detector is appended here and never removed in this class.
     */
    public static List instances = new ArrayList();
    String folder = "";
    int slot = 0;
    public boolean enabled = true;
    PrintWriter writer;
    String logPath;
    int flaggedCount = 0;
    int unflaggedCount = 0;

    boolean paused = false;

    /**
     * Character names for the networks: evaluate reports network i as labels[i], so this array
     * must be at least as long as networks.
     */
    char[] labels = strings[2].toCharArray();

    /**
     * Lowered by 2 in analyze whenever the player's state is 1, never below zero.
     */
    int pending;
    int activeCount;
    int fileIndex;
    int labelIndex;
    ProtocolManager protocolManager;
    ArrayList history;
    List samples;
    List networks;

    /**
     * Maps each loaded network instance to the normalizer loaded with it; analyze skips evaluation
     * while this is null.
     */
    HashMap normalizers;


    /**
     * Shares one ChatCommandListener, constructing it only when the static instance is null,
     * builds the log path from the slot number, and registers this detector both in instances and
     * as an event listener.
     */
    public NeuralAuraDetector(CheckId id, JavaPlugin plugin, int slot, String dataDir) {
        super(id, Category.Combat);

        protocolManager = ProtocolLibrary.getProtocolManager();
        activeCount = 0;

        fileIndex = 0;

        history = new ArrayList();

        pending = 0;
        self = this;
        folder = dataDir;


        if (ChatCommandListener.instance == null) {
            new ChatCommandListener();
        }
        store = ChatCommandListener.instance;

        this.slot = slot;
        logPath = strings[24] + slot + strings[14];
        this.plugin = plugin;


        instances.add(this);

        super.registerListener(this);
        self = this;
    }
    public void checkPacket(PacketEvent event) {
        // Read both ways because either accessor may throw on a given ProtocolLib or server
        // version; each failure is swallowed and leaves its value null.
        if(isDisabled()) return;
        PacketContainer packet = event.getPacket();
        Player player = event.getPlayer();
        if (event.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
            StructureModifier<EnumWrappers.EntityUseAction> entityUseActions;
            StructureModifier<WrappedEnumEntityUseAction> enumEntityUseActions;
            EnumWrappers.EntityUseAction entityUseAction=null;
            WrappedEnumEntityUseAction wrappedAction=null;
            try{
                entityUseActions = packet.getEntityUseActions();
                entityUseAction = entityUseActions.read(0);
            }catch(Exception ex){}
            try{
                enumEntityUseActions = packet.getEnumEntityUseActions();
                wrappedAction = enumEntityUseActions.read(0);
            }catch(Exception | Error ex){}
            // Sent before the fallback below, so the debug message can show null even when the
            // wrapped action later supplies the value.
            sendMessage(PlayerData.get(player),strings[4]+entityUseAction);
            if(entityUseAction==null) {
                if (wrappedAction != null) entityUseAction = wrappedAction.getAction();
                else return;
            }
            // Only attack actions reach onAttack; interact actions are ignored.
            if(entityUseAction.equals(EnumWrappers.EntityUseAction.ATTACK))
                onAttack(player);

        }
    }
    /**
     * Empty here, so attacks have no effect unless a subclass supplies one.
     */
    public void onAttack(Player player){
    }

    public void register() {
        protocolManager.addPacketListener(new ProcessingListener(this,
                plugin
                , ListenerPriority.NORMAL, new PacketType[]{PacketType.Play.Client.USE_ENTITY}));
    }
    /**
     * On either exception the trace is printed and writer stays null, so writeSamples then only
     * counts and messages.
     */
    public void openLog(){
        if(!this.enabled)return;

        try {
            writer = new PrintWriter(logPath, strings[28]);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row is every sample followed by a comma, then the label, e.g. samples 0.5 and 1.2
     * flagged give "0.5,1.2,0".
     */
    public void writeSamples(List samples, boolean flagged, Player player){
        if(flagged) {
            flaggedCount++;
            player.sendMessage(strings[32] + flaggedCount);
            if(flaggedCount>200){
            }
        }else{
            unflaggedCount++;
            player.sendMessage(strings[23] + unflaggedCount);
        }
        if (writer == null)
            return;
        for (Double sample : (List<Double>) samples) {
            writer.append(sample+",");
        }
        // Label column: 0 when flagged, 1 otherwise
        writer.append(String.valueOf(flagged ? 0 : 1));


        writer.append("\n");
    }
    public void closeLog(){
        if (writer != null)
            writer.close();
    }
    /**
     * Opens the log first, then queues the file scan task for the next tick.
     */
    @Override
    public void onEnable(){
        openLog();
        scheduleReset();

    }
    public void scheduleReset(){
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(
                AntiAura.instance,
                new NeuralFileScanTask(this), 1);
    }


    /**
     * Both files must exist; the non-short-circuit | still calls exists on both. The label chosen
     * here is not stored, so evaluate names the i-th loaded network by labels[i].
     */
    public boolean loadNetwork(String dir, char label) {
        File modelFile = new File(dir + "" + label + strings[5]);
        File normalizerFile = new File(dir + "" + label + strings[18]);
        if (!modelFile.exists() | !normalizerFile.exists()) return false;
        MultiLayerNetwork network = store.loadNetwork(modelFile);
        normalizers.put(network, store.loadNormalizer(normalizerFile));
        networks.add(network);
        MessageLogger.instance.logToConsole(strings[9] + label + strings[12], LogLevel.INFO, strings[3]);
        return true;
    }

    public void analyze(String checkName, Player player, int row, List samples, double maxLevel, double threshold){
        if(!PlayerData.has(player))return;
        PlayerData data = PlayerData.get(player);

        // Windows shorter than ten samples are neither logged nor scored.
        if(samples.size()<10)return;

        if(enabled) {
            if(data.state==1){
                pending -= 2;

                if (pending < 0)
                    pending = 0;

            }


            // Feedback goes to the player named in data.target when set, otherwise to the player
            // being measured.
            Player target = null;
            if(data.target != null){
                target = data.target;
            }else{
                target = player;
            }

            writeSamples(samples, data.active, target);

            target.sendMessage(strings[29] + player.getName() + strings[1] + (data.active?strings[26]:strings[22])+strings[20]);
        }

        if (normalizers != null)
            evaluate(checkName,player, samples,row, maxLevel, threshold);

        // Trims to below ten, e.g. 12 samples leave 9, so the next window needs at least one new
        // sample.
        while(samples.size()>=10){
            samples.remove(0);
        }
    }
    public void evaluate(String checkName, Player player, List samples,int row, double maxLevel, double threshold){
        if(!PlayerData.has(player))return;
        PlayerData data = PlayerData.get(player);
        // Copied before trimming, so a 12-sample list still feeds all 12 values to the networks
        // while the list keeps only 10.
        double[] vals = ((List<Double>) samples).stream().mapToDouble(Double::doubleValue).toArray();

        while (samples.size() > 10) {
            samples.remove(0);
        }
        INDArray features;
        try {
            features = Nd4j.create(vals);

        }catch (Exception | Error g){
            // The fallback shape only succeeds when vals holds exactly ten values.
            features = Nd4j.create(vals, new int[]{1, 10});
        }
        boolean match = false;
        INDArray raw = features;
        for (int i = 0; i < networks.size(); i++) {
            char label = labels[i];
            // NormalizerStandardize.transform works in place, so each network gets a fresh copy of
            // the raw features.
            features = raw.dup();
            match = false;
            MultiLayerNetwork network = (MultiLayerNetwork) networks.get(i);
            NormalizerStandardize normalizer = (NormalizerStandardize) normalizers.get(network);

            try{
                normalizer.transform (features);
            }catch (IllegalStateException e){
                try{
                    features = Nd4j.create(vals, new int[]{1, 10});
                    normalizer.transform (features);
                }catch(Exception | Error j){
                    // Probe for a column count the normalizer accepts
                    for (int k = 0; k < 100; k++) {
                        try{
                            features = Nd4j.create(vals, new int[]{1, k});
                            normalizer.transform (features);
                            System.out.println(strings[27] + i);
                            break;
                        }catch(Exception | Error n){
                            continue;
                        }
                    }
                }
            }

            INDArray output = network.output(features);

            sendMessage(data, strings[25] + label + strings[19] + output.toString());
            // Reads the second output value; a value below threshold counts as a match for this
            // network.
            double score = output.data().asDouble()[1];
            if (score < threshold){
                match = true;
            }
            // A matching network raises its own score, any other lowers it
            if (match) {
                // E.g. history 2 and score 0.3 against threshold 0.5 gives 3; score 0.7 gives 1,
                // since scores under 1 subtract exactly 1 and larger scores subtract themselves.
                data.valueHistory[row][i]+=1;
            }else {
                data.valueHistory[row][i]-=(score<1.0)?1:score;
            }
            // History never drops below zero, so long clean stretches cannot bank credit.
            if(data.valueHistory[row][i]<0){
                data.valueHistory[row][i] = 0;
            }
        }
        String mode = strings[30];

        // Stays a space unless some history value is strictly above zero, because max starts at 0
        // and ties keep the earlier network.
        char suspectedNetwork = ' ';
        double average = 0;
        double max = 0;
        for (int i = 0; i < networks.size(); i++){
            average += data.valueHistory[row][i];
            if(data.valueHistory[row][i]> max){
                max =  data.valueHistory[row][i];
                suspectedNetwork = labels[i];
            }
        }
        // One mode always divides by 4, another uses the highest history instead of the mean, and
        // any other mode divides by the network count.
        if (mode.equals(strings[0])) {
            average /= 4;
        } else {
            average /= networks.size();
        }
        if (mode.equals(strings[6])) {
        }
        if (mode.equals(strings[11]))
            average = max;
        // The result is applied on the main thread by NeuralResetCountsTask on the next tick.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(
                AntiAura.instance,
                new NeuralResetCountsTask( this,player,  checkName,  suspectedNetwork,  average,  maxLevel,  data,  row), 0);
    }
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event){
        // Runs on the async chat thread and accepts commands only from operators.
        if(!enabled) return;
        Player player = event.getPlayer();
        if(!player.isOp()){
            return;
        }
        String message = event.getMessage().toLowerCase();

        if (message.equals(strings[17])) {
            File modelFile = new File(folder + "" + fileIndex+ strings[10]);
            File normalizerFile = new File(folder + "" + fileIndex+ strings[13]);
            modelFile.delete();
            normalizerFile.delete();
            player.sendMessage(strings[8] + fileIndex+ strings[21]);
            // Steps back one file; going below zero resets fileIndex to 0 and activeCount to 1.
            fileIndex--;
            activeCount--;
            if (fileIndex < 0) {
                fileIndex = 0;
                activeCount = 1;
            }
            event.setCancelled(true);
        }
        if (message.startsWith(strings[16])) {
            closeLog();
            player.sendMessage(strings[31] + slot);

            // Training is started only when the command carries the extra token, and runs
            // asynchronously one tick later after the log is closed.
            if (message.contains(strings[15])) {

                player.sendMessage(strings[7]);

                Bukkit.getScheduler().scheduleAsyncDelayedTask(AntiAura.instance,
                        new NeuralTrainingTask(this, player), 1L);
            }
            event.setCancelled(true);
        }
    }
    /**
     * Sums absolute values, e.g. -2 and 3 give 5; an empty list gives 0.
     */
    public double sumAbs(List samples){
        Double sum = 0d;
        if(samples.isEmpty()) {
            return sum;
        }
        for (Double sample : (List<Double>) samples) {
            sum = sum + Math.abs(sample.doubleValue());
        }
        return sum;
    }
    /**
     * Shortest angle between two headings, always 0 to 180, e.g. 350 and 10 give 340, folded to
     * 20.
     */
    public double angleDiff(double from, double to){
        double a = Math.abs(from - to) % 360;
        return (a > 180) ? 360 - a : a;
    }
}
