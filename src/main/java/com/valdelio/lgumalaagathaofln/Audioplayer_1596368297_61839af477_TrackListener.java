/*
 * Forwards one AudioItem's download callbacks to the player screen. A loaded TrackResult goes to
 * the static handleTrackResult together with the item, and onError keeps only some messages.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368297_61839af477_TrackListener implements AudioCallbacks.DownloadListener {
    final Audioplayer_1596368297_61839af477 outer;
    final AudioItem item;

    Audioplayer_1596368297_61839af477_TrackListener(Audioplayer_1596368297_61839af477 activity, AudioItem item) {
        this.outer = activity;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackResult result) {
        Audioplayer_1596368297_61839af477.handleTrackResult(this.outer, this.item, result);
    }

    @Override
    public final void onError(String message, int code) {
        // Only ERROR_NO_LOCATION and ERROR_UNREADABLE overwrite loadErrorMessage; any other code
        // leaves the earlier message in place.
        switch (code) {
            case TrackLoader.ERROR_NO_LOCATION:
            case TrackLoader.ERROR_UNREADABLE: {
                this.outer.loadErrorMessage = message;
                break;
            }
        }
    }

}
