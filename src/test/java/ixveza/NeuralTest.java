/*
 * Drives the two look-pattern detectors through scripted server lines and checks what they record,
 * score and report. Each test joins an op and Bob, then feeds LOOK lines so Bob's second sample
 * list fills. attack() ticks, waits for the async check and ticks again so the report lands. The
 * op's messages go through detector() to drop other checks' alerts before they are compared.
 * trained() fits a small two-class network on CSV rows built from two sample windows and reads
 * them back through NeuralTrainer.loadDataSet, so the scoring test can install networks,
 * normalizers and label slots on AttackPatternCheck directly.
 */
package ixveza;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.deeplearning4j.nn.conf.NeuralNetConfiguration;
import org.deeplearning4j.nn.conf.layers.DenseLayer;
import org.deeplearning4j.nn.conf.layers.OutputLayer;
import org.deeplearning4j.nn.multilayer.MultiLayerNetwork;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.nd4j.linalg.activations.Activation;
import org.nd4j.linalg.dataset.DataSet;
import org.nd4j.linalg.dataset.api.preprocessor.NormalizerStandardize;
import org.nd4j.linalg.dataset.api.preprocessor.serializer.StandardizeSerializerStrategy;
import org.nd4j.linalg.learning.config.Sgd;
import org.nd4j.linalg.lossfunctions.LossFunctions;

class NeuralTest extends ServerTest {

	// Bob turns his head through the given yaw steps, one LOOK packet each
	List<Double> looks(int count, double step) {
		// Yaw alternates between 0 and step: step 90 gives 0.0, 90.0, 0.0, 90.0 (a snappy window)
		// and step 1 gives 0.0, 1.0, 0.0 (a smooth one).
		for (int i = 0; i < count; i++)
			lines("look Bob " + (i % 2) * step + " 0");
		// The list is copied so that later looks do not change what the caller holds.
		return new ArrayList<Double>(PlayerData.get(player("Bob")).samples[1]);
	}

	// on attack, the check runs off the main thread from the next tick and reports on the tick after
	void attack() {
		lines("attack Bob Op");
		server.tick(1);
		server.awaitAsync();
		server.tick(1);
	}

	// the detectors share one chat listener, kept in a static: the next server in this JVM gets a fresh one, as a new load would
	@AfterEach
	void forgetChatListener() {
		ChatCommandListener.instance = null;
	}

	void startOpAndBob() {
		lines("join Op", "op Op", "join Bob");
		server.tick(2);
	}

	// what the op gets from the detectors, without the reach and aura checks' alerts for the same attacks
	static List<String> detector(List<String> lines) {
		// Matching is by ending only, so any detector line that happened to end in /7.0 or /8.0
		// would be dropped as well.
		return lines.stream().filter(m -> !m.endsWith("/7.0") && !m.endsWith("/8.0")).toList();
	}

	static String last(Player op) {
		List<String> lines = detector(op.received);
		// Throws if the op got no detector line at all, since get(-1) is out of range.
		return lines.get(lines.size() - 1);
	}

	@Test
	void opChatMarksPlayerButNothingIsLoggedOrTrained() {
		startOpAndBob();
		Player op = player("Op"), bob = player("Bob");
		// Marks where the join and op messages end, so only messages from the chat lines onward
		// are compared.
		int seen = op.received.size();
		// every prefix is blank: any op line is taken, and its second word names the player
		lines("chat Op record bob");
		PlayerData data = PlayerData.get(bob);
		// state 1 marks Bob for recording, and target holds the op who marked him.
		assertEquals(1, data.state);
		assertSame(op, data.target);
		// The op's chat line is not passed on to Bob.
		assertFalse(bob.received.contains("Op: record bob"));
		// 51 alternating looks fill a snappy window for the attack to score.
		looks(51, 90);
		attack();
		// the next line unmarks Bob. NeuralAuraDetector's CSV writer never opened (blank charset name), so nothing is
		// logged or closed; each line starts a training round (slot 0), which finds no label and tells the op.
		lines("chat Op stop bob");
		server.tick(1);
		server.awaitAsync();
		assertEquals(0, data.state);
		List<String> got = detector(op.received.subList(seen, op.received.size()));
		// The five messages appear twice, once per chat line, so the record line produced the same
		// group as the stop line.
		assertEquals(List.of("Bob", "Bob", "0", "", "", "Bob", "Bob", "0", "", ""), got);
		NeuralAuraDetector neural = (NeuralAuraDetector) Config.of(CheckId.AttackPatternA);
		assertNull(neural.writer);
		// the trainer's own data file names are blank: it reads the working directory and fails
		Exception e = assertThrows(RuntimeException.class, () -> new NeuralTrainer().train(op, 10, neural.folder, ' ', neural.logPath));
		assertTrue(e.getMessage().startsWith("Error loading stream for file"), e.getMessage());
	}

