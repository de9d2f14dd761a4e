/*
 * Loads and plays one reward video, calling the DSP reward listener at each step. start runs on
 * the TaskExecutor thread and downloads only when the file is missing or empty. It then posts the
 * loaded and cached callbacks to the main thread, or an error with code 999000. showAd plays the
 * file in a full-screen dialog whose cancelable flag acts as the close gate: it opens on timeout,
 * completion or a play error. setListener must be called before start or showAd, because the
 * callbacks use the listener directly.
 */
package com.zj.zjsdkplug.internal.video;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import com.zj.zjdsp.ad.ZjDspRewardVideoAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.executor.TaskExecutor;
import com.zj.zjsdkplug.internal.util.ThrowableUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A reward video of a slot's own: start() caches url into filePath (a file already there is kept)
 * and reports like the DSP ad does; showAd plays it full screen, the reward (sign) comes when it
 * ends, and it can be closed after skipTime seconds.
 */
public class VideoLoader {
    private final int skipTime;
    private final boolean muted;
    private final String filePath;
    private final String url;
    private final String sign;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ZjDspRewardVideoAdListener listener;

    public VideoLoader(int skipTime, boolean muted, String filePath, String url, String sign) {
        this.skipTime = skipTime;
        this.muted = muted;
        this.filePath = filePath;
        this.url = url;
        this.sign = sign;
    }

    public VideoLoader setListener(ZjDspRewardVideoAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        TaskExecutor.getInstance().execute(() -> {
            try {
                File file = new File(filePath);
                // Downloads when the path is missing, is not a regular file, or holds 0 bytes; any
                // non-empty file there is reused as-is.
                if (!file.isFile() || file.length() == 0) {
                    download(file);
                }
                // Callbacks go through the main-looper handler so the listener always runs on the
                // main thread, with loaded reported before cached.
                handler.post(() -> {
                    listener.onRewardVideoAdLoaded(sign);
                    listener.onRewardVideoAdVideoCached();
                });
            } catch (Throwable t) {
                // Any throwable, a failed download included, becomes one error with code 999000
                // and the exception's class name and message.
                handler.post(() -> listener.onRewardVideoAdError(new ZjDspAdError(999000, ThrowableUtil.describe(t))));
            }
        });
    }

    private void download(File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 10 s limits on connecting and on each read, so a stalled server ends in the error path
        // instead of blocking the single task thread.
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        // getInputStream throws on an HTTP error status, so the file is opened only after a
        // successful response; FileOutputStream then truncates whatever was there.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Releases the connection on success and on failure alike.
            connection.disconnect();
        }
    }

    public void showAd(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        VideoView videoView = new VideoView(activity);
        dialog.setContentView(videoView);
        // With skipTime 5, for example, back and outside taps do nothing until 5000 ms pass or the
        // video ends; zero or less makes it closable at once.
        dialog.setCancelable(skipTime <= 0);
        dialog.setOnDismissListener(d -> {
            videoView.stopPlayback();
            // Every way the dialog closes reports close once and stops playback.
            listener.onRewardVideoAdClose();
        });
        videoView.setOnPreparedListener(mp -> {
            if (muted) {
                mp.setVolume(0f, 0f);
            }
        });
        videoView.setOnCompletionListener(mp -> {
            // On completion the dialog becomes closable, then complete is reported before the
            // reward with sign.
            dialog.setCancelable(true);
            listener.onRewardVideoAdVideoComplete();
            listener.onRewardVideoAdReward(sign);
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            dialog.setCancelable(true);
            listener.onRewardVideoAdShowError(new ZjDspAdError(what, "play error " + what + "/" + extra));
            // Returning true marks the error handled, so VideoView shows no error dialog of its
            // own and does not fire the completion listener, so no reward follows.
            return true;
        });
        videoView.setOnClickListener(v -> listener.onRewardVideoAdClick());
        if (skipTime > 0) {
            // skipTime * 1000L multiplies in long, so large skip times can't overflow int
            // milliseconds.
            handler.postDelayed(() -> dialog.setCancelable(true), skipTime * 1000L);
        }
        videoView.setVideoPath(filePath);
        dialog.show();
        videoView.start();
        // Show is reported right after start, before the player has prepared.
        listener.onRewardVideoAdShow();
    }
}
