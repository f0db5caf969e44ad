/*
 * Gson model of the "user_info" object that describes an account: credentials, status and message,
 * expiry and creation times, trial flag, connection counts and allowed output formats. Values are
 * stored exactly as the JSON gives them. Apart from auth and the format list, every field is a
 * String, so numbers and flags must be parsed by callers.
 */
package at.brivotor.player.xtream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class XUserDetail {

    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The only field read as an Integer; a missing key leaves it null, so check for null or use
     * equals before unboxing.
     */
    @SerializedName("auth")
    @Expose
    private Integer auth;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Kept as raw text; whatever date or timestamp form the server sends is not parsed here, and a
     * JSON null leaves it null.
     */
    @SerializedName("exp_date")
    @Expose
    private String expDate;
    /**
     * A String rather than a Boolean, so it can only be tested by comparing its exact text.
     */
    @SerializedName("is_trial")
    @Expose
    private String isTrial;
    /**
     * activeCons and maxConnections are both strings; comparing them needs Integer.parseInt, which
     * throws NumberFormatException on empty or non-numeric text.
     */
    @SerializedName("active_cons")
    @Expose
    private String activeCons;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("max_connections")
    @Expose
    private String maxConnections;
    /**
     * A JSON array of strings fills this list; an absent key leaves null rather than an empty
     * list.
     */
    @SerializedName("allowed_output_formats")
    @Expose
    private List<String> allowedOutputFormats = null;

    public void setActiveCons(String activeCons) {
        this.activeCons = activeCons;
    }

    public void setAllowedOutputFormats(List<String> allowedOutputFormats) {
        this.allowedOutputFormats = allowedOutputFormats;
    }

    public void setAuth(Integer auth) {
        this.auth = auth;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public void setIsTrial(String isTrial) {
        this.isTrial = isTrial;
    }

    public void setMaxConnections(String maxConnections) {
        this.maxConnections = maxConnections;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername(){
        return this.username;
    }

    public String getPassword(){
        return this.password;
    }

    public String getMessage(){
        return this.message;
    }

    public Integer getAuth(){
        return this.auth;
    }

    public String getStatus(){
        return this.status;
    }

    public String getExpDate(){
        return this.expDate;
    }

    public String getIsTrial(){
        return this.isTrial;
    }

    public String getActiveCons(){
        return this.activeCons;
    }

    public String getCreatedAt(){
        return this.createdAt;
    }

    public String getMaxConnections(){
        return this.maxConnections;
    }

    /**
     * Returns the held list reference, not a copy, so a caller's changes show up in this object.
     */
    public List<String> getAllowedOutputFormats(){
        return this.allowedOutputFormats;
    }
}
