/*
 * Keeps the audio guide's SQLite data: on first run it copies a bundled database and a version
 * file from the app assets into the databases folder, and it can rebuild or patch the tables from
 * a semicolon-separated SQL dump. The read methods turn rows of the cities, routes and
 * route_points tables into City, Route and Point objects or into id lists. The set methods mark
 * rows as in the basket or as having audio or photo loaded by writing 'y' flags. The constructor
 * must run first, since it fills the shared static DB_PATH that the copy and open steps use. Each
 * query method gets the helper's database and closes it when done, so the next call opens it
 * again.
 */
package com.dordetra.audioguide;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper
        
{
  //It's a helper class for creating database
    private static final String SQLLoggerURL = "http://logger.example//sqllogger.php?msg=";
    private static final boolean LogSQLExec = false;
    private static final boolean LogSQLResult = false;
	/**
	 * Static, so every instance shares it; it stays null until a constructor has run, and
	 * checkDataBase, copyDataBase and openDataBase all build their file paths from it.
	 */
	private static String DB_PATH; // path to the database on your phone
	private static final String DB_VERSION_ID_FILENAME = "dbversion.txt"; // file with db version
	private static final String DB_NAME = "pangea.sqlite";
	/**
	 * Set only by openDataBase; the query and update methods don't use it, they work on the
	 * helper's own connection from getWritableDatabase or getReadableDatabase.
	 */
	private SQLiteDatabase myDataBase; 
	private final Context myContext;  

	private static final String KEY_NAME_ID = "_id"; //the same at all tables

	private static final String TABLE_CITIES = "cities";
	private static final String KEY_NAME_CITY = "city";
	private static final String KEY_NAME_DESCRIPTION = "description";
	private static final String KEY_NAME_IMAGE = "image"; 
	private static final String KEY_NAME_CITY_PHOTO_LOADED = "photo_loaded"; 

	private static final String TABLE_ROUTES = "routes";
	private static final String KEY_NAME_ROUTE = "route";
	private static final String KEY_NAME_REF_TO_CITY = "city_id";
	/**
	 * getRoutes hides every row whose state is below 0, and getRouteWithState selects rows whose
	 * state is exactly 1.
	 */
	private static final String KEY_NAME_STATE = "state"; // 1 - in basket
	private static final String KEY_NAME_LONGITUDE = "longitude";
	private static final String KEY_NAME_LATITUDE = "latitude";
	private static final String KEY_NAME_ZOOM = "zoom";
	private static final String KEY_NAME_PRICE = "price";
	private static final String KEY_NAME_AUDIO = "audio_file";
	private static final String KEY_NAME_ROUTE_AUDIO_LOADED = "audio_loaded";
	private static final String KEY_NAME_ROUTE_PHOTO_LOADED = "photo_loaded";
	private static final String KEY_NAME_PREVIEW_AUDIO = "preview_route_audio";
	private static final String KEY_NAME_PREVIEW_VIDEO = "preview_route_video";
	/**
	 * Routes are listed in ascending order of this column, which also fixes their image numbers.
	 */
	private static final String KEY_NAME_SORT_BY_FOR_ROUTES = "number_of_route";

	private static final String KEY_NAME_PREVIEW_MAP = "preview_route_map";
    private static final String KEY_NAME_ROUTE_SKU = "sku";

    private static final String TABLE_ROUTE_POINTS = "route_points";
	private static final String KEY_NAME_POINT = "point";
	private static final String KEY_NAME_REF_TO_ROUTE = "route_id";
	private static final String KEY_NAME_RADIUS = "sense_radius";
	private static final String KEY_NAME_SET_MARKER = "role_marker";
	/**
	 * Points are ordered by this flag before their number on the route; only the value 'y' makes a
	 * point separated.
	 */
	private static final String KEY_NAME_SEPARATE_POINT = "separate";
	private static final String KEY_NAME_SORT_BY_FOR_POINTS = "number_of_point_on_route";
	private static final String KEY_NAME_POINT_AUDIO_LOADED = "audio_loaded";
	private static final String KEY_NAME_POINT_PHOTO_LOADED = "photo_loaded";
  //Constructor
  public DataBaseHelper(Context context) 
  {
		// Version 1 is passed, and onCreate and onUpgrade are empty, so the helper never builds or
		// migrates the schema itself; the tables come only from the copied asset or from a dump.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// getDatabasePath gives the app's databases/pangea.sqlite file; its parent plus '/' is
		// kept so that DB_PATH + DB_NAME names that same file again.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
  }	
  //Creates a empty database on the system and rewrites it with your own database.
  public void createDataBase() throws IOException
  {
  		// Only the presence of the file is tested, so an existing database is kept as it is and
  		// the asset is copied just once per install.
  		boolean dbExist = checkDataBase();
  		if(dbExist){
  			this.getWritableDatabase();  			
  		}else{
  			//By calling this method and empty database will be created into the default system path
        this.getWritableDatabase();
        // closed before the asset is copied over it, so no open handle reads the replaced file
        this.close();
    		// A failed copy is turned into an Error, which a caller catching the declared
    		// IOException won't catch.
    		try {
    			copyDataBase();
    		} catch (IOException e) {
    			throw new Error("Error copying database");
    		}
  		}
  }
  //Check if the database already exist to avoid re-copying the file each time you open the application.
  private boolean checkDataBase(){
    File dbFile = new File(DB_PATH + DB_NAME);
    return dbFile.exists();
  }
  //Copies the database and its version file from the assets folder into the databases folder
	private void copyDataBase() throws IOException{
    	// Copies in 1024-byte chunks; read returns -1 at the end of the stream, which ends the
    	// loop, and each chunk writes only the length bytes actually read.
    	InputStream myInput = myContext.getAssets().open(DB_NAME);
		String outFileName = DB_PATH + DB_NAME;
    	OutputStream myOutput = new FileOutputStream(outFileName);
    	byte[] buffer = new byte[1024];
    	int length;
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
        // The version file is copied the same way right after, so both files land in DB_PATH
        // together.
        InputStream myInputVersionIdFile = myContext.getAssets().open(DB_VERSION_ID_FILENAME);
        String outFileNameVersionIdFile = DB_PATH + DB_VERSION_ID_FILENAME;
        OutputStream myOutputVersionIdFile = new FileOutputStream(outFileNameVersionIdFile);
        byte[] bufferVersionIdFile = new byte[1024];
        int lengthVersionIdFile;
        while ((lengthVersionIdFile = myInputVersionIdFile.read(bufferVersionIdFile))>0){
            myOutputVersionIdFile.write(bufferVersionIdFile, 0, lengthVersionIdFile);
        }
        myOutputVersionIdFile.flush();
        myOutputVersionIdFile.close();
        myInputVersionIdFile.close();
      }
  /**
   * Rebuilds the data from an SQL dump: the four known tables are dropped first, then each
   * ';'-terminated piece of the dump is run in order. Returns false if a piece fails; pieces run
   * before the failure stay applied.
   */
  public boolean replicateDataBase(String dump){
	String sql;
	SQLiteDatabase db = this.getWritableDatabase();
    boolean OK = true;

 // first - drop tables
    String[] dropall = new String[] {"DROP TABLE cities;", "DROP TABLE country;", "DROP TABLE routes;", "DROP TABLE route_points;"};
    for(int table=0; table< dropall.length; table++)
    {
        // A failed DROP, for example when the table doesn't exist yet, is logged and the next
        // table is still dropped.
        try { db.execSQL(dropall[table]); }
        catch (Exception e) { Log.e("Replicate/DROP old table error", e.getLocalizedMessage()); }
    }

    if(OK) //if DROP
    {
        try
        {
            int stmtEnd;
            dump.replaceAll("\n","");

            Log.e("dump", dump );
            Log.e("dump", Integer.toString(dump.length()) );
            do
            {
                // Takes the text up to the first ';' on each pass, so a ';' inside a quoted value
                // also ends a piece; text after the last ';' is never run, e.g. "A;B;C" runs A and
                // B only.
                stmtEnd = dump.indexOf(";");
                if(stmtEnd>-1)
                {
                sql = dump.substring(0,stmtEnd);
                dump = dump.substring(stmtEnd+1);
                // Pieces naming TRANSACTION or COMMIT are only logged, so the other statements run
                // one by one through execSQL without them.
                if(sql.contains("TRANSACTION") || sql.contains("COMMIT")) {Log.e("sql", "SKIPPED"); }
                else
                {
                    // The first statement that throws leaves the loop through the catch below, so
                    // later statements are not run.
                    db.execSQL(sql);
                }
                Log.e("sql", sql );
                }
            }while(stmtEnd>-1);
        }
        catch (Exception e)
        { Log.e("Replicate/restore from dump error", e.getLocalizedMessage()); OK = false; }
    }
    // Closes the helper's shared connection; the next getWritableDatabase call opens it again.
    db.close();
    return OK;
}// populating database
  /**
   * Applies a dump on top of the current tables without dropping anything; unlike
   * replicateDataBase it also runs TRANSACTION and COMMIT pieces, and it stops at the first
   * failing piece and returns false.
   */
  public boolean updateDataBase(String dump){
      String sql;
      SQLiteDatabase db = this.getWritableDatabase();
      boolean OK = true;

      if(OK) //if Update
      {
          try
          {
              int stmtEnd;
              dump.replaceAll("\n","");

              Log.e("dump", dump );
              Log.e("dump", Integer.toString(dump.length()) );
              do
              {
                  // Same splitting as in replicateDataBase: a ';' ends each piece and anything
                  // after the last ';' is left unrun.
                  stmtEnd = dump.indexOf(";");
                  if(stmtEnd>-1)
                  {
                      sql = dump.substring(0,stmtEnd);
                      dump = dump.substring(stmtEnd+1);
                      db.execSQL(sql);
                      Log.e("sql", sql );
                  }
              }while(stmtEnd>-1);
          }
          catch (Exception e)
          { Log.e("update after Replicate from dump error", e.getLocalizedMessage()); OK = false; }
      }
      db.close();
      return OK;
  }// update database
 
  /**
   * Opens the file at DB_PATH + DB_NAME directly into myDataBase, separate from the helper's own
   * connection; throws SQLiteException if the file can't be opened read-write.
   */
  public synchronized void openDataBase() throws SQLiteException
  {
		String myPath = DB_PATH + DB_NAME;
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
  }
 
  @Override
  public synchronized void close() 
  {
    	    // myDataBase is null until openDataBase has run, hence the check; super.close then
    	    // closes the helper's own connection too.
    	    if(myDataBase != null)
    		    myDataBase.close();
    	    super.close();
  }
  @Override
	public void onCreate(SQLiteDatabase db) {	}
  @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	}

