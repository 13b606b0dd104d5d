package org.dratedex.drinkler;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dratedex.drinkler.free.DrinklerApplication;
import org.json.JSONObject;

/**
 * Starts the backend stand-in (stubs/backend) as its own process, once for the whole JVM, and reads what it holds
 * over HTTP. Robolectric loads this class anew in each sandbox, so the "started" mark is a system property.
 */
public final class Backend {
	/**
	 * Gets both the output and the error stream of the server process.
	 */
	static final File LOG = new File("target/backend.log");
	static final String MOBILE = "https://www.cocktails.example/mobile/";

	public static synchronized void start() throws Exception {
		// Skips starting when this JVM has already started it, or when something already answers
		// on port 80.
		if (System.getProperty("backend.started") != null || answers())
			return;
		// Runs the same Java as the tests and passes on the same hosts file, so the server
		// resolves names as the tests do.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"), "-cp", "target/classes",
				"backend.BackendServer").redirectErrorStream(true).redirectOutput(LOG).start();
		// Destroys the server when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Waits up to 100 × 100 ms = 10 s. After that it goes on and sets the mark either way.
		for (int i = 0; i < 100 && !answers(); i++)
			Thread.sleep(100);
		System.setProperty("backend.started", "true");
	}

	private static boolean answers() {
		try (Socket socket = new Socket()) {
			// Port 80 with a 200 ms timeout; any exception counts as not answering.
			socket.connect(new InetSocketAddress("localhost", 80), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The body the stand-in answers to a GET of the given URL. */
	public static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Codes of 400 and above are read from the error stream, so an error body is still
		// returned. A null stream gives "".
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** What the stand-in has printed so far (the confirmation "mail" goes there). */
	public static String log() throws Exception {
		return new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Registers an account as the app's registration does: a Drinkler one with the password (and opens its mailed
	 * confirmation link if asked), or with a null password a Facebook one, active at once. Answers the nickname.
	 */
	public static String register(String nick, String password, boolean confirm) throws Exception {
		// Sends the password only as its sha1; a null password sends au=Facebook and no pw.
		String answer = get(MOBILE + "postMobileUserRegistration.php?nn=" + encode(nick) + "&un=" + encode(nick + "@mail.example") + "&au="
				+ (password == null ? "Facebook" : "Drinkler&pw=" + DrinklerApplication.sha1(password)));
		assertTrue(answer, answer.contains("SUCCESS"));
		if (confirm)
			get(confirmLink(nick));
		return nick;
	}

	/** The confirmation link the stand-in "mailed" for the nickname, or null. */
	public static String confirmLink(String nick) throws Exception {
		// The nickname is URL-encoded and then quoted, so it matches its form in the logged link.
		// The first match wins.
		Matcher m = Pattern.compile("CONFIRM (\\S+nn=" + Pattern.quote(encode(nick)) + "&\\S+)").matcher(log());
		return m.find() ? m.group(1) : null;
	}

	/** Posts the user's review of the drink; answers the review's id. */
	public static int review(String nick, String drink, int rating, String title, String text) throws Exception {
		String answer = get(MOBILE + "postUserRating.php?cn=" + encode(drink) + "&nn=" + encode(nick) + "&r=" + rating + "&t=" + encode(title)
				+ "&d=" + encode(text));
		// Throws unless the answer is JSON with an integer "id".
		return new JSONObject(answer).getInt("id");
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
