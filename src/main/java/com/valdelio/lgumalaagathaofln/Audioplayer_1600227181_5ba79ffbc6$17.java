package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1600227181_5ba79ffbc6$17 implements MetadataCallback
{
	final Audioplayer_1600227181_5ba79ffbc6 this$0;
	final AudioItem val$item;
	
	Audioplayer_1600227181_5ba79ffbc6$17 (Audioplayer_1600227181_5ba79ffbc6 activity, AudioItem audioitem)
	{
		this$0 = activity;
		this.val$item = audioitem;
	}

	/**
	 * Replaces dialog 3 with dialog 2 showing the fetched details. Title and description always
	 * come from the item, not the metadata.
	 */
	@Override
	public void onTrackInfo(TrackInfo trackInfo)
	{
		this$0.removeDialog(3);
		Audioplayer_1600227181_5ba79ffbc6.access$5300(this$0);
		
		this$0.infoTitle = val$item.title;
		
		// With no metadata, the artist, album and genre fields are cleared so the dialog does not
		// show the previous track's values.
		if (trackInfo != null)
		{
			this$0.infoArtist = trackInfo.artist;
			this$0.infoAlbum = trackInfo.album;
			this$0.infoGenre = trackInfo.genre;
		}
		else
		{
			this$0.infoArtist = "";
			this$0.infoAlbum = "";
			this$0.infoGenre = "";
		}
		
		this$0.infoComment = "";
		this$0.infoDescription = val$item.description;

		Audioplayer_1600227181_5ba79ffbc6.access$5100(this$0);
		// infoReady is set only after every info field has been filled in.
		this$0.infoReady = true;

		Audioplayer_1600227181_5ba79ffbc6.access$5500(this$0);
		this$0.showDialog(2);
	}

}
