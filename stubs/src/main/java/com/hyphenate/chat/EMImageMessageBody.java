// Stand-in for the IM SDK (com.hyphenate): an image message's content, a file on this device.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private final String localUrl;

    public EMImageMessageBody(File imageFile) {
        this.localUrl = imageFile.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
