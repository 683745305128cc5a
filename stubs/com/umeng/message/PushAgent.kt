// Stand-in for the Umeng push SDK's agent, which is not served here. Written from
// app/init/MainAppInitializer.kt: one agent per process that keeps the resource package name it is
// given; nothing is registered and no push arrives.
package com.umeng.message

import android.content.Context

class PushAgent private constructor(val context: Context) {

    var resourcePackageName: String? = null

    companion object {
        private var instance: PushAgent? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): PushAgent =
            instance ?: PushAgent(context.applicationContext ?: context).also { instance = it }
    }
}
