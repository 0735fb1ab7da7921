/*
 * Configures Glide once, when it initialises, so that every request defaults to ARGB_8888
 * decoding, which keeps alpha and full colour at four bytes per pixel.
 */
package com.garrilia.studio.apps.battery.saver.PrimeUtillss;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
    }
}
