/*
 * Builds Glide requests whose builders are GlideRequestBuilder, and keeps request options as
 * GlideRequestOptions. as() is the one place that creates builders. The typed overrides below only
 * narrow the return types of the inherited methods. Options passed to setRequestOptions are
 * converted before they reach the base class.
 */
package com.garrilia.studio.apps.battery.saver.PrimeUtillss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every builder made here is a GlideRequestBuilder. The casts in asBitmap(), asDrawable() and
     * the load helpers throw if super returns anything else.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Uses the glide and context fields inherited from RequestManager, and passes this manager
        // so that requests built by the builder are tracked by it.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String o) {
        return (GlideRequestBuilder<Drawable>) super.load(o);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Integer integer) {
        return (GlideRequestBuilder<Drawable>) super.load(integer);
    }

    // Options are always stored as the typed options class
    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // A plain RequestOptions is merged into a fresh instance, so later reads get the typed
            // class with the same settings.
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }
}
