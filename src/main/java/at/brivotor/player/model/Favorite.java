/*
 * Gson-mapped channel entry with the same JSON keys and fields as Channel, plus a "Check" flag.
 * The two classes are unrelated types, so converting between them means copying the shared fields
 * by hand through these setters and getters.
 */
package at.brivotor.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Favorite {

    /**
     * All fields are boxed, so keys missing from the JSON leave them null.
     */
    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("ChannelNumber")
    @Expose
    private Integer channelNumber;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Group")
    @Expose
    private String group;
    @SerializedName("Logo")
    @Expose
    private String logo;
    @SerializedName("ChannelLink")
    @Expose
    private String channelLink;
    @SerializedName("Live")
    @Expose
    private Boolean live;
    /**
     * This field is the only one that Channel lacks, and it is serialised under the key "Check".
     */
    @SerializedName("Check")
    @Expose
    private Boolean check;

    public void setChannelLink(String channelLink) {
        this.channelLink = channelLink;
    }

    public void setChannelNumber(Integer channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLive(Boolean live) {
        this.live = live;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public Integer getChannelNumber() {
        return channelNumber;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public String getLogo() {
        return logo;
    }

    public String getChannelLink() {
        return channelLink;
    }

    public Boolean getLive() {
        return live;
    }

    /**
     * Returns the boxed value, which is null when the flag was never set or sent, so it needs a
     * null-check before it is used as a boolean.
     */
    public Boolean getCheck() {
        return check;
    }

}
