package cc.beltavel.tv;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override only narrows the return type so chained calls stay typed as AppRequestOptions. A
 * cast succeeds only if the superclass call returns an AppRequestOptions, such as this instance or
 * a copy of it.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public final AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public final AppRequestOptions d(boolean flag) {
        return (AppRequestOptions) super.d(flag);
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
    public final AppRequestOptions d(int flag) {
        return (AppRequestOptions) super.d(flag);
    }

    @Override
    public final AppRequestOptions c(int flag) {
        return (AppRequestOptions) super.c(flag);
    }

    @Override
    public final AppRequestOptions c(boolean flag) {
        return (AppRequestOptions) super.c(flag);
    }

    @Override
    public final AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    /**
     * The key type is used exactly as the superclass declares it.
     */
    @Override
    public final AppRequestOptions b(com.bumptech.glide.load.g key) {
        return (AppRequestOptions) super.b(key);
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
    public final AppRequestOptions k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public final AppRequestOptions j() {
        return (AppRequestOptions) super.j();
    }

    @Override
    public final AppRequestOptions i() {
        return (AppRequestOptions) super.i();
    }

    @Override
    public final AppRequestOptions b(Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.b(transformation);
    }

    @Override
    public final AppRequestOptions apply(RequestOptions options) {
        return (AppRequestOptions) super.apply(options);
    }

    @Override
    public final AppRequestOptions h() {
        return (AppRequestOptions) super.h();
    }

    @Override
    public final AppRequestOptions g() {
        return (AppRequestOptions) super.g();
    }
}
