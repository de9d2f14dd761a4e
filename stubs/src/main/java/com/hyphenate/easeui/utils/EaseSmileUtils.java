// Stand-in for the IM UI kit (com.hyphenate.easeui): message text as a Spannable. The stand-in has
// no emoticon images, so the text is kept as written.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
