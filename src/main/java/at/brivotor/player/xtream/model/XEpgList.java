/*
 * Gson model for a response whose "epg_listings" array is read into a list of XEpg; the list stays
 * null when that key is absent.
 */
package at.brivotor.player.xtream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class XEpgList {

    @SerializedName("epg_listings")
    @Expose
    private List<XEpg> epgListings = null;

    public void setEpgListings(List<XEpg> epgListings) {
        this.epgListings = epgListings;
    }

    public List<XEpg> getEpgListings() {
        return epgListings;
    }
}
