/*
 * Gson model that pairs a JSON "user_info" object with a "server_info" object, each left null when
 * its key is missing.
 */
package at.brivotor.player.xtream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class XInfo {

    /**
     * Gson fills these fields directly by reflection, so the setters are only needed when building
     * an instance by hand.
     */
    @SerializedName("user_info")
    @Expose
    private XUserDetail xUserInfo;

    @SerializedName("server_info")
    @Expose
    private XServerInfo xServerInfo;

    public void setXServerInfo(XServerInfo xServerInfo) {
        this.xServerInfo = xServerInfo;
    }

    public void setXUserInfo(XUserDetail xUserInfo) {
        this.xUserInfo = xUserInfo;
    }

    public XUserDetail getXUserInfo() {
        return this.xUserInfo;
    }

    public XServerInfo getXServerInfo(){
        return this.xServerInfo;
    }
}