/**
 * Builds the ' in(...) ' tail of a WHERE clause from the ids, e.g. [4, 9] gives ' in(4,9) ', which
 * the group setters append straight after the _id column name.
 */
private String prepareSELECTStmt_In_Part(ArrayList<Integer> IdList)
{
    String stmtPart = " in(";
    for(int i = 0; i< IdList.size(); i++)
    {
        stmtPart = stmtPart + Integer.toString( IdList.get(i) ) + ",";
    }

    // drop the trailing comma
    stmtPart = stmtPart.substring(0, stmtPart.length()-1 );
    stmtPart += ") ";
    return stmtPart;
} // utilite function for use with stmt [where smth_Id in(,,,,)]

  /**
   * Reads every city sorted by name; image numbers are 1-based positions in that order, so the
   * third city gets 3, and photo_loaded counts as true only when the column holds exactly 'y'.
   */
  public ArrayList<City> getCities() 
  {
  	ArrayList<City> cities = new ArrayList<City>();
      String selectQuery = "SELECT * FROM " + TABLE_CITIES + " ORDER BY "+KEY_NAME_CITY;
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor c = db.rawQuery(selectQuery, null);
    	int count = 0;
    	if (c.moveToFirst()) {
    		do {
    			City city = new City(); 
    			// getColumnIndex looks columns up by name, so the column order of SELECT * doesn't
    			// matter here or in the other readers.
    			city.setId(c.getInt(c.getColumnIndex(KEY_NAME_ID)));
    			city.setName((c.getString(c.getColumnIndex(KEY_NAME_CITY))));
    			city.setDescription(c.getString(c.getColumnIndex(KEY_NAME_DESCRIPTION)));
    			city.setImage(c.getString(c.getColumnIndex(KEY_NAME_IMAGE)));
    			city.setImageNumber(count+1);
                count++;
    			city.setPhotoLoaded( c.getString(c.getColumnIndex(KEY_NAME_CITY_PHOTO_LOADED)).equals("y"));

    			cities.add(city);
          } while (c.moveToNext());
        }
    	c.close();
    	db.close();
    	return cities;
    }

  /**
   * Lists the routes of one city whose state is 0 or more, in number_of_route order, with image
   * numbers counted from 1 within that list.
   */
  public ArrayList<Route> getRoutes(int City_Id) 
  {
    ArrayList<Route> routes = new ArrayList<Route>();
    // The id is an int turned into text, so only a number can reach this query.
    String selectQuery = "SELECT * FROM " + TABLE_ROUTES + " WHERE "+ KEY_NAME_REF_TO_CITY + " = " + Integer.toString(City_Id)+" AND "+ KEY_NAME_STATE +" > -1"+"  ORDER BY " + KEY_NAME_SORT_BY_FOR_ROUTES ;
    SQLiteDatabase db = this.getWritableDatabase();
    Cursor c = db.rawQuery(selectQuery, null);
    if (c.moveToFirst()) {
        int count = 0;
        do {
            Route route = new Route(); 
            route.setId(c.getInt(c.getColumnIndex(KEY_NAME_ID)));
            route.setName((c.getString(c.getColumnIndex(KEY_NAME_ROUTE))));
            route.setDescription(c.getString(c.getColumnIndex(KEY_NAME_DESCRIPTION)));
            route.setImage(c.getString(c.getColumnIndex(KEY_NAME_IMAGE)));
            route.setAudio(c.getString(c.getColumnIndex(KEY_NAME_AUDIO)));
            route.setImageNumber(count+1);
            count++;
            route.setLatitude(c.getFloat(c.getColumnIndex(KEY_NAME_LATITUDE)));
            route.setLongitude(c.getFloat(c.getColumnIndex(KEY_NAME_LONGITUDE)));
            route.setState(c.getInt(c.getColumnIndex(KEY_NAME_STATE)));
            // Loaded flags are true only when the column holds exactly 'y'; any other text reads
            // as false.
            route.setLoaded( c.getString(c.getColumnIndex(KEY_NAME_ROUTE_AUDIO_LOADED)).equals("y"));
            route.setZoom(c.getInt(c.getColumnIndex(KEY_NAME_ZOOM)));
            route.setPrice(c.getFloat(c.getColumnIndex(KEY_NAME_PRICE)));
            route.setPhotoLoaded( c.getString(c.getColumnIndex(KEY_NAME_ROUTE_PHOTO_LOADED)).equals("y"));
            route.setPreviewMap(c.getString(c.getColumnIndex(KEY_NAME_PREVIEW_MAP)));
            route.setSKU(c.getString(c.getColumnIndex(KEY_NAME_ROUTE_SKU)));
            routes.add(route);
            } 
        while (c.moveToNext());
    }
    c.close();
    db.close();
    return routes;
  }

  /**
   * Returns the points of one route sorted by the separate flag, then by number on the route, with
   * 1-based image numbers following that order; every point starts as not played.
   */
  public ArrayList<Point> getPoints(int Route_Id)
  {
    ArrayList<Point> points = new ArrayList<Point>();
	String selectQuery = "SELECT * FROM " + TABLE_ROUTE_POINTS + " WHERE "+ KEY_NAME_REF_TO_ROUTE + " = " + Integer.toString(Route_Id)+ " ORDER BY " + KEY_NAME_SEPARATE_POINT + ", " + KEY_NAME_SORT_BY_FOR_POINTS ;

	SQLiteDatabase db = this.getWritableDatabase();
	Cursor c = db.rawQuery(selectQuery, null);
	int count=0;	//for image_number
	if (c.moveToFirst()) {
          do {
        	Point point = new Point(); 
            point.setId(c.getInt(c.getColumnIndex(KEY_NAME_ID)));
            point.setName((c.getString(c.getColumnIndex(KEY_NAME_POINT))));
            point.setDescription(c.getString(c.getColumnIndex(KEY_NAME_DESCRIPTION)));
            point.setImage(c.getString(c.getColumnIndex(KEY_NAME_IMAGE)));
            point.setImageNumber(count+1);
            count++;
            point.setLatitude(c.getFloat(c.getColumnIndex(KEY_NAME_LATITUDE)));
            point.setLongitude(c.getFloat(c.getColumnIndex(KEY_NAME_LONGITUDE)));
            point.setRadius(c.getFloat(c.getColumnIndex(KEY_NAME_RADIUS)));
            point.setAudio(c.getString(c.getColumnIndex(KEY_NAME_AUDIO)));
            point.setSeparated( c.getString(c.getColumnIndex(KEY_NAME_SEPARATE_POINT)).equals("y"));
            point.setPlayed(false); // - default state
            point.setIsMarker( c.getString(c.getColumnIndex(KEY_NAME_SET_MARKER)).equals("y"));
            point.setLoaded( c.getString(c.getColumnIndex(KEY_NAME_POINT_AUDIO_LOADED)).equals("y"));
            point.setPhotoLoaded(c.getString(c.getColumnIndex(KEY_NAME_POINT_PHOTO_LOADED)).equals("y"));
            points.add(point);
		} while (c.moveToNext());
	}
	c.close();
    db.close();
	return points;
  }

