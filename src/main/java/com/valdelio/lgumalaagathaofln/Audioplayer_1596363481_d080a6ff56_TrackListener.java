/*
 * Download listener bound to one audio item. A loaded result is forwarded with that item, and
 * errors may record a message on the screen.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363481_d080a6ff56_TrackListener implements AudioCallbacks.DownloadListener {
    
    final Audioplayer_1596363481_d080a6ff56 owner;
    final AudioItem item;
    
    Audioplayer_1596363481_d080a6ff56_TrackListener(Audioplayer_1596363481_d080a6ff56 outer, AudioItem audioItem)
    {		
    	owner = outer;
    	item = audioItem;	
    }
	
    @Override
    public final void onTrackLoaded(TrackResult trackResult)
    {
    	// The result is not inspected here. handleTrackResult passes it with the item to the base
    	// class's onTrackResult.
    	Audioplayer_1596363481_d080a6ff56.handleTrackResult(owner, item, trackResult);
    }

    @Override
    public final void onError(String message, int code)
    {
	// Only codes -3 and -1 record the message as an error; any other code leaves
	// errorMessage unchanged.
	if (code == TrackLoader.ERROR_NO_LOCATION || code == TrackLoader.ERROR_UNREADABLE)
		{
			owner.errorMessage = message;
		}
    }
}
