package com.garrilia.studio.apps.battery.saver.PrimeUtillss;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * The option helpers below call the builder's own option setters and keep this type, so the typed
 * setters can be chained on it.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{
    /**
     * This is package-private, so only classes in this package, such as GlideRequestManager,
     * create builders.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context)
    {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequestBuilder<TranscodeType> withAutoClone()
    {
        return (GlideRequestBuilder<TranscodeType>) super.autoClone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone()
    {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Each use* helper returns the setter's result, because once auto-clone is on the setter
     * returns a copy rather than the builder it was called on.
     */
    public GlideRequestBuilder<TranscodeType> usePlaceholder(Drawable drawable)
    {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    public GlideRequestBuilder<TranscodeType> usePlaceholderResource(int resourceId)
    {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    public GlideRequestBuilder<TranscodeType> useOverrideSize(int width, int height)
    {
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    /**
     * This only renames super.thumbnail(float). It returns this, not super's result.
     */
    public GlideRequestBuilder<TranscodeType> thumbnailScale(float scale) {
        super.thumbnail(scale);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object o) {
        super.load(o);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String o) {
        super.load(o);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
        super.load(uri);
        return this;
    }

    /**
     * Unlike the other load overloads, this returns super's result cast, so it throws if that
     * result is not a GlideRequestBuilder.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer integer) {
        return (GlideRequestBuilder<TranscodeType>) super.load(integer);
    }
}
