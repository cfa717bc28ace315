package com.belsato.vh.diagnostics.reader;

import com.belsato.vh.service.DiagnosticService.LogMetadataEntry;
import com.belsato.vh.util.Log2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * This is an abstract class for reading out the metadata associated with a
 * given log file (date span and filename). Implementations exist for the main
 * log and the app log.
 */
public abstract class LogMetadataReader {

	private static final String tag = LogMetadataReader.class.getSimpleName();

	/**
	 * Whether or not we need to infer the log year based on the current date
	 */
	protected boolean inferYear = false;

	/**
	 * A SimpleDateFormat pattern used with Locale.US. Each log line must begin with a timestamp in
	 * this form.
	 */
	protected abstract String getDateFormat();

	/**
	 * This is an abstract method for performing the parsing of the log
	 * metadata, which is specific to each implementation of a log
	 * reader we use within the service.
	 *
	 * @return A list of the log file entries
	 */
	public abstract ArrayList<LogMetadataEntry> getLogEntries();

	/**
	 * Checks if a given filename covers the timespan for the given time from
	 * the request.
	 *
	 * @param filename The log file to check
	 * @param time The time to look for
	 * @return true if the file's date span contains the time
	 */
	public final boolean containsTime(String filename, long time) {

		boolean success = true;

		// A time of 0 or less is rejected without reading the file. Both bounds are inclusive, so
		// a time equal to either date counts as contained.
		if (time > 0) {
			long[] dates = getLogDateSpan(new File(filename),
					getDateFormat());

			if (dates == null || dates[0] == -1 || dates[1] == -1) {
				Log2.error(tag, "Could not get the date spans from the file "
					+ (filename == null ? "Invald File Name" : filename));
				success = false;
			} else {
				// The time must lie within the file's date span
				if (dates[0] > time || dates[1] < time) {
					success = false;
				}
			}
		} else {
			success = false;
		}

		return success;
	}

	/**
	 * Uses the cached entry dates and never reads the file. For the current log file only the
	 * start bound is checked, since that file can grow past its recorded end date. The entry must
	 * be non-null when timestamp is positive.
	 */
	public static boolean entryCoversTime(LogMetadataEntry entry,
			long timestamp) {

		boolean success = true;

		if (timestamp > 0) {
			if (entry.isCurrentLogFile()) {
				if (entry.getmStartDate() > timestamp) {
					success = false;
				}
			} else if (entry.getmStartDate() > timestamp
					|| entry.getEndDate() < timestamp) {
				success = false;
			}
		} else {
			success = false;
		}

		return success;
	}

	/**
	 * Collects the log snippet by reading through the log files. Note that this
	 * will block the current thread.
	 *
	 * @param filename
	 *            The name of the log file to read
	 * @param time
	 *            The time of the event we want to capture back
	 * @param maxBytes
	 *            How many bytes we want to grab
	 * @return A gzip'd snippet of the log file, or null if none was found
	 * @throws IOException
	 */
	public final byte[] readLogBytes(String filename, long time, int maxBytes) throws IOException {
		// Returns null when the file is missing or the search never finds a dated line.
		return readLogRange(new File(filename), getDateFormat(), time,
				maxBytes, true);
	}

	/**
	 * Takes a list of files to compress into a gzip file
	 *
	 * @param files
	 *            A list of filenames to compress
	 * @return A byte array of the gzip file
	 */
	public final byte[] compressLogs(String... files) throws IOException {
		byte[] data = null;

		if (files != null && files.length > 0) {
			ByteArrayOutputStream byteos = new ByteArrayOutputStream();
			// Every file goes into one gzip stream, so decompressing the result gives the files
			// concatenated in argument order.
			GZIPOutputStream gzos = new GZIPOutputStream(byteos);

			// Read each log file
			try {
				for (String file : files) {

					File f = new File(file);
					// With maxBytes equal to the file length, the search converges at the first
					// dated line. The whole file is then copied uncompressed into the shared
					// stream.
					byte[] bytes = readLogRange(f, getDateFormat(), -1,
							(int) f.length(), false);
					if (bytes != null) {
						gzos.write(bytes);
					}
				}
			} finally {
				try {
					gzos.close();
				} catch (IOException e) {
				}
			}

			// Taken only after close, because close writes the gzip trailer.
			data = byteos.toByteArray();
		}

		return data;
	}

