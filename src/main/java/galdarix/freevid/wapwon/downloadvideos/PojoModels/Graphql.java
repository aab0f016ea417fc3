/*
 * Wraps a response's shortcode_media object; Gson fills the field by its serialized name.
 */
package galdarix.freevid.wapwon.downloadvideos.PojoModels;

import com.google.gson.annotations.SerializedName;

public class Graphql {
    @SerializedName("shortcode_media")
    private ShortcodeMedia shortcodeMedia;

    public ShortcodeMedia getShortcodeMedia() {
        return shortcodeMedia;
    }
}
