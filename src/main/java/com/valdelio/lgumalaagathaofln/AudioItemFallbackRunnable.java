/*
 * Resets the owner's tag editor after removing dialog 3, then fills it with only the item's
 * location and title and leaves title, artist, album and comment empty. It then refreshes the
 * editor, sets tagsReady, copies, and shows dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class AudioItemFallbackRunnable implements Runnable {
    final Audioplayer_1600227282_04f6f348bb owner;
    final AudioItem item;

    AudioItemFallbackRunnable(Audioplayer_1600227282_04f6f348bb player, AudioItem item) {
        owner = player;
        this.item = item;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Audioplayer_1600227282_04f6f348bb.resetTagEditor(owner);
        owner.tagPath = item.location;
        owner.tagTitle = "";
        owner.tagArtist = "";
        owner.tagAlbum = "";
        owner.tagComment = "";
        owner.tagName = item.title;
        Audioplayer_1600227282_04f6f348bb.updateTagEditor(owner);
        owner.tagsReady = true;
        // The copy runs once the fields are set, so it holds this item's path and name.
        Audioplayer_1600227282_04f6f348bb.copyToClipboard(owner);
        owner.showDialog(2);
    }
}
