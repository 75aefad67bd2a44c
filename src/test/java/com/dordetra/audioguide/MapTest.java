/*
 * Robolectric tests of the route map screen, using one route of three points: markers, camera,
 * lines, GPS-triggered playback, a one-file route and the playlist. openRoute fills the database,
 * writes small audio files and registers them with ShadowMediaPlayer, opens the screen through the
 * route list, and stores the controller, activity and shadow location manager in fields that fix
 * and playing use afterwards. fix moves the main looper a minute forward before each location.
 * AudioPlayerControlFragment.Played tells whether a track is playing; it turns false again once a
 * 1000 ms track has run out.
 */
package com.dordetra.audioguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

public class MapTest extends AppTestBase {

	// three marker points; the third is separate, so only the first two are linked
	static final String ROUTE = "INSERT INTO cities (_id, city) VALUES (1, 'Prague');\n"
			+ "INSERT INTO routes (_id, route, city_id, audio_file, latitude, longitude, zoom, state, audio_loaded, number_of_route)"
			+ " VALUES (7, 'Vltava walk', 1, '%s', 50.086, 14.416, 15, 2, 'y', 1);\n"
			+ "INSERT INTO route_points (_id, point, route_id, description, image, latitude, longitude, sense_radius, audio_file,"
			+ " separate, role_marker, audio_loaded, photo_loaded, number_of_point_on_route) VALUES"
			+ " (71, 'Bridge', 7, 'Charles bridge', 'nophoto', 50.0865, 14.4114, 50, 'p1.mp3', 'n', 'y', 'y', 'n', 1),"
			+ " (73, 'Tower', 7, 'Powder tower', 'nophoto', 50.0870, 14.4280, 50, 'p3.mp3', 'y', 'y', 'y', 'n', 3),"
			+ " (72, 'Square', 7, 'Old town square', 'nophoto', 50.0875, 14.4213, 50, 'p2.mp3', 'n', 'y', 'y', 'n', 2);\n";

	/**
	 * Set by openRoute; every test calls openRoute first, so the helpers below never see them
	 * null.
	 */
	private ActivityController<AudioAndMapActivity> mapScreen;
	private AudioAndMapActivity map;
	private ShadowLocationManager gps;

