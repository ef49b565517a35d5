package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351357_337555f33b$18 implements Runnable
{
	/*synthetic*/ final Audioplayer_1596351357_337555f33b this$0;
	/*synthetic*/ final AudioItem val$ai;
	
	Audioplayer_1596351357_337555f33b$18(/*synthetic*/ final Audioplayer_1596351357_337555f33b this$0, /*synthetic*/ final AudioItem val$ai) {
		super();
		
		this.this$0 = this$0;
		this.val$ai = val$ai;
	}
	
	@Override
	public final void run() {
		// Same result as the callback with null info, but access$5500 runs before the fields are
		// set here, not after.
		this.this$0.removeDialog(3);
		Audioplayer_1596351357_337555f33b.access$5300(this.this$0);
		Audioplayer_1596351357_337555f33b.access$5500(this.this$0);
		this.this$0.trackTitle = this.val$ai.title;
		this.this$0.trackDescription = "";
		this.this$0.trackAlbum = "";
		this.this$0.trackLink = "";
		this.this$0.trackPlaylistTitle = "";
		this.this$0.trackResourceUrl = this.val$ai.location;
		Audioplayer_1596351357_337555f33b.access$5100(this.this$0);
		this.this$0.showTrackDetails = true;
		this.this$0.showDialog(2);
	}
}
