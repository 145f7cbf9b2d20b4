// Stands in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (not served by any registry).
// The decoder/renderer is a plain stand-in: nothing is decoded or drawn. prepareAsync opens the
// stream url on a background thread to tell a live source from a dead one, and the result is
// reported through the listeners on the main looper, as the native player does.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the url on a daemon thread in prepareAsync and posts the outcome to the main looper:
 * prepared, buffering start and end, completion or error. post drops any queued callback once
 * release has run. Both start and the open result call reportRenderingStart, so rendering start is
 * reported once, after whichever of the two comes last.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int MEDIA_ERROR_IJK_PLAYER = -10000;
    private static final int TIMEOUT_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean mediaCodec;
    private SurfaceHolder surfaceHolder;

    // set on the main thread, read by the stream thread
    private volatile boolean closed;
    // main thread only
    private boolean released;
    private boolean prepared;
    private boolean started;
    private boolean renderingReported;

    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;

    /** Only ("mediacodec", 1 = hardware / 0 = software) in OPT_CATEGORY_PLAYER is kept. */
    public void setOption(int category, String name, long value) {
        // Every other option is ignored in this stub, whereas the real player passes each option
        // on to its native core.
        if (category == OPT_CATEGORY_PLAYER && "mediacodec".equals(name)) mediaCodec = value != 0;
    }

    /** True for hardware decoding. */
    public boolean isMediaCodec() {
        return mediaCodec;
    }

    @Override public void setDisplay(SurfaceHolder holder) { surfaceHolder = holder; }

    @Override public void setDataSource(String path) { dataSource = path; }

    @Override public String getDataSource() { return dataSource; }

    @Override
    public void prepareAsync() {
        if (dataSource == null || released) throw new IllegalStateException("no data source");
        final String url = dataSource;
        Thread thread = new Thread(() -> readStream(url), "IjkMediaPlayer-stream");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void start() {
        if (released) return;
        started = true;
        reportRenderingStart();
    }

    @Override public void pause() { started = false; }

    @Override
    public void stop() {
        started = false;
        closed = true;
    }

    @Override
    public void release() {
        stop();
        released = true;
        handler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onInfoListener = null;
        onErrorListener = null;
        onCompletionListener = null;
        surfaceHolder = null;
    }

    @Override public boolean isPlaying() { return prepared && started; }

    /**
     * Both sizes are always 0 in this stub, unlike the real player, which reports the decoded
     * frame size.
     */
    @Override public int getVideoWidth() { return 0; }

    @Override public int getVideoHeight() { return 0; }

    @Override public void setOnPreparedListener(OnPreparedListener l) { onPreparedListener = l; }

    @Override public void setOnInfoListener(OnInfoListener l) { onInfoListener = l; }

    @Override public void setOnErrorListener(OnErrorListener l) { onErrorListener = l; }

    @Override public void setOnCompletionListener(OnCompletionListener l) { onCompletionListener = l; }

    // Stream thread: live = a 2xx answer with some bytes; then reads on until the body ends.
    private void readStream(String url) {
        boolean opened = false;
        URLConnection connection = null;
        try {
            connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code < 200 || code > 299) throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                if (in.read(buffer) < 0) throw new IOException("empty stream");
                opened = true;
                post(this::onOpened);
                boolean stalled = false;
                while (!closed) {
                    int n;
                    try {
                        n = in.read(buffer);
                    } catch (SocketTimeoutException e) {
                        if (!stalled) post(() -> info(MEDIA_INFO_BUFFERING_START));
                        stalled = true;
                        continue;
                    }
                    if (n < 0) break;
                    if (stalled) post(() -> info(MEDIA_INFO_BUFFERING_END));
                    stalled = false;
                }
            }
            if (!closed) post(this::onEnded);
        } catch (IOException | RuntimeException e) {
            if (closed) return;
            if (!opened) post(() -> info(MEDIA_INFO_BUFFERING_START));
            post(() -> error(MEDIA_ERROR_IJK_PLAYER, 0));
        } finally {
            if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
        }
    }

    private void post(Runnable r) {
        handler.post(() -> {
            if (!released) r.run();
        });
    }

    private void onOpened() {
        prepared = true;
        if (onPreparedListener != null) onPreparedListener.onPrepared(this);
        reportRenderingStart();
    }

    private void reportRenderingStart() {
        if (!prepared || !started || renderingReported) return;
        renderingReported = true;
        info(MEDIA_INFO_VIDEO_RENDERING_START);
    }

    private void onEnded() {
        started = false;
        if (onCompletionListener != null) onCompletionListener.onCompletion(this);
    }

    private void info(int what) {
        if (onInfoListener != null) onInfoListener.onInfo(this, what, 0);
    }

    private void error(int what, int extra) {
        if (onErrorListener != null) onErrorListener.onError(this, what, extra);
    }
}
