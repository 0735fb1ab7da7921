package com.garrilia.studio.apps.battery.saver.PrimeUtillss;

import android.content.Context;

import e.a.a.e_2;

public final class GlideRequestUtils {

    /**
     * Both overloads cast, so they throw ClassCastException unless the returned manager is a
     * GlideRequestManager.
     */
    public static GlideRequestManager requestManagerFor(Context context) {
        return (GlideRequestManager) e_2.e(context);
    }

    public static GlideRequestManager requestManagerFor(androidx.fragment.app.b fragment) {
        return (GlideRequestManager) e_2.a(fragment);
    }
}
