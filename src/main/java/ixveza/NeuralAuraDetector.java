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
    private static final String[] strings;

    static {
        String[] decoded = new String[33];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // Each packed blob holds length-prefixed entries; the first entry's length is fixed.
        for (String packed : new String[]{"", ""}) {
            int length = packed.length();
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
    public static List instances = new ArrayList();
    String folder = "";
    int level = 0;
    public boolean enabled = true;
    PrintWriter writer;
    String logPath;
    int messageCount = 0;
    int warningCount = 0;

    boolean paused = false;

    char[] labels = strings[2].toCharArray();

    int pending;
    int activeCount;
    int fileIndex;
    int labelIndex;
    ProtocolManager protocolManager;
    ArrayList history;
    List samples;
    List networks;

    HashMap normalizers;


    public NeuralAuraDetector(CheckId checkManager, JavaPlugin plugin, int level, String string) {
        super(checkManager, Category.Combat);

        protocolManager = ProtocolLibrary.getProtocolManager();
        activeCount = 0;

        fileIndex = 0;

        history = new ArrayList();

        pending = 0;
        self = this;
        folder = string;


        if (ChatCommandListener.instance == null) {
            new ChatCommandListener();
        }
        store = ChatCommandListener.instance;

        this.level = level;
        logPath = strings[24] + level + strings[14];
        this.plugin = plugin;


        instances.add(this);

        super.registerListener(this);
        self = this;
    }
    public void checkPacket(PacketEvent e) {
        if(isDisabled()) return;
        PacketContainer packet = e.getPacket();
        Player player = e.getPlayer();
        if (e.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
            StructureModifier<EnumWrappers.EntityUseAction> entityUseActions;
            StructureModifier<WrappedEnumEntityUseAction> enumEntityUseActions;
            EnumWrappers.EntityUseAction entityUseAction=null;
            WrappedEnumEntityUseAction getInteraction=null;
            try{
                entityUseActions = packet.getEntityUseActions();
                entityUseAction = entityUseActions.read(0);
            }catch(Exception ex){}
            try{
                enumEntityUseActions = packet.getEnumEntityUseActions();
                getInteraction = enumEntityUseActions.read(0);
            }catch(Exception | Error ex){}
            sendMessage(PlayerData.get(player),strings[4]+entityUseAction);
            if(entityUseAction==null) {
                if (getInteraction != null) entityUseAction = getInteraction.getAction();
                else return;
            }
            if(entityUseAction.equals(EnumWrappers.EntityUseAction.ATTACK))
                onAttack(player);

        }
    }
    public void onAttack(Player p){
    }

    public void register() {
        protocolManager.addPacketListener(new ProcessingListener(this,
                plugin
                , ListenerPriority.NORMAL, new PacketType[]{PacketType.Play.Client.USE_ENTITY}));
    }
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

    public void writeSamples(List samples, boolean y, Player player){
        if(y) {
            messageCount++;
            player.sendMessage(strings[32] + messageCount);
            if(messageCount>200){
            }
        }else{
            warningCount++;
            player.sendMessage(strings[23] + warningCount);
        }
        if (writer == null)
            return;
        for (Double sample : (List<Double>) samples) {
            writer.append(sample+",");
        }
        // Label column: 0 when flagged, 1 otherwise
        writer.append(String.valueOf(y ? 0 : 1));


        writer.append("\n");
    }
    public void closeLog(){
        if (writer != null)
            writer.close();
    }
    @Override
    public void onEnable(){
        openLog();
        scheduleReset();

    }
    public void scheduleReset(){
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(
                AntiAura.instance,
                new FileScanAltTask(this), 1);
    }


    public boolean loadNetwork(String file, char label) {
        File modelfile = new File(file + "" + label + strings[5]);
        File normfile = new File(file + "" + label + strings[18]);
        if (!modelfile.exists() | !normfile.exists()) return false;
        MultiLayerNetwork network = store.loadNetwork(modelfile);
        normalizers.put(network, store.loadNormalizer(normfile));
        networks.add(network);
        MessageLogger.instance.logToConsole(strings[9] + label + strings[12], LogLevel.INFO, strings[3]);
        return true;
    }

    public void analyze(String b, Player victim, int row, List samples, double planeXZDistance, double pitchDiff){
        if(!PlayerData.has(victim))return;
        PlayerData interaction = PlayerData.get(victim);

        if(samples.size()<10)return;

        if(enabled) {
            if(interaction.state==1){
                pending -= 2;

                if (pending < 0)
                    pending = 0;

            }


            Player target = null;
            if(interaction.target != null){
                target = interaction.target;
            }else{
                target = victim;
            }

            writeSamples(samples, interaction.active, target);

            target.sendMessage(strings[29] + victim.getName() + strings[1] + (interaction.active?strings[26]:strings[22])+strings[20]);
        }

        if (normalizers != null)
            evaluate(b,victim, samples,row, planeXZDistance, pitchDiff);

        while(samples.size()>=10){
            samples.remove(0);
        }
    }
    public void evaluate(String uuid, Player player, List samples,int row, double planeXZDistance, double pitchDiff){
        if(!PlayerData.has(player))return;
        PlayerData interaction = PlayerData.get(player);
        double[] vals = ((List<Double>) samples).stream().mapToDouble(Double::doubleValue).toArray();

        while (samples.size() > 10) {
            samples.remove(0);
        }
        INDArray toNetwork;
        try {
            toNetwork = Nd4j.create(vals);

        }catch (Exception | Error g){
            toNetwork = Nd4j.create(vals, new int[]{1, 10});
        }
        boolean match = false;
        INDArray raw = toNetwork;
        for (int i = 0; i < networks.size(); i++) {
            char label = labels[i];
            toNetwork = raw.dup();
            match = false;
            MultiLayerNetwork network = (MultiLayerNetwork) networks.get(i);
            NormalizerStandardize normalizer = (NormalizerStandardize) normalizers.get(network);

            try{
                normalizer.transform (toNetwork);
            }catch (IllegalStateException e){
                try{
                    toNetwork = Nd4j.create(vals, new int[]{1, 10});
                    normalizer.transform (toNetwork);
                }catch(Exception | Error j){
                    // Probe for a column count the normalizer accepts
                    for (int k = 0; k < 100; k++) {
                        try{
                            toNetwork = Nd4j.create(vals, new int[]{1, k});
                            normalizer.transform (toNetwork);
                            System.out.println(strings[27] + i);
                            break;
                        }catch(Exception | Error n){
                            continue;
                        }
                    }
                }
            }

            INDArray output = network.output(toNetwork);

            sendMessage(interaction, strings[25] + label + strings[19] + output.toString());
            double val = output.data().asDouble()[1];
            if (val < pitchDiff){
                match = true;
            }
            // A matching network raises its own score, any other lowers it
            if (match) {
                interaction.valueHistory[row][i]+=1;
            }else {
                interaction.valueHistory[row][i]-=(val<1.0)?1:val;
            }
            if(interaction.valueHistory[row][i]<0){
                interaction.valueHistory[row][i] = 0;
            }
        }
        String saveName = strings[30];

        char ish = ' ';
        double avg = 0;
        double max = 0;
        for (int i = 0; i < networks.size(); i++){
            avg += interaction.valueHistory[row][i];
            if(interaction.valueHistory[row][i]> max){
                max =  interaction.valueHistory[row][i];
                ish = labels[i];
            }
        }
        if (saveName.equals(strings[0])) {
            avg /= 4;
        } else {
            avg /= (double) networks.size();
        }
        if (saveName.equals(strings[6])) {
        }
        if (saveName.equals(strings[11]))
            avg = max;
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(
                AntiAura.instance,
                new ResetCountsAltTask( this,player,  uuid,  ish,  avg,  planeXZDistance,  interaction,  row), 0);
    }
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event){
        if(!enabled) return;
        Player player = event.getPlayer();
        if(!player.isOp()){
            return;
        }
        String message = event.getMessage().toLowerCase();

        if (message.equals(strings[17])) {
            File modelfile = new File(folder + "" + fileIndex+ strings[10]);
            File normfile = new File(folder + "" + fileIndex+ strings[13]);
            modelfile.delete();
            normfile.delete();
            player.sendMessage(strings[8] + fileIndex+ strings[21]);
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
            player.sendMessage(strings[31] + level);

            if (message.contains(strings[15])) {

                player.sendMessage(strings[7]);

                Bukkit.getScheduler().scheduleAsyncDelayedTask(AntiAura.instance,
                        new InitialCheckAltTask(this, player), 1L);
            }
            event.setCancelled(true);
        }
    }
    public double sumAbs(List record){
        Double sum = 0d;
        if(record.isEmpty()) {
            return sum;
        }
        for (Double val : (List<Double>) record) {
            sum = sum + Math.abs(val.doubleValue());
        }
        return sum;
    }
    public double angleDiff(double from, double to){
        double a = Math.abs(from - to) % 360;
        return (a > 180) ? 360 - a : a;
    }
}
