/*
 * When the animation it listens to ends, fades in two views of the reward-inflation entry
 * activity, bringing both to full opacity at the same time.
 */
package com.meltara.speech.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceMultipleRewardInflationEnterActivity;

public class FadeInAnimatorListener extends AnimatorListenerAdapter {
    public final SpeechVoiceMultipleRewardInflationEnterActivity activity;

    public FadeInAnimatorListener(SpeechVoiceMultipleRewardInflationEnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Each fade runs 300 ms from the view's current alpha, so a view already at 1 shows no
        // visible change.
        activity.fadeInView.animate().alpha(1).setDuration(300).start();
        activity.secondFadeInView.animate().alpha(1).setDuration(300).start();
    }
}
