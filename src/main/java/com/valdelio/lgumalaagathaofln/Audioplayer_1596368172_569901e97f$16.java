package com.valdelio.lgumalaagathaofln;

/**
 * Download callback that hands a finished track for its item to the activity.
 */
final class Audioplayer_1596368172_569901e97f$16 implements AudioCallbacks.DownloadListener {

    final Audioplayer_1596368172_569901e97f outer;
    final AudioItem item;

    Audioplayer_1596368172_569901e97f$16(Audioplayer_1596368172_569901e97f activity, AudioItem item) {
        outer = activity;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackResult track) {
        Audioplayer_1596368172_569901e97f.access$3300(outer, item, track);
    }

    @Override
    public final void onError(String message, int error) {
        // Only error codes -3 and -1 keep their message for the activity. Any other code is
        // dropped without effect.
        if (error == -3 || error == -1) {
            outer.lastErrorMessage = message;
        }
    }
}
