package com.valdelio.lgumalaagathaofln;

/**
 * A track's tags; a field with no tag is null.
 */
public class TrackInfo {
    public String title;
    public String artist;
    public String album;
    public String genre;
    /**
     * Holds the tag text as read, not a parsed number.
     */
    public String year;
    /** No tag gives these; they stay null. */
    public String description;
    public String link;
}
