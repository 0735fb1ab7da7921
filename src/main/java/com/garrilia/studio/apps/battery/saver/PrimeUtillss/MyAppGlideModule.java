package com.garrilia.studio.apps.battery.saver.PrimeUtillss;

import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;

import e.a.a.f_2;
import e.a.a.s.e_2;

public final class MyAppGlideModule extends e.a.a.q.a {

    @Override
    public void a(Context context, f_2 builder) {
        // ARGB_8888 costs 4 bytes per pixel, so a 1000x1000 image decodes to about 4 MB.
        builder.a(new e_2().a(DecodeFormat.PREFER_ARGB_8888));
    }
}
