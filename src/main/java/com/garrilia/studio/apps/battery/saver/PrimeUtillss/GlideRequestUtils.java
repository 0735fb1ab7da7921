/*
 * Returns Glide's request manager for a context or an activity as a GlideRequestManager; the cast
 * throws ClassCastException unless Glide is set up to create that class.
 */
package com.garrilia.studio.apps.battery.saver.PrimeUtillss;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideRequestUtils {

    public static GlideRequestManager requestManagerFor(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager requestManagerFor(androidx.fragment.app.FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }
}
