package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596368367_2134097903$19
    implements Runnable
{

    final Audioplayer_1596368367_2134097903 this$0;

    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }

    Audioplayer_1596368367_2134097903$19(Audioplayer_1596368367_2134097903 activity)
    {
        this$0 = activity;
    }
}
