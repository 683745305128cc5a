package app.core.kit.main.model.api

import app.city.CityLocator
import app.client.main.data.init.ServiceLocator
import app.config.network.BaseRepository
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.PrivilegePageConfig

/**
 * Configuration of the privilege tab for the current city.
 */
object PrivilegeConfigApi : BaseRepository() {

    suspend fun fetchPrivilegeConfig(readCache: Boolean): APIResult<PrivilegePageConfig> = request {
        // Falls back to city id 1 while no city is known.
        val cityId = CityLocator.INSTANCE.getCurrentCity()?.id ?: 1
        // The city is read on every call, so a change of city applies to the next fetch.
        parse(ServiceLocator.privilegeService.getPrivilegeTabConfig(cityId, readCache))
    }
}
