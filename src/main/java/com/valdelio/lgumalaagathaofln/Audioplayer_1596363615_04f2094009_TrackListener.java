/*
 * Hands one item's track result, together with that item, to the owner screen's handleTrackInfo.
 * On error it keeps the message in lastErrorMessage only for the ERROR_NO_LOCATION and
 * ERROR_UNREADABLE codes; every other code falls through the switch with no effect.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363615_04f2094009_TrackListener implements AudioCallbacks.DownloadListener {
    final Audioplayer_1596363615_04f2094009 outer;
    
    final AudioItem item;
    
    Audioplayer_1596363615_04f2094009_TrackListener(final Audioplayer_1596363615_04f2094009 outer, final AudioItem item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(final TrackResult result) {
        outer.handleTrackInfo(item, result);
    }

    @Override
    public final void onError(final String message, final int type) {
        switch (type) {
            case TrackLoader.ERROR_NO_LOCATION:
            case TrackLoader.ERROR_UNREADABLE:
                outer.lastErrorMessage = message;
            break;
        }
    }
}
