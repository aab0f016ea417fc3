/*
 * Holds the height and width Gson reads from a response's dimensions object.
 */
package galdarix.freevid.wapwon.downloadvideos.PojoModels;

public class Dimensions {
    private int height;
    private int width;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
