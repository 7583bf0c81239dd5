/*
 * Narrows Glide's RequestManager so that builder methods return typed GlideRequest objects and
 * settings methods return GlideRequests, letting calls chain without casts at the call site.
 * Request creation goes through as(), which builds a GlideRequest bound to this manager and its
 * context. The as*, download and load overrides call the superclass and cast what it returns.
 * Default options handed to the manager are stored as GlideOptions, and plain RequestOptions are
 * wrapped first when needed.
 */
package com.BrinoNo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {

    /**
     * All four arguments go straight to RequestManager, which uses the lifecycle and tree node to
     * pause, resume and clear this manager's requests.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull final Lifecycle lifecycle,
                            @NonNull final RequestManagerTreeNode treeNode,
                            @NonNull final Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @SuppressWarnings({"deprecation", "RestrictTo"})
    @Override
    protected void setRequestOptions(@NonNull final RequestOptions toSet) {
        // Options that are already GlideOptions are kept as they are, so nothing is copied when
        // the caller passes the subclass.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            // A plain RequestOptions is merged into a fresh GlideOptions, so the stored defaults
            // are always the GlideOptions subclass whatever the caller passed.
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    @NonNull
    @Override
    public GlideRequests addDefaultRequestListener(final RequestListener<Object> requestListener) {
        // The superclass returns this manager, so the cast only restores the narrower return type
        // for chaining.
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    @NonNull
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(@NonNull final RequestOptions requestOptions) {
        // Kept synchronized like the superclass, which merges these options into the current
        // defaults rather than replacing them.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    @CheckResult
    public <T_Res> GlideRequest<T_Res> as(@NonNull final Class<T_Res> resourceClass) {
        // Each request type passes through here, so the superclass's asBitmap, asDrawable, asFile,
        // asGif, download and load methods receive a GlideRequest, and the casts below hold.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // The superclass calls as(Bitmap.class) and adds its bitmap options, so the object is the
        // GlideRequest built above.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> download(@Nullable final Object model) {
        // Downloads the source data for the model into the disk cache and hands back the cached
        // File rather than a decoded image.
        return (GlideRequest<File>) super.download(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    @NonNull
    @Override
    public synchronized GlideRequests setDefaultRequestOptions(@NonNull final RequestOptions requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable final Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable final Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable final String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable final Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable final File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@DrawableRes @RawRes @Nullable final Integer resourceId) {
        // The annotations mark the Integer as an Android drawable or raw resource id.
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @CheckResult
    @Deprecated
    @Override
    public GlideRequest<Drawable> load(@Nullable final URL url) {
        // Still overridden, though deprecated upstream, so this overload also yields a
        // GlideRequest.
        return (GlideRequest<Drawable>) super.load(url);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable final byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable final Object model) {
        // Catch-all for model types that have no dedicated overload; the model loaders registered
        // with Glide decide how it is fetched.
        return (GlideRequest<Drawable>) super.load(model);
    }
}
