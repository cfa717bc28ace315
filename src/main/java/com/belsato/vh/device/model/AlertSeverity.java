/*
 * Maps alert severities to integer levels, from CRITICAL as 1 to WARNING as 4. fromLevel reverses
 * getLevel.
 */
package com.belsato.vh.device.model;

public enum AlertSeverity {
    CRITICAL(1), MAJOR(2), MINOR(3), WARNING(4);
    private int level;

    private AlertSeverity(final int theLevel){
        this.level = theLevel;
    }
    
    public static AlertSeverity fromLevel(int level) {
        for (final AlertSeverity value : AlertSeverity.values()) {
            if (value.level == level) {
                return value;
            }
        }
        // Levels outside 1 to 4, such as 0, give null, so callers must check the result.
        return null;
    }
    
    /**
     * @return the level
     */
    public final int getLevel() {
        return level;
    }
}
