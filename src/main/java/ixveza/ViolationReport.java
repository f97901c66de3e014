/*
 * Runs one step for a NeuralTrainingTask: it loads the detector's network for the current label,
 * tells the task's player which label was loaded, sends a further message, then moves to the next
 * label, opens the log and resets the flagged and unflagged counts. All of this works on the
 * detector's fields directly, so the order of steps inside run decides which label each step sees.
 */
package ixveza;

class ViolationReport implements Runnable
{
    final NeuralTrainingTask task;

    ViolationReport(NeuralTrainingTask task) {
        this.task = task;
    }
    /**
     * Three entries decoded once: two wrap the label name in the report and one is sent on its
     * own.
     */
    private static final String[] messages;
    static {
        // decodes the message table, each segment is prefixed by its length
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char segmentLength = 'V';
        int position = -1;
        // Each length-prefixed segment is XORed with a seven-key cycle picked by index modulo 7;
        // the character after a segment gives the next length, and the loop ends when no data is
        // left.
        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 102;
                        break;
                    case 1:
                        key = 8;
                        break;
                    case 2:
                        key = 80;
                        break;
                    case 3:
                        key = 100;
                        break;
                    case 4:
                        key = 34;
                        break;
                    case 5:
                        key = 70;
                        break;
                    default:
                        key = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
    }
    
    @Override
    public void run() {
        // The network comes from the detector's folder under the label at the current labelIndex.
        this.task.detector.loadNetwork(this.task.detector.folder, this.task.detector.labels[this.task.detector.labelIndex]);
        
        task.player.sendMessage(messages[2] + (this.task.detector.labels[this.task.detector.labelIndex]) + messages[1]);
        
        task.player.sendMessage(messages[0]);

        // Advanced only after loading and reporting, so both used the same label and the next run
        // moves on to the following one.
        this.task.detector.labelIndex++;

        this.task.detector.openLog();

        // Zeroed after openLog so counting for the new label starts fresh.
        this.task.detector.flaggedCount = 0;
        this.task.detector.unflaggedCount = 0;
    }


}
