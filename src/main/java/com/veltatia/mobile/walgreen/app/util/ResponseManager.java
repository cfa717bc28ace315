package com.veltatia.mobile.walgreen.app.util;

import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

/**
 * Loads canned JSON responses stored on the device's external storage.
 */
public class ResponseManager {
	
	

	/**
	 * Reads a stored JSON response for the given action from the "Response" folder on external storage.
	 * 
	 * @param action file name of the response
	 * @param classOfT type to parse the response into
	 * @return the parsed response, or null if the file does not exist
	 */
	@SuppressWarnings("unchecked")
	public static <T> T readResponse(String action, Class<T> classOfT) {
		String tag = ResponseManager.class.getSimpleName();

		Object response = null;
		String dirPath = (Environment.getExternalStorageDirectory().getAbsolutePath()) + "/Response/";
		File f = new File(dirPath + action);

		FileReader fr = null;

		// A missing file gives null. A Gson parse error is not caught here and reaches the caller.
		if(f.exists()) {
			try {
				fr = new FileReader(f);
				Gson gson = null;
				if(fr != null) {
					gson = new Gson();
				}
				response = gson.fromJson(fr, classOfT);
			} catch (FileNotFoundException e) {
				if (Common.DEBUG) Log.d(tag, "The Response File Not Found in SD Card");
			} finally {
				// The reader is closed even when parsing throws. A failure to close is only
				// logged.
				if(fr != null) {
					try {
						fr.close();
					} catch (Exception ex) {
						if (Common.DEBUG) Log.d(tag, "Response File reader not Closed");
					}
				}
			}
		}

		return (T)response;
	}
}