/**
 * Marks one route point's audio as loaded; returns false and logs the query if the update throws,
 * while an id that matches no row still returns true.
 */
public boolean setLoaded(int id)
{
    String sqlUpdateQuery = "UPDATE " + TABLE_ROUTE_POINTS +
            " SET " + KEY_NAME_POINT_AUDIO_LOADED + " = 'y'"  +
            " WHERE " +  KEY_NAME_ID + " = " + Integer.toString(id);
    boolean result;
    try
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sqlUpdateQuery);
        db.close();
        result = true;
    }
    catch (Exception e) {
        Log.e("setLoaded", sqlUpdateQuery );
        result = false;
    }
    return result;
} // updating

/**
 * Works like setLoaded but sets the point's photo_loaded flag instead of audio_loaded.
 */
public boolean setRoutePointPhotoLoaded(int id)
{
    String sqlUpdateQuery = "UPDATE " + TABLE_ROUTE_POINTS +
            " SET " + KEY_NAME_POINT_PHOTO_LOADED + " = 'y'"  +
            " WHERE " +  KEY_NAME_ID + " = " + Integer.toString(id);
    boolean result;
    try {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sqlUpdateQuery);
        db.close();
        result = true;
    }
    catch (Exception e) {
        Log.e("setRoutePointPhotoLoaded", sqlUpdateQuery );
        result = false;
    }
    return result;
} // updating


