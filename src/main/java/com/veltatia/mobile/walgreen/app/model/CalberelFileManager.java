/*
 * Static helpers that copy an input stream into a named file in the public Downloads directory, or
 * write text into Log.txt under the app's root directory. Each logs any I/O error instead of
 * throwing it.
 */
package com.veltatia.mobile.walgreen.app.model;

import android.content.Context;
import android.os.Environment;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.framework.component.logging.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class CalberelFileManager {

	private static Logger logger = new Logger(CalberelFileManager.class);

	public static File saveFile(String strName, InputStream iStream) {
		File file = null;
		FileOutputStream fOut = null;
		try {
			File dir = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS);
			// Creates only the last directory level if it is missing.
			if(!dir.exists()){
				dir.mkdir();
			}
			file = new File(dir.getAbsolutePath() + "/" + strName);
			// An existing file of the same name is deleted and recreated, so its earlier content
			// is replaced.
			if (!file.exists())
				file.createNewFile();
			else {
				file.delete();
				file.createNewFile();
			}
			fOut = new FileOutputStream(file);
			fOut.flush();
			int readLength = -1;
			byte[] tempBuffer = new byte[63];
			// Copies until read returns 0 or -1.
			while ((readLength = iStream.read(tempBuffer)) > 0) {
				fOut.write(tempBuffer, 0, readLength);
			}
		} catch (FileNotFoundException e) {
			logger.error(e.toString());
		} catch (IOException e) {
			logger.error(e.toString());
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					logger.error(e.toString());
				}
			}
			// Closes the caller's stream as well, so it cannot be reused after this call.
			if (iStream != null) {
				try {
					iStream.close();
				} catch (IOException e) {
					logger.error(e.toString());
				}
			}
		}
		// Returned even when the copy failed partway, so a non-null result does not prove a
		// complete file.
		return file;
	}
	
	public static void writeLog(String logMsg, boolean append, Context context) {
		File file = null;
		FileWriter fWriter = null;
		BufferedWriter bWriter = null;
		try {
			file = new File(Common.getCalberelRootDirectory(context)
					.getAbsolutePath() + "/Log.txt");
			if (!file.exists())
				file.createNewFile();
			// Nothing is written if the file exists but is not writable.
			if (file.canWrite()) {
				fWriter = new FileWriter(file, append);
				bWriter = new BufferedWriter(fWriter);
				// A null message is written as the text "null". No line break is added, so
				// appended messages run together.
				bWriter.write(String.valueOf(logMsg));
			}
		} catch (FileNotFoundException e) {
			logger.error(e.toString());
		} catch (IOException e) {
			logger.error(e.toString());
		} finally {
			// Closing the BufferedWriter flushes it and closes the underlying FileWriter.
			if (bWriter != null) {
				try {
					bWriter.close();
				} catch (IOException e) {
					logger.error(e.toString());
				}
			}
		}
	}
}
