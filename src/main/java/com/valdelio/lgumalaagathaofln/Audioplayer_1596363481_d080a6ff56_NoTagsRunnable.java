package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363481_d080a6ff56_NoTagsRunnable implements Runnable {
    
final Audioplayer_1596363481_d080a6ff56 owner;
final AudioItem item;
    
Audioplayer_1596363481_d080a6ff56_NoTagsRunnable(Audioplayer_1596363481_d080a6ff56 outer, AudioItem audioItem)
{	
	owner = outer;
	item = audioItem;
}

@Override
public final void run() {
	
	// Same result as the callback with no track info, but the finishLookup call comes before the
	// fields are filled in rather than after.
	owner.removeDialog(3);
	Audioplayer_1596363481_d080a6ff56.resetTrackInfo(owner);
	Audioplayer_1596363481_d080a6ff56.finishLookup(owner);
	owner.infoTitle = item.title;
	owner.infoArtist = "";
	owner.infoAlbum = "";
	owner.infoYear = "";
	owner.infoComment = "";
	// Only the title and the description come from the item; every other field is blank.
	owner.infoDescription = item.description;
	Audioplayer_1596363481_d080a6ff56.updateTrackInfo(owner);
	// Set after updateTrackInfo, just before dialog 2 opens.
	owner.showingTrackInfo = true;
	owner.showDialog(2);
}
}
