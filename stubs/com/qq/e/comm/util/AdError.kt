// Stand-in for the GDT (Tencent) ad SDK's error type, which is not served here. Written from
// NativeExpressListener.onNativeAdError, its only user: an error code with a message.
package com.qq.e.comm.util

class AdError(val errorCode: Int, val errorMsg: String?)
