/*
 * Wires the app's own module into Glide: its options are forwarded when Glide is built, no library
 * modules are excluded, and the factory returned below decides the class of each request manager
 * Glide creates.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.garrilia.studio.apps.battery.saver.PrimeUtillss.GlideRequestManager;
import com.garrilia.studio.apps.battery.saver.PrimeUtillss.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Glide looks this class up by name. It hands the app's options to Glide and makes every request
 * manager a GlideRequestManager, which GlideRequestUtils casts to.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        // The constructor's context is unused; the module is built with no arguments and receives
        // a context only through applyOptions.
        appGlideModule = new MyAppGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means Glide excludes no library modules.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                // The four arguments Glide passes are handed on unchanged.
                return new GlideRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
