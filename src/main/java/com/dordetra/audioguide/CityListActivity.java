/*
 * Lists every city from the app database as two-line rows of name and description. A tap stores
 * the tapped city's id in a static field, which the route list reads, and then opens the route
 * list. The database is created if needed and opened before it is read; if either step throws
 * IOException, a notice is shown and the error logged, and the cities are still read.
 */
package com.dordetra.audioguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CityListActivity extends Activity {

	// город, выбранный пользователем; по нему список маршрутов выбирает маршруты
	public static int selectedCity_id;

	/**
	 * Kept as a field so that a tap's position maps back to the City it was built from; rows are
	 * made in the same order.
	 */
	private ArrayList<City> cities;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cities_list);

		DataBaseHelper db = new DataBaseHelper(this);
		try {
			db.createDataBase();
			db.openDataBase();
		}catch(IOException e) {
			Toast.makeText(this, "Разрушена база данных приложения", Toast.LENGTH_LONG).show();
			Log.e("DataBaseHelper", "io error "+e.getLocalizedMessage());
		}
		// getCities returns the cities in name order
		cities = db.getCities();
		db.close();

		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// One row per city, in list order, so view position i is always cities.get(i); each row
		// map's keys match the adapter's from-array.
		for (City city : cities) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", city.getName());
			row.put("description", city.getDescription());
			rows.add(row);
		}

		ListView listView = (ListView) findViewById(R.id.listViewItems);
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] {"name", "description"}, new int[] {android.R.id.text1, android.R.id.text2}));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selectedCity_id = cities.get(position).getId();
				startActivity(new Intent(CityListActivity.this, RoutesListViewImagesActivity.class));
			}
		});
	}
}
