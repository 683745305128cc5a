package commission.bridge

import android.app.Activity
import java.util.UUID

/**
 * 返佣业务的JS桥（注册名"CommissionJSBridge"）；本版本未向网页提供方法
 */
class CommissionJsBridge(activity: Activity, pageTag: UUID)
