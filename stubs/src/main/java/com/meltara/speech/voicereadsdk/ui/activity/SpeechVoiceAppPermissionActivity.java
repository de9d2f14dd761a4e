// Stand-in for the voice-read ad SDK (com.meltara.speech): the app-permission screen and the ad it
// shows.
package com.meltara.speech.voicereadsdk.ui.activity;

import android.app.Activity;

import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;

public class SpeechVoiceAppPermissionActivity extends Activity {
    public SingleAdDetailResult adDetail;
}
