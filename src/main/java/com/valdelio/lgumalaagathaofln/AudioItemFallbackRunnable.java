package com.valdelio.lgumalaagathaofln;

/**
 * Used when no metadata is available: opens the tag editor with only path and name.
 */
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
        // Here the copy runs before the fields are set, unlike in AudioItemMetadataCallback, so it
        // sees the prior values.
        Audioplayer_1600227282_04f6f348bb.copyToClipboard(owner);
        owner.tagPath = item.location;
        owner.tagTitle = "";
        owner.tagArtist = "";
        owner.tagAlbum = "";
        owner.tagComment = "";
        owner.tagName = item.title;
        Audioplayer_1600227282_04f6f348bb.updateTagEditor(owner);
        owner.tagsReady = true;
        owner.showDialog(2);
    }
}
