/*
 * Builds the info fields from the item alone and opens dialog 2: title and description come from
 * the item, and every other text field is empty.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1600227181_5ba79ffbc6_NoTagsRunnable implements Runnable
{
	final Audioplayer_1600227181_5ba79ffbc6 owner;
	final AudioItem item;
	
	Audioplayer_1600227181_5ba79ffbc6_NoTagsRunnable(Audioplayer_1600227181_5ba79ffbc6 activity, AudioItem audioItem)
	{
		owner = activity;
		this.item = audioItem;
	}
	
	@Override
	public void run()
	{
		owner.removeDialog(3);
		Audioplayer_1600227181_5ba79ffbc6.resetTrackInfo(owner);
		// The lookup ends here, before the fields are set; updateTrackInfo still sees them because
		// it is called after the assignments.
		Audioplayer_1600227181_5ba79ffbc6.finishLookup(owner);
		owner.infoTitle = item.title;
		owner.infoArtist = "";
		owner.infoAlbum = "";
		owner.infoGenre = "";
		owner.infoComment = "";
		owner.infoDescription = item.description;

		Audioplayer_1600227181_5ba79ffbc6.updateTrackInfo(owner);
		owner.infoReady = true;
		owner.showDialog(2);
	}

}
