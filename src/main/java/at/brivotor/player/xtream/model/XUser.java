/*
 * Holds the parts that XRestUtil.xApi pulls from a playback URL (base URL, user, password, numeric
 * id and a live flag), which the XRestUtil builders then splice into player_api.php query strings.
 */
package at.brivotor.player.xtream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class XUser {

    /**
     * Typed as Object; xApi stores Strings, and the builders only use string concatenation, so
     * whatever toString returns ends up in the URL.
     */
    @SerializedName("Id")
    @Expose
    private Object id;
    @SerializedName("Password")
    @Expose
    private Object password;
    @SerializedName("User")
    @Expose
    private Object user;
    @SerializedName("URL")
    @Expose
    private Object url;
    /**
     * xApi sets true only for a /live/ URL; on an instance not built by xApi it stays null.
     */
    @SerializedName("Live")
    @Expose
    private Boolean live;

    public void setId(Object id) {
        this.id = id;
    }

    public void setLive(Boolean live) {
        this.live = live;
    }

    public void setPassword(Object password) {
        this.password = password;
    }

    public void setUrl(Object url) {
        this.url = url;
    }

    public void setUser(Object user) {
        this.user = user;
    }

    public Object getId(){
        return this.id;
    }

    public Object getUser(){
        return this.user;
    }

    public Object getPassword(){
        return this.password;
    }

    public Object getUrl(){
        return this.url;
    }

    public Boolean getLive(){
        return this.live;
    }
}
