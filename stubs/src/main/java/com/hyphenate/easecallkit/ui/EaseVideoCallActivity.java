// Stand-in for the call kit (com.hyphenate.easecallkit): the call screen. It shows the peer (name
// and picture from the call kit's user info, else the app's user provider, else the id), the kind
// of call, and a hang-up button that closes it. No media runs.
package com.hyphenate.easecallkit.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.base.EaseCallUserInfo;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseImageView;

/**
 * Reads the peer id and call-type name from the starting intent, then builds the whole layout in
 * code: the avatar, name and status line come from the getters, and the only control, hang-up,
 * just closes the screen. Unlike the call kit's own call screen, this one connects no call.
 */
public class EaseVideoCallActivity extends AppCompatActivity {
    public static final String EXTRA_USER = "username";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_EXT = "ext";

    protected String callUser;
    protected EaseCallType callType = EaseCallType.SINGLE_VOICE_CALL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callUser = getIntent().getStringExtra(EXTRA_USER);
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        if (type != null) {
            callType = EaseCallType.valueOf(type);
        }
        setContentView(buildView());
    }

    /** The peer's name: the call kit's user info, else the app's user provider, else the id. */
    public String getCallUserName() {
        EaseCallUserInfo info = EaseCallKit.getInstance().getCallKitConfig().getUserInfo(callUser);
        if (info != null && !TextUtils.isEmpty(info.getNickName())) {
            return info.getNickName();
        }
        EaseUser user = EaseUserUtils.getUserInfo(callUser);
        return user != null ? user.getNickname() : callUser;
    }

    /** The peer's picture address in the same order, or null. */
    public String getCallUserAvatar() {
        EaseCallUserInfo info = EaseCallKit.getInstance().getCallKitConfig().getUserInfo(callUser);
        if (info != null && !TextUtils.isEmpty(info.getHeadImage())) {
            return info.getHeadImage();
        }
        EaseUser user = EaseUserUtils.getUserInfo(callUser);
        return user != null ? user.getAvatar() : null;
    }

    /** Ends the call: the screen closes. */
    public void hangUp() {
        finish();
    }

    private LinearLayout buildView() {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.rgb(0x30, 0x30, 0x30));
        root.setPadding(0, (int) (96 * density), 0, (int) (48 * density));

        EaseImageView avatar = new EaseImageView(this);
        avatar.setScaleType(EaseImageView.ScaleType.CENTER_CROP);
        root.addView(avatar, new LinearLayout.LayoutParams((int) (96 * density), (int) (96 * density)));
        EaseUserUtils.showAvatar(this, getCallUserAvatar(), avatar);

        TextView name = new TextView(this);
        name.setTextColor(Color.WHITE);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        name.setPadding(0, (int) (16 * density), 0, 0);
        name.setText(getCallUserName());
        root.addView(name);

        TextView state = new TextView(this);
        state.setTextColor(Color.LTGRAY);
        state.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        state.setPadding(0, (int) (8 * density), 0, 0);
        state.setText(callType == EaseCallType.SINGLE_VIDEO_CALL ? "视频通话 正在呼叫…" : "语音通话 正在呼叫…");
        root.addView(state);

        LinearLayout.LayoutParams spacer = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        root.addView(new TextView(this), spacer);

        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setTextColor(Color.WHITE);
        hangUp.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
        hangUp.setOnClickListener(v -> hangUp());
        root.addView(hangUp, new LinearLayout.LayoutParams((int) (160 * density),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
