package com.dordetra.audioguide;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

// активити маршрута: карта с точками маршрута и плеер
public class AudioAndMapActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(RoutesListViewImagesActivity.selectedRoute_Name);
		setContentView(R.layout.activity_route_map);
	}
}
