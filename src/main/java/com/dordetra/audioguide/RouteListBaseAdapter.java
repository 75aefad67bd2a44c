package com.dordetra.audioguide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

public class RouteListBaseAdapter extends BaseAdapter{
	

	private Integer[] imgid = 
		{
		       R.drawable.photo_stub
		};	
	/**
	 * Static, so every adapter instance shares one list and each constructor call replaces it for
	 * all of them.
	 */
	private static ArrayList<Route> RoutesArrayList;

	public final static String URL = "http://www.audioguide.example/routes/";
	public final static String ErrorLoggerURL = "http://www.audioguide.example/errorlogger.php?msg=";
	public final static String URLPreview = "http://www.audioguide.example/preview_route_static/";
	public final static boolean imagesInAPK = false;
	
	private LayoutInflater l_Inflater = null;

	
	public RouteListBaseAdapter(Context context, ArrayList<Route> results) {
		RoutesArrayList = results;
		l_Inflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public int getCount(){
		return RoutesArrayList.size();
	}

	@Override
	public Object getItem(int position){
		return RoutesArrayList.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		final ViewHolder holder;
		if (convertView == null) {

			convertView = l_Inflater.inflate(R.layout.item_details_view_route, null);
			holder = new ViewHolder();
			holder.txt_itemName = (TextView) convertView.findViewById(R.id.name);
			holder.txt_itemDescription = (TextView) convertView.findViewById(R.id.itemDescription);
			holder.itemImage = (ImageView) convertView.findViewById(R.id.photo);
			holder.txt_itemPrice = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		holder.txt_itemName.setText(RoutesArrayList.get(position).getName());
		holder.txt_itemDescription.setText(RoutesArrayList.get(position).getDescription());
		// the row's route, so a photo fetched for a row that now shows another route is not shown
		holder.itemImage.setTag(RoutesArrayList.get(position));
		
		
		// Lifts the thread policy on the UI thread; the downloads below run on their own thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		
		
		
		// Only rows whose photo is not yet on disk download it, on a thread of their own, so each
		// image is fetched once and later calls decode the local file.
		if (RoutesArrayList.get(position).getPhotoLoaded()==false) { // нет файла фотографии на диске
			final Route route = RoutesArrayList.get(position);
			// The flag is set in memory at once, so the row's next getView calls fetch nothing
			// while the download runs; a failed download clears it again.
			route.setPhotoLoaded(true); // для текущего объекта
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Загружаем фото превью
					final int downloadResult = downloadMedia.downloadFile(MainActivity.appContext, URL+route.getImage(), MainActivity.appRootDir+"/"+route.getImage());
					// A result of 0 means the download failed; the row shows the stub image and the
					// missing name is reported to the error logger.
					if (downloadResult == 0) {
						route.setPhotoLoaded(false);
						downloadMedia.LogE(ErrorLoggerURL,route.getImage()+" not found");
					}
					else {
						// Изменяем в базе данных колонку фото
						DataBaseHelper db = new DataBaseHelper(MainActivity.appContext);
						try {
							db.createDataBase();
							db.openDataBase();
						} 
						catch (IOException e) {
							Log.e("DataBaseHelper", e.getLocalizedMessage());
						}
						db.setRoutePhotoLoaded(route.getId()); // для текущей записи в базе данных
						db.close();
					}
					// Устанавливаем фото превью маршрута, on the UI thread
					holder.itemImage.post(new Runnable() {
						@Override
						public void run() {
							if (holder.itemImage.getTag() != route)
								return;
							if (downloadResult == 0)
								holder.itemImage.setImageResource(imgid[0]);
							else
								holder.itemImage.setImageBitmap(BitmapFactory.decodeFile(MainActivity.appRootDir+"/"+route.getImage()));
						}
					});
					// The preview map is fetched whatever the photo result was, but only while the
					// photo is still unloaded.
					downloadMedia.downloadFile(MainActivity.appContext, URLPreview+route.getPreviewMap(), MainActivity.appRootDir+"/"+route.getPreviewMap());
				}
			}).start();
			
		} else {
			// decodeFile returns null if the file cannot be read, which leaves the image view
			// empty.
			Bitmap bitmap = BitmapFactory.decodeFile(MainActivity.appRootDir+"/"+RoutesArrayList.get(position).getImage());
			holder.itemImage.setImageBitmap(bitmap);
		}
		
		switch (RoutesArrayList.get(position).getState()){ // 0 - платный и не куплен, 1 - платный и куплен, 2 - бесплатный полный маршрут
		case 0:
			holder.txt_itemPrice.setText("$ "+RoutesArrayList.get(position).getPrice().toString());
			break;
		case 1:
			holder.txt_itemPrice.setText("куплен");
			break;
		case 2:
			holder.txt_itemPrice.setText("бесплатный");
			break;
		default: break;
		}
		return convertView;
	}
	
	static class ViewHolder {
		TextView txt_itemName;
		TextView txt_itemDescription;
		TextView txt_itemPrice;
		Button btnBuy;
		ImageView itemImage; 
    }
}
