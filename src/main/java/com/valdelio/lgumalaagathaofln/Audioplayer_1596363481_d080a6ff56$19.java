package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596363481_d080a6ff56$19 implements Runnable {
    
final Audioplayer_1596363481_d080a6ff56 this$0;
Audioplayer_1596363481_d080a6ff56$19(Audioplayer_1596363481_d080a6ff56 outer)
{		
	this$0 = outer;
}

@Override
public final void run()
{
	this$0.removeDialog(3);
	// The duration argument is 1, the value of Toast.LENGTH_LONG.
	Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
}
}
