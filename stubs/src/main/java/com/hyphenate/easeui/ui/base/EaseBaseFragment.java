// Stand-in for the IM UI kit (com.hyphenate.easeui): the kit's base fragment, holding its Activity.
package com.hyphenate.easeui.ui.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

public class EaseBaseFragment extends Fragment {
    public Activity mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }
}
