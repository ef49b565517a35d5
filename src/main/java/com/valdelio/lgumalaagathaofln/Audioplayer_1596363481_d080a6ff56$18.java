package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363481_d080a6ff56$18 implements Runnable {
    
final Audioplayer_1596363481_d080a6ff56 this$0;
final AudioItem val$item;
    
Audioplayer_1596363481_d080a6ff56$18(Audioplayer_1596363481_d080a6ff56 outer, AudioItem audioitem)
{	
	this$0 = outer;
	val$item = audioitem;
}

@Override
public final void run() {
	
	// Same result as the callback with no track info, but the access$5500 call comes before the
	// fields are filled in rather than after.
	this$0.removeDialog(3);
	Audioplayer_1596363481_d080a6ff56.access$5300(this$0);
	Audioplayer_1596363481_d080a6ff56.access$5500(this$0);
	this$0.infoTitle = val$item.title;
	this$0.infoArtist = "";
	this$0.infoAlbum = "";
	this$0.infoYear = "";
	this$0.infoComment = "";
	this$0.infoDescription = val$item.description;
	Audioplayer_1596363481_d080a6ff56.access$5100(this$0);
	this$0.showingTrackInfo = true;
	this$0.showDialog(2);
}
}
