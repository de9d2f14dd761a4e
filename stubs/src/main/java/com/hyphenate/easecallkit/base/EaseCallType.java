// Stand-in for the call kit (com.hyphenate.easecallkit): the kind of a one-to-one call.
package com.hyphenate.easecallkit.base;

public enum EaseCallType {
    SINGLE_VOICE_CALL, SINGLE_VIDEO_CALL
}
