/*
 * Each intent, whether it arrives at creation or is delivered again, is passed to the WeChat API.
 * An intent the API cannot handle closes the screen at once; otherwise onReq or onResp closes it.
 */
package cn.briletia.gumpert.xio.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.umeng.WeiXinLoginEvent

import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat SDK callback screen (WeChat starts <package>.wxapi.WXEntryActivity). An authorization
 * reply is posted as WeiXinLoginEvent for the screen that asked; the screen then closes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The API is created with the app id from resources before any intent is handled.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_key))
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the intent just delivered.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    /**
     * Requests coming from WeChat are not handled; the screen simply closes.
     */
    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            LiveEventBus.get(WeiXinLoginEvent::class.java)
                .post(WeiXinLoginEvent(resp.state ?: "", resp.code ?: "", resp.errCode))
        }
        finish()
    }
}
