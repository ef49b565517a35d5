package com.valdelio.lgumalaagathaofln;

/**
 * Outcome of a track-info lookup: the tags (null when the track has none), or the error of a
 * failed lookup.
 */
public class TrackResult {
    public final TrackInfo info;
    public final String error;

    public TrackResult(TrackInfo info, String error) {
        this.info = info;
        this.error = error;
    }

    /**
     * Null info with no error is a success on an untagged track.
     */
    public boolean hasFailed() {
        return error != null;
    }
}
