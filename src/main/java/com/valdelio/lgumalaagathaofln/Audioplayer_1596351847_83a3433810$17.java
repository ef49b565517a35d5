package com.valdelio.lgumalaagathaofln;

/**
 * Fills the info fields from the metadata and shows dialog 2 after closing dialog 3.
 */
final class Audioplayer_1596351847_83a3433810$17 implements MetadataCallback {

	Audioplayer_1596351847_83a3433810$17(final Audioplayer_1596351847_83a3433810 audioplayer, final AudioItem item) {
		this.item = item;
		this.this$0 = audioplayer;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo) {
		this$0.removeDialog(3);
		this$0.cancelTrackInfoRequest();
		this$0.infoTitle = item.title;
		// Empty strings replace a null result, so the dialog never shows values from an earlier
		// track.
		if (trackinfo != null) {
			this$0.infoArtist = trackinfo.artist;
			this$0.infoAlbum = trackinfo.album;
			this$0.infoYear = trackinfo.year;
		} else {
			this$0.infoArtist = "";
			this$0.infoAlbum = "";
			this$0.infoYear = "";
		}
		// The comment is always cleared; metadata never supplies one.
		this$0.infoComment = "";
		this$0.infoUrl = item.location;
		this$0.updateTrackInfoViews();
		this$0.trackInfoDialogShown = true;
		this$0.resetTrackInfoProgress();
		this$0.showDialog(2);
	}

	private final AudioItem item;
	final Audioplayer_1596351847_83a3433810 this$0;
}
