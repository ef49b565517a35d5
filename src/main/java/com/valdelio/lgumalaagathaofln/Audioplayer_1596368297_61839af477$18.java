package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368297_61839af477$18 implements Runnable {
    final Audioplayer_1596368297_61839af477 outer;
    final AudioItem item;

    Audioplayer_1596368297_61839af477$18(Audioplayer_1596368297_61839af477 activity, AudioItem item) {
        this.outer = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.outer.removeDialog(3);
        Audioplayer_1596368297_61839af477.access$5300(this.outer);
        Audioplayer_1596368297_61839af477.access$5500(this.outer);
        this.outer.infoTitle = this.item.title;
        this.outer.infoArtist = "";
        this.outer.infoAlbum = "";
        this.outer.infoGenre = "";
        this.outer.infoComment = "";
        this.outer.infoDescription = this.item.description;
        Audioplayer_1596368297_61839af477.access$5100(this.outer);
        this.outer.showingTrackInfo = true;
        this.outer.showDialog(2);
    }

}
