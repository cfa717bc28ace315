/*
 * Keeps one process-wide map from token to a TimingStats holder. record stamps the current
 * wall-clock time on the holder, folds the gap since its previous stamp into an average, counts
 * the call and stores the holder under the token. getStats returns whatever holder was last stored
 * for the token, or null if none was. Both static methods synchronize on the class, so map updates
 * and the holder fields they touch share one lock.
 */
package com.belsato.vh.utility;

import java.util.HashMap;

/**
 * keeps timing stats per token; recording a token updates the average interval
 * between its records and the number of records
 */
public final class TimingCache {

    /**
     * container for timing stats
     */
    public static final class TimingStats {

        private long start;
        private long end;
        private double average;
        private long lastTime;
        private long count;

        public TimingStats() {
            this.start = 0;
            this.end = 0;
            this.average = 0.0;
            this.lastTime = 0;
            this.count = 0;
        }

        public final void resetStart() {
            this.start = 0;
        }

        public final void resetEnd() {
            this.end = 0;
        }

        @Override
        public final String toString() {
            // Only the average, turned from milliseconds into seconds, and the count appear, e.g.
            // an average of 1500.0 with a count of 3 prints 0*0*1.5s*3.
            return "0*0*" + this.average / 1000.0 + "s*" + this.count;
        }
    }

    private static HashMap<String, TimingStats> cache = new HashMap<>();

    public static synchronized TimingStats getStats(final String token) {
        return cache.get(token);
    }

    public static synchronized void record(final String token, final TimingStats stats) {
        double avg = stats.average;
        long last = stats.lastTime;
        stats.lastTime = System.currentTimeMillis();
        // A lastTime of 0 marks a first record, so the first call only counts and sets the
        // timestamp.
        if (last != 0) {
            // The first gap becomes the average outright; later gaps are averaged with the old
            // value at equal weight, so gaps of 100 ms then 300 ms give 100 then 200.
            stats.average = (avg == 0.0 ? stats.lastTime - last : (avg + (stats.lastTime - last)) / 2);
        }
        stats.count++;
        // update the cache
        cache.put(token, stats);
    }
}
