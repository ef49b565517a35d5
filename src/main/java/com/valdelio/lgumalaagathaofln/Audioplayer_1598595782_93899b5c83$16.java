package com.valdelio.lgumalaagathaofln;

	/**
	 * Load callback for one item; it records the failed filename for two error codes and hands
	 * success back to the owner.
	 */
	final class Audioplayer_1598595782_93899b5c83$16 implements AudioCallbacks.DownloadListener {

		Audioplayer_1598595782_93899b5c83$16(Audioplayer_1598595782_93899b5c83 owner, AudioItem item) {
			this.owner = owner;
			this.item = item;
		}

		@Override
		public final void onError(String filename, int errorCode) {
			
	        // Only -3 and -1 record the failing filename; any other code is dropped.
	        if ((errorCode == -3) || (errorCode == -1)) {
        		
	        	owner.failedFilename = filename;
	        }
			
		}

		@Override
		public final void onTrackLoaded(TrackResult trackResult) {
			
			Audioplayer_1598595782_93899b5c83.access$3300(owner, item, trackResult);
		}

		final Audioplayer_1598595782_93899b5c83 owner;
		final AudioItem item;
	}
