package com.valdelio.lgumalaagathaofln;

import java.io.Serializable;

/**
 * One track of a playlist: an entry of each of the playlist's four parallel string arrays.
 */
public class AudioItem implements Serializable {
    /**
     * A fixed value keeps serialized items readable after compatible changes to this class.
     */
    private static final long serialVersionUID = 1L;

    public String title;
    public String location;
    public String description;
    public String type;
    /** Playing time, where known; the playlist arrays do not give it. */
    public String length;

    /**
     * Arguments come location first, then title, unlike the field order.
     */
    public AudioItem(String location, String title, String description, String type) {
        this.location = location;
        this.title = title;
        this.description = description;
        this.type = type;
    }
}
