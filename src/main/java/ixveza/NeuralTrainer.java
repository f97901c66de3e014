/*
 * Trains a small feedforward classifier on CSV data with DL4J, reporting progress to the console,
 * a logger and an online Bukkit player if one is given, then saves the network and its normalizer.
 * train loads two CSV files through loadDataSet, merges and shuffles them, splits them 85/15, and
 * standardizes both parts with one normalizer that is either fitted on the training part or
 * restored. It then builds or restores a three-layer network, fits it on the whole training set
 * many times, saves it through saveModel and evaluates it on the held-out part. rowCount is
 * written by loadDataSet and read by train right after each call, while hiddenSize sets both the
 * label class count and the layer widths.
 */
package ixveza;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.bukkit.entity.Player;
import org.datavec.api.records.reader.RecordReader;
import org.datavec.api.records.reader.impl.csv.CSVRecordReader;
import org.datavec.api.split.FileSplit;
import org.deeplearning4j.datasets.datavec.RecordReaderDataSetIterator;
import org.deeplearning4j.eval.Evaluation;
import org.deeplearning4j.nn.conf.MultiLayerConfiguration;
import org.deeplearning4j.nn.conf.NeuralNetConfiguration;
import org.deeplearning4j.nn.conf.layers.DenseLayer;
import org.deeplearning4j.nn.conf.layers.OutputLayer;
import org.deeplearning4j.nn.multilayer.MultiLayerNetwork;
import org.deeplearning4j.nn.weights.WeightInit;
import org.deeplearning4j.util.ModelSerializer;
import org.nd4j.linalg.activations.Activation;
import org.nd4j.linalg.api.ndarray.INDArray;
import org.nd4j.linalg.dataset.DataSet;
import org.nd4j.linalg.dataset.SplitTestAndTrain;
import org.nd4j.linalg.dataset.api.iterator.DataSetIterator;
import org.nd4j.linalg.dataset.api.preprocessor.NormalizerStandardize;
import org.nd4j.linalg.dataset.api.preprocessor.serializer.StandardizeSerializerStrategy;
import org.nd4j.linalg.learning.config.Sgd;
import org.nd4j.linalg.lossfunctions.LossFunctions;

public class NeuralTrainer {
    private static Logger logger;
    /**
     * Multiplies nEpochs in train: 8000 * 6 gives 48000 fit calls per round.
     */
    double epochScale = 6;
    /**
     * Inclusive upper bound of the round loop, so the default 0 gives exactly one round.
     */
    int lastRound=0;
    /**
     * When zero or more, train runs only this round, then stops.
     */
    int resumeIndex = -1;
    /**
     * When true, train restores the normalizer and network from per-round files instead of fitting
     * new ones.
     */
    boolean loadSaved = false;
    int skipLines = 0;
    char delimiter = ',';
    /**
     * Used as the number of label classes in loadDataSet and as both the hidden width and the
     * output count in train, so all of them must agree.
     */
    int hiddenSize = 2;
    /**
     * Line count of the last file read by loadDataSet, including any skipped header lines.
     */
    long rowCount = 0;
    // Encoded string table, decoded once when the class is loaded
    private static final String[] STRINGS;

