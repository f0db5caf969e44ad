/*
 * Gson model that unwraps a JSON "info" object into an XMovieDetail, which stays null when "info"
 * is absent.
 */
package at.brivotor.player.xtream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class XMovie {

    @SerializedName("info")
    @Expose
    private XMovieDetail xMovieDetail;

    public void setXMovieDetail(XMovieDetail xMovieDetail) {
        this.xMovieDetail = xMovieDetail;
    }

    public XMovieDetail getXMovieDetail() {
        return this.xMovieDetail;
    }
}
