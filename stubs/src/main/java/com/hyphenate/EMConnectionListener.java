// Stand-in for the IM SDK (com.hyphenate): told when the session connects or is cut off.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
