/*
 * Downloads a url to a file in the background with the shared OkHttp client. Each download is
 * tracked in two concurrent maps keyed by url: one holds its DownloadState and the other holds the
 * caller's listener. download marks the url ING, registers the listener and enqueues the call. The
 * OkHttp callback streams the body into a sibling temp file and reports progress, then renames the
 * temp file over the target and records SUCCESS. A failure after enqueueing removes the url from
 * both maps, so getState reads it as FAIL and the url can be downloaded again, while a finished
 * url stays SUCCESS.
 */
package com.prilaren.indie.util.download;

import android.text.TextUtils;
import android.util.Log;

import com.prilaren.remote.RemoteUrlProvider;
import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.indie.util.http.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

    private static final String TAG = "a";

    /**
     * The holder class delays creating the instance until the first getInstance call, and JVM
     * class initialization makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keyed by url. The key given to download is only passed back through ProgressListener.update.
     * An entry is removed when its download ends in success or failure.
     */
    private Map<String, ProgressListener> callbacks = new ConcurrentHashMap<>();
    /**
     * Holds ING while a download runs and SUCCESS after it completes. Failures remove the entry
     * instead of storing FAIL.
     */
    private Map<String, DownloadState> states = new ConcurrentHashMap<>();
    private OkHttpClient client;

    private DownloadManager() {
        this.client = HttpUtil.getInstance().getClient();
    }

    /**
     * A url with no entry reads as FAIL, whether it was never requested or was removed after a
     * failure, so callers cannot tell those two cases apart.
     */
    public DownloadState getState(String url) {
        DownloadState downloadState = states.get(url);
        if (downloadState == null) {
            downloadState = DownloadState.FAIL;
        }
        return downloadState;
    }

    /**
     * Returns at once. Listener updates arrive later on OkHttp's callback thread, not on the
     * caller's thread.
     */
    public void download(final String key, final String url, final File file, ProgressListener progressListener) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "download: url is null");
            return;
        }
        // The duplicate guard checks the state map, so a url in flight is skipped whether or not
        // it was started with a listener.
        if (states.get(url) == DownloadState.ING) {
            // A skipped call's listener is not registered, so only the first caller for a url
            // receives updates.
            return;
        }
        Request request = null;
        // Building throws for a malformed url. That case is logged, sent as an analytics event
        // with the url, and leaves no entry in either map.
        try {
            request = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("User-Agent", RemoteUrlProvider.getInstance().getUserAgent())
                    .build();
        } catch (Exception e) {
            Log.e(TAG, "download: Request build failed");
            AnalyticsHelper.logEvent("Drbf_" + url);
            e.printStackTrace();
            return;
        }
        // The state is set before enqueueing, so a repeat call made while the request is still
        // queued is already seen as in flight.
        states.put(url, DownloadState.ING);
        if (progressListener != null) {
            callbacks.put(url, progressListener);
        }
        client.newCall(request)
                .enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // Reached when there is no HTTP response at all. The listener gets current
                        // and total of 0, and the error is reported with code -1.
                        Log.e(TAG, "onResponse: 下载文件失败 message= "+e.getMessage()+" "+e);
                        states.remove(url);
                        final ProgressListener listener = callbacks.remove(url);
                        if(listener!=null)
                            listener.update(key, 0L, 0L, DownloadState.FAIL);

                        RemoteUrlProvider.getInstance().reportError(e, -1,url);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is written to the target path plus "temp" (for example "a.png"
                        // becomes "a.pngtemp"), and a leftover temp file from an earlier attempt
                        // is deleted first. The target file is replaced only by the rename, after
                        // the whole body is written.
                        File tempFile = new File(file.getPath() + "temp");
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        // This uses get, not remove, because the progress updates below still need
                        // the listener. The finally block or the else branch removes it.
                        final ProgressListener listener = callbacks.get(url);

                        if (response.isSuccessful()) {
                            // OkHttp reports -1 when the length is unknown. That value is passed
                            // through as total, including in the final SUCCESS update.
                            final long total = response.body().contentLength();
                            states.put(url, DownloadState.ING);
                            InputStream is = null;
                            // Each read returns up to 2048 bytes and triggers one listener update,
                            // so a 1 MB body yields at least 512 updates.
                            byte[] buf = new byte[2048];
                            int len = 0;
                            FileOutputStream fos = null;
                            try {
                                is = response.body().byteStream();
                                fos = new FileOutputStream(tempFile);
                                long current = 0;
                                while ((len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                    current += len;
                                    if (listener != null) {
                                        listener.update(key, current, total, DownloadState.ING);
                                    }
                                }

                                fos.flush();
                                is.close();
                                fos.close();
                                tempFile.renameTo(file);
                                // SUCCESS is recorded only after the rename call, so getState does
                                // not report success while the data is still only in the temp
                                // file.
                                states.put(url, DownloadState.SUCCESS);
                                if (listener != null)
                                    listener.update(key, total, total, DownloadState.SUCCESS);

                            } catch (IOException e) {
                                // The total value tells the listener which failure happened: 0
                                // after a network failure, -2 after a read or write error here,
                                // and -1 for an unsuccessful HTTP status.
                                Log.e(TAG, "onResponse: 写文件失败");
                                e.printStackTrace();
                                states.remove(url);
                                if (listener != null)
                                    listener.update(key, 0, -2, DownloadState.FAIL);
                                try {
                                    if (is != null) {
                                        is.close();
                                    }
                                    if (fos != null) {
                                        fos.close();
                                    }

                                } catch (IOException closeException) {
                                    Log.e(TAG, "关闭流失败");
                                }
                            } finally {
                                // Runs on both success and write failure, ending the listener's
                                // registration for this url.
                                callbacks.remove(url);
                            }
                        } else {
                            // Any status outside 200-299 lands here, not only 404.
                            Log.e(TAG, "404 not found, url=" + url);
                            response.close();

                            if (listener != null) {
                                listener.update(key, 0, -1, DownloadState.FAIL);
                            }
                            states.remove(url);
                            callbacks.remove(url);
                        }
                    }
                });
    }

    public interface ProgressListener {
        void update(String key, long current, long total, DownloadState state);
    }
}
