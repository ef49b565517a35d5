package com.valdelio.lgumalaagathaofln;

/**
 * Fallback when no metadata is available: it shows the same dialog 2 with only the item's title
 * and description.
 */
final class Audioplayer_1600227181_5ba79ffbc6$18 implements Runnable
{
	final Audioplayer_1600227181_5ba79ffbc6 this$0;
	final AudioItem val$item;
	
	Audioplayer_1600227181_5ba79ffbc6$18(Audioplayer_1600227181_5ba79ffbc6 activity, AudioItem audioitem)
	{
		this$0 = activity;
		this.val$item = audioitem;
	}
	
	@Override
	public void run()
	{
		this$0.removeDialog(3);
		Audioplayer_1600227181_5ba79ffbc6.access$5300(this$0);
		Audioplayer_1600227181_5ba79ffbc6.access$5500(this$0);
		this$0.infoTitle = val$item.title;
		this$0.infoArtist = "";
		this$0.infoAlbum = "";
		this$0.infoGenre = "";
		this$0.infoComment = "";
		this$0.infoDescription = val$item.description;

		Audioplayer_1600227181_5ba79ffbc6.access$5100(this$0);
		this$0.infoReady = true;
		this$0.showDialog(2);
	}

}
