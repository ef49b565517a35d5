/*
 * Copies one metadata lookup into the player's info fields. Title and description come from the
 * AudioItem, artist, album and genre come from the TrackInfo, and comment is always empty. Dialog
 * 3 is removed and resetTrackInfo runs first. updateTrackInfo, infoDialogShown and finishLookup
 * follow, and then dialog 2 is shown.
 */
package com.valdelio.lgumalaagathaofln;

	final class Audioplayer_1598595782_93899b5c83_MetadataCallback implements MetadataCallback {

		@Override
		public final void onTrackInfo(TrackInfo info) {
			
    		owner.removeDialog(3);
    		Audioplayer_1598595782_93899b5c83.resetTrackInfo(owner);
			owner.infoTitle = item.title;
			
	        // For a null info the tag fields get empty strings, not null.
	        if (info != null) {
	        	
		        owner.infoArtist = info.artist;
		        owner.infoAlbum = info.album;
		        owner.infoGenre = info.genre;
	        }
        	else {
	        	
		        owner.infoArtist = "";
		        owner.infoAlbum = "";
		        owner.infoGenre = "";
	        }
	        
	        owner.infoComment = "";
	        owner.infoDescription = item.description;
	        Audioplayer_1598595782_93899b5c83.updateTrackInfo(owner);
	        owner.infoDialogShown = true;
	        Audioplayer_1598595782_93899b5c83.finishLookup(owner);
	        owner.showDialog(2);
		}

		Audioplayer_1598595782_93899b5c83_MetadataCallback(Audioplayer_1598595782_93899b5c83 owner, AudioItem item) {
			this.owner = owner;
			this.item = item;
		}

		final Audioplayer_1598595782_93899b5c83 owner;
		final AudioItem item;
	}
