// Stand-in for the voice-read ad SDK (com.meltara.speech): the reward screen with its two views
// that fade in.
package com.meltara.speech.voicereadsdk.ui.activity;

import android.app.Activity;
import android.view.View;

public class SpeechVoiceMultipleRewardInflationEnterActivity extends Activity {
    public View fadeInView;
    public View secondFadeInView;
}
