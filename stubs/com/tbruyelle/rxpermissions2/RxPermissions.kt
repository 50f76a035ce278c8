// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): asks for runtime permissions and answers each with its real grant state.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class RxPermissions(private val activity: FragmentActivity) {

    /** A request for these permissions; nothing is asked until a callback is given. */
    fun requestEach(vararg permissions: String): PermissionRequest = PermissionRequest(activity, permissions)

    class PermissionRequest internal constructor(
        private val activity: FragmentActivity,
        private val permissions: Array<out String>
    ) {
        /** Calls back once a permission: at once when already granted, else when the user has answered. */
        fun subscribe(onEach: (Permission) -> Unit) {
            val missing = ArrayList<String>()
            for (name in permissions) {
                if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                    onEach(Permission(name, true))
                } else {
                    missing.add(name)
                }
            }
            if (missing.isEmpty()) return
            val fragmentManager = activity.supportFragmentManager
            val fragment = fragmentManager.findFragmentByTag(TAG) as? RequestFragment
                ?: RequestFragment().also { fragmentManager.beginTransaction().add(it, TAG).commitNow() }
            fragment.request(missing.toTypedArray()) { names, results ->
                names.forEachIndexed { i, name ->
                    onEach(Permission(name, results.getOrNull(i) == PackageManager.PERMISSION_GRANTED))
                }
            }
        }
    }

    /** A view-less fragment that receives the answers to its requests. */
    class RequestFragment : Fragment() {
        private val pending = HashMap<Int, (Array<out String>, IntArray) -> Unit>()
        private var nextCode = 1

        internal fun request(names: Array<String>, onResult: (Array<out String>, IntArray) -> Unit) {
            val code = nextCode++
            pending[code] = onResult
            requestPermissions(names, code)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            pending.remove(requestCode)?.invoke(permissions, grantResults)
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
