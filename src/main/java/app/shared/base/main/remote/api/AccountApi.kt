/*
 * Each call fetches one tab's data through a service from ServiceLocator, wrapped as request {
 * parse(...) } from BaseRepository, so callers always get an APIResult. Home calls use
 * homePageService and send only their arguments. Mine calls use minePageService and also send
 * cityId().
 */
package app.shared.base.main.remote.api

import app.city.CityLocator
import app.client.core.common.utils.storage.prefs.PrefsUtils
import app.client.main.data.init.ServiceLocator
import app.config.network.BaseRepository
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.HomePageInfo
import cn.briletia.gumpert.main.model.beans.HomeRecommendsGoods
import cn.briletia.gumpert.main.model.beans.MinePageConfig
import cn.briletia.gumpert.main.model.beans.MineRecommends

/**
 * Page data of the Home and Mine tabs.
 */
object AccountApi : BaseRepository() {

    /** The Message screen stores here when its first page was last seen, in seconds. */
    private const val PREF_LAST_MESSAGE_VIEW_TIME = "PREF_LAST_MESSAGE_VIEW_TIME"

    /**
     * readCache is passed unchanged to the home service call.
     */
    suspend fun getHomePageInfo(readCache: Boolean): APIResult<HomePageInfo> = request {
        parse(ServiceLocator.homePageService.getHomePageInfo(readCache))
    }

    /**
     * type, supplierName and page go to the service as given. No paging state is kept here, so the
     * caller tracks the page number.
     */
    suspend fun getShowcaseGoods(type: Int, supplierName: String, page: Int): APIResult<HomeRecommendsGoods> = request {
        parse(ServiceLocator.homePageService.getHomeGoods(type, supplierName, page))
    }

    suspend fun getPageConfig(): APIResult<MinePageConfig> = request {
        // A missing or non-Long stored value gives 0, so before the Message screen has ever stored
        // a time, 0 is sent as the last-seen time.
        val unreadAt = PrefsUtils[BaseApplication.CONTEXT, PREF_LAST_MESSAGE_VIEW_TIME, 0L] as? Long ?: 0L
        parse(ServiceLocator.minePageService.getMinePageConfig(cityId(), unreadAt))
    }

    /**
     * This uses the same cityId() as getPageConfig, so the Mine page config and its
     * recommendations ask for the same city.
     */
    suspend fun getRecommendGoods(page: Int): APIResult<MineRecommends> = request {
        parse(ServiceLocator.minePageService.getRecommends(cityId(), page))
    }

    /** Falls back to city id 1 while no city is known. */
    private fun cityId(): Int = CityLocator.INSTANCE.getCurrentCity()?.id ?: 1
}
