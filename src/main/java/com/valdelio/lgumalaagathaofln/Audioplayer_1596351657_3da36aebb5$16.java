package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351657_3da36aebb5$16 implements AudioCallbacks.DownloadListener {
	final Audioplayer_1596351657_3da36aebb5		outer;
	final AudioItem								item;
	
	Audioplayer_1596351657_3da36aebb5$16(final Audioplayer_1596351657_3da36aebb5 outer, final AudioItem item) {
		this.outer		= outer;
		this.item		= item;
	}
	
	@Override
	public final void onTrackLoaded(final TrackResult playData) {
		Audioplayer_1596351657_3da36aebb5.access$3300(outer, item, playData);
	}
	
	@Override
	public final void onError(final String message, final int code) {
		// Only codes -3 and -1 keep their message for later display; other errors are ignored
		// here.
		if (code == -3 || code == -1) {
			outer.lastErrorMessage = message;
		}
	}
}