/**
 * Sets audio_loaded for all listed point ids in one UPDATE, e.g. [4, 9] runs "... WHERE _id
 * in(4,9) ", so either all rows change or the call returns false.
 */
public boolean setGroupRoutePointLoaded(ArrayList<Integer> group)
    {
        String SelectStmtPart = prepareSELECTStmt_In_Part(group);

        String sqlUpdateQuery = "UPDATE " + TABLE_ROUTE_POINTS + " SET "+KEY_NAME_POINT_AUDIO_LOADED+" = 'y' WHERE "+ KEY_NAME_ID + SelectStmtPart;
        boolean result;
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sqlUpdateQuery);
            db.close();
            result = true;
        }
        catch (Exception e) {
            Log.e("setLoaded", sqlUpdateQuery );
            result = false;
        }

        return result;
    } // updating


/**
 * Works like setGroupRoutePointLoaded but sets the photo_loaded flag of the listed points.
 */
public boolean setGroupRoutePointPhotoLoaded(ArrayList<Integer> group)
{
    String SelectStmtPart = prepareSELECTStmt_In_Part(group);

    String sqlUpdateQuery = "UPDATE " + TABLE_ROUTE_POINTS + " SET "+KEY_NAME_POINT_PHOTO_LOADED+" = 'y' WHERE "+ KEY_NAME_ID + SelectStmtPart;
    boolean result;
    try {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sqlUpdateQuery);
        db.close();
        result = true;
    }
    catch (Exception e) {
        Log.e("setRoutePointPhotoLoaded", sqlUpdateQuery );
        result = false;
    }
    return result;
} // updating


