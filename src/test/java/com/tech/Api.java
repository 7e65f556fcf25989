package com.tech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import schoolapi.SchoolApi;

/** Test data for the school API replacement, and the host's part: running the app's background work. */
public final class Api {
	public static final File DATA = new File("target/schoolapi-data");
	public static final String URL = "http://androidservice.schoolapi.example/";
	private static SchoolApi server;
	private static PausedExecutorService background;
	private static HttpServer errors;

	/** Fresh data (the school and the parent 9876543210, password secret, class V-A) and a running server. */
	public static void reset() throws IOException {
		if (DATA.exists())
			Files.walk(DATA.toPath()).map(java.nio.file.Path::toFile).sorted((a, b) -> b.getPath().length() - a.getPath().length()).forEach(File::delete);
		new File(DATA, "files").mkdirs();
		Files.copy(new File("src/main/res/drawable/profile.png").toPath(), new File(DATA, "files/asha.png").toPath());
		write("school.tsv", "License\tSchoolName\tschoolWebsiteOriginal\tFacebookLink",
				"L_SampleSchool\tGreen Valley School\thttp://school.example/\t");
		write("parents.tsv", "License\tmobile\tpassword\tfirstname\tlastname\tstdImage\tdateofbirth\tgender\tfathername\tmothername\tcommunication\tAdmissionNumber\taddress\tclassname",
				"L_SampleSchool\t9876543210\tsecret\tAsha\tRao\t" + URL + "files/asha.png\t2015-04-02\tFemale\tRavi Rao\tMeena Rao\t9876543210\tADM-17\t12 Lake Road\tV-A");
		if (errors != null)
			errors.stop(0);
		errors = null;
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		start();
	}

	public static void write(String name, String... lines) throws IOException {
		Files.write(new File(DATA, name).toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
	}

	public static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	/** today shifted by months, in the given pattern (English month names) */
	public static String date(int months, String pattern) {
		return LocalDate.now().plusMonths(months).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
	}

	public static void start() throws IOException {
		if (server == null)
			server = new SchoolApi(Integer.getInteger("schoolapi.port"), DATA);
	}

	public static void stop() {
		server.stop();
		server = null;
	}

	/** Until the next reset, every call is answered with this text, as a server that reports an error in its body. */
	public static void answerAll(String text) throws IOException {
		if (server != null)
			stop();
		errors = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("schoolapi.port")), 0);
		errors.createContext("/", exchange -> {
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		errors.start();
	}

	/** Opens a screen as the dashboard's tiles do, with the parent's "customerId" and "skey" and any other name and value pairs as extras, and runs its calls. */
	public static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("customerId", "9876543210").putExtra("skey", "L_SampleSchool");
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		flush();
		return activity;
	}

	/** Runs the app's background tasks and what they post, until nothing is left. */
	public static void flush() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	/** Lets time pass on the main thread, as the menu badge's 2 s wait. */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		flush();
	}
}
