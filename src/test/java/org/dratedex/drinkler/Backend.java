package org.dratedex.drinkler;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the backend stand-in (stubs/backend) as its own process, once for the whole JVM, and reads what it holds
 * over HTTP. Robolectric loads this class anew in each sandbox, so the "started" mark is a system property.
 */
public final class Backend {
	static final File LOG = new File("target/backend.log");

	public static synchronized void start() throws Exception {
		if (System.getProperty("backend.started") != null || answers())
			return;
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"), "-cp", "target/classes",
				"backend.BackendServer").redirectErrorStream(true).redirectOutput(LOG).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 100 && !answers(); i++)
			Thread.sleep(100);
		System.setProperty("backend.started", "true");
	}

	private static boolean answers() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("localhost", 80), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The body the stand-in answers to a GET of the given URL. */
	public static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** What the stand-in has printed so far (the confirmation "mail" goes there). */
	public static String log() throws Exception {
		return new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
	}
}