/**
 * Sets the photo flag of one city row by id; false only when the update throws.
 */
public boolean setCityPhotoLoaded(int id)
{
    String sqlUpdateQuery = "UPDATE " + TABLE_CITIES +
            " SET " + KEY_NAME_CITY_PHOTO_LOADED + " = 'y'"  +
            " WHERE " +  KEY_NAME_ID + " = " + Integer.toString(id);
    boolean result;
    try
    {
    SQLiteDatabase db = this.getWritableDatabase();
    db.execSQL(sqlUpdateQuery);
    db.close();
    result = true;
    }
    catch (Exception e) {
        Log.e("setCityPhotoLoaded", sqlUpdateQuery );
        result = false;
    }
    return result;
} // updating

/**
 * Sets the photo flag of one route row by id; false only when the update throws.
 */
public boolean setRoutePhotoLoaded(int id)
{
    String sqlUpdateQuery = "UPDATE " + TABLE_ROUTES +
            " SET " + KEY_NAME_ROUTE_PHOTO_LOADED + " = 'y'"  +
            " WHERE " +  KEY_NAME_ID + " = " + Integer.toString(id);
    boolean result;
    try
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sqlUpdateQuery);
        db.close();
        result = true;
    }
    catch (Exception e) {
        Log.e("setRoutePhotoLoaded", sqlUpdateQuery );
        result = false;
    }
    return result;
} // updating