	/**
	 * Reads a section of a log file
	 *
	 * @param file File to read
	 * @param dateFormat Date format of the entries in the file
	 * @param offset Search for any date near this time
	 * @param maxBytes Max size of the snippet we want to return
	 * @param compress Whether or not to gzip the output
	 * @return The byte array of the data
	 * @throws IOException
	 */
	private static byte[] readLogRange(File file, String dateFormat,
			long offset, int maxBytes, boolean compress) throws IOException {

		byte[] chunk = null;

		if (file != null && file.exists()) {
			RandomAccessFile raf = new RandomAccessFile(file, "r");

			long start = 0;
			long end = file.length();
			boolean dateFound = false;

			// Set start and end file pointers
			while (start <= end && !dateFound) {

				// Find the delta
				long offsetStart = start;
				// Binary search over byte offsets, not lines. Example: with a length of 100000 and
				// maxBytes of 20000, the window narrows 100000 to 50000 to 25000 to 12500, which
				// fits. 20000 bytes are then read from the window start.
				long delta = (end - start) / 2;
				long midPoint = offsetStart + delta;
				long timestamp = -1;

				// The seek usually lands mid-line, so lines are read until one parses as a date.
				raf.seek(midPoint);

				String line = null;
				while ((line = raf.readLine()) != null) {
					if (line != null) {
						Date date = parseDate(dateFormat, line);
						if (date != null) {
							timestamp = date.getTime();
							break;
						}
					}
				}

				// The window has converged once it fits in maxBytes. Otherwise a time later than
				// the midpoint moves start up. A time at or before it moves end down, so equal
				// times keep the earlier half.
				if (timestamp != -1) {
					// Have we converged?
					dateFound = (end - start) <= maxBytes;

					if (!dateFound) {
						// Is the requested time past this point?
						if (offset > timestamp) {
							// Search the upper half
							start = midPoint;
						} else if (offset <= timestamp) {
							// Search the lower half
							end = midPoint;
						}
					}
				} else {
					// No date found past the midpoint; search the lower half
					end = midPoint - 1;
				}
			}

			// Did we find a snippet of date?
			if (dateFound) {
				// Set the file pointer to start
				raf.seek(start);

				// start is a raw byte offset, so the chunk can begin partway through a line.
				chunk = readChunk(maxBytes, raf, compress);
			}

			// Close file
			try {
				raf.close();
			} catch (Exception e) {
			}
		}

		return chunk;
	}

	/**
	 * Read out a chunk of a log. We ensure the max byte size is held at all
	 * times.
	 *
	 * @param maxBytes
	 *            The max size of the snippet we want to return
	 * @param raf
	 *            The RandomAccessFile we are reading through
	 * @param compress
	 *            Whether or not to gzip the output
	 * @return A chunk of the read out log data
	 * @throws IOException
	 */
	private static byte[] readChunk(int maxBytes, RandomAccessFile raf,
			boolean compress) throws IOException {
		// Returns at most maxBytes of raw file bytes, measured before compression, and stops early
		// at end of file. An IOException is logged and gives null.
		byte[] chunk = null;

		try {

			// Copy the max number of bytes
			ByteArrayOutputStream byteos = new ByteArrayOutputStream();
			GZIPOutputStream gzos = null;
			if (compress) {
				gzos = new GZIPOutputStream(byteos);
			}

			int bytesWritten = 0;
			while (bytesWritten < maxBytes) {

				// Reads in pieces of at most 8192 bytes, trimmed so the total never passes
				// maxBytes. Example: maxBytes 20000 reads 8192, 8192, 3616.
				int bufferSize = 8192;
				if (maxBytes - bytesWritten <= bufferSize) {
					bufferSize = maxBytes - bytesWritten;
				}
				byte[] buffer = new byte[bufferSize];

				int bytesRead = raf.read(buffer, 0, bufferSize);
				if (bytesRead == -1) {
					break;
				} else {
					bytesWritten += bytesRead;
					if (compress) {
						gzos.write(buffer, 0, bytesRead);
					} else {
						byteos.write(buffer, 0, bytesRead);
					}
				}
			}

			// Must close before toByteArray so the gzip trailer is included.
			if (gzos != null) {
				gzos.close();
			}

			byteos.close();
			chunk = byteos.toByteArray();
		} catch (IOException ioe) {
			Log2.error(tag, "Failed to create compressed log message", ioe);
		}

		return chunk;
	}

