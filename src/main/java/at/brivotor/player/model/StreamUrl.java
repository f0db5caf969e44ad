/*
 * Holds a playlist's display name and URL; Gson reads and writes both through the "Name" and "Url"
 * keys, and the plain setters let callers build entries before storing them.
 */
package at.brivotor.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A named playlist URL, stored as Gson JSON under URL_LIST.
 */
public class StreamUrl {

    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Url")
    @Expose
    private String url;

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
