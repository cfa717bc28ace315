package com.calberel.android.application.killswitch.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

/**
 * Gson serializes every non-static, non-transient field here and in BaseRequest; the three
 * annotated fields go out as devType, osVer and modNo.
 */
public class AppUpgradeRequest extends BaseRequest {

    private static final long serialVersionUID = 4399526908842848534L;

    @SerializedName("devType")
    private String deviceType;

    @SerializedName("osVer")
    private String osVersion;

    @SerializedName("modNo")
    private String deviceModel;

    private boolean isFromAppStart;

    /**
     * Instantiates a new app upgrade request.
     *
     * @param applicationVersion the application version
     * @param deviceType the device type
     * @param osVersion the os version
     * @param deviceModel the device model
     * @param isFromAppStart whether the request is made at app start
     *
     * @throws SignatureException the signature exception
     */

    public AppUpgradeRequest(final String applicationVersion, final String deviceType, final String osVersion, final String deviceModel,
            final boolean isFromAppStart) throws SignatureException {
        // Only this superclass call can raise the declared SignatureException; the assignments
        // below cannot throw.
        super("upgAppSrv", applicationVersion);
        this.deviceType = deviceType;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.isFromAppStart = isFromAppStart;
    }

    /**
     * Checks if is from app start.
     *
     * @return true, if is from app start
     */
    public boolean isFromAppStart() {
        return this.isFromAppStart;
    }

    /**
     * To json.
     *
     * @return the string
     */
    @Override
    public String toJson() {
        // With default Gson settings, null fields are left out of the JSON.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * @return the deviceType
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * @return the osVersion
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * @return the deviceModel
     */
    public String getDeviceModel() {
        return deviceModel;
    }

}
