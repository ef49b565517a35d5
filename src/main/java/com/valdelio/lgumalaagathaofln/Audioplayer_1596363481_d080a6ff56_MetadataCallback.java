/*
 * Applies one lookup result to the owning screen. It clears old info, takes title and description
 * from the item and artist, album and year from the tags, and shows them. It then marks the info
 * as shown, ends the lookup and opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363481_d080a6ff56_MetadataCallback implements MetadataCallback {

	final Audioplayer_1596363481_d080a6ff56 owner;
    final AudioItem item;
    
    Audioplayer_1596363481_d080a6ff56_MetadataCallback(Audioplayer_1596363481_d080a6ff56 outer, AudioItem audioItem) {
    	
    	owner = outer;
    	item = audioItem;
	}
	
    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
		
		owner.removeDialog(3);
		Audioplayer_1596363481_d080a6ff56.resetTrackInfo(owner);

		owner.infoTitle = item.title;
		
		// When no tags arrive, artist, album and year become empty strings instead of tag values.
		if (trackInfo != null)
		{
			owner.infoArtist = trackInfo.artist;
			owner.infoAlbum = trackInfo.album;
			owner.infoYear = trackInfo.year;
		} else
		{
			owner.infoArtist = "";
			owner.infoAlbum = "";
			owner.infoYear = "";
		}

		owner.infoComment = "";
		owner.infoDescription = item.description;
		Audioplayer_1596363481_d080a6ff56.updateTrackInfo(owner);
		owner.showingTrackInfo = true;
		Audioplayer_1596363481_d080a6ff56.finishLookup(owner);
		owner.showDialog(2);
	}
}
