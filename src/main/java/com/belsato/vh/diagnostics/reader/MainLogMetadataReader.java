/*
 * Builds the metadata list for the log-main files in /data/logs, one entry per file whose date
 * span can be read. Each entry's start time is its first line's date, with the missing year
 * inferred. Its end time is the file's last-modified time. A file with no dot in its name is
 * marked as the current log.
 */
package com.belsato.vh.diagnostics.reader;

import com.belsato.vh.service.DiagnosticService.LogMetadataEntry;
import com.belsato.vh.service.DiagnosticService.LogMetadataEntry.LOG_TYPE;
import com.belsato.vh.util.Log2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class MainLogMetadataReader extends LogMetadataReader {

	private static final String tag = MainLogMetadataReader.class.getSimpleName();

	public MainLogMetadataReader() {
		// The format has no year, so a parsed date lands in 1970; getLogDateSpan then sets the
		// current year and steps back one year if that lies in the future, e.g. a December line
		// read in January.
		inferYear = true;
	}

	@Override
	public final String getDateFormat() {
		return "MM-dd HH:mm:ss.SSS";
	}

	@Override
	public final ArrayList<LogMetadataEntry> getLogEntries() {

		ArrayList<LogMetadataEntry> entries = new ArrayList<LogMetadataEntry>();
		File logDir = new File("/data/logs");
		if (logDir.exists() && logDir.isDirectory()) {
			// list all log files starting with log-main
			File[] files = logDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename != null && filename.startsWith("log-main");
				}
			});

			if (files != null && files.length > 0) {
				for (File logFile : files) {
					if (logFile.exists()) {
						long[] dates = getLogDateSpan(logFile,
								getDateFormat());

						if (dates != null && dates[0] != -1 && dates[1] != -1) {
							LogMetadataEntry logName = new LogMetadataEntry();
							logName.setLogFilename(logFile.getAbsolutePath());
							logName.setStartDate(dates[0]);
							logName.setEndDate(dates[1]);
							// rolled log files carry a suffix after a dot
							if (logFile.getName().contains(".")) {
								logName.setCurrentLogFile(false);
							} else {
								logName.setCurrentLogFile(true);
							}
							logName.setLogType(LOG_TYPE.MAIN);
							entries.add(logName);
						} else {
							Log2.error(tag, "Error while parsing the dates from the log file "
								+ logFile.getAbsolutePath()
								+ ". We will not use this file as of now");
						}
					}
				}
			}
		} else {
			Log2.error(tag, "Could not read the "
					+ (logDir != null ? logDir.getAbsolutePath() : "(Bad filename) directory!"));
		}

		return entries;
	}
}
