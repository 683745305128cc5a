// Stand-in for the third-party ad SDK's JavaScript bridge, which is not served here. Written from
// app/web/helper/WebViewHelper.kt, which registers it as "ThirdPartyAdJsBridge" with the page tag,
// the activity and the app's AdCallbackHandler; it offers the page no methods, so pages see no ads.
package ads.thirdparty.bridge

import android.app.Activity
import app.web.helper.AdCallbackHandler
import java.util.UUID

class ThirdPartyAdJsBridge(
    private val tag: UUID,
    private val activity: Activity,
    private val handler: AdCallbackHandler
)
