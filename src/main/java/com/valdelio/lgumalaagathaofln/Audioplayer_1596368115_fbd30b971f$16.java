package com.valdelio.lgumalaagathaofln;

/**
 * Download listener bound to one activity and the item whose track info is being fetched.
 */
final class Audioplayer_1596368115_fbd30b971f$16 implements AudioCallbacks.DownloadListener {
    final Audioplayer_1596368115_fbd30b971f this$0;
    final AudioItem val$item;

    Audioplayer_1596368115_fbd30b971f$16(Audioplayer_1596368115_fbd30b971f activity, AudioItem item) {
        this.this$0 = activity;
        this.val$item = item;
    }

    @Override // com.valdelio.lgumalaagathaofln.AudioCallbacks.DownloadListener
    public final void onTrackLoaded(TrackResult trackInfo2) {
        Audioplayer_1596368115_fbd30b971f.access$3300(this.this$0, this.val$item, trackInfo2);
    }

    @Override // com.valdelio.lgumalaagathaofln.AudioCallbacks.DownloadListener
    public final void onError(String s, int errorCode) {
        // Only error codes -3 and -1 store the message on the activity; other codes are ignored
        // here.
        if (errorCode == -3 || errorCode == -1) {
            this.this$0.errorMessage = s;
        }
    }
}
