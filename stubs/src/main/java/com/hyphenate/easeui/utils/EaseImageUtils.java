// Stand-in for the IM UI kit (com.hyphenate.easeui): shows an image message's picture or a video
// message's thumbnail, sized from the picture within a fixed box, and answers that size.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;

import java.io.File;

public class EaseImageUtils {
    private static final int MAX_DP = 150;
    private static final int MIN_DP = 60;

    public static ViewGroup.LayoutParams showImage(Context context, ImageView imageView, EMMessage message) {
        String path = null;
        if (message != null && message.getBody() instanceof EMImageMessageBody) {
            path = ((EMImageMessageBody) message.getBody()).getLocalUrl();
        }
        return show(context, imageView, path);
    }

    public static ViewGroup.LayoutParams showVideoThumb(Context context, ImageView imageView, EMMessage message) {
        String path = null;
        if (message != null && message.getBody() instanceof EMVideoMessageBody) {
            path = ((EMVideoMessageBody) message.getBody()).getLocalThumb();
        }
        return show(context, imageView, path);
    }

    private static ViewGroup.LayoutParams show(Context context, ImageView imageView, String path) {
        float density = context.getResources().getDisplayMetrics().density;
        int max = (int) (MAX_DP * density);
        int min = (int) (MIN_DP * density);
        int width = max;
        int height = max;
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                // The longer side fills the box; the shorter keeps the ratio, but no less than min.
                if (options.outWidth >= options.outHeight) {
                    height = Math.max(min, max * options.outHeight / options.outWidth);
                } else {
                    width = Math.max(min, max * options.outWidth / options.outHeight);
                }
            }
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        imageView.setLayoutParams(params);
        ColorDrawable placeholder = new ColorDrawable(Color.LTGRAY);
        if (TextUtils.isEmpty(path)) {
            imageView.setImageDrawable(placeholder);
        } else {
            Glide.with(context).load(new File(path)).placeholder(placeholder).error(placeholder).into(imageView);
        }
        return new ViewGroup.LayoutParams(width, height);
    }
}