	@Test
	void lookSamplesAreScoredOnAttackAndReported() throws Exception {
		startOpAndBob();
		Player op = player("Op");
		AttackPatternCheck check = (AttackPatternCheck) Config.of(CheckId.AttackPatternB);
		attack();
		List<Double> smooth = looks(51, 1);
		// blank label characters: no network is loaded, every check reports level 0, which alerts nobody
		attack();
		assertEquals(0, check.networks.size());
		// Alerts read level/limit (ViolationTest shows 2.0/5.0 for limit 5), so /3.0 picks this
		// check's alerts, and none exist.
		assertTrue(detector(op.received).stream().noneMatch(m -> m.endsWith("/3.0")), op.received.toString());
		List<Double> snappy = looks(50, 90);

		// a model trained on these samples (snappy cheats: label 0), handed over as FileScanTask does
		File dir = Files.createTempDirectory("models").toFile();
		NormalizerStandardize normalizer = new NormalizerStandardize();
		// Snappy rows get label 0, the label a flagged row carries when logged (see
		// eachDetectorLogsRowsTheTrainerReadsToItsOwnFile).
		MultiLayerNetwork model = trained(new File(dir, "samples.csv"), snappy, smooth, 0, normalizer);
		// the trainer's own save: model and normalizer get the same (blank) suffix, so the model overwrites the normalizer
		new NeuralTrainer().saveModel(model, normalizer, dir.getPath() + File.separator, 'm');
		File modelFile = new File(dir, "m"), normalizerFile = new File(dir, "normalizer");
		// Read back as a normalizer, the overwritten file therefore gives null.
		assertNull(new NeuralTrainer().loadNormalizer(modelFile.getPath()));
		// Writes the fitted normalizer under its own name, so the check can load a matching model
		// and normalizer pair.
		try (FileOutputStream out = new FileOutputStream(normalizerFile)) {
			new StandardizeSerializerStrategy().write(normalizer, out);
		}
		// normalizers is keyed by the network instance, so every network added needs its own
		// entry.
		MultiLayerNetwork network = check.loader.loadNetwork(modelFile);
		check.normalizers.put(network, check.loader.loadNormalizer(normalizerFile));
		check.networks.add(network);
		// one label slot per network, as FileScanTask loads them (the code's own labels are blank)
		check.labels = new char[1];

		attack();
		// One flagging network and one snappy window: level 1 of 3.
		assertTrue(last(op).endsWith("1.0/3.0"), op.received.toString());

		// two more networks: the same one again, and one trained the other way round (snappy is fair). Each scores the
		// samples as they came and raises only its own level; Bob's debug shows each network's output
		MultiLayerNetwork again = check.loader.loadNetwork(modelFile);
		check.normalizers.put(again, check.loader.loadNormalizer(normalizerFile));
		check.networks.add(again);
		NormalizerStandardize fairNormalizer = new NormalizerStandardize();
		MultiLayerNetwork fair = trained(new File(dir, "fair.csv"), snappy, smooth, 1, fairNormalizer);
		check.normalizers.put(fair, fairNormalizer);
		check.networks.add(fair);
		check.labels = new char[3];
		PlayerData bob = PlayerData.get(player("Bob"));
		bob.debugChecks.add(CheckId.AttackPatternB);
		// the same snappy window again, starting from a look straight ahead
		lines("look Bob 0 0");
		// Equality confirms the check will score the very window the networks were trained on.
		assertEquals(snappy, looks(50, 90));
		attack();
		List<String> outputs = player("Bob").received.stream().filter(m -> m.contains("[[")).toList();
		// One debug line per network, each holding its output matrix.
		assertEquals(3, outputs.size(), outputs.toString());
		// The first two networks come from the same file, so their outputs agree.
		assertEquals(outputs.get(0), outputs.get(1));
		// valueHistory[1] keeps one level per network: the first was already at 1 and reaches 2,
		// the reloaded copy starts at 0 and reaches 1, and the fair network stays at 0.
		assertEquals(List.of(2.0, 1.0, 0.0), List.of(bob.valueHistory[1][0], bob.valueHistory[1][1], bob.valueHistory[1][2]));
		// The last detector alert carries the highest level, 2.
		assertTrue(last(op).endsWith("2.0/3.0"), op.received.toString());
	}