	/** Opens route 7, downloaded, from the route list; audio is the route's audio file. */
	private GoogleMap openRoute(String audio) throws Exception {
		// The %s in ROUTE is the route's audio file: with "n/a" each point plays its own file,
		// with "route.mp3" the route plays one file, as the tests below show.
		fill(String.format(ROUTE, audio));
		serve();
		// The folder is named after route _id 7, and the files after the points' audio_file values
		// plus the route's file.
		new File(APP_DIR, "7").mkdirs();
		for (String name : new String[] {"p1.mp3", "p2.mp3", "p3.mp3", "route.mp3"}) {
			Files.write(new File(APP_DIR, "7/" + name).toPath(), name.getBytes());
			// Each file gets a 1000 ms duration and no preparation delay; the 2 second waits in
			// the tests outlast it.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(APP_DIR + "/7/" + name), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		RoutesListViewImagesActivity routes = routeList();
		// Row 0 is route 7, the only route in the database.
		tap((ListView) routes.findViewById(R.id.listV_main), 0);
		// The tap starts the map screen only later, so the test polls until an activity start is
		// recorded.
		waitFor(() -> shadowOf(routes).peekNextStartedActivity() != null);
		// The screen is built from the intent the list started, so it receives the same extras as
		// on a real start.
		mapScreen = Robolectric.buildActivity(AudioAndMapActivity.class, started(routes, AudioAndMapActivity.class)).setup();
		map = mapScreen.get();
		gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		// The fragment tagged "map" holds the GoogleMap; the map keeps its markers and polylines
		// in lists that the tests read.
		return ((AudioMapFragment) map.getSupportFragmentManager().findFragmentByTag("map")).googleMap;
	}

	/** A GPS fix at lat, lng, a minute after the last one. */
	private void fix(double lat, double lng) {
		// The clock moves a minute forward before each fix, so every fix carries a later time than
		// the one before it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// simulateLocation passes the fix to the registered listeners; idle then runs the
		// main-thread work it causes.
		gps.simulateLocation(location);
		idle();
	}

	/**
	 * The title in the player view names the track that was last set to play.
	 */
	private String playing() {
		return ((TextView) map.findViewById(R.id.songTitle)).getText().toString();
	}

	@Test
	public void mapShowsMarkersCameraLinesAndWalkingRoute() throws Exception {
		GoogleMap googleMap = openRoute("n/a");
		// The rows are inserted as 71, 73, 72, yet the markers come out Bridge, Square, Tower:
		// they follow number_of_point_on_route and are titled by description.
		assertEquals(3, googleMap.getMarkers().size());
		String[] titles = {"Charles bridge", "Old town square", "Powder tower"};
		for (int i = 0; i < 3; i++)
			assertEquals(titles[i], googleMap.getMarkers().get(i).getTitle());
		// Camera target and zoom are the route row's latitude, longitude and zoom.
		assertEquals(50.086, googleMap.getCameraPosition().target.latitude, 1e-5);
		assertEquals(14.416, googleMap.getCameraPosition().target.longitude, 1e-5);
		assertEquals(15, googleMap.getCameraPosition().zoom, 0);

		// one straight line between the two linked points, then the walking route between them
		waitFor(() -> googleMap.getPolylines().size() == 2);
		// The straight line joins only Bridge and Square, so it has two points; Tower is marked
		// separate and gets no line.
		assertEquals(2, googleMap.getPolylines().get(0).getPoints().size());
		// The walking route has a start, one turn and an end, so it has three points: it starts at
		// Bridge's longitude 14.4114 and ends at Square's latitude 50.0875.
		List<LatLng> walk = googleMap.getPolylines().get(1).getPoints();
		assertEquals(3, walk.size());
		assertEquals(14.4114, walk.get(0).longitude, 1e-4);
		assertEquals(50.0875, walk.get(2).latitude, 1e-4);

		Marker tower = googleMap.getMarkers().get(2);
		// Calls the listener the screen set on the map, as a tap on the tower's info window would.
		googleMap.getOnInfoWindowClickListener().onInfoWindowClick(tower);
		assertEquals("Tower", playing());
		assertTrue(AudioPlayerControlFragment.Played);
	}

	@Test
	public void gpsFixInsideAPointsRadiusPlaysItOnce() throws Exception {
		openRoute("n/a");
		// Switching the provider off and on must each show a toast; both texts end with a space.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		idle();
		assertEquals("GPS turned off ", ShadowToast.getTextOfLatestToast());
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		idle();
		assertEquals("GPS turned on ", ShadowToast.getTextOfLatestToast());
		// 50.0, 14.0 is far from all three points, so no track starts.
		fix(50.0, 14.0);
		assertFalse(AudioPlayerControlFragment.Played);

		// Exactly Square's coordinates: its track starts.
		fix(50.0875, 14.4213);
		assertEquals("Square", playing());
		assertTrue(AudioPlayerControlFragment.Played);
		// Two seconds outlast the 1000 ms track, so Played falls back to false.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(AudioPlayerControlFragment.Played);

		// a second fix in the same radius does not play it again; another point's does
		fix(50.0876, 14.4215);
		// This fix differs from Square's by 0.0001 and 0.0002 degrees; Square was already played,
		// so Played stays false.
		assertFalse(AudioPlayerControlFragment.Played);
		// Bridge's exact coordinates: a point not yet played starts even right after Square.
		fix(50.0865, 14.4114);
		assertEquals("Bridge", playing());

		// the screen's GPS listener goes with it, also when it is created again
		mapScreen.recreate();
		// After recreate exactly one listener is registered, so the old instance's listener was
		// removed when the new one added its own.
		assertEquals(1, gps.getLocationUpdateListeners().size());
		mapScreen.pause().stop().destroy();
		// After pause, stop and destroy no listener remains.
		assertEquals(0, gps.getLocationUpdateListeners().size());
	}

	@Test
	public void oneFileRoutePlaysTrackZeroOnceForTheRoute() throws Exception {
		openRoute("route.mp3");
		// A fix at Tower, the separate point, starts the route's single track, titled with the
		// route name.
		fix(50.0870, 14.4280);
		assertEquals("Vltava walk", playing());
		assertTrue(AudioPlayerControlFragment.Played);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Once that track has ended, a fix at another point starts nothing: the route's track
		// plays only once.
		fix(50.0865, 14.4114);
		assertFalse(AudioPlayerControlFragment.Played);
	}

	@Test
	public void playlistListsTheMarkerPointsAndPlaysTheTappedOne() throws Exception {
		openRoute("n/a");
		// The playlist holds all three marker points, the separate Tower included, in point order.
		ListView playlist = (ListView) map.findViewById(R.id.list);
		assertEquals(3, playlist.getCount());
		assertEquals("Tower", ((TextView) playlist.getChildAt(2).findViewById(R.id.songTitle)).getText().toString());

		tap(playlist, 2);
		assertEquals("Tower", playing());
		// mediaPlayer is a private static field of Audio, read by reflection to keep the Tower
		// track's player before the next tap.
		Field player = Audio.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		MediaPlayer tower = (MediaPlayer) player.get(null);
		tap(playlist, 0);
		// the player of the track before is released
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(tower).getState());
		// The tapped Bridge track replaces Tower as the title.
		assertEquals("Bridge", playing());
		assertTrue(AudioPlayerControlFragment.Played);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Its 1000 ms track has also ended within two seconds.
		assertFalse(AudioPlayerControlFragment.Played);
	}
}