    static {
        // Slots that are never filled keep the empty string from the fill below.
        String[] decoded = new String[21];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first chunk; each later length is the character that directly follows the
        // previous chunk.
        char chunkLength = '\u0018';
        int pos = -1;
        boolean lastPart = false;
        while (packedLength > 0) {
            // Steps over the length character, or from -1 to 0 before the first chunk.
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                // The key is chosen by position within the chunk modulo 7, so the seven-key cycle
                // restarts at every chunk.
                switch (k % 7) {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 100;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 127;
                        break;
                    case 4:
                        key = 81;
                        break;
                    case 5:
                        key = 39;
                        break;
                    default:
                        key = 125;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // If characters remain, the one at pos is the next chunk length, and the next pos++
            // skips it.
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Moves to a second packed source with its own starting length; lastPart makes it be
            // processed only once before the loop ends.
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u001c';
            pos = -1;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    /**
     * Prefers the static logger when it is set and otherwise falls back to standard output.
     */
    public static void log(String s){
        if(logger!=null)logger.info(s);
        else System.out.println(s);
    }
    /**
     * Starts training with no player to notify and 100 feature columns, printing any exception.
     */
    public static void main(String[] args) {
        try {
            new NeuralTrainer().train(null,100, STRINGS[4], "".toCharArray()[0], "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void train(Player player,int inputNum, String folder, char label, String logPath) {
        try {
            for (int round = 0; round<=lastRound; round++) {
                System.out.println(STRINGS[8]+round);
                // A resume index replaces the loop counter, and the break at the end of the body
                // ensures that only that one round runs.
                round = resumeIndex>=0 ? resumeIndex : round;
                ArrayList<DataSet> allData = new ArrayList();
                long trainRowCount = 0;
                long testRowCount = 0;
                // rowCount must be read right after each load, because the next loadDataSet call
                // overwrites it.
                allData.add(loadDataSet(STRINGS[16],inputNum));
                trainRowCount += this.rowCount;
                int hiddenNum = hiddenSize;
                // The second file name is built from the round number.
                allData.add(loadDataSet(STRINGS[2]+round+STRINGS[10],inputNum));
                testRowCount += this.rowCount;
                DataSet allDataset = DataSet.merge(allData);
                allDataset.shuffle();
                // Splits by fraction: for example, 1000 merged rows give 850 training rows and 150
                // test rows.
                SplitTestAndTrain testAndTrain = allDataset.splitTestAndTrain(0.85);
                DataSet trainingData = testAndTrain.getTrain();
                DataSet testData = testAndTrain.getTest();
                NormalizerStandardize normalizer;
                if(loadSaved) {
                    // The restored normalizer file is chosen by round, while saveModel writes by
                    // label.
                    try (FileInputStream in = new FileInputStream(new File(STRINGS[19]+round+STRINGS[14]))) {
                        normalizer=new StandardizeSerializerStrategy().restore(in);
                    }
                }
                else {
                    normalizer = new NormalizerStandardize();
                    // Collect the statistics of the training data (mean and Stdev)
                    normalizer.fit(trainingData);
                }
                // Let the scaler scale the train data
                normalizer.transform(trainingData);
                // Remember that the test data is part of the original data set,
                // and we just spilt that data set into the train and the test set
                // therefore we also need to normalize the test data
                normalizer.transform(testData);

                // FEEDFORWARD NN:
                int seed = 6;
                int nEpochs = 8000;
                int numInputs = inputNum;
                int numHiddenNodes = hiddenNum;
                // The output count must match the class count that loadDataSet gives the iterator,
                // and both use hiddenSize.
                int numOutputs = hiddenNum;
                double learningRate = 0.12;

                log(STRINGS[5]+round+STRINGS[3]);

                MultiLayerNetwork model;
                if(loadSaved) {
                    // The restored network keeps its saved layout, so inputNum and hiddenSize must
                    // match the ones it was built with.
                    model=ModelSerializer.restoreMultiLayerNetwork(new File(STRINGS[0]+round+STRINGS[14]));
                }
                else {
                    // Input, then two tanh hidden layers, then a softmax output, with Xavier
                    // initialization, plain SGD at 0.12 and L2 of 1e-4. The fixed seed makes new
                    // networks start from the same weights.
                    MultiLayerConfiguration modelConf = new NeuralNetConfiguration.Builder()
                            .seed(seed)
                            .activation(Activation.TANH)
                            .weightInit(WeightInit.XAVIER)
                            .updater(new Sgd(learningRate))
                            .l2(1e-4)
                            .list()
                            .layer(0, new DenseLayer.Builder().nIn(numInputs).nOut(numHiddenNodes).build())
                            .layer(1, new DenseLayer.Builder().nIn(numHiddenNodes).nOut(numHiddenNodes).build())
                            .layer(2, new OutputLayer.Builder(LossFunctions.LossFunction.NEGATIVELOGLIKELIHOOD)
                                    .activation(Activation.SOFTMAX)
                                    .nIn(numHiddenNodes).nOut(numOutputs).build())
                            .build();
                    model = new MultiLayerNetwork(modelConf);
                    model.init();
                }

                for (int i = 0; i < nEpochs*epochScale; i++) {
                    // Each call is one full-batch pass over the whole training set, because it is
                    // a single DataSet.
                    model.fit(trainingData);
                    // True only when i is a multiple of 10: for i=20, 2.0 equals 2, but for i=25,
                    // 2.5 differs from Math.round(2.5)=3.
                    if(i/10.0==Math.round(i/10.0)) {
                        // An empty string joins i and the total, so 20 and 48000 print side by
                        // side as 2048000.
                        System.out.println(STRINGS[12]+i+""+(int)(nEpochs*epochScale)+STRINGS[11]+model.score());
                        if(player!=null&&player.isOnline()){
                            player.sendMessage(STRINGS[1]+i+""+(int)(nEpochs*epochScale)+STRINGS[17]+model.score());
                        }
                    }
                }
                // Saved before evaluation under folder plus label, so every round writes to the
                // same file names.
                saveModel(model,normalizer,folder,label);

                // Evaluate the model on the test set
                Evaluation eval = new Evaluation(numOutputs);
                INDArray output = model.output(testData.getFeatures());
                eval.eval(testData.getLabels(), output);
                log(eval.stats());
                log(eval.accuracy()+"");
                if(player!=null&&player.isOnline()){
                    player.sendMessage(eval.stats()+"");
                    player.sendMessage(eval.accuracy()+"");
                }
                if(resumeIndex>=0)break;
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged. The throw keyword lets the compiler see
            // that this branch ends.
            throw sneakyThrow(t);
        }
    }
    /**
     * Reads a whole CSV file into one DataSet, with features in columns 0 to inputNum-1 and the
     * class index in column inputNum.
     */
    public DataSet loadDataSet(String fileName, int inputNum) {
        try {
            File file = new File(fileName);
            Path path = file.toPath();
            // First: get the dataset using the record reader. CSVRecordReader handles loading/parsing

            RecordReader recordReader = new CSVRecordReader(skipLines,delimiter);
            recordReader.initialize(new FileSplit(file));
            long lineCount;
            // A separate pass counts the lines so the batch size can cover the whole file. Skipped
            // lines are counted too, so the batch is at least as large as the number of records.
            try(Stream<String> lines = Files.lines(path, StandardCharsets.UTF_8)){
                lineCount = lines.count();
            }
            System.out.println(STRINGS[6]+lineCount);
            rowCount = lineCount;
            int featureNum = inputNum;

            // Second: the RecordReaderDataSetIterator handles conversion to DataSet objects, ready for use in neural network
            DataSetIterator iterator = new RecordReaderDataSetIterator(recordReader,(int)lineCount,featureNum,hiddenSize);
            DataSet data = iterator.next();
            recordReader.close();
            return data;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * sourceFolder is joined directly to the label character, so it must already end in a path
     * separator for the files to land inside the folder created here.
     */
    public void saveModel(MultiLayerNetwork model,NormalizerStandardize normalizer,String sourceFolder,char label) {
        File folder = new File(sourceFolder);
        if(!folder.exists())
            folder.mkdirs();
        File modelFile = new File(sourceFolder+""+label+STRINGS[14]);
        try {
            new StandardizeSerializerStrategy().write(normalizer,new FileOutputStream(new File(sourceFolder+""+label+STRINGS[20])));
            // Leaves the updater state out of the model file.
            boolean saveUpdater = false;
            ModelSerializer.writeModel(model,modelFile,saveUpdater);
            System.out.println(STRINGS[13]+label+STRINGS[7]);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }
    /**
     * Returns null after printing the stack trace if the file is missing or unreadable, so callers
     * must check.
     */
    public NormalizerStandardize loadNormalizer(String name) {
        File file = new File(STRINGS[18]+name+STRINGS[9]);
        NormalizerStandardize normalizer = null;
        try (FileInputStream in = new FileInputStream(file)) {
            normalizer = new StandardizeSerializerStrategy().restore(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return normalizer;
    }
    /**
     * Like loadNormalizer, this returns null on an IOException, so callers must check for null.
     */
    public MultiLayerNetwork loadModel(String name) {
        File file = new File(STRINGS[15]+name+STRINGS[14]);
        MultiLayerNetwork model = null;
        try {
            model = ModelSerializer.restoreMultiLayerNetwork(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return model;
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
