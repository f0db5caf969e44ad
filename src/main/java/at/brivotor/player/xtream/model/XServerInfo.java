/*
 * Gson model for the "server_info" object: the server's address, ports, protocol, timezone and
 * current time as the server reports them. Each value is held exactly as parsed, with no checks or
 * conversion, and any missing key leaves its field null.
 */
package at.brivotor.player.xtream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class XServerInfo {

    @SerializedName("url")
    @Expose
    private String url;
    /**
     * Ports are kept as strings, so callers must parse them before any numeric use; Gson still
     * reads a JSON number here into its String form.
     */
    @SerializedName("port")
    @Expose
    private String port;
    @SerializedName("https_port")
    @Expose
    private String httpsPort;
    @SerializedName("server_protocol")
    @Expose
    private String serverProtocol;
    @SerializedName("rtmp_port")
    @Expose
    private String rtmpPort;
    @SerializedName("timezone")
    @Expose
    private String timezone;
    /**
     * The only numeric field: a value that is not an integer makes parsing fail, and a missing key
     * leaves it null, so getTimestampNow can return null and auto-unboxing it to int would throw.
     */
    @SerializedName("timestamp_now")
    @Expose
    private Integer timestampNow;
    /**
     * Kept as an unparsed string alongside the numeric timestampNow; nothing here checks that the
     * two agree.
     */
    @SerializedName("time_now")
    @Expose
    private String timeNow;

    public void setHttpsPort(String httpsPort) {
        this.httpsPort = httpsPort;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setRtmpPort(String rtmpPort) {
        this.rtmpPort = rtmpPort;
    }

    public void setServerProtocol(String serverProtocol) {
        this.serverProtocol = serverProtocol;
    }

    public void setTimeNow(String timeNow) {
        this.timeNow = timeNow;
    }

    public void setTimestampNow(Integer timestampNow) {
        this.timestampNow = timestampNow;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl(){
        return this.url;
    }

    public String getPort(){
        return this.port;
    }

    public String getHttpsPort(){
        return this.httpsPort;
    }

    public String getServerProtocol(){
        return this.serverProtocol;
    }

    public String getRtmpPort(){
        return this.rtmpPort;
    }

    public String getTimezone(){
        return this.timezone;
    }

    public Integer getTimestampNow(){
        return this.timestampNow;
    }

    public String getTimeNow(){
        return this.timeNow;
    }
}
