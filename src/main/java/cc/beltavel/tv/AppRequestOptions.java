/*
 * Final Glide RequestOptions subclass whose overrides each call the superclass method and cast its
 * result to AppRequestOptions, so fluent chains such as new
 * AppRequestOptions().centerCrop().placeholder(id) stay typed as this class. No state or behaviour
 * is added. AppRequestManager converts plain options into this type through apply(), and
 * AppRequestBuilder relies on placeholder() and error() returning it when it replaces a builder's
 * options.
 */
package cc.beltavel.tv;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public final AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        // The cast narrows the declared RequestOptions return type. Every method below follows the
        // same pattern, so a new override must cast the same way to keep chains typed.
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public final AppRequestOptions skipMemoryCache(boolean flag) {
        return (AppRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    public final AppRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public final AppRequestOptions placeholder(int flag) {
        // Takes a drawable resource id. AppRequestBuilder.applyIntOption stores the returned
        // object as the builder's options.
        return (AppRequestOptions) super.placeholder(flag);
    }

    @Override
    public final AppRequestOptions error(int flag) {
        // Takes the resource id shown when a load fails. AppRequestBuilder.applyIntOptionAlt uses
        // it.
        return (AppRequestOptions) super.error(flag);
    }

    @Override
    public final AppRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (AppRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public final AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    public final AppRequestOptions signature(com.bumptech.glide.load.Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override
    public final AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public final <T> AppRequestOptions set(Option<T> option, T value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public final AppRequestOptions decode(Class<?> resClass) {
        return (AppRequestOptions) super.decode(resClass);
    }

    @Override
    public final AppRequestOptions downsample(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @Override
    public final AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @Override
    public final AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @Override
    public final AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @Override
    public final AppRequestOptions transform(Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    public final AppRequestOptions apply(RequestOptions options) {
        // Copies the settings of the given options onto this one.
        // AppRequestManager.setRequestOptions and both else branches in AppRequestBuilder start
        // from a new AppRequestOptions and call this to convert plain options.
        return (AppRequestOptions) super.apply(options);
    }

    @Override
    public final AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @Override
    public final AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }
}
