/*
 * Kinds of media a MediaObject can hold; video is the only one.
 */
package galdarix.freevid.wapwon.downloadvideos.Utils;

public enum MediaType {
    VIDEO
}
