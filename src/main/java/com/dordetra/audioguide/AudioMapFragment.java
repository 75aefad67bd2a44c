/*
 * Shows the selected route on a Google map and plays audio when the GPS position comes within a
 * point's radius. onCreateView loads the route's points from DataBaseHelper and puts markers on
 * the map. It copies marker points into RoutePointsWithAudio and non-separated points into
 * RoutePointsLinked, then joins the linked points with straight segments. It then starts
 * GetRouteTask, which fetches a walking route between the first and last linked point and draws
 * it. The GPS listener and the info-window listener both use an index into RoutePointsWithAudio as
 * the track number for AudioPlayerControlFragment.playSong. Route state lives in static fields
 * that other classes share.
 */
package com.dordetra.audioguide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Document;

@SuppressLint("SdCardPath")
public class AudioMapFragment extends Fragment {

	/**
	 * Drawing switches: the straight segments and the fetched walking route are drawn only while
	 * these are true.
	 */
	public static final boolean drawRouteByGoogleRouteSingleSpline = true;
	public static final boolean drawRoute = true;
	public static final boolean drawPolyLine = true;
	public static final int drawWidth = 3;
	public static final int drawColor = Color.RED;

	public static final boolean builtinAudio = false;
	public static final boolean DisplayAudioContentIncompleteMessage = true;
	public static final boolean DisplayOnChangeLocationMessage = false;
	public static final boolean DisplayAudioBusyMessage = false;
	public static final boolean DisplayNearPointMessage = false;
	public static final boolean DisplayGPSOnOffMessage = true;

	public static final boolean loadViaHttp = true;
	public static final boolean loadViaFTP = false;
	public static final String URL = "http://www.audioguide.example/";
	public static final String URLHttpAudio = "http://www.audioguide.example/";
	public static final String URLHttpPhoto = "http://www.audioguide.example/photo/";
	public static final String DownloadAccessLoggerURL = "http://www.audioguide.example/accesslogger.php?msg=";
	public static final String ErrorLoggerURL = "http://www.audioguide.example/errorlogger.php?msg=";
	public static final String FTPdirectory = "audio";
	public static final int port = 21;
	public static final String user = "anonymous";
	public static final String password = "anonymous@mail.example";

