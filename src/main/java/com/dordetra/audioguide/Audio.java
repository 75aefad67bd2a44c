/*
 * Holds one static MediaPlayer that every caller shares. CreatePlayer builds and prepares it
 * synchronously, and Play and stop then act on it, so CreatePlayer must run first. The mploaded
 * flag tracks playback, and it is cleared together with AudioPlayerControlFragment.Played when a
 * track finishes.
 */
package com.dordetra.audioguide;

import android.media.MediaPlayer;

import java.io.IOException;

public class Audio {
	private static MediaPlayer mediaPlayer;
    public static boolean mploaded = false;
    
    /**
     * Returns "Ok" once the source is prepared, otherwise the IOException message. Each call
     * releases the shared player and replaces it.
     */
    public static String CreatePlayer(String audio) {
    	String strRet="";

    	// The previous player is released before being replaced, so only one player holds audio
    	// resources at a time.
    	if (mediaPlayer != null)
    		mediaPlayer.release();
    	mediaPlayer = new MediaPlayer();		
    	mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Clearing both flags when a track ends lets the map's proximity check start the
				// next track.
				mploaded = false;
				AudioPlayerControlFragment.Played = false;
			}
		});
    	
    	try {
    		mediaPlayer.setDataSource(audio);
    		mediaPlayer.prepare();
    		strRet = "Ok";
    	} catch (IOException e) {
    		strRet = e.getMessage();
    	}
        
        return strRet;
    }
    
    public static void Play() {
    	mediaPlayer.start();
		mploaded = true;
    }
    
    public void stop() {
    	mediaPlayer.stop();
    	mploaded = false;
    }
    
}
