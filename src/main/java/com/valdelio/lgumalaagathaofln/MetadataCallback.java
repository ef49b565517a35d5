package com.valdelio.lgumalaagathaofln;

/**
 * Given, on the main thread, the tags that a lookup found for a track.
 */
public interface MetadataCallback {
    /**
     * The implementations here accept a null info and show empty tag fields.
     */
    void onTrackInfo(TrackInfo info);
}