/**
 * Sets the audio flag of one route row; on failure it also passes the query and error text to
 * downloadMedia.LogE with SQLLoggerURL, besides the local log.
 */
public boolean setRouteLoaded(int id)
{
    String sqlUpdateQuery = "UPDATE " + TABLE_ROUTES +
            " SET " + KEY_NAME_ROUTE_AUDIO_LOADED + " = 'y'"  +
            " WHERE " +  KEY_NAME_ID + " = " + Integer.toString(id);
    boolean result;
    try
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sqlUpdateQuery);
        db.close();
        result = true;
    }
    catch (Exception e) {
        Log.e("setRouteLoaded", sqlUpdateQuery );
        result = false;
        downloadMedia.LogE(SQLLoggerURL,"setRouteLoaded ("+sqlUpdateQuery+")" + e.getMessage());
    }
    return result;
} // updating

/**
 * Puts one route in the basket by setting its state to 1, the value getRouteWithState selects.
 */
public boolean setState(int id) //IN BASKET
{
    String sqlUpdateQuery = "UPDATE " + TABLE_ROUTES +
                    " SET " + KEY_NAME_STATE+ " = 1"  +
                    " WHERE " +  KEY_NAME_ID + " = " + Integer.toString(id);
    boolean result;
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sqlUpdateQuery);
            db.close();
            result = true;
        }
        catch (Exception e) {
            Log.e("setState", sqlUpdateQuery );
            result = false;
        }

    return result;
} // updating


/**
 * Sets photo_loaded for all listed route ids in one UPDATE built from the in(...) tail.
 */
public boolean setGroupRoutePhotoLoaded(ArrayList<Integer> group)
{
    String inSelectStmtPart = prepareSELECTStmt_In_Part(group);

    String sqlUpdateQuery = "UPDATE " + TABLE_ROUTES + " SET "+KEY_NAME_ROUTE_PHOTO_LOADED+" = 'y' WHERE "+ KEY_NAME_ID + inSelectStmtPart ;
    boolean result;
    try {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sqlUpdateQuery);
        db.close();
        result = true;
    }
    catch (Exception e) {
        Log.e("setRoutePhotoLoaded", sqlUpdateQuery );
        result = false;
    }
    return result;
} // updating

/**
 * Sets audio_loaded for all listed route ids in one UPDATE; a failure is also sent to
 * downloadMedia.LogE, like setRouteLoaded.
 */
public boolean setGroupRouteLoaded(ArrayList<Integer> group) // after downloading
{
    String inSelectStmtPart = prepareSELECTStmt_In_Part(group);

    String sqlUpdateQuery = "UPDATE " + TABLE_ROUTES + " SET "+KEY_NAME_ROUTE_AUDIO_LOADED+" = 'y' WHERE "+ KEY_NAME_ID + inSelectStmtPart;
    boolean result;
    try
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sqlUpdateQuery);
        db.close();
        result = true;
    }
    catch (Exception e) {
        Log.e("setRouteLoaded", sqlUpdateQuery );
        result = false;
        downloadMedia.LogE(SQLLoggerURL,"setRouteLoaded ("+sqlUpdateQuery+")"+e.getMessage());
    }
    return result;
    // updating
}

/**
 * Puts all listed routes in the basket at once by setting their state to 1.
 */
public boolean setGroupState(ArrayList<Integer> group) //IN BASKET
{
    String inSelectStmtPart = prepareSELECTStmt_In_Part(group);

    String sqlUpdateQuery = "UPDATE " + TABLE_ROUTES + " SET "+KEY_NAME_STATE+" = 1 WHERE " + KEY_NAME_ID + inSelectStmtPart;
    boolean result;
    try
    {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sqlUpdateQuery);
            db.close();
            result = true;
    }
    catch (Exception e) {
            Log.e("setState", sqlUpdateQuery );
            result = false;
    }
    return result;
} // updating

/**
 * Returns the ids of routes whose state is exactly 1, or an empty list when none match.
 */
