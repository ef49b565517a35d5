package com.valdelio.lgumalaagathaofln;

/**
 * Passes a download result on to the owning activity; only some error codes are kept.
 */
final class Audioplayer_1596363756_17dc21b7a7$16 implements AudioCallbacks.DownloadListener {
    final Audioplayer_1596363756_17dc21b7a7 this$0;
    final AudioItem val$item;

    Audioplayer_1596363756_17dc21b7a7$16(Audioplayer_1596363756_17dc21b7a7 this$0, AudioItem val$item) {
        this.this$0 = this$0;
        this.val$item = val$item;
    }

    @Override
    public final void onTrackLoaded(TrackResult mixCloudTrackInfo) {
        Audioplayer_1596363756_17dc21b7a7.access$3300(this.this$0, this.val$item, mixCloudTrackInfo);
    }

    @Override
    public final void onError(String msg, int errorCode) {
        // Only codes -3 and -1 keep the message; other errors leave errorMessage unchanged.
        if (errorCode == -3 || errorCode == -1) {
            this.this$0.errorMessage = msg;
        }
    }
}
