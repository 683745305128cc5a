package app.account.api

import app.client.main.data.init.ServiceLocator
import app.config.network.BaseRepository
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.AppConfig
import cn.briletia.gumpert.main.model.beans.EventDialogInfo

/**
 * App start-up configuration and the event pop-ups of each page.
 */
object AppConfigRepository : BaseRepository() {

    /**
     * cityId goes to the service as given. Unlike the privilege config, no fallback city is
     * applied here, so the caller must supply a known one.
     */
    suspend fun fetchAppConfig(cityId: Int): APIResult<AppConfig> = request {
        parse(ServiceLocator.appCommonService.getAppConfig(cityId))
    }

    /**
     * lastCode is the code of the pop-up shown last on this page, so the server can pick the next.
     */
    suspend fun fetchEventDialog(pageType: String, lastCode: String): APIResult<EventDialogInfo> = request {
        parse(ServiceLocator.appCommonService.getEventDialog(pageType, lastCode))
    }
}
