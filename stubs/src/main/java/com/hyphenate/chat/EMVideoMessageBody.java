// Stand-in for the IM SDK (com.hyphenate): a video message's content, files on this device.
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMMessageBody {
    private final String localUrl;
    private final String localThumb;
    private final int duration;
    private final long videoFileLength;

    /** duration in seconds, videoFileLength in bytes. */
    public EMVideoMessageBody(String videoFilePath, String thumbPath, int duration, long videoFileLength) {
        this.localUrl = videoFilePath;
        this.localThumb = thumbPath;
        this.duration = duration;
        this.videoFileLength = videoFileLength;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getDuration() {
        return duration;
    }

    public long getVideoFileLength() {
        return videoFileLength;
    }
}
