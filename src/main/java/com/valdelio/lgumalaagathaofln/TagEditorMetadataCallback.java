/*
 * Fills the owner's tag editor for one item from a TrackInfo result. The path and name come from
 * the item, and title, artist and album come from the TrackInfo, or are empty strings when it is
 * null. The comment is always empty.
 */
package com.valdelio.lgumalaagathaofln;

final class TagEditorMetadataCallback implements MetadataCallback {
    final Audioplayer_1600227282_04f6f348bb owner;
    final AudioItem item;

    TagEditorMetadataCallback(Audioplayer_1600227282_04f6f348bb player, AudioItem item) {
        owner = player;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        owner.removeDialog(3);
        Audioplayer_1600227282_04f6f348bb.resetTagEditor(owner);
        owner.tagPath = item.location;
        if (trackInfo != null) {
            owner.tagTitle = trackInfo.title;
            owner.tagArtist = trackInfo.artist;
            owner.tagAlbum = trackInfo.album;
        } else {
            owner.tagTitle = "";
            owner.tagArtist = "";
            owner.tagAlbum = "";
        }
        owner.tagComment = "";
        owner.tagName = item.title;
        // The editor is refreshed before tagsReady is set and the copy is taken, in the same order
        // AudioItemFallbackRunnable uses.
        Audioplayer_1600227282_04f6f348bb.updateTagEditor(owner);
        owner.tagsReady = true;
        Audioplayer_1600227282_04f6f348bb.copyToClipboard(owner);
        owner.showDialog(2);
    }
}