	/**
	 * Passed to requestLocationUpdates as the minimum time in milliseconds and the minimum
	 * distance in metres between GPS fixes, so updates come at most every 15 s and after 10 m of
	 * movement.
	 */
	private static final long duration = 15000;
	private static final float radius = 10;
	/**
	 * RoutePoints holds every point of the route. The other two lists are copies derived from it
	 * and rebuilt on each onCreateView.
	 */
	public static ArrayList<Point> RoutePoints = new ArrayList<Point>();
	public static ArrayList<Point> RoutePointsLinked = new ArrayList<Point>();
	public static ArrayList<Point> RoutePointsWithAudio = new ArrayList<Point>();
	public static int kAudioPoints=0;
	public static int kLinkedPoints=0;
	public static int kAudio=0;
	public static boolean singleAudio;
	public static int fromPointIndex=0;
	public static int toPointIndex=0;
	/**
	 * Set back to true once GetRouteTask has drawn its route.
	 */
	public static boolean taskIdle=true;
	public Polyline line;
	public LatLng fromPosition;
	public LatLng toPosition;
	public MarkerOptions markerOptions;
	public Document document;
	public GMapV2GetRouteDirection v2GetRouteDirection = new GMapV2GetRouteDirection();
	MapView mapView;
	GoogleMap googleMap;
	public Context ctx;
	public LocationManager locationManager;
	public LocationListener locationlistener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.map_fragment, container, false);
		mapView = (MapView) v.findViewById(R.id.mapView);
		mapView.onCreate(savedInstanceState);
		googleMap = mapView.getMap();
		try {
			MapsInitializer.initialize(getActivity().getApplication().getApplicationContext());
		} catch (GooglePlayServicesNotAvailableException e) {
			Toast.makeText(getActivity().getApplicationContext(), "Sorry! Google Play Services Is Not Available Now", Toast.LENGTH_SHORT).show();
		}

		ctx = getActivity().getApplicationContext();

		//create GPS Listener
		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);

		locationlistener = new LocationListener() {
			@Override
			public void onLocationChanged(Location loc) {

				float distance;
				// Copies the fix, then takes each audio point's coordinates in turn, so that
				// distanceTo measures from the current position to that point.
				Location newloc = new Location(loc);
				for (int i=0; i < RoutePointsWithAudio.size(); i++) {
					newloc.setLongitude(RoutePointsWithAudio.get(i).getLongitude());
					newloc.setLatitude(RoutePointsWithAudio.get(i).getLatitude());
					distance = loc.distanceTo(newloc);

					// Triggers only strictly inside the point's own radius: with radius 25 and
					// distance 18 it plays, with distance 25 it does not.
					if (distance < RoutePointsWithAudio.get(i).getRadius()) {
						// A track that is already playing is never interrupted; Played is cleared
						// again when playback completes.
						if (!AudioPlayerControlFragment.Played) {
							// With one file for the whole route, the first point entered plays
							// track 0 and marks every point as played, so the file starts only
							// once.
							if (singleAudio) {
								if (!RoutePointsWithAudio.get(i).getPlayed()) {
									AudioPlayerControlFragment.playSong(0);
									for (int ii=0; ii < RoutePointsWithAudio.size(); ii++) {
										RoutePointsWithAudio.get(ii).setPlayed(true);
									}
								}
							} else {
								if (!RoutePointsWithAudio.get(i).getPlayed()) {
									// The point's index is its track number. With kAudio 2, points
									// 0 to 2 play their tracks, while point 3 shows the toast and
									// stays unplayed.
									if (i<=kAudio) {
										AudioPlayerControlFragment.playSong(i);
										RoutePointsWithAudio.get(i).setPlayed(true);
									} else {
										Toast.makeText(ctx, "Audio file #" + Integer.toString(i) + " is mising for this route", Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
				Toast.makeText(ctx, "GPS turned off ", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onProviderEnabled(String provider) {
				Toast.makeText(ctx, "GPS turned on ", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
		};

		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				duration, radius, locationlistener);

		// The route's audio field holds "n/a" when each point has its own file; any other value
		// means one file for the whole route.
		singleAudio = !RoutesListViewImagesActivity.selectedRoute_Audio.equals("n/a");
		// number of files that the route list's download left in the route folder
		kAudio = RoutesListViewImagesActivity.kAudio;

		DataBaseHelper db = new DataBaseHelper(getActivity().getBaseContext()); 

		// A failure here is only logged, and getPoints is still called afterwards.
		try {
			db.createDataBase();
			db.openDataBase();
		}catch(IOException ioe){
			Log.e("DataBaseHelper",ioe.getLocalizedMessage());
		}

		RoutePoints.clear();
		RoutePoints = db.getPoints(RoutesListViewImagesActivity.selectedRoute_id);
		// The derived lists are emptied so that re-creating the view does not append the same
		// points a second time.
		RoutePointsWithAudio.clear();
		RoutePointsLinked.clear();

		initilizeMap();
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		googleMap.setMyLocationEnabled(true);
		// Enable / Disable zooming controls
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		// Enable / Disable my location button
		googleMap.getUiSettings().setMyLocationButtonEnabled(true);
		// Enable / Disable Compass icon
		googleMap.getUiSettings().setCompassEnabled(true);
		// Enable / Disable Rotate gesture
		googleMap.getUiSettings().setRotateGesturesEnabled(true);
		// Enable / Disable zooming functionality
		googleMap.getUiSettings().setZoomGesturesEnabled(true);
		
		int k = RoutePoints.size();
		int i = 0;
		for (i=0; i<k; i++) {
			MarkerOptions marker = new MarkerOptions().position(new LatLng(RoutePoints.get(i).getLatitude(), RoutePoints.get(i).getLongitude())).title(RoutePoints.get(i).getDescription());
			// The hue cycles through ten colours. When the index leaves remainder 10, it falls to
			// default and keeps the default icon: point 13 is cyan (13 % 11 = 2), and points 10
			// and 21 keep the default.
			switch (i % 11) {
			case 0:
				marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
				break;
			case 1:
				marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
				break;
			case 2:
				marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN));
				break;
			case 3:
				marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
				break;
			case 4:
				marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
				break;
			case 5:
				marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
				break;
			case 6:
				marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
				break;
			case 7:
				marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
				break;
			case 8:
				marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET));
				break;
			case 9:
				marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
				break;
			default:
				break;
			}
			
			// Only points flagged as markers appear on the map, but other points can still be part
			// of the linked line.
			if (RoutePoints.get(i).getIsMarker()) {
				googleMap.addMarker(marker);
			}
			// The target comes from the selected route rather than from point i, so every pass
			// animates to the same centre and zoom.
			CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(RoutesListViewImagesActivity.selectedRoute_Lat, RoutesListViewImagesActivity.selectedRoute_Lng)).zoom(RoutesListViewImagesActivity.selectedRoute_zoom).build();
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}

		Point rp;
		
		// Copies marker points in route order and counts them. This order sets the track numbers:
		// the third marker point becomes index 2 and plays playSong(2).
		kAudioPoints=0;
		for (int a=0; a < k; a++) {
			if(RoutePoints.get(a).getIsMarker()) {
				kAudioPoints++;
				rp = new Point();
				rp.setId(RoutePoints.get(a).getId());
				rp.setLatitude(RoutePoints.get(a).getLatitude());
				rp.setLongitude(RoutePoints.get(a).getLongitude());
				rp.setRadius(RoutePoints.get(a).getRadius());
				rp.setAudio(RoutePoints.get(a).getAudio());
				rp.setLoaded(RoutePoints.get(a).getLoaded());
				rp.setPlayed(RoutePoints.get(a).getPlayed());
				rp.setImage(RoutePoints.get(a).getImage());
				rp.setPhotoLoaded(RoutePoints.get(a).getPhotoLoaded());
				rp.setDescription(RoutePoints.get(a).getDescription());
				rp.setName(RoutePoints.get(a).getName());
				RoutePointsWithAudio.add(rp);
			}
		}
		// Points not flagged as separated form the connected path; only their coordinates are
		// needed for drawing.
		kLinkedPoints=0;
		RoutePointsLinked.clear();
		for (i=0; i<k; i++) {
			if (!RoutePoints.get(i).getSeparated()) {
				kLinkedPoints++;
				rp = new Point();
				rp.setLatitude(RoutePoints.get(i).getLatitude());
				rp.setLongitude(RoutePoints.get(i).getLongitude());
				RoutePointsLinked.add(rp);
			}
		}

		if (drawPolyLine) {
			if (kLinkedPoints>1) {
				// One segment is drawn per consecutive pair, so 4 linked points give 3 segments
				// (0-1, 1-2, 2-3).
				for (i=0; i<kLinkedPoints-1; i++) {
					line = googleMap.addPolyline(new PolylineOptions()
					.add(new LatLng(RoutePointsLinked.get(i).getLatitude(), RoutePointsLinked.get(i).getLongitude()), 
							new LatLng(RoutePointsLinked.get(i+1).getLatitude(), RoutePointsLinked.get(i+1).getLongitude()))
							.width(drawWidth).color(drawColor));
				}
			}
		}

		// the walking route from the first to the last linked point
		if (drawRouteByGoogleRouteSingleSpline && kLinkedPoints > 1) {
			// These static indexes are read by GetRouteTask on its background thread, so they must
			// be set before execute.
			fromPointIndex = 0;
			toPointIndex = kLinkedPoints - 1;
			new GetRouteTask().execute();
		}

		// Reset so that the first time a radius is entered, its audio can start.
		AudioPlayerControlFragment.Played = false;
		// The points already sit in the static lists, so the database is no longer needed here.
		db.close();

		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker marker) {
				// Markers are matched to points by comparing the title, which is the point's
				// description. Every point whose description matches calls playSong, in index
				// order.
				if(singleAudio) {
					AudioPlayerControlFragment.playSong(0);
				} else {
					for (int i=0; i < kAudioPoints; i++) {
						if (RoutePointsWithAudio.get(i).getDescription().equals(marker.getTitle())) {
							AudioPlayerControlFragment.playSong(i);
						}
					}
				}
			}
		});

		return v;
	}

	/**
	 * Retries getMap when the first call in onCreateView returned null; if it is still null, the
	 * user sees a toast.
	 */
	private void initilizeMap() {
		if (googleMap == null) {
			googleMap = mapView.getMap();
			if (googleMap == null) {
				Toast.makeText(getActivity().getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Stops the GPS updates registered in onCreateView, so no proximity checks run after the
		// fragment is gone.
		locationManager.removeUpdates(locationlistener);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	/**
	 * Fetches the directions document off the UI thread into the document field; onPostExecute
	 * then turns it into a polyline on the UI thread.
	 */
	private class GetRouteTask extends AsyncTask<String, Void, String> {
		String response = "";
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... urls) {

			// These locals are built from RoutePointsLinked at the indexes set before execute, and
			// they hide the fields of the same names.
			LatLng fromPosition = new LatLng(RoutePointsLinked.get(fromPointIndex).getLatitude(), RoutePointsLinked.get(fromPointIndex).getLongitude());		
			LatLng toPosition = new LatLng(RoutePointsLinked.get(toPointIndex).getLatitude(), RoutePointsLinked.get(toPointIndex).getLongitude());		
			
			
			// Request the walking route between the two points
			document = v2GetRouteDirection.getDocument(fromPosition, toPosition,
					"walking");
			// The response is set once getDocument returns, and onPostExecute tests this field
			// instead of its result argument.
			response = "Success";
			return response;

		}

		@Override
		protected void onPostExecute(String result) {
			if (response.equalsIgnoreCase("Success")) {
				ArrayList<LatLng> directionPoint = v2GetRouteDirection.getDirection(document);
				PolylineOptions rectLine = new PolylineOptions().width(10).color(
						Color.RED);
				for (int i = 0; i < directionPoint.size(); i++) {
					rectLine.add(directionPoint.get(i));
				}
				// Adding route on the map
 				googleMap.addPolyline(rectLine);
				markerOptions = new MarkerOptions();
				markerOptions.position(toPosition);
				markerOptions.draggable(true);
				taskIdle=true;
			}
		}
	}

}
