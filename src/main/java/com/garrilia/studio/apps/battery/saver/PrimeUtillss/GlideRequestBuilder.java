package com.garrilia.studio.apps.battery.saver.PrimeUtillss;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import e.a.a.e_2;
import e.a.a.k;
import e.a.a.l;

/**
 * The option helpers below keep g as a GlideRequestOptions, so the typed setters can be chained on
 * it.
 */
public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable
{
    /**
     * This is package-private, so only classes in this package, such as GlideRequestManager,
     * create builders.
     */
    GlideRequestBuilder(e_2 glide, l requestManager, Class<TranscodeType> transcodeClass, Context context)
    {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequestBuilder<TranscodeType> withAutoClone()
    {
        if (a() instanceof GlideRequestOptions)
        {
            g = ((GlideRequestOptions) a()).cloneOptions();
        }
        else
        {
            // Plain options are first copied into the typed options class
            g = new GlideRequestOptions().a(g).cloneOptions();
        }
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone()
    {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Each use* helper assigns the setter's result back to g, because the setter may return an
     * object other than the one it was called on.
     */
    public GlideRequestBuilder<TranscodeType> usePlaceholder(Drawable drawable)
    {
        if (a() instanceof GlideRequestOptions)
        {
            g = ((GlideRequestOptions) a()).a(drawable);
        }
        else
        {
            // Options of another class are copied into a new GlideRequestOptions before the setter
            // runs, so later helpers take the first branch.
            g = new GlideRequestOptions().a(g).a(drawable);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> usePlaceholderResource(int resourceId)
    {
        if (a() instanceof GlideRequestOptions)
        {
            g = ((GlideRequestOptions) a()).a(resourceId);
        }
        else
        {
            g = new GlideRequestOptions().a(g).a(resourceId);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> useOverrideSize(int width, int height)
    {
        if (a() instanceof GlideRequestOptions)
        {
            g = ((GlideRequestOptions) a()).a(width, height);
        }
        else
        {
            g = new GlideRequestOptions().a(g).a(width, height);
        }
        return this;
    }

    @Override
    public com.garrilia.studio.apps.battery.saver.PrimeUtillss.GlideRequestBuilder<TranscodeType> a(e.a.a.s.e_2 options) {
        super.a(options);
        return this;
    }

    /**
     * This only renames super.a(float). It returns this, not super's result.
     */
    public com.garrilia.studio.apps.battery.saver.PrimeUtillss.GlideRequestBuilder<TranscodeType> thumbnailScale(float scale) {
        super.a(scale);
        return this;
    }

    @Override
    public com.garrilia.studio.apps.battery.saver.PrimeUtillss.GlideRequestBuilder<TranscodeType> a(Object o) {
        super.a(o);
        return this;
    }

    @Override
    public com.garrilia.studio.apps.battery.saver.PrimeUtillss.GlideRequestBuilder<TranscodeType> a(String o) {
        super.a(o);
        return this;
    }

    public com.garrilia.studio.apps.battery.saver.PrimeUtillss.GlideRequestBuilder<TranscodeType> loadFromUri(Uri uri) {
        super.a(uri);
        return this;
    }

    /**
     * Unlike the other load overloads, this returns super's result cast, so it throws if that
     * result is not a GlideRequestBuilder.
     */
    @Override
    public com.garrilia.studio.apps.battery.saver.PrimeUtillss.GlideRequestBuilder<TranscodeType> a(Integer integer) {
        return (com.garrilia.studio.apps.battery.saver.PrimeUtillss.GlideRequestBuilder<TranscodeType>) super.a(integer);
    }
}
