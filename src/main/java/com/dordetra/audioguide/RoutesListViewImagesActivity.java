/*
 * Lists the routes of the city picked in CityListActivity; a tap sends an unpurchased route to
 * MainPurchaseActivity, or fetches a purchased route's media and opens AudioAndMapActivity. The
 * tap copies the route into the static selectedRoute_ fields and userSelectThisRoute. A worker
 * thread then downloads into a per-route directory, records successes through DataBaseHelper and
 * posts MSG_AUDIO_FILES_DOWNLOADED to handler, which dismisses the progress dialog and calls
 * gotoRoute. Routes with one route-level audio file go through loadSelectedRouteSingleAudio;
 * routes whose audio is "n/a" go through loadSelectedRoute, which fetches per-point audio and
 * photos. After a purchase, onResume reloads the list and preselects the bought route.
 */
package com.dordetra.audioguide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dordetra.audioguide.inappbillingv3.Item;
import com.dordetra.audioguide.inappbillingv3.MainPurchaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Most state is static, so it outlives any one instance and is read directly elsewhere, as
 * SongListBaseAdapter does with selectedRoute_id; a new instance sees whatever the previous tap
 * left.
 */
@SuppressWarnings("ALL")
public class RoutesListViewImagesActivity extends Activity {

	/**
	 * Set on a tap of a purchased route and cleared when the route's screen opens; taps in
	 * between are ignored, so only one worker loads at a time.
	 */
	public static boolean selectedRouteLoadInProgress = false;
	// флаг времени теста покупок в приложении .
	public static final boolean testPurchases = false ;
	// флаг времени теста запуска приложения на распределенном ресурсе .
	public static final boolean testRunApp        = false  ;
	public static final boolean builtinAudio = false;
	public static final boolean loadViaHttp  = true;
	public static final boolean loadViaFTP   = false;

	public static final String FTPdirectory  = "audio"; 
	/**
	 * Routes of the selected city, filled in onCreate and replaced in onResume after a purchase;
	 * selectedRoute_Index indexes into it.
	 */
	public static       ArrayList<Route> routes;
	public static       ListView listView;
    /**
     * Row position of the last tap; onResume uses it to find the just-purchased route in the
     * reloaded list.
     */
    public static       long   selectedRoute_Index;
	public static       int    selectedRoute_id;
    public static       int    selectedRoute_zoom;
	/**
	 * Latitude and longitude pass through floatValue on the tap, so they carry only float
	 * precision.
	 */
	public static       double selectedRoute_Lat;
	public static       double selectedRoute_Lng;
	public static       String selectedRoute_Name;
	public static       String selectedRoute_PreviewMap;
	public static       String selectedRoute_Image;
	/**
	 * Route-level audio file name; the value "n/a" means the route uses per-point audio instead of
	 * one file.
	 */
	public static       String selectedRoute_Audio;

	/**
	 * All points of the selected route, replaced by db.getPoints in loadSelectedRoute; its loaded
	 * flags are kept in step with RoutePointsWithAudio by point id.
	 */
	public static       ArrayList <Point> RoutePoints = new ArrayList <Point>();
	public static       ArrayList <Point> RoutePointsLinked = new ArrayList <Point>();
	/**
	 * Field-by-field copies of the marker points of RoutePoints, so changing a copy does not
	 * change the matching RoutePoints entry.
	 */
	public static       ArrayList <Point> RoutePointsWithAudio = new ArrayList <Point>();

