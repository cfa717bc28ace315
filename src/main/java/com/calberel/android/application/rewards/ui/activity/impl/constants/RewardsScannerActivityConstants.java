/*
 * Scanner constants: a source tag, result code 0, barcode position indexes, the LYL type
 * indicator, and saved-state key and value strings.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

public class RewardsScannerActivityConstants {
    public static final String FROM_SCANNER = "rewards_scanner";
    public static final int SCANNER_RESULT_CODE = 0;
    /**
     * Offsets into a barcode string: the version field spans 3 to 5 and the rewards number starts
     * at 7.
     */
    public static final int REWARDSIINSTARTPOS=7;
    public static final int BARCODESTARTPOS=0;
    public static final int BARCODEVERSIONSTARTPOS=3;
    public static final int BARCODEVERSIONENDPOS=5;
    public static final String BARCODETYPEINDICATOR = "LYL";
    public static final String ACTIVITY_SAVEDINSTANCE_VALUE = "State Saved";
    public static final String ACTIVITY_SAVEDINSTANCE_KEY = "onSaveInstanceState";
    public static final String VIEW_CARD = "VIEW_CARD";
}
