/*
 * Holds the poster's name, read by Gson from the full_name key.
 */
package galdarix.freevid.wapwon.downloadvideos.PojoModels;

import com.google.gson.annotations.SerializedName;

public class Owner {
    @SerializedName("full_name")
    private String fullName;

    public String getFullName() {
        return fullName;
    }
}
