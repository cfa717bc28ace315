package com.calberel.android.application.pharmacy.model;

import com.calberel.android.application.pharmacy.platform.network.response.PickupStore;
import com.calberel.android.application.pharmacy.platform.network.response.PickupTime;
import com.calberel.android.application.pharmacy.platform.network.response.RxInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the result of validating an Express Rx pickup: the prescription info, the pickup store,
 * the offered pickup times, one chosen time string, a store number and an excluded marker. Only
 * the pickup store can be replaced after construction. Because the class is Serializable, Java
 * serialization succeeds only if RxInfo, PickupStore, PickupTime and the runtime List class are
 * serializable too.
 */
public class ExpressRxValidate implements Serializable {
    private RxInfo rxInfo;
    private PickupStore pickupStore;
    private List<PickupTime> pickupTimeList;
    /**
     * A single time string kept separately from pickupTimeList; nothing here checks that it
     * appears in the list.
     */
    private String pkUpTime;
    private String pickupStoreNumber;
    private String excluded;

    /**
     * Stores the list reference as given; the getter returns that same list, so later changes
     * through either reference are visible through both.
     */
    public ExpressRxValidate(RxInfo rxInfo, PickupStore pickupStore, List<PickupTime> pickupTimeList, String pkUpTime, String pickupStoreNumber, String excluded) {
        this.rxInfo = rxInfo;
        this.pickupStore = pickupStore;
        this.pickupTimeList = pickupTimeList;
        this.pkUpTime = pkUpTime;
        this.pickupStoreNumber = pickupStoreNumber;
        this.excluded = excluded;
    }

    /**
     * @return the rxInfo
     */
    public RxInfo getRxInfo() {
        return rxInfo;
    }

    /**
     * @return the pickupStore
     */
    public PickupStore getPickupStore() {
        return pickupStore;
    }

    /**
     * @param pickupStore
     *            the pickupStore to set
     */
    public void setPickupStore(PickupStore pickupStore) {
        this.pickupStore = pickupStore;
    }

    /**
     * @return the pickupTimeList
     */
    public List<PickupTime> getPickupTimeList() {
        return pickupTimeList;
    }

    /**
     * @return the pkUpTime
     */
    public String getPkUpTime() {
        return pkUpTime;
    }

    /**
     * @return the pickupStoreNumber
     */
    public String getPickupStoreNumber() {
        return pickupStoreNumber;
    }

    /**
     * @return the excluded
     */
    public String getExcluded() {
        return excluded;
    }
}
