package com.valdelio.lgumalaagathaofln;

	/**
	 * Fallback used when no track info is available: shows the dialog with the item's title and
	 * description only.
	 */
	final class Audioplayer_1598595782_93899b5c83$18 implements Runnable {

		Audioplayer_1598595782_93899b5c83$18(Audioplayer_1598595782_93899b5c83 owner, AudioItem item) {
			this.owner = owner;
			this.item = item;
		}

		@Override
		public final void run() {
		
	    	owner.removeDialog(3);
    		Audioplayer_1598595782_93899b5c83.access$5300(owner);
    		// Here 5500 runs before the fields are filled, unlike $17, where it runs after
    		// infoDialogShown is set.
    		Audioplayer_1598595782_93899b5c83.access$5500(owner);
			owner.infoTitle = item.title;
	        owner.infoArtist = "";
	        owner.infoAlbum = "";
	        owner.infoGenre = "";
	        owner.infoComment = "";
	        owner.infoDescription = item.description;
	        Audioplayer_1598595782_93899b5c83.access$5100(owner);
	        owner.infoDialogShown = true;
	        owner.showDialog(2);
		}

		final Audioplayer_1598595782_93899b5c83 owner;
		final AudioItem item;
	}
