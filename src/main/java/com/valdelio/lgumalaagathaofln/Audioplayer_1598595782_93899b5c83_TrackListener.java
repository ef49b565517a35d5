package com.valdelio.lgumalaagathaofln;

	/**
	 * Load callback for one item; it records the error message for two error codes and hands
	 * success back to the owner.
	 */
	final class Audioplayer_1598595782_93899b5c83_TrackListener implements AudioCallbacks.DownloadListener {

		Audioplayer_1598595782_93899b5c83_TrackListener(Audioplayer_1598595782_93899b5c83 owner, AudioItem item) {
			this.owner = owner;
			this.item = item;
		}

		@Override
		public final void onError(String message, int errorCode) {
			
	        // Only -3 and -1 record the message; any other code is dropped.
	        if ((errorCode == TrackLoader.ERROR_NO_LOCATION) || (errorCode == TrackLoader.ERROR_UNREADABLE)) {
        		
	        	// Each later matching error replaces the earlier message, and nothing here clears
	        	// it.
	        	owner.errorMessage = message;
	        }
			
		}

		@Override
		public final void onTrackLoaded(TrackResult trackResult) {
			
			// Success is passed on with the item stored at construction, so each listener stays
			// tied to one item.
			Audioplayer_1598595782_93899b5c83.handleTrackResult(owner, item, trackResult);
		}

		final Audioplayer_1598595782_93899b5c83 owner;
		final AudioItem item;
	}
