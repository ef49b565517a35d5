/*
 * Sets the info fields from a lookup result and opens dialog 2; with a null result, artist, album
 * and genre are empty.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1600227181_5ba79ffbc6_MetadataCallback implements MetadataCallback
{
	final Audioplayer_1600227181_5ba79ffbc6 owner;
	final AudioItem item;
	
	Audioplayer_1600227181_5ba79ffbc6_MetadataCallback (Audioplayer_1600227181_5ba79ffbc6 activity, AudioItem audioItem)
	{
		owner = activity;
		this.item = audioItem;
	}

	@Override
	public void onTrackInfo(TrackInfo trackInfo)
	{
		owner.removeDialog(3);
		Audioplayer_1600227181_5ba79ffbc6.resetTrackInfo(owner);
		
		owner.infoTitle = item.title;
		
		if (trackInfo != null)
		{
			owner.infoArtist = trackInfo.artist;
			owner.infoAlbum = trackInfo.album;
			owner.infoGenre = trackInfo.genre;
		}
		else
		{
			owner.infoArtist = "";
			owner.infoAlbum = "";
			owner.infoGenre = "";
		}
		
		owner.infoComment = "";
		// Here the last slot holds the item's description rather than its location, and the
		// comment above is cleared on every call.
		owner.infoDescription = item.description;

		Audioplayer_1600227181_5ba79ffbc6.updateTrackInfo(owner);
		owner.infoReady = true;

		Audioplayer_1600227181_5ba79ffbc6.finishLookup(owner);
		owner.showDialog(2);
	}

}
