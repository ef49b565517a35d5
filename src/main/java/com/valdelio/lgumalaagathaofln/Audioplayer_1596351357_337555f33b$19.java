package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596351357_337555f33b$19 implements Runnable
{
	/*synthetic*/ final Audioplayer_1596351357_337555f33b this$0;
	
	Audioplayer_1596351357_337555f33b$19(/*synthetic*/ final Audioplayer_1596351357_337555f33b this$0) {
		super();
		
		this.this$0 = this$0;
	}
	
	@Override
	public final void run()
	{
		this.this$0.removeDialog(3);
		
		// A duration of 1 equals Toast.LENGTH_LONG.
		Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
	}
}
