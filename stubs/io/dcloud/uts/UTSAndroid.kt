// Stand-in for the uni-app x runtime's io.dcloud.uts.UTSAndroid: the running host activity, its
// application context and cache path, and the activity results handed to registered listeners.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.File

object UTSAndroid {
    private var activity: Activity? = null
    private val listeners = ArrayList<(Int, Int, Intent?) -> Unit>()

    fun getUniActivity(): Activity? = activity

    fun getAppContext(): Context? = activity?.applicationContext

    fun getAppCachePath(): String? = getAppContext()?.let { it.cacheDir.path + File.separator }

    fun onAppActivityResult(listener: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        listeners.add(listener)
    }

    fun offAppActivityResult(listener: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        listeners.remove(listener)
    }

    /** The host calls this when its activity starts. */
    fun attach(activity: Activity) {
        this.activity = activity
    }

    /** The host hands each activity result on; a listener may unregister itself meanwhile. */
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        listeners.toList().forEach { it(requestCode, resultCode, data) }
    }
}
