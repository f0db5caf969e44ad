/*
 * Gson-mapped device record that is exchanged with the device endpoints: deviceGet reads one,
 * devicePost sends one, and devicePut sends one to a caller-given URL. It carries the MAC address,
 * device id, IP, start and end dates, active and premium flags, a URL and the last login, all
 * through plain setters and getters.
 */
package at.brivotor.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device {

    /**
     * Unlike the other fields this is a primitive int, so it reads as 0 when the JSON has no "Id"
     * and is always serialised, including as 0 on a fresh object.
     */
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("MacAddress")
    @Expose
    private String macAddress;
    @SerializedName("DeviceId")
    @Expose
    private String deviceId;
    @SerializedName("IpNumber")
    @Expose
    private String ipNumber;
    /**
     * Dates are kept as the raw JSON strings, and no parsing or format check is done here.
     */
    @SerializedName("StartDate")
    @Expose
    private String startDate;
    @SerializedName("EndDate")
    @Expose
    private String endDate;
    /**
     * Boxed Boolean, so it is null when absent, and callers must null-check before unboxing.
     */
    @SerializedName("Active")
    @Expose
    private Boolean active;
    @SerializedName("Url")
    @Expose
    private String url;
    @SerializedName("Premium")
    @Expose
    private Boolean premium;
    @SerializedName("LastLogin")
    @Expose
    private String lastLogin;

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Setting the id on an object passed to devicePost or devicePut changes the "Id" value that is
     * sent.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setIpNumber(String ipNumber) {
        this.ipNumber = ipNumber;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setPremium(Boolean premium) {
        this.premium = premium;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getIpNumber() {
        return ipNumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public Boolean getActive() {
        return active;
    }

    public Boolean getPremium() {
        return premium;
    }

    public String getUrl() {
        return url;
    }

    public String getLastLogin() {
        return lastLogin;
    }
}
