package com.dordetra.audioguide;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// загрузка медиафайлов с сервера и отправка сообщений на сервер логов
public class downloadMedia {

	/**
	 * Fetches url over HTTP into the file path. Returns 0 when the server has no such file, the
	 * server can't be reached or the file can't be written, 1 once the file is written.
	 */
	public static int downloadFile(Context context, String url, String path) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.e("downloadFile", url + " answered " + connection.getResponseCode());
					return 0;
				}
				InputStream input = connection.getInputStream();
				OutputStream output = new FileOutputStream(path);
				try {
					byte[] buffer = new byte[8192];
					int length;
					while ((length = input.read(buffer)) > 0) {
						output.write(buffer, 0, length);
					}
				} finally {
					output.close();
					input.close();
				}
			} finally {
				connection.disconnect();
			}
			return 1;
		} catch (IOException e) {
			Log.e("downloadFile", url + ": " + e);
			return 0;
		}
	}

	// sends msg to the logger; a failure is only written to the log
	public static void LogE(String loggerUrl, String msg) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(loggerUrl + URLEncoder.encode(msg, "UTF-8")).openConnection();
			connection.getResponseCode();
			connection.disconnect();
		} catch (Exception e) {
			Log.e("LogE", msg + ": " + e);
		}
	}
}
