/*
 * Holds page and API URLs read from string resources through BaseApplication.CONTEXT, each loaded
 * once on first access and cached. The search and card-purchase URLs pick their online or test
 * resource through Hosts.isOnlineMode, while the other URLs have a single resource.
 */
package app.config

import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.xio.R

object UrlConfig {
    /**
     * Mode is sampled once, on first read, and the chosen URL is kept from then on.
     */
    val searchUrl: String by lazy {
        if (Hosts.isOnlineMode()) {
            BaseApplication.CONTEXT.getString(R.string.search_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.search_test)
        }
    }

    val buyCardUrl: String by lazy {
        if (Hosts.isOnlineMode()) {
            BaseApplication.CONTEXT.getString(R.string.url_buy_card_online)
        } else {
            BaseApplication.CONTEXT.getString(R.string.url_buy_card_test)
        }
    }

    val disclaimerUrl: String by lazy {
        BaseApplication.CONTEXT.getString(R.string.url_disclaimer)
    }

    val imageCaptchaUrl: String by lazy {
        BaseApplication.CONTEXT.getString(R.string.url_image_captcha)
    }

    val licenseCenterUrl: String by lazy {
        BaseApplication.CONTEXT.getString(R.string.url_license_center)
    }

    val userPermissionUrl: String by lazy {
        BaseApplication.CONTEXT.getString(R.string.url_user_permission_agreement)
    }
}
