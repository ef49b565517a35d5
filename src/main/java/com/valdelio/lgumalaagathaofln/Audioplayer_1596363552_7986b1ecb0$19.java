package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596363552_7986b1ecb0$19 implements Runnable {
   final Audioplayer_1596363552_7986b1ecb0 this$0;

   Audioplayer_1596363552_7986b1ecb0$19(Audioplayer_1596363552_7986b1ecb0 this$0) {
      this.this$0 = this$0;
   }

   @Override
   public final void run() {
      this.this$0.removeDialog(3);
      Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
   }
}
