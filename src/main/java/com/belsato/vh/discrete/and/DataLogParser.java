/*
 * Checks a text data log, starting at byte 60 of the inherited `data` array, line by line. The
 * expected layout is a header line starting with P that gives a record count N and a quoted units
 * field, then N data lines starting with P, then a line starting with F and a line starting with
 * SU. `hasValidLength` records what it found in instance fields, and `getExpectedLength` reports N
 * plus 2 from them. This format has no checksum, and the iterator yields no frames.
 */
package com.belsato.vh.discrete.and;

import com.belsato.vh.util.Log2;

import java.util.Iterator;

/**
 * Parser for the data log format of Ultra devices.
 */
public class DataLogParser extends RecordSource  {

    private static final String TAG = DataLogParser.class.getSimpleName();

    /**
     * These flags and counters are written only by `hasValidLength`.
     */
    private boolean recordCountMatched = false;
    private boolean timeRecordFound = false;
    private boolean unitsFound = false;
    /**
     * Record count N taken from the header line; 0 until a header has been parsed.
     */
    private int expectedRecords = 0;
    /**
     * Data lines counted when the count is checked, with extra increments when the log holds too
     * many or a bad line.
     */
    private int recordsParsed = 0;

    @Override
    public int computeChecksum(RecordSource.Frame frame) throws UnsupportedOperationException {
        // Throws on every call, as does `parseChecksum`, so callers must not ask this source for
        // checksums.
        throw new UnsupportedOperationException("Ultra devices do not have checksum");
    }

