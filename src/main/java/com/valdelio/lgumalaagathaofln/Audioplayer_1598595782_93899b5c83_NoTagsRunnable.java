package com.valdelio.lgumalaagathaofln;

	/**
	 * Fallback used when no track info is available: shows the dialog with the item's title and
	 * description only.
	 */
	final class Audioplayer_1598595782_93899b5c83_NoTagsRunnable implements Runnable {

		Audioplayer_1598595782_93899b5c83_NoTagsRunnable(Audioplayer_1598595782_93899b5c83 owner, AudioItem item) {
			this.owner = owner;
			this.item = item;
		}

		@Override
		public final void run() {
		
	    	owner.removeDialog(3);
    		Audioplayer_1598595782_93899b5c83.resetTrackInfo(owner);
    		// Here finishLookup runs before the fields are filled, unlike the metadata
    		// callback, where it runs after infoDialogShown is set.
    		Audioplayer_1598595782_93899b5c83.finishLookup(owner);
			// Every field except title and description is an empty string, so the dialog has the
			// same six slots as on the metadata path.
			owner.infoTitle = item.title;
	        owner.infoArtist = "";
	        owner.infoAlbum = "";
	        owner.infoGenre = "";
	        owner.infoComment = "";
	        owner.infoDescription = item.description;
	        Audioplayer_1598595782_93899b5c83.updateTrackInfo(owner);
	        owner.infoDialogShown = true;
	        // showDialog(2) runs last, after updateTrackInfo has passed the filled fields to the
	        // owner.
	        owner.showDialog(2);
		}

		final Audioplayer_1598595782_93899b5c83 owner;
		final AudioItem item;
	}
