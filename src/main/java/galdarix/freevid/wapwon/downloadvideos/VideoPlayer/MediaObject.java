/*
 * Keeps a media entry's identity in final fields set by the constructor. Duration, size and
 * resolution are filled in later through setters.
 */
package galdarix.freevid.wapwon.downloadvideos.VideoPlayer;

import galdarix.freevid.wapwon.downloadvideos.Utils.MediaType;

/** One media store entry: its row id, file path and details. */
public class MediaObject {
    /**
     * The row id MediaContentAdapter appends to the MediaStore video URI when opening the entry.
     */
    private final int id;
    private final String path;
    private final MediaType type;
    private final long dateAdded;
    /**
     * Zero, like size, until its setter runs; resolution stays null until set.
     */
    private long duration;
    private long size;
    private String resolution;

    public MediaObject(int id, String path, MediaType type, long dateAdded) {
        this.id = id;
        this.path = path;
        this.type = type;
        this.dateAdded = dateAdded;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
