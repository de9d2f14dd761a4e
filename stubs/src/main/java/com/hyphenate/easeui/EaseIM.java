// Stand-in for the IM UI kit (com.hyphenate.easeui): the kit's entry, holding the user provider
// through which rows and avatars get names and pictures.
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;

public class EaseIM {
    private static final EaseIM instance = new EaseIM();

    private EaseUserProfileProvider userProvider;

    public static EaseIM getInstance() {
        return instance;
    }

    /** Starts the IM client too. */
    public boolean init(Context context, EMOptions options) {
        EMClient.getInstance().init(context, options);
        return true;
    }

    public EaseIM setUserProvider(EaseUserProfileProvider provider) {
        this.userProvider = provider;
        return this;
    }

    public EaseUserProfileProvider getUserProvider() {
        return userProvider;
    }
}
