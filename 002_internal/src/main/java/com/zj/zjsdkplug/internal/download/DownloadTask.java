/*
 * Downloads one URL into a file on a background thread and tells a listener, on the UI thread,
 * either the saved path or that it failed. doInBackground opens the connection and picks the file
 * name: the one it was given, or else one taken from the Content-Disposition header or the URL
 * path through resolveFileName and lastPathSegment. It then replaces any existing file of that
 * name in the save directory and streams the response body into it. Its return value, the full
 * path or null, goes to onPostExecute, which turns it into downloadSucceed or downloadFailure.
 */
package com.zj.zjsdkplug.internal.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zj.zjsdkplug.internal.storage.AppStorage;
import com.zj.zjsdkplug.internal.device.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class DownloadTask extends AsyncTask<Void, Integer, String> {
    public DownloadListener listener;

    public String url;
    public String fileName;
    public String savePath;

    public AppStorage storage;

    public DownloadTask(DownloadListener listener, String url) {
        this(listener, url, null, null);
    }

    public DownloadTask(DownloadListener listener, Context context, String url, String fileName, String saveDirPath) {
        this.listener = listener;
        this.url = url;
        this.fileName = fileName;
        this.savePath = saveDirPath;
        storage = new AppStorage(context);
    }

    public DownloadTask(DownloadListener listener, String url, String fileName, String saveDirPath) {
        this.listener = listener;
        this.url = url;
        this.fileName = fileName;
        this.savePath = saveDirPath;
    }

    /**
     * Takes the text after "filename=" in Content-Disposition, URL-decodes it as UTF-8, strips
     * quotes and keeps the last path segment, so `attachment; filename="a%20b.apk"` becomes `a
     * b.apk`; without the header it falls back to the URL path.
     */
    private String resolveFileName(HttpURLConnection connection) {
        String fileName = null;
        String disposition = connection.getHeaderField("Content-Disposition");
        if (disposition != null && disposition.length() >= 1) {
            try {
                String key = "filename=";
                int startIndex = disposition.indexOf(key);
                disposition = disposition.substring(startIndex + key.length());
                disposition = URLDecoder.decode(disposition, "UTF-8");
                fileName = lastPathSegment(disposition.replace("\"", ""));
            } catch (Throwable e) {
                // If decoding throws, as with a '%' not followed by two hex digits, the undecoded
                // remainder after "filename=" is used instead.
                fileName = lastPathSegment(disposition.replace("\"", ""));
            }
        } else {
            URL u = connection.getURL();
            String file = u.getFile();

            // URL.getFile keeps any query string, so "/dl/app.apk?v=1" yields "app.apk?v=1".
            fileName = file.substring(file.lastIndexOf("/") + 1);
        }
        return fileName;
    }

    /**
     * Keeps only what follows the last '/' or '\\', so the name adds no directories to the save
     * path, and "../x/y.apk" gives "y.apk"; a bare "." or ".." gives null.
     */
    private static String lastPathSegment(String name) {
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String segment = name.substring(sep + 1);
        if (segment.equals(".") || segment.equals("..")) {
            return null;
        }
        return segment;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    public String doInBackground(Void... params) {
        String result;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL u = new URL(this.url);

            HttpURLConnection connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            // Asks the server for the body without a content encoding, so the bytes written are
            // the file itself.
            connection.setRequestProperty("Accept-Encoding", "identity");

            is = connection.getInputStream();

            // The resolved name is kept in the field and needs the response headers, so this must
            // come after getInputStream has sent the request.
            if (TextUtils.isEmpty(this.fileName)) {
                this.fileName = resolveFileName(connection);
            }

            File saveDir = new File(this.savePath);
            if (!saveDir.exists()) {
                // mkdir creates only the last directory level and its result is ignored; a missing
                // parent makes the FileOutputStream below throw.
                saveDir.mkdir();
            }

            String filepath = savePath + File.separator + fileName;
            File file = new File(filepath);
            if (file.exists()) {
                // The old file is removed so the new download replaces it, not mixes with it.
                file.delete();
            }

            fos = new FileOutputStream(filepath);

            byte[] buffer = new byte[1024 * 64];
            int len;
            // read returns -1 at end of stream; each pass writes only the len bytes actually read
            // into the 64 KiB buffer.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

            result = filepath;
        } catch (IOException | RuntimeException e) {
            Logger.error("DownloadTask", "IOException error", e);
            result = null;
        } finally {
            // Output is closed before input, and a failure while closing is ignored and leaves
            // result unchanged.
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
        }

        return result;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);

        // A non-null result means the file was written; every other outcome reaches the listener
        // as the fixed message "Error".
        if (result != null && listener != null) {
            listener.downloadSucceed(result);
        } else if (listener != null) {
            listener.downloadFailure("Error");
        }
    }

    public interface DownloadListener {
        public void downloadSucceed(String filepath);

        public void downloadFailure(String msg);
    }

}
