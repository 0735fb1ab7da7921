package com.garrilia.studio.apps.battery.saver.PrimeUtillss;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.n.i;
import com.bumptech.glide.load.p.c.j;

import e.a.a.s.e_2;

// Overrides the option setters so that chained calls keep this type.
public final class GlideRequestOptions extends e_2 implements Cloneable {

    /**
     * Unlike the other overrides, this returns this and ignores super's result, so chaining always
     * continues on the same instance.
     */
    @Override
    public final GlideRequestOptions F() {
        super.F();
        return this;
    }

    @Override
    public final GlideRequestOptions G() {
        return (GlideRequestOptions) super.G();
    }

    @Override
    public final GlideRequestOptions H() {
        return (GlideRequestOptions) super.H();
    }

    @Override
    public final GlideRequestOptions I() {
        return (GlideRequestOptions) super.I();
    }

    @Override
    public final GlideRequestOptions b(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    /**
     * This goes through super.b() rather than clone(), and the cast requires that call to return a
     * GlideRequestOptions.
     */
    public final GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.b();
    }

    /**
     * Object.clone keeps the runtime class, so the cast holds unless a superclass override builds
     * a new object instead.
     */
    @Override
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * Each override below only narrows the return type. The cast throws ClassCastException if
     * super returns an object of another class.
     */
    @Override
    public final GlideRequestOptions a(float value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public final GlideRequestOptions a(i value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public final GlideRequestOptions a(e.a.a.i value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public final GlideRequestOptions a(Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    @Override
    public final GlideRequestOptions a(int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    @Override
    public final GlideRequestOptions a(boolean flag) {
        return (GlideRequestOptions) super.a(flag);
    }

    @Override
    public final GlideRequestOptions a(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @Override
    public final GlideRequestOptions a(Key key) {
        return (GlideRequestOptions) super.a(key);
    }

    @Override
    public final <T> GlideRequestOptions a(Option<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @Override
    public final GlideRequestOptions a(Class<?> resourceClass) {
        return (GlideRequestOptions) super.a(resourceClass);
    }

    @Override
    public final GlideRequestOptions a(DecodeFormat format) {
        return (GlideRequestOptions) super.a(format);
    }

    @Override
    public final GlideRequestOptions a(j value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public final GlideRequestOptions a(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    /**
     * Plain e_2 options are accepted too. Only the returned object has to be of this class for the
     * cast to pass.
     */
    @Override
    public final GlideRequestOptions a(e_2 options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public final GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }
}