	/**
	 * Number of marker points; both download loops in loadSelectedRoute run over exactly this
	 * many.
	 */
	public static       int        kAudioPoints       = 0;
	public static       int        kLinkedPoints      = 0;
	/**
	 * Count of entries found in the route directory at the end of loadSelectedRoute, audio and
	 * photo files alike; the next multi-audio tap and the photo pass use this earlier count as the
	 * progress maximum.
	 */
	public static       int        kAudio             = 0;
	public static final int    	   port               = 21;                     // Стандартный порт FTP
	public static final String 	   user               = "anonymous";                   // Имя пользователя
	public static final String 	   password           = "anonymous@hotmail.com";       // Пароль
	public static final String     URL                = "http://media.audioguide.example/guideaudio";
	/**
	 * Base URLs to which a file name is appended: full audio, full photos, and thumbnails whose
	 * names carry the Versions.mini prefix.
	 */
	public static final String     URLHttpAudio       = "http://media.audioguide.example/guideaudio/";
	public static final String     URLHttpPhoto       = "http://media.audioguide.example/guidephoto/";
	public static final String     URLHttpPhotomini   = "http://media.audioguide.example/guidephotomini/";
	/**
	 * Passed with a message to downloadMedia.LogE whenever a path check or a download fails.
	 */
	public static final String     ErrorLoggerURL     = "http://media.audioguide.example/errorlogger.php?msg=";
	public static final String     DownloadAccessLoggerURL     = "http://media.audioguide.example/accesslogger.php?msg=";
	/**
	 * Static so worker threads and the handler reach the dialog made by initDialog on the latest
	 * tap.
	 */
	public static       ProgressDialog processDialog;
	/**
	 * Route of the current tap, held until gotoRoute or the purchase hand-off nulls it; onResume
	 * sets it to the purchased route, and a tap while it is non-null uses it instead of the tapped
	 * row.
	 */
	public static       Route      userSelectThisRoute = null;
    /**
     * Per tap: true when the tapped route is already purchased, so the download branch runs.
     */
    private             boolean    Control;      
    public static       double     Lng;
	/**
	 * True when the selected route has a single route-level audio file, that is, its audio is not
	 * "n/a".
	 */
	public static       boolean    singleAudio;
	// Определяем хендлер для получения информации о завершении закачки файла
	public static final int        MSG_AUDIO_FILES_DOWNLOADED = 0; 

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there; the download threads post MSG_AUDIO_FILES_DOWNLOADED here when they finish.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
            	case MSG_AUDIO_FILES_DOWNLOADED: 
            	// Если файл успешно скачан   
            		// заканчиваем показывать прогресс
        	    	processDialog.dismiss();     	     	    	
        	    	
        	    	// This check only chooses between copying the name and logging; gotoRoute then
        	    	// reads userSelectThisRoute itself.
        	    	if (userSelectThisRoute != null)
        	    		selectedRoute_Name = userSelectThisRoute.getName();
        	    	else  
        	    		Log.e("userSelectThisRoute ","is null");
        	    	gotoRoute();    	

