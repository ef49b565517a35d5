package com.valdelio.lgumalaagathaofln;

final class Audioplayer_Main$16
        implements AudioCallbacks.DownloadListener {
    final Audioplayer_Main outer;
    final AudioItem item;

    Audioplayer_Main$16(Audioplayer_Main instance, AudioItem item) {
        outer = instance; this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackResult info) {
        Audioplayer_Main.access$3300(outer, item, info);
    }

    /**
     * Only codes -3 and -1 record the filename; all other codes are ignored.
     */
    @Override
    public final void onError(String filename, int errorCode) {
        if (errorCode == -3 ||
                errorCode == -1) {
            outer.errorFilename = filename;
        }
    }
}
