package com.valdelio.lgumalaagathaofln;

final class Audioplayer_Main$16 implements TrackInfoRequest.Listener {
	final Audioplayer_Main outer;
	final AudioItem item;

	Audioplayer_Main$16(Audioplayer_Main activity, AudioItem audioitem) {
		outer = activity;
		item = audioitem;
	}

	@Override
	public final void onError(String msg, int code) {
		// Only error codes -3 and -1 record the message; any other code is ignored.
		if (code == -3 || code == -1) {
			outer.trackInfoError = msg;
		}
	}

	@Override
	public final void onResult(TrackInfo2 trackinfo) {
		Audioplayer_Main.access$3300(outer, item, trackinfo);
	}
}
