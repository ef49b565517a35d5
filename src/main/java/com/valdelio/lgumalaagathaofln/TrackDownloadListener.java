package com.valdelio.lgumalaagathaofln;

final class TrackDownloadListener
		implements AudioCallbacks.DownloadListener
{
	final Audioplayer_1596368481_6e1cf87a21 outer;

	final AudioItem item;

	TrackDownloadListener(Audioplayer_1596368481_6e1cf87a21 paramAudioplayer_1596368481_6e1cf87a21, AudioItem paramAudioItem)
	{
		outer = paramAudioplayer_1596368481_6e1cf87a21;
		item = paramAudioItem;
	}

	@Override
	public final void onTrackLoaded(TrackResult result)
	{
		// The result is passed to the outer activity together with the item this listener was
		// created for.
		Audioplayer_1596368481_6e1cf87a21.access$3300(outer, item, result);
	}

	@Override
	public final void onError(String s, int i)
	{
		// Only these status codes carry a message worth keeping
		if (i == -3 || i == -1)
		{
			outer.downloadError = s;
		}
	}
}
