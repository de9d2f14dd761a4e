// Stand-in for RxPermissions: the headless fragment that makes the system permission request and
// receives its answer.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class RxPermissionsFragment extends Fragment {
    interface Result {
        void onResult(boolean allGranted);
    }

    private final Map<Integer, Result> pending = new HashMap<>();
    private int nextCode = 42;

    void request(String[] permissions, Result result) {
        // Codes count up from 42, kept within 0 to 255, while the library's fragment always uses
        // 42.
        int code = nextCode++ & 0xff;
        pending.put(code, result);
        requestPermissions(permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Result result = pending.remove(requestCode);
        if (result == null) return;
        boolean all = permissions.length > 0;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) all = false;
        }
        result.onResult(all);
    }
}
