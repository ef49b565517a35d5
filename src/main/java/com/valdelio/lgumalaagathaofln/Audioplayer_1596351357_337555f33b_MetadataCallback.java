/*
 * Fills the owning player's track fields when metadata for an item arrives, then shows them and
 * opens dialog 2. Description, album and link come from the info, or become empty strings when the
 * info is null. Title and resource URL come from the item, and the playlist title is always
 * emptied.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351357_337555f33b_MetadataCallback implements MetadataCallback
{
	final Audioplayer_1596351357_337555f33b owner;
	final AudioItem item;
	
	Audioplayer_1596351357_337555f33b_MetadataCallback(final Audioplayer_1596351357_337555f33b owner, final AudioItem item) {
		super();
		
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfo(final TrackInfo trackInfo)
	{
		this.owner.removeDialog(3);
		
		Audioplayer_1596351357_337555f33b.resetTrackInfo(this.owner);
		
		this.owner.trackTitle = this.item.title;
		if (trackInfo != null)
		{
			this.owner.trackDescription = trackInfo.description;
			this.owner.trackAlbum = trackInfo.album;
			this.owner.trackLink = trackInfo.link;
		}
		else
		{
			this.owner.trackDescription = "";
			this.owner.trackAlbum = "";
			this.owner.trackLink = "";
		}
		this.owner.trackPlaylistTitle = "";
		this.owner.trackResourceUrl = this.item.location;
		// Runs only after every track field above has been assigned.
		Audioplayer_1596351357_337555f33b.updateTrackInfo(this.owner);
		this.owner.showTrackDetails = true;
		Audioplayer_1596351357_337555f33b.finishLookup(this.owner);
		this.owner.showDialog(2);
	}
}