public ArrayList<Integer> getRouteWithState()    //BASKET
{
    ArrayList<Integer> Result = new ArrayList<Integer>();
    String sql = "SELECT * FROM " + TABLE_ROUTES + " WHERE "+KEY_NAME_STATE+" = 1" ;

    SQLiteDatabase db = this.getReadableDatabase();
    Cursor c = db.rawQuery(sql, null);
    if (c.moveToFirst())
    {
        do {
            Result.add(c.getInt(c.getColumnIndex(KEY_NAME_ID)));
        } while (c.moveToNext());
    }
    c.close();
    db.close();
    return Result;

} // get all rides what in basket

/**
 * Returns the ids of routes whose photo_loaded is 'y', or an empty list when none match.
 */
public ArrayList<Integer> getRouteWithLoadedPhoto()
{
    ArrayList<Integer> Result = new ArrayList<Integer>();
    String sql = "SELECT * FROM " + TABLE_ROUTES + " WHERE "+KEY_NAME_ROUTE_PHOTO_LOADED+" = 'y'" ;

    SQLiteDatabase db = this.getReadableDatabase();
    Cursor c = db.rawQuery(sql, null);
    if (c.moveToFirst())
    {
        do {
            Result.add(c.getInt(c.getColumnIndex(KEY_NAME_ID)));
        } while (c.moveToNext());
    }
    c.close();
    db.close();
    return Result;

} // get all rides what in loaded rides


/**
 * Returns the ids of routes whose audio_loaded is 'y'.
 */
public ArrayList<Integer> getRouteWithAudioLoaded()
{
    ArrayList<Integer> Result = new ArrayList<Integer>();
    String sql = "SELECT * FROM " + TABLE_ROUTES + " WHERE "+KEY_NAME_ROUTE_AUDIO_LOADED+" = 'y'" ;

    SQLiteDatabase db = this.getReadableDatabase();
    Cursor c = db.rawQuery(sql, null);
    if (c.moveToFirst())
    {
        do {
            Result.add(c.getInt(c.getColumnIndex(KEY_NAME_ID)));
        } while (c.moveToNext());
    }
    c.close();
    db.close();
    return Result;

} // get all rides what in loaded rides


/**
 * Returns the ids of route points whose photo_loaded is 'y'.
 */
public ArrayList<Integer> getRoutePointsWithLoadedPhoto()
{
    ArrayList<Integer> Result = new ArrayList<Integer>();
    String sql = "SELECT * FROM " + TABLE_ROUTE_POINTS + " WHERE "+KEY_NAME_POINT_PHOTO_LOADED+" = 'y'" ;

    SQLiteDatabase db = this.getReadableDatabase();
    Cursor c = db.rawQuery(sql, null);
    if (c.moveToFirst())
    {
        do {
            Result.add(c.getInt(c.getColumnIndex(KEY_NAME_ID)));
        } while (c.moveToNext());
    }
    c.close();
    db.close();
    return Result;
} // selecting loaded points

/**
 * Returns the ids of route points whose audio_loaded is 'y'.
 */
public ArrayList<Integer> getRoutePointsWithLoadedAudio()
{
    ArrayList<Integer> Result = new ArrayList<Integer>();
    String sql = "SELECT * FROM " + TABLE_ROUTE_POINTS + " WHERE "+KEY_NAME_POINT_AUDIO_LOADED+" = 'y'" ;

    SQLiteDatabase db = this.getReadableDatabase();
    Cursor c = db.rawQuery(sql, null);
    if (c.moveToFirst())
    {
        do {
            Result.add(c.getInt(c.getColumnIndex(KEY_NAME_ID)));
        } while (c.moveToNext());
    }
    c.close();
    db.close();
    return Result;
} // selecting loaded points


/**
 * Runs a SELECT on each of the three tables and closes the cursor at once; a failure on one table
 * is logged and the next is still tried, and true is returned in every case.
 */
public boolean dummySelect()
{

    String[] selectQuery = new String[] {"SELECT * FROM " + TABLE_CITIES + " ORDER BY "+KEY_NAME_CITY, "SELECT * FROM " + TABLE_ROUTES, "SELECT * FROM " + TABLE_ROUTE_POINTS};
    for(int table=0; table< selectQuery.length; table++) {
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery[table], null);
            c.close();
            db.close();
        }
        catch (Exception e) { Log.e("dummySelect", e.getLocalizedMessage());}
    }
    return true;
}


}
