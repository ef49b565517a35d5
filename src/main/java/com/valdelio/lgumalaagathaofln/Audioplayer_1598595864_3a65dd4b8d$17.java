package com.valdelio.lgumalaagathaofln;

/**
 * Metadata callback: it fills the outer object's track fields for one audio item, then shows the
 * track info.
 */
final class Audioplayer_1598595864_3a65dd4b8d$17 implements MetadataCallback {

    final Audioplayer_1598595864_3a65dd4b8d this$0;

    final AudioItem audioItem;

    Audioplayer_1598595864_3a65dd4b8d$17(Audioplayer_1598595864_3a65dd4b8d audioplayer_1598595864_3a65dd4b8d,
            AudioItem audioItem) {
        this.this$0 = audioplayer_1598595864_3a65dd4b8d;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.this$0.removeDialog(3);
        Audioplayer_1598595864_3a65dd4b8d.access$5300(this.this$0);
        this.this$0.trackName = this.audioItem.title;
        // With no metadata, artist, album and genre become empty strings, never null.
        if (info != null) {
            this.this$0.trackArtist = info.artist;
            this.this$0.trackAlbum = info.album;
            this.this$0.trackGenre = info.genre;
        } else {
            this.this$0.trackArtist = "";
            this.this$0.trackAlbum = "";
            this.this$0.trackGenre = "";
        }
        this.this$0.trackComment = "";
        this.this$0.trackPath = this.audioItem.location;
        // All fields are set before this call and before the dialog is shown, which then reads
        // them.
        Audioplayer_1598595864_3a65dd4b8d.access$5100(this.this$0);
        this.this$0.showingTrackInfo = true;
        Audioplayer_1598595864_3a65dd4b8d.access$5500(this.this$0);
        this.this$0.showDialog(2);
    }
}
