package at.brivotor.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the groups dialog: a channel group name, upper-cased by the caller.
 */
public class Group {

    @SerializedName("Group")
    @Expose
    private String group;

    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroup() {
        return group;
    }
}
