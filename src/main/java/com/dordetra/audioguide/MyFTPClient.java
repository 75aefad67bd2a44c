package com.dordetra.audioguide;

import android.util.Log;

import org.apache.commons.net.ftp.FTPClient;

import java.io.IOException;

// FTP-сессия приложения; при загрузке по http (loadViaFTP = false) она не открывается
public class MyFTPClient {

	public static FTPClient mFTPClient = null;

	// closes the session if one is open
	public static void ftpDisconnect() {
		if (mFTPClient == null || !mFTPClient.isConnected())
			return;
		try {
			mFTPClient.logout();
			mFTPClient.disconnect();
		} catch (IOException e) {
			Log.e("ftpDisconnect", e.getLocalizedMessage());
		}
		mFTPClient = null;
	}
}
