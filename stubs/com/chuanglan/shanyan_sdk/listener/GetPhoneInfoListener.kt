// Stand-in for the ShanYan one-key login SDK's pre-fetch callback, which is not served here.
// Written from app/init/MainAppInitializer.kt: a status code with the SDK's result text.
package com.chuanglan.shanyan_sdk.listener

fun interface GetPhoneInfoListener {
    fun getPhoneInfoStatus(code: Int, result: String)
}