    @Override
    public int parseChecksum(RecordSource.Frame frame) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Ultra devices do not have checksum");
    }

    @Override
    public boolean hasValidLength() {
        // Buffer for the current line
        StringBuffer output = new StringBuffer();
        // Each scanned byte is taken as one char, with no charset decoding.
        int temp = 0;
        int numHeaderRecords = 0;
        int numDataLogRecords = 0;
        int lineCount = 0;
        boolean isHeaderRecord = true;
        boolean isDataLogRecord = false;
        // Lines end at CR; LF bytes are neither appended nor counted, so CRLF and bare CR endings
        // both work. Any error breaks out of the loop, leaving the later flags false.
        for (int i = 60; i < data.length; ++i) {
            temp = data[i] & 0xFF;
            if (temp != '\n' && temp != '\r') {
                output.append((char) temp);
            } else {
                if (temp == '\r') {
                    if (isHeaderRecord) {
                        String headerLine = output.toString().trim();
                        String[] tokens = headerLine.split(",");
                        // The first comma field must hold at least two space-separated words, the
                        // second being N; for example, "P 3" gives N = 3.
                        String[] values = tokens[0].split(" ");
                        Log2.debug(TAG, tokens[0]);

                        // Check if this is really a Header
                        if (!headerLine.startsWith("P")) {
                            Log2.error(TAG, "Error: Header record is missing: " + headerLine);
                            break;
                        }

                        // Check if we have two space delimited value in P record
                        if (values == null | values.length < 2) {
                            Log2.error(TAG, "Could not parse the number of records");
                            break;
                        }


                        try {
                            numHeaderRecords = Integer.parseInt(values[1]);
                            this.expectedRecords = numHeaderRecords;
                        } catch (NumberFormatException ex) {
                            Log2.error(TAG, "Error: NumberFormatException when parsing number of datalog records ");
                            break;
                        }
                        Log2.debug(TAG, numHeaderRecords + " records");

                        // Reset output Stringbuffer
                        output.delete(0, output.length());
                        output = new StringBuffer();

                        // Units must sit between two distinct double quotes in the third comma
                        // field; for example, `"MG/DL"` yields MG/DL.
                        if (tokens.length < 3 || tokens[2].indexOf('\"') == tokens[2].lastIndexOf('\"')) {
                            Log2.error(TAG, "Error: Could not parse the measure units: " + headerLine);
                            break;
                        }
                        String measureUnits = tokens[2];
                        measureUnits = measureUnits.substring(measureUnits.indexOf('\"') + 1, measureUnits.lastIndexOf('\"')).trim();
                        Log2.debug(TAG, "MU " + measureUnits);
                        isHeaderRecord = false;
                        isDataLogRecord = true;
                    }
                    if (isDataLogRecord) {
                        Log2.debug(TAG, output.toString());
                        if (lineCount != 0) {
                            String dataLogLine = output.toString().trim();
                            if (!dataLogLine.startsWith("P")) {
                                Log2.error(TAG, "Error: DataLog record is missing: " + dataLogLine);
                                recordsParsed = lineCount + 1;
                                break;
                            }
                            numDataLogRecords++;

                            // Reset output Stringbuffer
                            output.delete(0, output.length());
                            output = new StringBuffer();
                        }
                    }
                    // After line N, data-line counting stops. When N is 0, this already happens on
                    // the header line.
                    if (lineCount == numHeaderRecords) {

                        // Reset output Stringbuffer
                        output.delete(0, output.length());
                        output = new StringBuffer();
                        isDataLogRecord = false;
                    }
                    // Line N+1 should be the time line; reaching it with the counts equal is what
                    // confirms N.
                    if (lineCount == numHeaderRecords + 1) {

                        // For example, with N = 2 and lines P…, P…, P…, F…, SU…, both counts are 2
                        // here.
                        recordsParsed = numDataLogRecords;
                        // Check Glucose record count is equal to the P record number of records
                        if (numHeaderRecords != numDataLogRecords) {
                            Log2.error(TAG, "Error: the number of datalog records " + numDataLogRecords + " is not match number of record in header " + numHeaderRecords);
                            break;
                        }

                        // Verify one more record, as there could be more glucose records above number of records listed
                        if (output.toString().startsWith("P")) {
                            // A P line where the time line should be means the log holds more
                            // records than the header claims.
                            Log2.error(TAG, "More glucose records present!!");
                            recordsParsed++;
                            break;
                        }

                        this.recordCountMatched = true; // only now we are certain we counted the right amount of records

                        // Unlike the header, this line is not trimmed, so leading spaces fail the
                        // check.
                        if (!output.toString().startsWith("F")) {
                            Log2.error(TAG, "Error: Time record is missing: " + output.toString());
                            break;
                        }
                        this.timeRecordFound = true;

                        // Reset output Stringbuffer
                        output.delete(0, output.length());
                        output = new StringBuffer();
                    }
                    // Line N+2 must start with SU; lines after it are not examined.
                    if (lineCount == numHeaderRecords + 2) {

                        if (!output.toString().startsWith("SU")) {
                            Log2.error(TAG, "Error: Units record is missing: " + output.toString());
                            break;
                        }
                        this.unitsFound = true;
                    }

                    // Reset output Stringbuffer
                    output.delete(0, output.length());
                    // Counts only CR-terminated lines; text after the last CR is never checked.
                    lineCount++;
                }
            }
        }

        if (!this.timeRecordFound) Log2.error(TAG, "Time record not found");
        if (!this.recordCountMatched) Log2.error(TAG, "Number of records expected was " + expectedRecords + ", we did find more / less");
        if (!this.unitsFound) Log2.error(TAG, "Units record not found");

        // True only when the time line, the exact record count and the units line were all found.
        return this.timeRecordFound && this.recordCountMatched && this.unitsFound;
    }


    @Override
    public long getExpectedLength() {
        // Returns 2 when no header has been parsed.
        return expectedRecords + 2; //plus 2 for Time record and Units Record, that's not accounted for expectedRecords
    }

    @Override
    public Iterator<RecordSource.Frame> iterator() {
        // Iterates over nothing: `hasNext` is false from the start, so `next` is not expected to
        // be called.
        return new Iterator<RecordSource.Frame>() {
            @Override
            public boolean hasNext() {
                return false;
            }

            @Override
            public RecordSource.Frame next() {
                return null;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Frames not supported for Ultra devices");
            }
        };
    }
}
