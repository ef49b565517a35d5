package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363481_d080a6ff56$17 implements MetadataCallback {

	final Audioplayer_1596363481_d080a6ff56 this$0;
    final AudioItem val$item;
    
    Audioplayer_1596363481_d080a6ff56$17(Audioplayer_1596363481_d080a6ff56 outer, AudioItem audioitem) {
    	
    	this$0 = outer;
    	val$item = audioitem;
	}
	
    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
		
		// Dialog 3 is removed before dialog 2 is shown, so only one of them is on screen at a
		// time.
		this$0.removeDialog(3);
		Audioplayer_1596363481_d080a6ff56.access$5300(this$0);

		this$0.infoTitle = val$item.title;
		
		// With no track info the artist, album and year fields are set to empty strings, so text
		// left over from an earlier track is not shown.
		if (trackinfo != null)
		{
			this$0.infoArtist = trackinfo.artist;
			this$0.infoAlbum = trackinfo.album;
			this$0.infoYear = trackinfo.year;
		} else
		{
			this$0.infoArtist = "";
			this$0.infoAlbum = "";
			this$0.infoYear = "";
		}

		// The comment is always cleared, and the description comes from the item rather than the
		// track info.
		this$0.infoComment = "";
		this$0.infoDescription = val$item.description;
		Audioplayer_1596363481_d080a6ff56.access$5100(this$0);
		this$0.showingTrackInfo = true;
		Audioplayer_1596363481_d080a6ff56.access$5500(this$0);
		this$0.showDialog(2);
	}
}
