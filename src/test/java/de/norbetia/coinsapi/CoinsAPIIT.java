/*
 * Each test builds a fresh server folder in a temp directory, empties the coins table, and starts
 * the server as a child process. It then writes console lines to that process and reads its merged
 * output. expect consumes output up to its match, so the expectations in a test must follow the
 * order in which the server prints. stored reads rows straight from the database: after stop for
 * data written at shutdown, or after a marker reply for data written while running.
 */
package de.norbetia.coinsapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the packaged plugin in the stand-in server of stubs/, beside TestPlugin, against the
 * MariaDB of config.yml, and feeds it console lines.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class CoinsAPIIT {

	/**
	 * Holds one name and UUID per line, split on one space; the server process reads the same file
	 * for its profile service.
	 */
	private static final Path ACCOUNTS = Paths.get("stubs/accounts.txt").toAbsolutePath();
	private final Map<String, String> uuids = new HashMap<>();
	@TempDir
	Path dir;
	private Connection db;
	private Process server;
	private BufferedReader out;

	@BeforeEach
	void setUp() throws Exception {
		// Keys are the names as written in the file, so stored and the api lines must use that
		// exact case.
		for (String line : Files.readAllLines(ACCOUNTS)) uuids.put(line.split(" ")[0], line.split(" ")[1]);
		db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
		// Dropping the table means each test starts from the rows the plugin itself inserts, never
		// from an earlier test's balances.
		db.createStatement().execute("DROP TABLE IF EXISTS coins");
		Files.createDirectories(dir.resolve("plugins"));
		Files.copy(Paths.get("target/CoinsAPI-1.0.jar"), dir.resolve("plugins/CoinsAPI-1.0.jar"));
		// plugin.yml must declare api, or getCommand returns null in onEnable; the jar name sorts
		// after CoinsAPI-1.0.jar, so it is loaded after it and its class loader sees CoinsAPI's
		// classes.
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve("plugins/TestPlugin.jar")))) {
			jar.putNextEntry(new JarEntry("plugin.yml"));
			jar.write("name: TestPlugin\nmain: de.norbetia.coinsapi.TestPlugin\ncommands:\n  api: {}\n".getBytes(StandardCharsets.UTF_8));
			jar.putNextEntry(new JarEntry("de/norbetia/coinsapi/TestPlugin.class"));
			jar.write(Files.readAllBytes(Paths.get("target/test-classes/de/norbetia/coinsapi/TestPlugin.class")));
		}
	}

	/** Starts the server as the README does: its own JVM, with the stand-in and the driver on the classpath. */
	private void start() throws IOException {
		int port;
		// Port 0 lets the system choose a free port, which is released again for the server's
		// profile service to bind.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String target = new File("target").getAbsolutePath();
		// Removing target entries makes CoinsAPI and TestPlugin load through the server's per-jar
		// URLClassLoaders. Parent-first delegation would otherwise take them from the class path,
		// where the JavaPlugin class cannot find plugin.yml and config.yml through its own loader.
		String classpath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
				.filter(entry -> !entry.startsWith(target)).collect(Collectors.joining(File.pathSeparator));
		// coinsapi.profiles points UUIDFetcher at the profile service on that port; the working
		// directory is the temp folder, so plugins/ resolves there, and stack traces join standard
		// output.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classpath, "-Dfile.encoding=UTF-8",
				"-Dprofiles.port=" + port, "-Dcoinsapi.profiles=http://127.0.0.1:" + port + "/", "standin.Server", ACCOUNTS.toString())
				.directory(dir.toFile()).redirectErrorStream(true).start();
		out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
	}

	private void send(String... lines) throws IOException {
		// Everything goes in one write; the server runs the lines one by one in the given order.
		server.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
		server.getOutputStream().flush();
	}

	/** Echoes the server's output up to the next line that, without colour codes, holds text. */
	private void expect(String text) throws IOException {
		// readLine blocks, so a text that never comes ends through the class timeout rather than a
		// hang; null means the process ended first.
		for (String line; (line = out.readLine()) != null;) {
			System.out.println(line);
			// The section sign plus one character is a colour code, so stripping such pairs lets
			// plain text match coloured messages.
			if (line.replaceAll("\u00A7.", "").contains(text)) return;
		}
		fail("no line with: " + text);
	}

	@AfterEach
	void kill() {
		// Only matters when a test failed before stop; after stop the process has already exited.
		if (server != null) server.destroyForcibly();
	}

	private void stop() throws Exception {
		send("stop");
		// 0 comes from the server's System.exit after onDisable, so the rows read afterwards
		// include what the plugin writes on shutdown.
		assertEquals(0, server.waitFor());
	}

	private Integer stored(String name) throws Exception {
		try (PreparedStatement statement = db.prepareStatement("SELECT COINS FROM coins WHERE UUID = ?")) {
			statement.setString(1, uuids.get(name));
			ResultSet resultSet = statement.executeQuery();
			// null rather than 0 for a missing row, so a missing row and a zero balance stay
			// distinct.
			return resultSet.next() ? resultSet.getInt(1) : null;
		}
	}

	@Test
	void startJoinAndStop() throws Exception {
		start();
		send("join Alice", "as Alice coins");
		// The [Alice] prefix shows the reply went to the player, not the console.
		expect("[Alice] [Coins] You have 100 coins.");
		assertTrue(Files.exists(dir.resolve("plugins/CoinsAPI/config.yml")));
		stop();
		assertEquals(100, stored("Alice"));
	}

	@Test
	void joinAfterRestartKeepsStoredBalance() throws Exception {
		start();
		send("join Alice", "coins set Alice 250");
		expect("Set. Alice now has 250 coins.");
		stop();
		start();
		send("join Alice", "as Alice coins");
		expect("[Alice] [Coins] You have 250 coins.");
		stop();
	}

	@Test
	void quitStoresBalance() throws Exception {
		start();
		// The reply to coins get Nobody comes after quit Bob has run, so Bob's row can be checked
		// while the server still runs.
		send("join Bob", "coins add Bob 5", "quit Bob", "coins get Nobody");
		expect("Added. Bob now has 105 coins.");
		expect("This player does not exist.");
		assertEquals(105, stored("Bob"));
		stop();
	}

	@Test
	void helpForConsoleAndOps() throws Exception {
		start();
		send("coins", "join Carol", "op Carol", "as Carol coins");
		// The console gets the help first; Carol gets it only after op, since a player without op
		// has no permission on this server.
		expect("/coins get <player>");
		expect("/coins <add|set|remove> <player> <amount>");
		expect("[Carol] [Coins] /coins get <player>");
		stop();
	}

	@Test
	void onlineChangesFireCoinsChangeEvent() throws Exception {
		start();
		send("join Alice", "coins get Alice", "coins add Alice 5", "coins remove Alice 10", "coins set Alice 7", "coins add Alice x");
		expect("Alice has 100 coins.");
		expect("Added. Alice now has 105 coins.");
		expect("CoinsChangeEvent " + uuids.get("Alice"));
		expect("Removed. Alice now has 95 coins.");
		expect("CoinsChangeEvent " + uuids.get("Alice"));
		expect("Set. Alice now has 7 coins.");
		expect("CoinsChangeEvent " + uuids.get("Alice"));
		expect("That is not a number.");
		stop();
	}

	@Test
	void offlinePlayersAreLookedUpAndStoredAtStop() throws Exception {
		start();
		// Bobby stays online after Bob quits, so a prefix lookup of Bob would find Bobby; the
		// expected 100 requires an exact-name lookup. Carol has no row, hence 0 and then 30; Dave
		// falls to 0 minus 4, -4, as nothing keeps balances from going negative.
		send("join Bobby", "join Bob", "quit Bob", "coins get Bob", "coins add Bob 5", "coins get Carol", "coins set Carol 30", "coins remove Dave 4", "coins add Nobody 5");
		expect("Bob has 100 coins.");
		expect("Added. Bob now has 105 coins.");
		expect("Carol has 0 coins.");
		expect("Set. Carol now has 30 coins.");
		expect("Removed. Dave now has -4 coins.");
		expect("This player does not exist.");
		stop();
		assertEquals(105, stored("Bob"));
		assertEquals(30, stored("Carol"));
		assertEquals(-4, stored("Dave"));
	}

	@Test
	void apiReadsAndChangesBalances() throws Exception {
		start();
		// Sent as Alice, the reply carries the balance by UUID string and by Player, 105 105; the
		// Carol lines come from the console and are offline changes.
		send("join Alice", "as Alice api " + uuids.get("Alice") + " add 5", "api " + uuids.get("Carol") + " set 40",
				"api " + uuids.get("Carol") + " remove 15", "quit Alice", "coins get Nobody");
		expect("CoinsChangeEvent " + uuids.get("Alice"));
		expect("[Alice] api 105 105");
		expect("api 40");
		expect("api 25");
		expect("This player does not exist.");
		// Alice's row is written by quit before the marker reply; Carol's is only checked after
		// stop.
		assertEquals(105, stored("Alice"));
		stop();
		assertEquals(25, stored("Carol"));
	}
}
