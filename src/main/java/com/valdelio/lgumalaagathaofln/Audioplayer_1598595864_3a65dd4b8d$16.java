package com.valdelio.lgumalaagathaofln;

/**
 * Download listener for one audio item: it records the file that failed and passes the finished
 * track to the outer object.
 */
final class Audioplayer_1598595864_3a65dd4b8d$16 implements AudioCallbacks.DownloadListener {

    final Audioplayer_1598595864_3a65dd4b8d this$0;
    final AudioItem audioItem;

    Audioplayer_1598595864_3a65dd4b8d$16(final Audioplayer_1598595864_3a65dd4b8d this$0,
            final AudioItem audioItem) {
        super();
        this.this$0 = this$0;
        this.audioItem = audioItem;
    }

    @Override
    public final void onError(final String file, final int percent) {
        // Remember the file when the download stops with code -3 or -1
        if (percent == -3
                || percent == -1) {
            this.this$0.failedDownloadFile = file;
        }
    }

    /**
     * Forwards the item with the track info it was started for.
     */
    @Override
    public final void onTrackLoaded(final TrackResult trackInfo) {
        Audioplayer_1598595864_3a65dd4b8d.access$3300(this.this$0, this.audioItem, trackInfo);
    }
}
