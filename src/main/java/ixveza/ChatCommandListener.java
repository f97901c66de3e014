package ixveza;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.deeplearning4j.nn.multilayer.MultiLayerNetwork;
import org.deeplearning4j.util.ModelSerializer;
import org.nd4j.linalg.dataset.api.preprocessor.NormalizerStandardize;
import org.nd4j.linalg.dataset.api.preprocessor.serializer.StandardizeSerializerStrategy;

public class ChatCommandListener implements Listener {
    static boolean enabled;
    private static Logger logger;


    public static int flag = 0;
    public static ChatCommandListener instance;
    public ChatCommandListener(){
        if (flag == 0) {
            if (instance != null)
                return;
            instance = this;
        }
        Bukkit.getServer().getPluginManager().registerEvents(this, AntiAura.instance);
    }

    @EventHandler
    public void onChat(final AsyncPlayerChatEvent e) {
        String message = e.getMessage().toLowerCase();
        final Player sender = e.getPlayer();
        if (!sender.isOp())
            return;
        if (message.startsWith(strings[12])) {
            e.setCancelled(true);
            Player target = findTarget(message, sender);
            if (target == null)
                return;
            PlayerData data = PlayerData.get(target);
            switch(data.state){
                default:
                    data.state = 1;
                    data.target = sender;
                    sender.sendMessage(strings[4] + target.getName()+strings[14]);
                    data.active = true;
                    break;
                case 1:
                    data.state = 0;
                    data.target = null;
                    sender.sendMessage(strings[5] + target.getName()+strings[2]);
                    break;
            }
        }
        if (e.getMessage().toLowerCase().startsWith(strings[8])) {
            e.setCancelled(true);
            Player target = findTarget(message, sender);
            if (target == null)
                return;
            PlayerData data = PlayerData.get(target);
            data.active = !data.active;
            sender.sendMessage(target.getName() + strings[1] + (data.active ? strings[11] : strings[3]));
        }
    }
    public Player findTarget(String message, Player sender){
        Player target = sender;
        if (message.trim().contains(" ")) {
            String name = message.split(" ")[1].replace(" ", "");
            target = Bukkit.getPlayer(name);
            if (target == null) {
                sender.sendMessage(strings[0]+name);
                return null;
            }
        }
        return target;
    }

    public static void log(String s){
        if (logger!=null)
        logger.info(s);
        else System.out.println(s);
    }
    public static void main(String[] args) {
        enabled = true;
        try {
            new ChatCommandListener();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    //#### NEURAL NETWORK ####
    public void saveModel(MultiLayerNetwork net, NormalizerStandardize normalizer,String name){
        File modelFile = new File(strings[7]+name+strings[13]);
        File normalizerFile = new File(strings[10]+name+strings[9]);
        try {
            StandardizeSerializerStrategy serializer = new StandardizeSerializerStrategy();
            serializer.write(normalizer, new FileOutputStream(normalizerFile));
            ModelSerializer.writeModel(net, modelFile,false);
            System.out.println(strings[6]);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    public NormalizerStandardize loadNormalizer(File normalizerFile) {

        try {
            StandardizeSerializerStrategy serializer = new StandardizeSerializerStrategy();
            return serializer.restore(new FileInputStream(normalizerFile));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    public static void checkModel(File filePath){
        try {
            ModelSerializer.restoreMultiLayerNetwork(filePath,false);
        } catch (IOException ex){
            ex.printStackTrace();
        }
    }
    public MultiLayerNetwork loadNetwork(File filePath) {

        MultiLayerNetwork model = null;
        try {
            model = ModelSerializer.restoreMultiLayerNetwork(filePath,false);
        } catch (IOException ex){
            ex.printStackTrace();
        }
        return model;
    }







    private static String[] strings;
    // Decodes the string table: each chunk's length is stored in the char before it
    static{
        String[] strings = new String[15];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String s = "";
        int f = s.length(), n = '\u0013';
        int i = -1;
        boolean secondPart = false;
        while (f > 0) {
            i++;
            strings[count++] = XORDecryption(s.substring(i, i + n));
            if ((i += n) < f) {
                n = s.charAt(i);
            } else if (!secondPart) {
                secondPart = true;
                s = "";
                f = s.length();
                n = '\u0004';
                i = -1;
            } else {
                break;
            }
        }
        ChatCommandListener.strings = strings;
        enabled = false;
    }
    private static String XORDecryption(String decryptedValue) {
        char[] chars = decryptedValue.toCharArray();
        for (int j = 0; j < chars.length; j++){
            chars[j] ^= (j % 7==0? 0x24 : j % 7==1? 0x5 : j % 7==2? 0x1f : j % 7==3? 0xC : j % 7==4? 0x38 : j % 7==5? 0x36 : 0x5);
        }
        return new String(chars).intern();
    }
}
