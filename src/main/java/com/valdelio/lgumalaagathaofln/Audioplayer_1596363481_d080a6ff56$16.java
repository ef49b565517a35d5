package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363481_d080a6ff56$16 implements AudioCallbacks.DownloadListener {
    
    final Audioplayer_1596363481_d080a6ff56 this$0;
    final AudioItem val$item;
    
    Audioplayer_1596363481_d080a6ff56$16(Audioplayer_1596363481_d080a6ff56 outer, AudioItem audioitem)
    {		
    	this$0 = outer;
    	val$item = audioitem;	
    }
	
    @Override
    public final void onTrackLoaded(TrackResult trackresult)
    {
    	// A loaded track is handed to the outer activity together with the item it was requested
    	// for.
    	Audioplayer_1596363481_d080a6ff56.access$3300(this$0, val$item, trackresult);
    }

    @Override
    public final void onError(String filename, int status)
    {
	// Only statuses -3 and -1 record the filename as an error; any other status leaves
	// errorFilename unchanged.
	if (status == -3 || status == -1)
		{
			this$0.errorFilename = filename;
		}
    }
}