	/**
	 * This is a method for determining the time range that the log spans. The
	 * start time is the date of the first line, and the end time is the last
	 * modified time of the log file.
	 *
	 * @param logFile
	 *            The log file we want to just the start and end times for its
	 *            contents
	 * @param dateFormat
	 *            Date format of the entries in the file
	 * @return An array of [startDate, endDate] in milliseconds since epoch. If
	 *         start is -1, then that means the entry was invalid
	 */
	public final long[] getLogDateSpan(File logFile, String dateFormat) {

		// [startDate, endDate]
		long[] dates = new long[] { -1, -1 };
		// A -1 in either slot marks failure, and callers check both.
		boolean success = false;
		int retryCount = 0;

		// We will make one attempt and a max of 5 retries (so up to 6 tries) to
		// read a log file.
		while (!success && retryCount <= 5) {
			// A missing file is not logged, but it still uses a try. After six passes [-1, -1] is
			// returned.
			if (logFile != null && logFile.exists()) {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(
							new InputStreamReader(new FileInputStream(logFile)));
					// Should return the first line entry
					String line = reader.readLine();

					// For an empty file both dates stay -1, yet success is set, so there is no
					// retry.
					if (line != null) {
						// parse out the date
						Date date = parseDate(dateFormat, line);
						// If the first line does not parse, only the end date is filled in.
						// Callers reject the -1 start.
						if (date != null) {
							if (inferYear) {
								Calendar dateCalendar = Calendar.getInstance();
								dateCalendar.setTime(date);
								// A date with no year parses to 1970. The current year is used
								// instead, or the previous year if that would put the date in the
								// future, so a December line read in January gets last year.
								if (dateCalendar.get(Calendar.YEAR) == 1970) {
									Calendar now = Calendar.getInstance();
									dateCalendar.set(Calendar.YEAR,
											now.get(Calendar.YEAR));
									if (dateCalendar.getTime().after(
											now.getTime())) {
										dateCalendar.set(Calendar.YEAR,
												dateCalendar.get(Calendar.YEAR) - 1);
									}
								}
								date = dateCalendar.getTime();
							}

							dates[0] = date.getTime();
						}
						// end date is just the last modified time for the file
						dates[1] = logFile.lastModified();
					}

					// Close the buffered reader after a successful read
					try {
						reader.close();
					} catch (IOException e) {
					}
					// Reached only when the open and read threw no IOException. Those exceptions
					// lead to another try.
					success = true;
				} catch (FileNotFoundException fnf) {
					Log2.error(tag,
							"Could not open the log file for read", fnf);
				} catch (IOException ioe) {
					Log2.error(tag, "Could not read log file:", ioe);
				}
			}
			retryCount++;
		}

		return dates;
	}

	/**
	 * This is a method to parse the date in an already defined format.
	 *
	 * @param format
	 *            Date format
	 * @param potentialDate
	 *            String to be parsed
	 * @return The date represented by the above string (if in the proper
	 *         format). null if not properly formatted
	 */
	private static Date parseDate(String format, String potentialDate) {
		Date date = null;

		try {
			SimpleDateFormat dateformat = new SimpleDateFormat(format, Locale.US);
			// parse(String) starts at the beginning and ignores trailing text, so a line only
			// needs to begin with the date.
			date = dateformat
					.parse(potentialDate);
		} catch (ParseException e) {
		}

		return date;
	}
}
