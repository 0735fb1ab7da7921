package com.garrilia.studio.apps.battery.saver.PrimeUtillss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import e.a.a.e_2;
import e.a.a.l;
import e.a.a.p.h_2;
import e.a.a.p.m;

public class GlideRequestManager extends l {

    public GlideRequestManager(e_2 glide, h_2 lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every builder made here is a GlideRequestBuilder. The casts in b(), c() and the load helpers
     * throw if super returns anything else.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public GlideRequestBuilder<Bitmap> b() {
        return (GlideRequestBuilder<Bitmap>) super.b();
    }

    @Override
    public GlideRequestBuilder<Drawable> c() {
        return (GlideRequestBuilder<Drawable>) super.c();
    }

    public GlideRequestBuilder<Drawable> loadFromString(String o) {
        return (GlideRequestBuilder<Drawable>) super.a(o);
    }

    public GlideRequestBuilder<Drawable> loadFromResourceId(Integer integer) {
        return (GlideRequestBuilder<Drawable>) super.a(integer);
    }

    // Options are always stored as the typed options class
    @Override
    protected void a(e.a.a.s.e_2 toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.a(toSet);
        } else {
            super.a(new GlideRequestOptions().a(toSet));
        }
    }
}