	// a model trained on rows of these samples, snappy ones labelled snappyLabel, and the normalizer fitted to them
	static MultiLayerNetwork trained(File csv, List<Double> snappy, List<Double> smooth, int snappyLabel, NormalizerStandardize normalizer)
			throws Exception {
		try (PrintWriter w = new PrintWriter(csv)) {
			// Four copies of each window, alternating snappy and smooth, give eight rows of 50
			// values plus a label.
			for (int i = 0; i < 4; i++)
				for (List<Double> row : List.of(snappy, smooth))
					w.println(row.toString().replaceAll("[\\[\\] ]", "") + "," + (row == snappy ? snappyLabel : 1 - snappyLabel));
		}
		// 50 is the label's column: columns 0 to 49 are features, and labels come back as
		// two-class one-hot pairs.
		DataSet data = new NeuralTrainer().loadDataSet(csv.getPath(), 50);
		// Fitted to these very rows before transform, so the caller keeps the scaling the network
		// was trained with.
		normalizer.fit(data);
		normalizer.transform(data);
		// Seed 6 makes training repeatable: 50 inputs, 2 tanh units, a softmax over the two
		// labels, plain SGD at rate 0.12.
		MultiLayerNetwork model = new MultiLayerNetwork(new NeuralNetConfiguration.Builder().seed(6).updater(new Sgd(0.12)).list()
				.layer(new DenseLayer.Builder().nIn(50).nOut(2).activation(Activation.TANH).build())
				.layer(new OutputLayer.Builder(LossFunctions.LossFunction.NEGATIVELOGLIKELIHOOD).activation(Activation.SOFTMAX).nIn(2).nOut(2).build())
				.build());
		model.init();
		// 100 full-batch passes over the eight rows.
		for (int i = 0; i < 100; i++)
			model.fit(data);
		return model;
	}

	@Test
	void eachDetectorLogsRowsTheTrainerReadsToItsOwnFile() throws Exception {
		startOpAndBob();
		AttackPatternCheck check = (AttackPatternCheck) Config.of(CheckId.AttackPatternB);
		NeuralAuraDetector neural = (NeuralAuraDetector) Config.of(CheckId.AttackPatternA);
		// one sample file per detector and per slot
		assertNotEquals(neural.logPath, check.logPath);
		assertNotEquals(neural.logPath, new NeuralAuraDetector(CheckId.AttackPatternA, AntiAura.instance, 1, "").logPath);

		// Bob marked for recording, then logging turned on with writers the blank charset name keeps from opening
		lines("chat Op record bob");
		File dir = Files.createTempDirectory("samples").toFile(), csv = new File(dir, "aura.csv"), csv2 = new File(dir, "neural.csv");
		// The test opens the writer itself, so the rows land in csv.
		check.logWriter = new PrintWriter(csv);
		check.enabled = true;
		List<Double> logged = looks(51, 90);
		attack();
		// Closed before reading back, so the rows are on disk.
		check.closeLog();
		neural.writer = new PrintWriter(csv2);
		// Only the first 10 samples, flagged, written as the op's row.
		neural.writeSamples(logged.subList(0, 10), true, player("Op"));
		neural.closeLog();
		// each row reads back as its samples and its label: Bob is not flagged (1), the neural row is (0)
		DataSet aura = new NeuralTrainer().loadDataSet(csv.getPath(), 50), row = new NeuralTrainer().loadDataSet(csv2.getPath(), 10);
		assertArrayEquals(logged.stream().mapToDouble(d -> d).toArray(), aura.getFeatures().toDoubleVector(), 1e-6);
		// Label 1 reads back as the one-hot pair [0, 1], and the neural row's label 0 as [1, 0].
		assertArrayEquals(new double[] { 0, 1 }, aura.getLabels().toDoubleVector());
		assertArrayEquals(logged.subList(0, 10).stream().mapToDouble(d -> d).toArray(), row.getFeatures().toDoubleVector(), 1e-6);
		assertArrayEquals(new double[] { 1, 0 }, row.getLabels().toDoubleVector());
	}

	@Test
	void neuralDetectorGetsAttacksButHasNoSamples() {
		startOpAndBob();
		// Debug for the A detector sends its messages to Bob.
		PlayerData.get(player("Bob")).debugChecks.add(CheckId.AttackPatternA);
		attack();
		// ProcessingListener hands the attack over; nothing collects samples for this detector, so it scores nothing
		Player bob = player("Bob");
		// The ATTACK debug line shows the attack reached the detector.
		assertTrue(bob.received.contains("ATTACK"), bob.received.toString());
	}
}
