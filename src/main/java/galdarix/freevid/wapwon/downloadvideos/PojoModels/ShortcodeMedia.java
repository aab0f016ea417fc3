/*
 * Holds one post's details as Gson reads them from a lookup response: its kind, picture and video
 * addresses, owner, size and the picture in several sizes. Where a JSON key differs from the field
 * name, the field carries that key.
 */
package galdarix.freevid.wapwon.downloadvideos.PojoModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShortcodeMedia {
    /** "GraphVideo" or "GraphImage". */
    @SerializedName("__typename")
    private String typename;
    @SerializedName("display_url")
    private String displayUrl;
    /**
     * Null when the JSON lacks the key, because Gson leaves absent fields unset.
     */
    @SerializedName("video_url")
    private String videoUrl;
    /**
     * Read by Gson from the nested owner object by field name.
     */
    private Owner owner;
    private Dimensions dimensions;
    /** The picture in each size, smallest first. */
    @SerializedName("display_resources")
    private List<DisplayResourses> displayResourses;

    public String getTypename() {
        return typename;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Owner getOwner() {
        return owner;
    }

    public Dimensions getDimensions() {
        return dimensions;
    }

    public List<DisplayResourses> getDisplayResourses() {
        return displayResourses;
    }
}
