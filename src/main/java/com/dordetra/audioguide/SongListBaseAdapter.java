/*
 * Feeds a list of route points to rows showing each point's name and a thumbnail read from
 * appRootDir/<selectedRoute_id>/ under the Versions.mini prefix, with a stub drawable as fallback.
 * A row is inflated only when no convertView is passed; otherwise it is reused, with its child
 * views cached in a ViewHolder tag.
 */
package com.dordetra.audioguide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SongListBaseAdapter extends BaseAdapter {

    public static final boolean       imagesInAPK = false;
  
	/**
	 * The one stub image shown when a thumbnail is missing or cannot be decoded.
	 */
	private        Integer[]          imgid = { 
        R.drawable.photo_stub,
      };
  
    /**
     * Static, so every instance reads the list passed to the most recent constructor call.
     */
    private static ArrayList <Point>  RoutePointsArrayList; 
    private        LayoutInflater     l_Inflater = null;    
  	    

        public SongListBaseAdapter(Context context, ArrayList <Point> results) 
        {
            RoutePointsArrayList = results;
            l_Inflater = LayoutInflater.from(context);           
        }

        public int getCount() 
        {
            return RoutePointsArrayList.size();
        }

        public Object getItem(int position) 
        {
            return RoutePointsArrayList.get(position);
        }

        public long getItemId(int position) 
        {
            // The position doubles as the id, so ids shift when the list changes.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	ViewHolder holder;
        	Bitmap miniBitmap;
            if (convertView == null)   {
            	
                convertView = l_Inflater.inflate(R.layout.playlist_item_plus, null);
            
                holder = new ViewHolder();
                holder.txt_Name     = (TextView)convertView.findViewById(R.id.songTitle);
                holder.itemImage    = (ImageView)convertView.findViewById(R.id.photo);
                // Storing the holder as the tag spares findViewById calls when the row is reused.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txt_Name.setText(RoutePointsArrayList.get(position).getName());             

            // thumbnail of the point photo, stub if it cannot be read
            try { 
            	// A missing or undecodable file makes decodeFile return null; the stub is shown then,
            	// as when an exception is thrown.
            	miniBitmap = BitmapFactory.decodeFile(MainActivity.appRootDir+"/"+Integer.toString(RoutesListViewImagesActivity.selectedRoute_id)+"/"+Versions.mini+RoutePointsArrayList.get(position).getImage());
            	if (miniBitmap != null)
            		holder.itemImage.setImageBitmap(miniBitmap);
            	else
            		holder.itemImage.setImageResource(imgid[0]);
            } catch(Exception e) 
            {
            	holder.itemImage.setImageResource(imgid[0]);
            }

            return convertView;
        }

        static class ViewHolder
        {
            TextView  txt_Name;            
            ImageView itemImage;
        }


}
