// Plain stand-in for the Dangbei ad SDK (not served by any registry): no ad is fetched; the splash
// "shows" and then ends through the display listener, as the real one does.
package com.dangbei.euthenia.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class DangbeiAdManager {
    private static DangbeiAdManager instance;

    private DangbeiAdManager() {
    }

    public static void init(Context context, String appKey, String appSecret, String channel) {
        instance = new DangbeiAdManager();
    }

    public static DangbeiAdManager getInstance() {
        return instance;
    }

    public SplashAdContainer createSplashAdContainer(Context context) {
        return new SplashAdContainer();
    }

    public interface OnAdDisplayListener {
        void onDisplaying();

        void onFinished();

        void onSkipped();

        void onFailed(Throwable error);

        void onTriggered();
    }

    public static final class SplashAdContainer {
        /** How long the stand-in splash lasts. */
        public static final long SPLASH_MILLIS = 3000L;
        private OnAdDisplayListener listener;

        public void setOnAdDisplayListener(OnAdDisplayListener listener) {
            this.listener = listener;
        }

        public void open() {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                if (listener != null) listener.onDisplaying();
            });
            handler.postDelayed(() -> {
                if (listener != null) listener.onFinished();
            }, SPLASH_MILLIS);
        }
    }
}
