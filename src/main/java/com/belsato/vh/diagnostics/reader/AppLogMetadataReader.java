/*
 * Builds the app log metadata list from the rolled VHMessages files in the app's files directory.
 * Each existing file gets its start time from its first line's date and its end time from its
 * last-modified time, via the inherited getLogDateSpan. Files whose span cannot be read are logged
 * and left out.
 */
package com.belsato.vh.diagnostics.reader;

import android.content.Context;

import com.belsato.vh.service.DiagnosticService.LogMetadataEntry;
import com.belsato.vh.service.DiagnosticService.LogMetadataEntry.LOG_TYPE;
import com.belsato.vh.service.LoggingService;
import com.belsato.vh.util.Log2;

import java.io.File;
import java.util.ArrayList;

public class AppLogMetadataReader extends LogMetadataReader {

	private static final String tag = AppLogMetadataReader.class.getSimpleName();

	private Context context = null;

	public AppLogMetadataReader(Context context) {
		this.context = context;
	}

	@Override
	protected final String getDateFormat() {
		// The format carries a year and zone offset, so inferYear stays false for this reader.
		return "yyyy-MM-dd HH:mm:ss.SSSZ";
	}

	@Override
	public final ArrayList<LogMetadataEntry> getLogEntries() {

		ArrayList<LogMetadataEntry> entries = new ArrayList<LogMetadataEntry>();
		int numberOfLogFiles = LoggingService.getMaxNumberOfLogFiles();

		// Walks suffix indexes downward, so the unsuffixed file is added last; with a maximum of 3
		// the order is VHMessages-2.log, VHMessages-1.log, VHMessages.log.
		for (int i = numberOfLogFiles - 1; i >= 0; i--) {
			String logFileName = "VHMessages";
			if (i == 0) {
				logFileName = logFileName + ".log";
			} else {
				logFileName = logFileName + "-" + i + ".log";
			}

			File logFile = new File(context.getFilesDir(), logFileName);

			if (logFile.exists()) {
				long[] dates = getLogDateSpan(logFile,
						getDateFormat());

				// A -1 means the first line did not parse or every read attempt failed.
				if (dates != null && dates[0] != -1 && dates[1] != -1) {
					LogMetadataEntry logName = new LogMetadataEntry();
					logName.setLogFilename(logFile.getAbsolutePath());
					logName.setStartDate(dates[0]);
					logName.setEndDate(dates[1]);
					// the log entry is current if it has file name compliant
					// with our log rolling
					if (i == 0) {
						logName.setCurrentLogFile(true);
					} else {
						logName.setCurrentLogFile(false);
					}
					logName.setLogType(LOG_TYPE.APP_ONLY);
					entries.add(logName);
				} else {
					Log2.error(tag, "Error while parsing the dates from the log file "
						+ logFile.getAbsolutePath()
						+ ". We will not use this file as of now");
				}
			}
		}

		return entries;
	}
}
