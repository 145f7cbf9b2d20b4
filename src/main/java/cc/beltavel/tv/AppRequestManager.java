/*
 * Glide RequestManager subclass whose as() returns AppRequestBuilder instances and whose
 * setRequestOptions() stores only AppRequestOptions. asBitmap(), asDrawable() and the load()
 * overloads call the superclass and narrow its result to the subclass builder.
 */
package cc.beltavel.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context ctx) {
        super(glide, lifecycle, treeNode, ctx);
    }

    /**
     * The manager hands out the subclass builder here. The casts in asBitmap(), asDrawable() and both load()
     * overrides hold only if the superclass builds through this method.
     */
    @Override
    public  <ResourceType> AppRequestBuilder<ResourceType> as(
            Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public AppRequestBuilder<Drawable> load(String string) {
        return (AppRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Integer resourceId) {
        return (AppRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    protected void setRequestOptions(RequestOptions newOptions) {
        // Plain options are applied onto a fresh AppRequestOptions so their settings carry over,
        // while options that are already the subclass pass through unchanged. Either way the
        // superclass receives an AppRequestOptions.
        if (newOptions instanceof AppRequestOptions) {
            super.setRequestOptions(newOptions);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(newOptions));
        }
    }
}
