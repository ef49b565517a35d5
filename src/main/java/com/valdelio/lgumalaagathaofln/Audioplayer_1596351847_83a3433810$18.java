package com.valdelio.lgumalaagathaofln;

/**
 * Shows dialog 2 with only the title and url, with the other fields blanked so no earlier values
 * remain.
 */
final class Audioplayer_1596351847_83a3433810$18 implements Runnable {

	Audioplayer_1596351847_83a3433810$18(final Audioplayer_1596351847_83a3433810 audioplayer, final AudioItem item) {
		this.item = item;
		this.this$0 = audioplayer;
	}

	@Override
	public final void run() {
		this$0.removeDialog(3);
		this$0.cancelTrackInfoRequest();
		// The progress is reset before the views update, unlike the metadata callback.
		this$0.resetTrackInfoProgress();
		this$0.infoTitle = item.title;
		this$0.infoArtist = "";
		this$0.infoAlbum = "";
		this$0.infoYear = "";
		this$0.infoComment = "";
		this$0.infoUrl = item.location;
		this$0.updateTrackInfoViews();
		this$0.trackInfoDialogShown = true;
		this$0.showDialog(2);
	}

	private final AudioItem item;
	final Audioplayer_1596351847_83a3433810 this$0;
}
