package cc.beltavel.tv;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The app's entry to Glide: its request managers are AppRequestManagers (see
 * GeneratedAppGlideModuleImpl).
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    @NonNull
    public static AppRequestManager with(@NonNull Context context) {
        return (AppRequestManager) Glide.with(context);
    }
}
