/*
 * Gson-mapped settings object returned by the settingCall endpoint, holding a version string, an
 * app id, an ad unit id and a user agent. All values are strings read through plain getters.
 */
package at.brivotor.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Setting {

    @SerializedName("Version")
    @Expose
    private String version;

    @SerializedName("AppId")
    @Expose
    private String appId;

    @SerializedName("AdUnitId")
    @Expose
    private String adUnitId;

    /**
     * The JSON key is "USER_AGENT", not the capitalised style of the other keys, so it must match
     * the server exactly.
     */
    @SerializedName("USER_AGENT")
    @Expose
    private String userAgent;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getVersion() {
        return version;
    }

}
