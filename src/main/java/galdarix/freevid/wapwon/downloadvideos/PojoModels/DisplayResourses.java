/*
 * Holds one picture address, the src value of a display_resources entry.
 */
package galdarix.freevid.wapwon.downloadvideos.PojoModels;

public class DisplayResourses {
    private String src;

    public String getSrc() {
        return src;
    }
}
