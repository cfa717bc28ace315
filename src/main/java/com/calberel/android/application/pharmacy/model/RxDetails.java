package com.calberel.android.application.pharmacy.model;

import com.calberel.android.application.pharmacy.platform.network.response.OrderDetails;
import com.calberel.android.application.pharmacy.platform.network.response.PickupStore;

import java.util.List;

/**
 * Holds the details of one prescription: ten descriptive strings, the pickup store and a list of
 * order details. The constructor sets every field, and the class has only getters. getPrescriber
 * and getRxer both return the same prescriber field.
 */
public class RxDetails {
    private String drugId;

    private String drugName;

    private String rx;

    private String prescriber;

    private String status;

    private String patientName;

    private String directionOfUse;

    private String refillDescription;

    private String lastRefill;

    private PickupStore pickupStore;

    private String more;

    private List<OrderDetails> orderDetailsList;

    /**
     * Parameter order differs from field order: more comes before pickupStore, and the ten String
     * parameters can be swapped without any compile error.
     */
    public RxDetails(String drugId, String drugName, String rx,
            String prescriber, String status, String patientName,
            String directionOfUse, String refillDescription,
            String lastRefill, String more,
            PickupStore pickupStore, List<OrderDetails> orderDetailsList) {
        super();
        this.drugId = drugId;
        this.drugName = drugName;
        this.rx = rx;
        this.prescriber = prescriber;
        this.status = status;
        this.patientName = patientName;
        this.directionOfUse = directionOfUse;
        this.refillDescription = refillDescription;
        this.lastRefill = lastRefill;
        this.more = more;
        this.pickupStore = pickupStore;
        // Stores the caller's list itself, so changes the caller makes later are visible through
        // getOrderDetailsList.
        this.orderDetailsList = orderDetailsList;
    }

    /**
     * @return the prescriber
     */
    public String getPrescriber() {
        return prescriber;
    }

    /**
     * @return the lastRefill
     */
    public String getLastRefill() {
        return lastRefill;
    }

    /**
     * @return the more
     */
    public String getMore() {
        return more;
    }

    /**
     * @return the drugId
     */
    public String getDrugId() {
        return drugId;
    }

    /**
     * @return the drugName
     */
    public String getDrugName() {
        return drugName;
    }

    /**
     * @return the rx
     */
    public String getRx() {
        return rx;
    }

    /**
     * @return the rxer
     */
    public String getRxer() {
        // Returns prescriber, the same value as getPrescriber, so either getter reads the same
        // value.
        return prescriber;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the patientName
     */
    public String getPatientName() {
        return patientName;
    }

    /**
     * @return the directionOfUse
     */
    public String getDirectionOfUse() {
        return directionOfUse;
    }

    /**
     * @return the refillDescription
     */
    public String getRefillDescription() {
        return refillDescription;
    }

    /**
     * @return the pickupStore
     */
    public PickupStore getPickupStore() {
        return pickupStore;
    }

	/**
	 * @return the orderDetailsList
	 */
	public List<OrderDetails> getOrderDetailsList() {
		return orderDetailsList;
	}
}
