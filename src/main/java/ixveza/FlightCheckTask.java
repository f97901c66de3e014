package ixveza;

import org.bukkit.entity.Player;

class FlightCheckTask implements Runnable {
    final PlayerMonitor tracker;
    final Player player;
    final PlayerData data;
    final double deltaY;
    final double expected;
    final double offset;
    final double difference;
    final GravityCheck controller;
    
    FlightCheckTask(GravityCheck controller, PlayerMonitor tracker, Player player, PlayerData data, double deltaY, double expected, double offset, double difference) {
        this.controller = controller;
        this.tracker = tracker;
        this.player = player;
        this.data = data;
        this.deltaY = deltaY;
        this.expected = expected;
        this.offset = offset;
        this.difference = difference;
    }
    
    @Override
    public void run() {
        final boolean flag = RuntimeFlags.enabled;
        if (this.tracker.isRecentlyFlying()) {
            return;
        }
        if (!flag) {
            if (this.player.isFlying()) {
                return;
            }
            if (this.data.pendingCount > 0) {
                return;
            }
        }
        this.controller.sendMessage(this.data, FlightCheckTask.strings[6] + (float)this.deltaY);
        this.controller.sendMessage(this.data, FlightCheckTask.strings[3] + (float)this.expected);
        this.controller.sendMessage(this.data, FlightCheckTask.strings[0] + (float)this.offset + FlightCheckTask.strings[7] + (float)this.difference);
        final double level = this.controller.addViolation(this.data.getTracker(), 0.5);
        TimedLocation record = this.controller.getRecord(this.player);
        DragBackListener.instance.scheduleDragBack(this.player, record.location, FlightCheckTask.strings[2], System.nanoTime(), true);
        if (flag) {
            return;
        }
        if (ViolationCommandHandler.getInstance().checkViolationSync(this.player, FlightCheckTask.strings[5], FlightCheckTask.strings[1], level, this.controller.config.getDouble(this.controller.configPath(FlightCheckTask.strings[4]), 10.0))) {
            this.controller.addViolation(this.tracker, -999.0);
        }
        this.data.velocity = record.location.toVector();
        this.data.speedBoost = 0.0;
    }
    
    private static final String[] strings;
    
    // Decodes the message table: each chunk is XORed with a repeating 7-value key
    static {
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        outer: while (true) {
            if (dataLength == 0) { strings = decoded; break; }
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int offset = 0;
                int limit = charCount;
                char[] buffer = chars;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        if (limit <= offset) {
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\n';
                                    position = -1;
                                    break;
                            }
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    char[] target = buffer;
                    int at = offset;
                    while (true) {
                        char current = target[at];
                        int key;
                        switch (offset % 7) {
                            case 0:
                                key = 57;
                                break;
                            case 1:
                                key = 114;
                                break;
                            case 2:
                                key = 98;
                                break;
                            case 3:
                                key = 58;
                                break;
                            case 4:
                                key = 67;
                                break;
                            case 5:
                                key = 28;
                                break;
                            default:
                                key = 112;
                                break;
                        }
                        target[at] = (char) (current ^ key);
                        offset++;
                        if (limit != 0) {
                            decoding = 1;
                            break;
                        }
                        target = buffer;
                        at = limit;
                    }
                }
            }
        }
    }
}
