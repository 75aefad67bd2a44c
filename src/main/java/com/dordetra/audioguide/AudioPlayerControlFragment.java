package com.dordetra.audioguide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

// плеер маршрута: название текущего трека и список треков
public class AudioPlayerControlFragment extends Fragment {

	/**
	 * True while a track plays: set by playSong, cleared by Audio when the track ends.
	 */
	public static boolean Played = false;
	private static TextView songTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.player, container, false);
		songTitle = (TextView) v.findViewById(R.id.songTitle);

		// The playlist is the route's marker points in song order, read by the map fragment, which
		// the layout creates first.
		ListView list = (ListView) v.findViewById(R.id.list);
		list.setAdapter(new SongListBaseAdapter(getActivity(), AudioMapFragment.RoutePointsWithAudio));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playSong(position);
			}
		});
		return v;
	}

	/**
	 * Plays song i from the route's folder: the route's own file on a one-file route, else the
	 * audio of marker point i. A track still playing is stopped first.
	 */
	public static void playSong(int i) {
		String audio = RoutesListViewImagesActivity.selectedRoute_Audio;
		String title = RoutesListViewImagesActivity.selectedRoute_Name;
		if (!AudioMapFragment.singleAudio) {
			audio = AudioMapFragment.RoutePointsWithAudio.get(i).getAudio();
			title = AudioMapFragment.RoutePointsWithAudio.get(i).getName();
		}
		if (Audio.mploaded)
			new Audio().stop();

		String result = Audio.CreatePlayer(MainActivity.appRootDir + "/" + Integer.toString(RoutesListViewImagesActivity.selectedRoute_id) + "/" + audio);
		if ("Ok".equals(result)) {
			Audio.Play();
			Played = true;
			songTitle.setText(title);
		} else {
			Log.e("playSong", audio + ": " + result);
		}
	}
}
