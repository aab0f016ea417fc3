/*
 * Shared names: storage folders, the tag that opens settings, and the lookup base address.
 */
package galdarix.freevid.wapwon.downloadvideos.Utils;

public class Constants {
    // The app's folder under external storage, and its video subfolder (also its MediaStore bucket).
    public static final String ROOT_DIRECTORY = "downloadvideos";
    public static final String SUB_DIR_VIDEO = "Videos";
    /**
     * MainActivity matches this tag to open the settings screen.
     */
    public static final String ABOUTFRAGTAG = "about";
    // Post lookups are relative to this address, e.g. "p/CODE/?__a=1".
    public static final String INSTAGRAM_BASE_URL = "https://www.instagram.com/";
}
