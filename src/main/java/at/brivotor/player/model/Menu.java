package at.brivotor.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the menu drawer. logo is a drawable resource id, not a URL.
 */
public class Menu {

    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Logo")
    @Expose
    private int logo;

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public int getLogo() {
        return logo;
    }
}
