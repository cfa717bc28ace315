/*
 * Carries a renewal outcome as a ResultStatus plus a free-text description, both null until set.
 */
package com.belsato.vh.device.model;

public class CertificateRenewalResponse {

    private ResultStatus certificateRenewalResponseType;
    private String description;

    @Override
    public String toString() {
        // String concatenation turns a null description into the text null inside the quotes, and
        // a null status into bare null.
        return "CertificateRenewalResponse{" +
                "certificateRenewalResponseType=" + certificateRenewalResponseType +
                ", description='" + description + '\'' +
                '}';
    }

    public final String getDescription() {
        return description;
    }

    public final ResultStatus getCertificateRenewalResponseType() {
        return certificateRenewalResponseType;
    }

    public final void setCertificateRenewalResponseType(ResultStatus certificateRenewalResponseType) {
        this.certificateRenewalResponseType = certificateRenewalResponseType;
    }

    public final void setDescription(String description) {
        this.description = description;
    }
}
