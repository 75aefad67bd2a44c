/*
 * Shared fixtures for the app tests. Before each test, it empties the app folder and resets the
 * static flags that carry state between screens, then builds the main activity. After each test,
 * it stops any content server and clears the proxy properties. On its first call, serve routes the
 * app's HTTP through the local server by setting the JVM proxy, so requests to the app's hosts
 * reach it. The helpers then follow started activities, drive the main looper and wait for worker
 * threads.
 */
package com.dordetra.audioguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.dordetra.audioguide.inappbillingv3.Item;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/**
 * Each test starts the app afresh at its main screen, with an empty app folder; serve() starts the
 * content server of stubs/ and points the app at it, as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * The app's data folder under Robolectric; startApp empties it but keeps the folder itself.
	 */
	static final File APP_DIR = new File("/data/data/com.dordetra.audioguide");
	/**
	 * A real PNG, so downloaded photos decode into bitmaps.
	 */
	static final byte[] PNG = read("src/main/res/drawable/photo_stub.png");

	@Rule public TemporaryFolder folder = new TemporaryFolder();
	HttpServer server;

	@Before
	public void startApp() {
		delete(APP_DIR, false);
		// Statics outlive activities, so each one is reset here; otherwise a purchase, a pending
		// route tap or a playing flag from one test would leak into the next.
		Item.Purchase = false;
		InAppBillingService.answerPaid(false);
		RoutesListViewImagesActivity.userSelectThisRoute = null;
		RoutesListViewImagesActivity.selectedRouteLoadInProgress = false;
		AudioPlayerControlFragment.Played = false;
		Audio.mploaded = false;
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Serves the given files (path, then content) and points the app at the server. */
	void serve(Object... files) throws Exception {
		for (int i = 0; i < files.length; i += 2) {
			File f = new File(folder.getRoot(), (String) files[i]);
			f.getParentFile().mkdirs();
			Object content = files[i + 1];
			Files.write(f.toPath(), content instanceof byte[] ? (byte[]) content : ((String) content).getBytes(StandardCharsets.UTF_8));
		}
		// Starts the server once per test; later calls only add files to its folder.
		if (server == null) {
			server = ContentServer.start(folder.getRoot(), 0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			// Port 0 took any free port, so the real port is read back from the server's address.
			System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
		}
	}

	String logged() throws Exception {
		File log = new File(folder.getRoot(), "logger.log");
		// Returns empty text before anything is logged, so contains checks fail instead of
		// throwing.
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
	}

	static DataBaseHelper fill(String dump) throws Exception {
		DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
		db.createDataBase();
		db.updateDataBase(dump);
		return db;
	}

	/** The activity that from started next, asserted to be of the given class, created. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
	}

	static Intent started(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The route list of city 1, laid out. */
	static RoutesListViewImagesActivity routeList() {
		CityListActivity.selectedCity_id = 1;
		RoutesListViewImagesActivity list = Robolectric.buildActivity(RoutesListViewImagesActivity.class).setup().get();
		idle();
		return list;
	}

	static void tap(ListView list, int position) {
		// Passes the position as the id too; the row's child view must already be laid out, which
		// is why routeList idles first.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as the app's worker threads finish. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Runs up to 500 rounds with 20 ms sleeps, about 10 s plus idle time, before failing.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/**
	 * Depth-first, so children are deleted before their folder; passing self false keeps the top
	 * folder, as startApp needs for APP_DIR.
	 */
	static void delete(File f, boolean self) {
		File[] children = f.listFiles();
		if (children != null)
			for (File child : children)
				delete(child, true);
		if (self)
			f.delete();
	}

	static byte[] read(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
