/*
 * Finds which of the given permissions are missing. When the host is a FragmentActivity, it adds a
 * PermissionFragment with no view that asks for just those and passes the answer to the callback.
 * The callback must be set before request(), because that is where it is copied into the fragment.
 * The fragment removes itself after the answer, or when it cannot ask.
 */
package com.selretro.darenzhijia.tools

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for runtime permissions and reports once whether all of them are granted.
 */
class EasyPermissions private constructor(private val permissions: Array<out String>) {
    private var callback: ((Boolean) -> Unit)? = null

    fun callback(callback: (Boolean) -> Unit): EasyPermissions {
        this.callback = callback
        return this
    }

    fun request(activity: Activity) {
        val denied = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        // Nothing to ask, or no fragment host to receive the answer: report the current state.
        if (denied.isEmpty() || activity !is FragmentActivity) {
            // A host that is not a FragmentActivity, with permissions still missing, is reported
            // as false without any prompt.
            callback?.invoke(denied.isEmpty())
            return
        }
        val fragment = PermissionFragment()
        fragment.permissions = denied.toTypedArray()
        fragment.callback = callback
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
    }

    /**
     * A fragment without a view that makes the request and receives its result.
     */
    class PermissionFragment : Fragment() {
        var permissions: Array<String> = arrayOf()
        var callback: ((Boolean) -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // After a process restart the fragment is recreated with no permissions and no
            // callback, so it removes itself instead of asking again.
            if (savedInstanceState == null && permissions.isNotEmpty()) {
                requestPermissions(permissions, REQUEST_CODE)
            } else {
                remove()
            }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // Counts as granted only when every permission asked for has a result and each result
            // is granted. An interrupted request gives empty results, so it reports false.
            val granted = grantResults.size == permissions.size &&
                    grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            remove()
            callback?.invoke(granted)
        }

        private fun remove() {
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }

    companion object {
        private const val TAG = "EasyPermissions"
        private const val REQUEST_CODE = 0x2E

        @JvmStatic
        fun create(vararg permissions: String): EasyPermissions = EasyPermissions(permissions)
    }
}
