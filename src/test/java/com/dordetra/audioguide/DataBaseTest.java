/*
 * Checks the database helper and the city list against small SQL dumps. The tests cover name
 * ordering and the tap that picks a city, an empty list, creating the database again without
 * losing data, flag setters that touch only the rows named, and replication, which rebuilds tables
 * from a dump and reports a failing statement.
 */
package com.dordetra.audioguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class DataBaseTest extends AppTestBase {

	/**
	 * Three cities and three routes; city 3 has two routes, with Church listed first although its
	 * _id is higher.
	 */
	static final String CITIES = "INSERT INTO cities (_id, city, description) VALUES (1, 'Prague', 'Golden city');\n"
			+ "INSERT INTO cities (_id, city, description) VALUES (2, 'Brno', 'Moravia');\n"
			+ "INSERT INTO cities (_id, city, description) VALUES (3, 'Olomouc', 'Hanakia');\n"
			+ "INSERT INTO routes (_id, route, city_id, image, audio_file, state, number_of_route) VALUES (1, 'Castle walk', 1, 'a.jpg', 'a.mp3', 2, 1);\n"
			+ "INSERT INTO routes (_id, route, city_id, image, audio_file, state, number_of_route) VALUES (2, 'Old town', 3, 'b.jpg', 'b.mp3', 2, 2);\n"
			+ "INSERT INTO routes (_id, route, city_id, image, audio_file, state, number_of_route) VALUES (3, 'Church', 3, 'c.jpg', 'c.mp3', 2, 1);\n";

	@Test
	public void cityListShowsCitiesByNameAndOpensTheTappedCitysRoutes() throws Exception {
		fill(CITIES);
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class).setup().get();
		idle();
		ListView list = (ListView) cities.findViewById(R.id.listViewItems);
		// The rows come in name order, not in insert order by _id, which would put Prague first.
		String[] names = {"Brno", "Olomouc", "Prague"};
		assertEquals(3, list.getCount());
		for (int i = 0; i < 3; i++)
			assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());

		// Row 1 is Olomouc, whose _id is 3, so the route list must show city 3's two routes.
		tap(list, 1);
		assertEquals(3, CityListActivity.selectedCity_id);
		RoutesListViewImagesActivity routes = next(cities, RoutesListViewImagesActivity.class);
		ListView routeList = (ListView) routes.findViewById(R.id.listV_main);
		assertEquals(2, routeList.getCount());
		assertEquals("Church", ((Route) routeList.getItemAtPosition(0)).getName());
		assertEquals("Old town", ((Route) routeList.getItemAtPosition(1)).getName());
	}

	@Test
	public void emptyDatabaseShowsEmptyCityList() {
		// Without fill there are no city rows, so the list has zero rows.
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class).setup().get();
		idle();
		assertEquals(0, ((ListView) cities.findViewById(R.id.listViewItems)).getCount());
	}

	@Test
	public void createDataBaseCopiesAssetsOnceAndKeepsData() throws Exception {
		DataBaseHelper db = fill(CITIES);
		File path = RuntimeEnvironment.getApplication().getDatabasePath("pangea.sqlite");
		assertTrue(new File(path.getParent(), "dbversion.txt").isFile());
		// A second helper's createDataBase must not overwrite the filled data; the counts below
		// prove that the data survived.
		new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
		assertEquals(3, db.getCities().size());
		assertEquals(2, db.getRoutes(3).size());
		assertTrue(db.dummySelect());
	}

	@Test
	public void flagSettersChangeOnlyTheGivenRows() throws Exception {
		// Route 4 has state -1, and four bare points belong to route 1, so every setter has rows
		// it must leave alone.
		DataBaseHelper db = fill(CITIES + "INSERT INTO routes (_id, route, city_id, state) VALUES (4, 'Hidden', 1, -1);\n"
				+ "INSERT INTO route_points (_id, route_id) VALUES (1, 1);\nINSERT INTO route_points (_id, route_id) VALUES (2, 1);\n"
				+ "INSERT INTO route_points (_id, route_id) VALUES (3, 1);\nINSERT INTO route_points (_id, route_id) VALUES (4, 1);\n");
		assertEquals(Arrays.asList(), db.getRouteWithLoadedPhoto());
		db.setRoutePhotoLoaded(1);
		db.setGroupRoutePhotoLoaded(new ArrayList<Integer>(Arrays.asList(3, 4)));
		// One id set singly and two as a group; all three read back in ascending order.
		assertEquals(Arrays.asList(1, 3, 4), db.getRouteWithLoadedPhoto());
		db.setRouteLoaded(2);
		db.setGroupRouteLoaded(new ArrayList<Integer>(Arrays.asList(4)));
		// Audio flags are independent of photo flags: route 2 is not in the photo list, and routes
		// 1 and 3 are not here.
		assertEquals(Arrays.asList(2, 4), db.getRouteWithAudioLoaded());
		db.setState(3);
		db.setGroupState(new ArrayList<Integer>(Arrays.asList(1, 2)));
		assertEquals(Arrays.asList(1, 2, 3), db.getRouteWithState());
		// a route of state -1 stays out of the city's list
		assertEquals(1, db.getRoutes(1).size());
		// setState writes state 1: route 1 went from 2 to 1, and route 4 stayed out of the list.
		assertEquals(1, db.getRoutes(1).get(0).getState());

		// Point audio uses setLoaded, matching Point's own getLoaded, and photo flags have
		// separate setters.
		db.setLoaded(2);
		db.setGroupRoutePointLoaded(new ArrayList<Integer>(Arrays.asList(3, 4)));
		assertEquals(Arrays.asList(2, 3, 4), db.getRoutePointsWithLoadedAudio());
		db.setRoutePointPhotoLoaded(1);
		db.setGroupRoutePointPhotoLoaded(new ArrayList<Integer>(Arrays.asList(4)));
		assertEquals(Arrays.asList(1, 4), db.getRoutePointsWithLoadedPhoto());

		db.setCityPhotoLoaded(2);
		// City photo flags are checked with a raw query: only city 2 may hold 'y'.
		Cursor c = db.getReadableDatabase().rawQuery("SELECT _id FROM cities WHERE photo_loaded = 'y'", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(2, c.getInt(0));
		c.close();
	}

	@Test
	public void replicateRebuildsTablesFromDumpSkippingTransactions() throws Exception {
		DataBaseHelper db = fill(CITIES);
		// The dump replaces the tables: the BEGIN and COMMIT lines are skipped, and the old cities
		// and routes are gone afterwards.
		assertTrue(db.replicateDataBase("BEGIN TRANSACTION;\n"
				+ "CREATE TABLE cities (_id INTEGER PRIMARY KEY, city TEXT, description TEXT, image TEXT, photo_loaded TEXT DEFAULT 'n');\n"
				+ "INSERT INTO cities (_id, city) VALUES (9, 'Plzen');\n"
				+ "CREATE TABLE routes (_id INTEGER PRIMARY KEY, route TEXT, city_id INTEGER, state INTEGER);\n"
				+ "CREATE TABLE route_points (_id INTEGER PRIMARY KEY);\nCOMMIT;\n"));
		assertEquals(1, db.getCities().size());
		assertEquals("Plzen", db.getCities().get(0).getName());
		// The rebuilt routes table is empty, so no route has a state.
		assertEquals(Arrays.asList(), db.getRouteWithState());
		assertTrue(db.dummySelect());
		// a statement that fails is reported
		assertFalse(db.replicateDataBase("CREATE TABLE cities (_id INTEGER PRIMARY KEY);\nINSERT INTO nowhere VALUES (1);\n"));
	}
}
