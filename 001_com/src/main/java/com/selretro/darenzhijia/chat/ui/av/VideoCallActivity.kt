package com.selretro.darenzhijia.chat.ui.av

import com.hyphenate.easecallkit.ui.EaseVideoCallActivity

/**
 * The app's call screen: the call kit's screen, which shows the peer and hangs up.
 */
class VideoCallActivity : EaseVideoCallActivity()
