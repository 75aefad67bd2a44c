/*
 * Drives the route list and the downloads against a local content server. The tests cover photo
 * fetching off the UI thread and reuse of the saved photo, the one-file audio download with its
 * progress dialog and tap blocking, refusal of names that climb out of the route folder, and
 * per-marker downloads, plus downloadFile and LogE on their own. Each test serves only the files
 * it wants found and waits on the main looper for the app's worker threads.
 */
package com.dordetra.audioguide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadsTest extends AppTestBase {

	/**
	 * Four routes of city 1: a free one of state 2; a priced one of state 0 with a SKU whose files
	 * are never served; one of state 1 whose audio is 'n/a'; and one whose audio name starts with
	 * ../.
	 */
	static final String ROUTES = "INSERT INTO cities (_id, city) VALUES (1, 'Prague');\n"
			+ "INSERT INTO routes (_id, route, city_id, description, image, preview_route_map, audio_file, state, price, number_of_route)"
			+ " VALUES (1, 'Old town', 1, 'Around the square', 'r1.png', 'm1.png', 'r1.mp3', 2, 0, 1);\n"
			+ "INSERT INTO routes (_id, route, city_id, description, image, preview_route_map, audio_file, state, price, sku, number_of_route)"
			+ " VALUES (2, 'Castle', 1, 'Up the hill', 'r2.png', 'm2.png', 'r2.mp3', 0, 2.5, 'castle', 2);\n"
			+ "INSERT INTO routes (_id, route, city_id, image, preview_route_map, audio_file, state, number_of_route)"
			+ " VALUES (3, 'Bridges', 1, 'r3.png', 'm3.png', 'n/a', 1, 3);\n"
			+ "INSERT INTO routes (_id, route, city_id, image, audio_file, state, number_of_route) VALUES (4, 'Escape', 1, 'r4.png', '../x.mp3', 2, 4);\n";

	@Test
	public void routeListShowsRoutesAndFetchesEachPhotoOnce() throws Exception {
		fill(ROUTES);
		serve("preview_route_static/m1.png", PNG);
		// the photo is fetched off the UI thread: the list is shown while the server holds it back
		CountDownLatch held = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		// This handler blocks until the latch opens, so the assert below sees no answer yet while
		// the list is already built.
		server.createContext("/routes/r1.png", exchange -> {
			try {
				held.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			answered.set(true);
			exchange.sendResponseHeaders(200, PNG.length);
			exchange.getResponseBody().write(PNG);
			exchange.close();
		});
		ListView list = (ListView) routeList().findViewById(R.id.listV_main);
		assertFalse(answered.get());
		held.countDown();
		// Waits for both the preview map download and the log entry for the missing r2.png photo.
		waitFor(() -> new File(APP_DIR, "m1.png").isFile() && logged().contains("r2.png not found"));
		idle();
		assertEquals("Old town", text(list, 0, R.id.name));
		assertEquals("Around the square", text(list, 0, R.id.itemDescription));
		// Row 0 has price 0 and shows the free label; row 1 shows '$ ' plus its price; row 2, of
		// state 1 (the state setState writes), shows the bought label.
		assertEquals("бесплатный", text(list, 0, R.id.price));
		assertEquals("$ 2.5", text(list, 1, R.id.price));
		assertEquals("куплен", text(list, 2, R.id.price));

		// The photo is saved straight into the app folder under its own name and is shown from
		// that path.
		assertEquals(APP_DIR + "/r1.png", photoPath(list, 0));
		assertTrue(new File(APP_DIR, "m1.png").isFile());
		// Only route 1's photo is flagged; route 2's failed download leaves its flag unset.
		assertEquals(Arrays.asList(1), new DataBaseHelper(RuntimeEnvironment.getApplication()).getRouteWithLoadedPhoto());
		// a missing photo: the stub, and the error logger is told
		assertEquals(R.drawable.photo_stub, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.photo)).getDrawable()).getCreatedFromResId());
		assertTrue(logged().contains("errorlogger.php: r2.png not found\n"));

		// the next opening reads the photo from the app's folder
		server.removeContext("/routes/r1.png");
		list = (ListView) routeList().findViewById(R.id.listV_main);
		assertEquals(APP_DIR + "/r1.png", photoPath(list, 0));
		// A second fetch would find no handler and log r1.png not found, so the missing entry
		// proves the saved file was used.
		assertFalse(logged().contains("r1.png not found"));
	}

	@Test
	public void oneFileRouteDownloadsOnceThenOpensTheMap() throws Exception {
		fill(ROUTES);
		serve("guideaudio/r1.mp3", "route audio");
		RoutesListViewImagesActivity routes = routeList();
		ListView list = (ListView) routes.findViewById(R.id.listV_main);
		tap(list, 0);
		// Tapping the one-file route before its audio is loaded shows a progress dialog while the
		// file downloads.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		// the dialog closed and another route tapped while the download runs: the tap is ignored
		progress.cancel();
		tap(list, 3);
		waitFor(() -> shadowOf(routes).peekNextStartedActivity() != null);
		started(routes, AudioAndMapActivity.class);
		// Only one activity was started, the map for route 1; the tap on route 4 left no intent
		// and fetched no x.mp3.
		assertNull(shadowOf(routes).getNextStartedActivity());
		assertFalse(logged().contains("x.mp3"));
		assertFalse(progress.isShowing());
		// The audio is saved in a folder named after the route id.
		assertEquals("route audio", new String(Files.readAllBytes(new File(APP_DIR, "1/r1.mp3").toPath()), "UTF-8"));
		assertEquals(Arrays.asList(1), new DataBaseHelper(RuntimeEnvironment.getApplication()).getRouteWithAudioLoaded());

		// loaded: the map opens at once, with no download
		tap(list, 0);
		started(routes, AudioAndMapActivity.class);
		// The same dialog is still the latest, so the second tap showed no new one.
		assertSame(progress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void audioNameLeavingTheRouteFolderIsRefused() throws Exception {
		fill(ROUTES);
		serve("x.mp3", "outside");
		RoutesListViewImagesActivity routes = routeList();
		tap((ListView) routes.findViewById(R.id.listV_main), 3);
		waitFor(() -> shadowOf(routes).peekNextStartedActivity() != null);
		// The ../ name is reported as not found; nothing is written outside the route folder, and
		// nothing is flagged as loaded.
		assertTrue(logged().contains("errorlogger.php: ../x.mp3 not found\n"));
		assertFalse(new File(APP_DIR, "x.mp3").exists());
		assertEquals(Arrays.asList(), new DataBaseHelper(RuntimeEnvironment.getApplication()).getRouteWithAudioLoaded());
	}

	@Test
	public void perPointRouteDownloadsEachMarkersFiles() throws Exception {
		// Route 3's points: 31 is a full marker; 32 is a marker named 'noaudio'/'nophoto'; 33 is a
		// non-marker numbered 0 whose files are served; 34 is a marker whose names climb with ../.
		fill(ROUTES + "INSERT INTO route_points (_id, route_id, audio_file, image, role_marker, number_of_point_on_route) VALUES"
				+ " (31, 3, 'a1.mp3', 'i1.png', 'y', 1), (32, 3, 'noaudio', 'nophoto', 'y', 2), (33, 3, 'a3.mp3', 'i3.png', 'n', 0),"
				+ " (34, 3, '../a4.mp3', '../i4.png', 'y', 4);\n");
		// Point 33's files and an a4.mp3 at the server root are served, so only the marker check
		// and the folder check keep them out of the route folder.
		serve("guideaudio/a1.mp3", "a1", "guidephoto/i1.png", PNG, "guidephotomini/mini_i1.png", PNG,
				"guideaudio/a3.mp3", "a3", "a4.mp3", "a4", "guidephoto/i3.png", PNG);
		RoutesListViewImagesActivity routes = routeList();
		tap((ListView) routes.findViewById(R.id.listV_main), 2);
		waitFor(() -> shadowOf(routes).peekNextStartedActivity() != null);
		started(routes, AudioAndMapActivity.class);

		String[] files = new File(APP_DIR, "3").list();
		Arrays.sort(files);
		// Only point 31's audio, its photo and its mini_ prefixed thumbnail end up in the route's
		// folder.
		assertArrayEquals(new String[] {"a1.mp3", "i1.png", "mini_i1.png"}, files);
		assertEquals(3, RoutesListViewImagesActivity.kAudio);
		DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList(31), db.getRoutePointsWithLoadedAudio());
		assertEquals(Arrays.asList(31), db.getRoutePointsWithLoadedPhoto());
		// in memory too, on the same point of the route's full list, which starts with a non-marker
		for (Point point : RoutesListViewImagesActivity.RoutePoints)
			assertEquals(point.getId() == 31, point.getLoaded() && point.getPhotoLoaded());
		String log = logged();
		// The noaudio and nophoto names are skipped without any log entry, while point 34's names
		// are logged as failures: the audio by its name, the photo by its full URL.
		assertFalse(log, log.contains("noaudio") || log.contains("nophoto"));
		assertTrue(log, log.contains("Unable download audio files ../a4.mp3 not found"));
		assertTrue(log, log.contains("Unable download photo files http://media.audioguide.example/guidephoto/../i4.png not found"));
	}

	@Test
	public void downloadFileReturnsZeroOnFailure() throws Exception {
		serve("routes/a.png", "photo");
		String path = folder.getRoot() + "/a.png";
		// A file missing on the server returns 0 and creates no file, because the status is
		// checked before the output is opened.
		assertEquals(0, downloadMedia.downloadFile(null, "http://www.audioguide.example/routes/missing.png", path));
		assertFalse(new File(path).exists());
		// A source that exists but a target that can't be written also gives 0, through the
		// IOException caught there.
		assertEquals(0, downloadMedia.downloadFile(null, "http://www.audioguide.example/routes/a.png", folder.getRoot() + "/no/such/dir/a.png"));
		assertTrue(downloadMedia.downloadFile(null, "http://www.audioguide.example/routes/a.png", path) != 0);
		assertEquals("photo", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));

		// The message is URL-encoded, so the ampersand and the Cyrillic text reach the logger
		// intact.
		downloadMedia.LogE("http://media.audioguide.example/accesslogger.php?msg=", "route 1 & 2 загружен");
		assertTrue(logged().contains("accesslogger.php: route 1 & 2 загружен\n"));
		// With the server stopped and the proxy pointed at port 1, every connection fails:
		// downloadFile returns 0, and LogE must not throw.
		stopServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		assertEquals(0, downloadMedia.downloadFile(null, "http://www.audioguide.example/routes/a.png", path));
		downloadMedia.LogE("http://media.audioguide.example/errorlogger.php?msg=", "no server");
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static String photoPath(ListView list, int row) {
		View photo = list.getChildAt(row).findViewById(R.id.photo);
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) photo).getDrawable();
		assertNotNull(drawable);
		return shadowOf(drawable.getBitmap()).getCreatedFromPath();
	}
}