        	    break;
            	default:
                	break;
        		}
    	};
	} ;

	/**
	 * Handles MSG_AUDIO_FILES_DOWNLOADED the same way as handler: dismiss the dialog, then open
	 * the route.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case MSG_AUDIO_FILES_DOWNLOADED: 
            // Если файл успешно скачан   
        		// заканчиваем показывать прогресс
    	    	processDialog.dismiss();     	     	    	
    	    	
    	    	if (userSelectThisRoute != null)
    	    		selectedRoute_Name = userSelectThisRoute.getName();
    	    	else  
    	    		Log.e("userSelectThisRoute ","is null");
    	    	gotoRoute();    	

    	    break;
        	default:
            	break;
    		}
	};
	} ;

	/**
	 * Resolves both paths canonically, so ".." segments and symbolic links are followed, then
	 * requires the target to lie strictly below base: with base /r/5, "a.mp3" gives /r/5/a.mp3 and
	 * true, while "../a.mp3" gives /r/a.mp3 and false. A resolution error also yields false, which
	 * callers handle like a failed download.
	 */
	private static boolean isInsideFolder(File base, String name) {
		try {
			String basePath = base.getCanonicalPath();
			String target = new File(base, name).getCanonicalPath();
			// Adding the separator keeps a sibling such as /r/50 from matching base /r/5, and
			// keeps base itself from counting as inside.
			return target.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Runs on the main thread, from the handler or straight from a tap on an already-loaded route.
	 * Clearing the flag re-enables taps; nulling userSelectThisRoute makes the next tap take its
	 * route from the tapped row.
	 */
	public void gotoRoute(){
            selectedRouteLoadInProgress = false;
            Intent i = new Intent(getApplicationContext(), AudioAndMapActivity.class);

        	 // with parameter values
             selectedRoute_Name = userSelectThisRoute.getName();           
             userSelectThisRoute = null;
             startActivity(i);
	    					        	    			 
	} ;

	
    /**
     * Runs on a worker thread and downloads the route's one audio file into appRootDir/<route
     * id>/. Only when the name stays inside that folder and downloadFile returns non-zero is the
     * route marked loaded, in the database and on userSelectThisRoute; otherwise the failure is
     * only logged, the route stays unloaded and the next tap retries.
     */
    public void loadSelectedRouteSingleAudio() {    		
    	// StrictMode thread policy applies per thread; permitAll lets this worker do network and
    	// disk work without StrictMode penalties.
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
    		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    		StrictMode.setThreadPolicy(policy);
    	}

    	// The path check runs first and short-circuits, so a name that escapes the folder is never
    	// fetched; downloadFile returning 0 counts as failure.
    	if (!isInsideFolder(new File(MainActivity.appRootDir + "/" + Integer.toString(selectedRoute_id)), selectedRoute_Audio)
    			|| downloadMedia.downloadFile(MainActivity.appContext, URLHttpAudio + selectedRoute_Audio, MainActivity.appRootDir + "/" + Integer.toString(selectedRoute_id)+"/"+selectedRoute_Audio) == 0) {
    		downloadMedia.LogE(ErrorLoggerURL, selectedRoute_Audio + " not found");
    	} else {
			DataBaseHelper db = new DataBaseHelper(MainActivity.appContext);
			try {
				db.createDataBase();
				db.openDataBase();
				db.setRouteLoaded(selectedRoute_id);
				db.close();
				userSelectThisRoute.setLoaded(true);
			}catch(IOException e) {
				// The file is on disk but the route is not flagged, so a later tap downloads it
				// again.
				Log.e("DataBaseHelper", e.getLocalizedMessage());
			}
		}
	}

	// Инициализируем прогресс бар для процесса скачивания файла
	private void initDialog(int n, String s){
	    // Replaces the static processDialog with a new cancelable spinner titled s; n becomes the
	    // maximum that later setProgress calls count against. Cancelling only closes the dialog,
	    // the worker thread keeps running.
	    processDialog = ProgressDialog.show(this, s, "Подождите несколько минут ....");
	    processDialog.setCancelable(true);
	    processDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    
	    processDialog.setProgress(0);
	    processDialog.setMax(n);
	}

	/**
	 * Runs on a worker thread for routes without a route-level audio file. It reloads the route's
	 * points, copies the marker points, ensures /data/data/<package>/<route id> exists, then
	 * fetches each missing point audio and each missing photo with its thumbnail, flagging
	 * successes in the database and in both lists. Last, it counts the directory's entries into
	 * kAudio.
	 */
	public void loadSelectedRoute() {    		  	 

		// Only when this is false do the download loops below run.
		singleAudio = !selectedRoute_Audio.equals("n/a");
		DataBaseHelper db = new DataBaseHelper(getBaseContext());

		// An opening error is only logged; the method goes on using this helper.
		try {
			db.createDataBase();
			db.openDataBase();
		}catch(IOException e)
		{
			Log.e("DataBaseHelper", e.getLocalizedMessage());
		}		
		RoutePoints.clear();
		// clear() empties the old list object before the field is pointed at the new one.
		RoutePoints = db.getPoints(RoutesListViewImagesActivity.selectedRoute_id); 		
		RoutePointsWithAudio.clear();
		RoutePointsLinked.clear();
		kAudioPoints = 0;
		int n = RoutePoints.size();                
		for(int i=0;i<n;i++)
		{    		
			if (RoutePoints.get(i).getIsMarker())
			{
				kAudioPoints++;    		  
				Point P = new Point();
				P.setId(RoutePoints.get(i).getId());
				P.setLatitude(RoutePoints.get(i).getLatitude());
				P.setLongitude(RoutePoints.get(i).getLongitude());
				P.setRadius(RoutePoints.get(i).getRadius());
				P.setAudio(RoutePoints.get(i).getAudio());
				P.setLoaded(RoutePoints.get(i).getLoaded());
				P.setPlayed(RoutePoints.get(i).getPlayed());
				P.setImage(RoutePoints.get(i).getImage());
				P.setPhotoLoaded(RoutePoints.get(i).getPhotoLoaded());
				P.setDescription(RoutePoints.get(i).getDescription());
				P.setName(RoutePoints.get(i).getName());
				RoutePointsWithAudio.add(P);    		  
			}	
		}

		// Built from /data/data/ and the package name; a failed mkdir is shown through
		// runOnUiThread because this code runs off the main thread.
		File checkD = new File("/data/data/"+getApplicationContext().getPackageName() + "/" + Integer.toString(selectedRoute_id));
		if(!checkD.exists() || !checkD.isDirectory()){
			boolean mkdir = new File("/data/data/"+getApplicationContext().getPackageName() + "/" + Integer.toString(selectedRoute_id)).mkdir();
			if(!mkdir) runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getBaseContext(), "Unable build audio files directory. No audio ", Toast.LENGTH_LONG).show();
				}
			});
		}


		if (!singleAudio) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			for(int i=0;i<kAudioPoints;i++)
			{    		  
				// Skips points already flagged loaded and audio names starting with "noaudio";
				// progress still advances once per marker point, fetched or not.
				if (!RoutePointsWithAudio.get(i).getLoaded() && !RoutePointsWithAudio.get(i).getAudio().startsWith("noaudio")) {
					if (!isInsideFolder(checkD, RoutePointsWithAudio.get(i).getAudio())
							|| downloadMedia.downloadFile(MainActivity.appContext, URLHttpAudio + RoutePointsWithAudio.get(i).getAudio(), "/data/data/"+getApplicationContext().getPackageName()+"/"+Integer.toString(selectedRoute_id)+"/"+RoutePointsWithAudio.get(i).getAudio()) == 0) {
						downloadMedia.LogE(ErrorLoggerURL, "Unable download audio files " + RoutePointsWithAudio.get(i).getAudio() + " not found");
					} else {
						// A success is recorded three times, in the database by point id, in the
						// RoutePoints entries with that id, and on the copy, because copy and
						// original are separate objects.
						db.setLoaded(RoutePointsWithAudio.get(i).getId());
						for (int j=0; j<n; j++)
							if (RoutePoints.get(j).getId() == RoutePointsWithAudio.get(i).getId()) RoutePoints.get(j).setLoaded(true);
						RoutePointsWithAudio.get(i).setLoaded(true);
					}
				}
				processDialog.setProgress(i+1);
			}

			// Switches to a horizontal bar for the photo pass, with kAudio from the previous run
			// as maximum; it is 0 until loadSelectedRoute has finished once.
			processDialog.setMax(kAudio);
			processDialog.setProgress(0);
			processDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			for(int i=0;i<kAudioPoints;i++)
			{    		  
				if (!RoutePointsWithAudio.get(i).getPhotoLoaded() && !RoutePointsWithAudio.get(i).getImage().startsWith("nophoto")) {
					// Both the full name and its Versions.mini form must stay inside the folder.
					// The thumbnail is fetched only after the full photo succeeds, and the point
					// is flagged only when both succeed, so a missing thumbnail makes the next run
					// fetch both again.
					if (!isInsideFolder(checkD, RoutePointsWithAudio.get(i).getImage())
							|| !isInsideFolder(checkD, Versions.mini + RoutePointsWithAudio.get(i).getImage())
							|| downloadMedia.downloadFile(MainActivity.appContext, URLHttpPhoto + RoutePointsWithAudio.get(i).getImage(), "/data/data/"+getApplicationContext().getPackageName()+"/"+Integer.toString(selectedRoute_id)+"/"+RoutePointsWithAudio.get(i).getImage()) == 0) {
						downloadMedia.LogE(ErrorLoggerURL, "Unable download photo files " + URLHttpPhoto + RoutePointsWithAudio.get(i).getImage() + " not found");
					} else if (downloadMedia.downloadFile(MainActivity.appContext, URLHttpPhotomini + Versions.mini + RoutePointsWithAudio.get(i).getImage(), "/data/data/"+getApplicationContext().getPackageName()+"/"+Integer.toString(selectedRoute_id)+"/"+Versions.mini+RoutePointsWithAudio.get(i).getImage()) == 0) {
						downloadMedia.LogE(ErrorLoggerURL, "Unable download mini photo files " + URLHttpPhotomini + Versions.mini + RoutePointsWithAudio.get(i).getImage() + " not found");
					} else {
						db.setRoutePointPhotoLoaded(RoutePointsWithAudio.get(i).getId());
						for (int j=0; j<n; j++)
							if (RoutePoints.get(j).getId() == RoutePointsWithAudio.get(i).getId()) RoutePoints.get(j).setPhotoLoaded(true);
						RoutePointsWithAudio.get(i).setPhotoLoaded(true);	    		  
					}
				}
				processDialog.setProgress(i+1);
			}     		       

			// Cleared here on the multi-audio path; gotoRoute clears it on every path.
			selectedRouteLoadInProgress = false;
			MyFTPClient.ftpDisconnect();
		}
		// Closed only after both loops, because they write through this helper.
		db.close();
		
		File audioDirectory = new File("/data/data/"+getApplicationContext().getPackageName()+"/"+Integer.toString(selectedRoute_id));
        File[] audiofiles = audioDirectory.listFiles();
        // listFiles gives null when the directory is missing or unreadable, giving 0; otherwise
        // every entry counts, so 3 audio files, 3 photos and 3 thumbnails give 9.
        kAudio            = audiofiles == null ? 0 : audiofiles.length;    	       
	}

	/**
	 * Asks ActivityManager for the single topmost task and returns true when its top activity
	 * belongs to another package; an empty task list gives false.
	 */
	public boolean isApplicationSentToBackground(final Context context) {
    	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
    	if (!tasks.isEmpty()) {
    		ComponentName topActivity = tasks.get(0).topActivity;
    		if (!topActivity.getPackageName().equals(context.getPackageName())) return true;
    	}
    	return false;
    }

    @Override
    public void onPause()  {
    	// Only when another app is on top: set the shared stop flag and finish, so leaving the app
    	// closes this screen.
    	if (isApplicationSentToBackground(this)) {
    		MainActivity.StopCommand      = true;
    		finish();
    	}
    	super.onPause();
    }

    @Override
    public void onRestart()
    {
    	super.onRestart();
    	// Returning to this stopped screen after StopCommand was set closes it too.
    	if (MainActivity.StopCommand) finish();
    }


    @Override
    public void onResume() {     	 
    	// Acts only when Item.Purchase is set: the list is reloaded so the bought route shows its
    	// new state, and that route becomes userSelectThisRoute, which the next tap uses instead
    	// of its row.
    	super.onResume();
    	// if  successful already purchase application

    	if (Item.Purchase) {
        	// user have select route for purchase state. Now purchase successful.  
    		DataBaseHelper db = new DataBaseHelper(this);
    		try {
    			db.createDataBase();
    			db.openDataBase();
    		}catch(IOException e) {
    			Log.e("DataBaseHelper", "io error "+e.getLocalizedMessage());
    			Toast.makeText(this, "Разрушена база данных приложения", Toast.LENGTH_LONG).show();
    		}
    		routes.clear();
    		routes = db.getRoutes(CityListActivity.selectedCity_id);      
    		// A new adapter is needed because routes now refers to a new list; the old adapter
    		// holds the cleared one.
    		listView.setAdapter(new RouteListBaseAdapter(this, routes));
    		db.close();
    		try {
    			// State 1 is non-zero, so the next tap on this route takes the download branch; an
    			// index out of range in the reloaded list is only logged.
    			routes.get((int) selectedRoute_Index).setState(1);
    			userSelectThisRoute =  routes.get((int) selectedRoute_Index);
    		} catch(Exception e)  {
    			Log.e("Routes","bad set state " + e.toString());
    		}
    		// clear return code from purchase activity
    		Item.Purchase = false; 
    	}    	   

    }

    
	@SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_list);        

		DataBaseHelper db = new DataBaseHelper(this);
		try {
			db.createDataBase();
			db.openDataBase();
		}catch(IOException e) {
			Toast.makeText(this, "Разрушена база данных приложения", Toast.LENGTH_LONG).show();
			Log.e("DataBaseHelper", "io error "+e.getLocalizedMessage());
		}        
		
		 // Routes of the city id chosen in CityListActivity, shown through RouteListBaseAdapter.
		 routes = db.getRoutes(CityListActivity.selectedCity_id);
		 db.close();
		
         listView = (ListView) findViewById(R.id.listV_main);
         listView.setAdapter(new RouteListBaseAdapter(this, routes));                                            

         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
            	
            	// Drops taps while a purchased route is loading; gotoRoute clears the flag.
            	if (selectedRouteLoadInProgress) return;
            	final Object o = listView.getItemAtPosition(position);
            	// A route preselected by onResume after a purchase wins over the tapped row.
            	if (userSelectThisRoute == null)
            		userSelectThisRoute = (Route) o;
				Toast.makeText(RoutesListViewImagesActivity.this, "Вы выбрали маршрут :  " + userSelectThisRoute.getName(), Toast.LENGTH_LONG).show();

            	selectedRoute_id         = userSelectThisRoute.getId() ;
            	selectedRoute_zoom       = userSelectThisRoute.getZoom();
                selectedRoute_Lat        = userSelectThisRoute.getLatitude().floatValue();
            	selectedRoute_Lng        = userSelectThisRoute.getLongitude().floatValue();
           	    selectedRoute_Audio      = userSelectThisRoute.getAudio();
           	    selectedRoute_Image      = userSelectThisRoute.getImage();
           	    selectedRoute_PreviewMap = userSelectThisRoute.getPreviewMap();
           	    // Kept so onResume can find this route again when the purchase screen returns.
           	    selectedRoute_Index      = position;     	    

           	    singleAudio =  !selectedRoute_Audio.equals("n/a");          
                           	   
           	 	// State 0 means not purchased: the SKU goes to Item, Item.Purchase starts false,
           	 	// and userSelectThisRoute is nulled before MainPurchaseActivity starts, so the
           	 	// next tap picks its own row unless onResume sets one.
           	 	if (userSelectThisRoute.getState() == 0) { // route not purchase 
           	 		// go to purchase activity for this route by SKU
           	 		Control = false;
           	 		Item.SKU = userSelectThisRoute.getSKU();
           	 		Item.Purchase = false;//initial in respons purchase - fail     	    
                    Intent i = new Intent(getApplicationContext(), MainPurchaseActivity.class);

                    // with parameter values
                    selectedRoute_Name = userSelectThisRoute.getName();           
                    userSelectThisRoute = null;
                    startActivity(i);    
           	 	} else Control = true;

           	 	if (Control) {
           	 		// Set before any worker starts, so taps during the download are dropped.
           	 		selectedRouteLoadInProgress = true;

           	 		if (!selectedRoute_Audio.equals("n/a")){ // only single audio
           	 			// An already-downloaded route opens at once, with no dialog or thread.
           	 			if (userSelectThisRoute.getLoaded()){ // audio loaded
           	 				gotoRoute();
           	 			} else { // audio not loaded
           	 				File checkD = new File(MainActivity.appRootDir+"/"+Integer.toString(selectedRoute_id));
           	 				if(!checkD.exists() || !checkD.isDirectory()) {
           	 					boolean mkdir = new File(MainActivity.appRootDir+"/"+Integer.toString(selectedRoute_id)).mkdir();
           	 					if(!mkdir) Toast.makeText(MainActivity.appContext, "Unable build audio files directory. No audio ", Toast.LENGTH_LONG).show();
           	 				}

           	 				// Maximum 1 for the single file; the worker posts to handler whether
           	 				// or not the download worked, so the route screen opens either way.
           	 				initDialog(1, "Загружается аудио файл маршрута");
           	 				// Запускаем поток закачки, и начинаем отображать прогресс
           	 				new Thread(new Runnable() {
           	 					@Override
									public void run() {      			        
           	 						loadSelectedRouteSingleAudio();
									handler.sendEmptyMessage(MSG_AUDIO_FILES_DOWNLOADED);
           	 					}
           	 				}).start();

           	 			}
           	 		} else { // multi audio
           	 			// The maximum is kAudio from the previous load, not the number of files
           	 			// about to be fetched.
           	 			initDialog(kAudio, "Загружаются аудио файлы");     			 
           	 			// Запускаем поток закачки, и начинаем отображать прогресс
           	 			new Thread(new Runnable() {
           	 				@Override
								public void run() {       			        
           	 					loadSelectedRoute();
           	 					// Posted after loadSelectedRoute returns, whatever it managed to
           	 					// download.
           	 					handler.sendEmptyMessage(MSG_AUDIO_FILES_DOWNLOADED);
           	 				}
           	 			}).start();       

           	 		}        			     	    	     			  
           	 	}                
            }
        });                     
    }
}
