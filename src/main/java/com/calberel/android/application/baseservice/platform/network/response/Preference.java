package com.calberel.android.application.baseservice.platform.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * Preference object
 *
 * Class that can be used to represent a Preference item
 */
public class Preference {

    /**
     * The rx refill
     * <p>
     * Type: String
     */
    @SerializedName("rx_refill")
    private String rxRefill;

    /**
     * The rx ready
     * <p>
     * Type: String
     */
    @SerializedName("rx_ready")
    private String rxReady;

    /**
     * The rx not ready
     * <p>
     * Type: String
     */
    @SerializedName("rx_notready")
    private String rxNotReady;

    /**
     * The cp new
     * <p>
     * Type: String
     */
    @SerializedName("cp_new")
    private String cpNew;

    /**
     * The cp expiry
     * <p>
     * Type: String
     */
    @SerializedName("cp_expiry")
    private String cpExpiry;

    /**
     * The mk_mktg
     * <p>
     * Type: String
     */
    @SerializedName("mk_mktg")
    private String mkMktg;

    /**
     * The bl_rewards
     * <p>
     * Type: String
     */
    @SerializedName("bl_rewards")
    private String balanceRewards;

    /**
     * Gets the rxRefill.
     */
    public String getRxRefill() {
        // Fields map to the snake_case keys in @SerializedName; every flag is a raw string, read
        // as enabled only when it equals "y" ignoring case.
        return rxRefill;
    }



    /**
     * Is RxRefill Enabled or Not.
     */
    public boolean isRxReFillEabled() {
        // True for "y" or "Y"; null, empty or any other value counts as disabled.
        return rxRefill != null && rxRefill.equalsIgnoreCase("y");
    }

    /**
     * Sets the RxRefill.
     */
    public void setRxRefill(String rxRefill) {
        // Stores the raw value; pass "y" for isRxReFillEabled to return true.
        this.rxRefill = rxRefill;
    }

    /**
     * Gets the rxReady.
     */
    public String getRxReady() {
        return rxReady;
    }

    /**
     * Is RxReady Enabled or Not.
     */
    public boolean isRxReadyEabled() {
        // Same "y" rule as isRxReFillEabled.
        return rxReady != null && rxReady.equalsIgnoreCase("y");
    }

    /**
     * Sets the RxReady.
     */
    public void setRxReady(String rxReady) {
        this.rxReady = rxReady;
    }

    /**
     * Is RxNotReady Enabled or Not.
     */
    public boolean isRxNotReadyEabled() {
        // Same "y" rule; null is disabled.
        return rxNotReady != null && rxNotReady.equalsIgnoreCase("y");
    }
    /**
     * Gets the rxNotReady.
     */
    public String getRxNotReady() {
        return rxNotReady;
    }

    /**
     * Sets the RxNotReady.
     */
    public void setRxNotReady(String rxNotReady) {
        this.rxNotReady = rxNotReady;
    }

    /**
     * Gets the new CP.
     */
    public String getCpNew() {
        return cpNew;
    }

    /**
     * Is new CP Enabled or Not.
     */
    public boolean isCpNewEabled() {
        // Same "y" rule; null is disabled.
        return cpNew != null && cpNew.equalsIgnoreCase("y");
    }

    /**
     * Sets the CpNew.
     */
    public void setCpNew(String cpNew) {
        this.cpNew = cpNew;
    }

    /**
     * Gets the CpExpiry.
     */
    public String getCpExpiry() {
        return cpExpiry;
    }


    /**
     * Is CpExpiry Enabled or Not.
     */
    public boolean isCpExpiryEabled() {
        // Same "y" rule; null is disabled.
        return cpExpiry != null && cpExpiry.equalsIgnoreCase("y");
    }
    /**
     * Sets the CpExpiry.
     */
    public void setCpExpiry(String cpExpiry) {
        this.cpExpiry = cpExpiry;
    }

    /**
     * Gets the MKMKTG.
     */
    public String getMkMktg() {
        return mkMktg;
    }

    /**
     * Is MKMKTG Enabled or Not.
     */
    public boolean isMkMktgEabled() {
        // Same "y" rule; null is disabled.
        return mkMktg != null && mkMktg.equalsIgnoreCase("y");
    }
    /**
     * Sets the Mkmktg.
     */
    public void setMkMktg(String mkMktg) {
        this.mkMktg = mkMktg;
    }

    /**
     * Gets the balanceRewards.
     */
    public String getBalanceRewards() {
        return balanceRewards;
    }


    /**
     * Is BalanceRewards Eabled or Not.
     */
    public boolean isBalanceRewardsEabled() {
        // Same "y" rule; null is disabled.
        return balanceRewards != null && balanceRewards.equalsIgnoreCase("y");
    }
    /**
     * Sets the BalanceRewards.
     */
    public void setBalanceRewards(String balanceRewards) {
        this.balanceRewards = balanceRewards;
    }

}
