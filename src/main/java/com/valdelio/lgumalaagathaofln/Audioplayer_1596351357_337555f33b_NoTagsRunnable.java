/*
 * Fallback for an item with no tags: it shows the track details using only the item's title and
 * resource URL, leaves every other text field empty, and opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351357_337555f33b_NoTagsRunnable implements Runnable
{
	final Audioplayer_1596351357_337555f33b owner;
	final AudioItem item;
	
	Audioplayer_1596351357_337555f33b_NoTagsRunnable(final Audioplayer_1596351357_337555f33b owner, final AudioItem item) {
		super();
		
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public final void run() {
		// Same result as the callback with null info, but finishLookup runs before the fields are
		// set here, not after.
		this.owner.removeDialog(3);
		Audioplayer_1596351357_337555f33b.resetTrackInfo(this.owner);
		Audioplayer_1596351357_337555f33b.finishLookup(this.owner);
		this.owner.trackTitle = this.item.title;
		this.owner.trackDescription = "";
		this.owner.trackAlbum = "";
		this.owner.trackLink = "";
		this.owner.trackPlaylistTitle = "";
		this.owner.trackResourceUrl = this.item.location;
		// Called after all six text fields are assigned, so none of them keeps a value from an
		// earlier track.
		Audioplayer_1596351357_337555f33b.updateTrackInfo(this.owner);
		this.owner.showTrackDetails = true;
		this.owner.showDialog(2);
	}
}
