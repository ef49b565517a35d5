package com.valdelio.lgumalaagathaofln;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/*
	Sets application-wide Glide settings, specifically in this case the preference to use
	4 bytes to represent pixels (ARGB_8888).
*/
public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    public final void a(f_2 builder) {
        // Decoded images use four bytes per pixel, trading memory for full colour and alpha.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
