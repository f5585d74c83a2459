package com.dormerel.wordsPlayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.dormerel.adloader.AdManager;
import com.dormerel.wordsPlayer.common.AppConfig;
import com.sun.net.httpserver.HttpServer;
import com.wanpu.pay.PayConnect;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.AudioServer;

/**
 * The host's set-up (Robolectric limits, not app code) that every test and the start use.
 */
public final class Host {
	private Host() {
	}

	/** Call before the first activity is built. */
	public static void setUp() {
		// Only this flag is set to false; other flags keep the values of the wrapped default
		// implementation.
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				new com.android.sdksandbox.flags.FeatureFlagsImpl());
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
		// Each call adds another callback. A test calling setUp twice gets two, and both set the
		// same parent.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ParentCallbacks());
		// Every audio source reports 60000 ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Storage has 1000000 blocks with 500000 free, so the storage checks see half of it as
		// available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		// A fresh process: the app's statics and the stand-ins start as they do at launch.
		AppConfig.dataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/words";
		AdManager.setBalanceForTest(0);
		PayConnect.setPaidForTest(false);
	}

	/**
	 * Serves the folder with the stubs' audio server and points the app at it through the pref
	 * that the launcher reads (and the address in use, for pages started without the launcher).
	 */
	public static AudioServer serve(File folder) throws IOException {
		AudioServer server = new AudioServer();
		String url = "http://127.0.0.1:" + server.start(folder, 0);
		RuntimeEnvironment.getApplication().getSharedPreferences("words_pref_name", 0).edit()
				.putString("url_ip_use06", url).commit();
		AppConfig.serverUrl = url;
		return server;
	}

	private static ServerSocket dead;

	/**
	 * The address of a server that takes each connection and drops it after a moment: an attempt
	 * that fails, but not at once, so that the app has handled the failure before a retry's own
	 * failure counts. One serves the whole run.
	 */
	public static String deadServer() throws IOException {
		if (dead == null) {
			// Port 0 lets the system choose a free port; the socket listens on loopback only, with
			// a backlog of 50.
			ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			Thread t = new Thread(() -> {
				while (true) {
					// Connections are handled one at a time, each held 300 ms and then closed by
					// try-with-resources.
					try (Socket s = socket.accept()) {
						Thread.sleep(300);
					} catch (Exception e) {
						// the dropped connection
					}
				}
			});
			// A daemon thread, so the endless accept loop does not keep the JVM alive after the
			// run.
			t.setDaemon(true);
			t.start();
			dead = socket;
		}
		return "http://127.0.0.1:" + dead.getLocalPort();
	}

	/**
	 * A server that ignores RANGE and sends each file whole, with no length (chunked), and the
	 * address in use pointed at it; stop it with stop(0).
	 */
	public static HttpServer serveWhole(File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				// The request path is resolved inside folder; a missing file throws and the
				// exchange fails.
				Files.copy(new File(folder, exchange.getRequestURI().getPath()).toPath(), out);
			}
		});
		server.start();
		AppConfig.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		return server;
	}

	/** A placeholder audio file of the given size (the size tables of the unit pages). */
	public static File audio(File folder, String path, long size) throws IOException {
		File f = new File(folder, path);
		f.getParentFile().mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(f, "rw")) {
			// The content is zeros; only the length matters to the size tables.
			file.setLength(size);
		}
		return f;
	}

	/** A connected wifi network, for the runs that download. */
	public static void online() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}

	/** Starts the launcher and lets its splash end (message 10 opens the book tab). */
	public static HomeGroupActivity startHome() {
		HomeGroupActivity home = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		// Runs delayed messages until message 10 has opened the book tab inside the group.
		waitUntil(() -> home.getLocalActivityManager().getCurrentActivity() != null);
		return home;
	}

	/** Builds the page that {@code from} (or its host) started last. */
	public static <T extends Activity> T next(Activity from) {
		return Host.<T>nextController(from).get();
	}

	/** The same, with its controller, for a test that leaves the page or closes it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> nextController(Activity from) {
		// Pages in the group start through their parent, so the parent's queue is checked first,
		// then the page's own.
		Activity host = from.getParent() != null ? from.getParent() : from;
		Intent intent = shadowOf(host).getNextStartedActivity();
		if (intent == null && host != from) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		try {
			// A page must have been started; with no intent in either queue this throws.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> page = Robolectric.buildActivity(cls, intent).setup();
			idle();
			return page;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, also its delayed messages, while the app's own threads work. */
	public static void waitUntil(BooleanSupplier done) {
		// Gives up after 20 seconds of real time, whatever the fake clock shows.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// idleFor moves the fake clock 200 ms so delayed messages run, and the sleep lets the
			// app's threads progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// Runs the messages posted just as done turned true.
		idle();
	}

	/** Runs the main looper without moving the clock (an audio position stays put) while the app's own threads work. */
	public static void settle(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// idle runs only messages already due, so the clock and any audio position stay put.
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static final class ParentCallbacks implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityPreCreated(Activity a, Bundle b) {
			// mParent is copied into the shadow, so getParent returns the group for pages started
			// inside it.
			Activity p = ReflectionHelpers.getField(a, "mParent");
			if (p != null) {
				shadowOf(a).setParent(p);
			}
		}

		@Override
		public void onActivityCreated(Activity a, Bundle b) {
		}

		@Override
		public void onActivityStarted(Activity a) {
		}

		@Override
		public void onActivityResumed(Activity a) {
		}

		@Override
		public void onActivityPaused(Activity a) {
		}

		@Override
		public void onActivityStopped(Activity a) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity a, Bundle b) {
		}

		@Override
		public void onActivityDestroyed(Activity a) {
		}
	}
}
