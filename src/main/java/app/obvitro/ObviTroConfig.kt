/*
 * Supplies the obvitro key, secret, media id and per-placement ids as strings read from app
 * resources, choosing production or test resources by Hosts.isOnlineMode(). Nothing is cached:
 * each property read and each getPositionText call checks the mode and reads the resource again,
 * so callers see a mode change on their next read. All lookups go through
 * BaseApplication.instance, so they need it available first.
 */
package app.obvitro

import app.config.Hosts
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.main.consts.obvitro.ObviTroPositions
import cn.briletia.gumpert.xio.R

// Every value comes from the production resources in online mode, otherwise from the test ones.
object ObviTroConfig {

    /**
     * The get() makes this a computed property, so the string is fetched on every read rather than
     * once when the object is initialised.
     */
    val appKey: String get() = if (Hosts.isOnlineMode()) BaseApplication.instance.getString(R.string.obvitro_key) else BaseApplication.instance.getString(R.string.obvitro_test_key)
    /**
     * Key and secret are read separately, so a caller that needs a matching pair should read both
     * without a mode change in between.
     */
    val appSecret: String get() = if (Hosts.isOnlineMode()) BaseApplication.instance.getString(R.string.obvitro_secret) else BaseApplication.instance.getString(R.string.obvitro_test_secret)
    /**
     * Same per-read mode switch as appKey and appSecret.
     */
    val mediaId: String get() = if (Hosts.isOnlineMode()) BaseApplication.instance.getString(R.string.obvitro_media_id) else BaseApplication.instance.getString(R.string.obvitro_test_media_id)

    /**
     * Resolves the resource id for one placement, production or test id by the same mode check as
     * the credentials. The when has no else branch, so adding a value to ObviTroPositions stops
     * compilation until a case is added here.
     */
    fun getPositionText(position: ObviTroPositions): String {
        return when (position) {
            ObviTroPositions.SPLASH -> if (Hosts.isOnlineMode()) BaseApplication.instance.getString(R.string.obvitro_pos_splash) else BaseApplication.instance.getString(R.string.obvitro_pos_test_splash)
            ObviTroPositions.EVENT_DIALOG -> if (Hosts.isOnlineMode()) BaseApplication.instance.getString(R.string.obvitro_pos_event_dialog) else BaseApplication.instance.getString(R.string.obvitro_pos_test_event_dialog)
            // HOME_TOP_BANNER reads the banner1 resources and HOME_BUTTON_BANNER reads banner2, so
            // search by resource name, not enum name, when changing either.
            ObviTroPositions.HOME_TOP_BANNER -> if (Hosts.isOnlineMode()) BaseApplication.instance.getString(R.string.obvitro_pos_home_banner1) else BaseApplication.instance.getString(R.string.obvitro_pos_test_home_banner1)
            ObviTroPositions.HOME_BUTTON_BANNER -> if (Hosts.isOnlineMode()) BaseApplication.instance.getString(R.string.obvitro_pos_home_banner2) else BaseApplication.instance.getString(R.string.obvitro_pos_test_home_banner2)
            ObviTroPositions.PRIV_DIALOG -> if (Hosts.isOnlineMode()) BaseApplication.instance.getString(R.string.obvitro_pos_priv_dialog) else BaseApplication.instance.getString(R.string.obvitro_pos_test_priv_dialog)
            ObviTroPositions.MINE_DIALOG -> if (Hosts.isOnlineMode()) BaseApplication.instance.getString(R.string.obvitro_pos_mine_dialog) else BaseApplication.instance.getString(R.string.obvitro_pos_test_mine_dialog)
            ObviTroPositions.MINE_BANNER -> if (Hosts.isOnlineMode()) BaseApplication.instance.getString(R.string.obvitro_pos_mine_banner) else BaseApplication.instance.getString(R.string.obvitro_pos_test_mine_banner)
            // The enum value is plural but the resources are the singular mine_service pair.
            ObviTroPositions.MINE_SERVICES -> if (Hosts.isOnlineMode()) BaseApplication.instance.getString(R.string.obvitro_pos_mine_service) else BaseApplication.instance.getString(R.string.obvitro_pos_test_mine_service)
            ObviTroPositions.GOODS_RECOMMEND -> if (Hosts.isOnlineMode()) BaseApplication.instance.getString(R.string.obvitro_pos_goods_recommend) else BaseApplication.instance.getString(R.string.obvitro_pos_test_goods_recommend)
        }
    }
}
