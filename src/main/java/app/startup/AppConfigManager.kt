/*
 * Keeps the app-wide config in memory. It starts from JSON saved in preferences and is replaced
 * after a network fetch. loadConfig fetches on IO for the current city and passes a successful
 * result to saveConfig on Main. saveConfig persists the config, sets configReady, stores the
 * package flag and posts AppConfigReadyEvent. The getters read whatever config is current, so they
 * give null or empty values until one exists.
 */
package app.startup

import app.mobile.kit.common.coroutine.AppScopes
import app.mobile.kit.common.util.JsonUtils
import app.client.core.common.utils.storage.prefs.PrefsUtils
import app.account.api.AppConfigRepository
import app.city.CityLocator
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.event.AppConfigReadyEvent
import cn.briletia.gumpert.main.model.beans.AppConfig
import cn.briletia.gumpert.main.model.beans.TabInfo
import com.google.gson.JsonSyntaxException
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AppConfigManager {

    private const val showPackageKey = "IS_SHOW_PACKAGE"

    private const val lastConfigKey = "PREF_LAST_APP_CONFIG"

    var configReady = false

    private var configFetching = false

    private var config: AppConfig?

    init {
        // Start from the last config that was saved, if it can still be parsed
        val json = PrefsUtils[BaseApplication.getInstance(), lastConfigKey, ""] as String
        config = try {
            JsonUtils.fromJson(
                json,
                AppConfig::class.java
            )
        } catch (e: JsonSyntaxException) {
            // A missing or malformed saved string leaves config null, so the getters return null
            // or empty until a fetch succeeds.
            null
        }
    }

    fun isAdvertOpen() = config?.open_advert

    fun isGreyOpen() = config?.open_grey

    fun getTabList(): List<TabInfo> = config?.tabs ?: emptyList()

    fun getSearchWhiteDomains(): List<String> = config?.search_white_domains ?: emptyList()

    fun loadConfig() {
        if (configFetching) {
            return
        }
        // When no current city is known, the request uses city id 1.
        val cityId = CityLocator.currentCity?.id ?: 1
        // This is set before launching, so a second call made while the request runs returns early
        // instead of starting another fetch.
        configFetching = true
        AppScopes.launch(Dispatchers.IO) {
            val result = AppConfigRepository.fetchAppConfig(cityId)
            if (result is APIResult.Success) {
                withContext(Dispatchers.Main) {
                    saveConfig(result.data)
                }
            }
            // This is reset whether or not the fetch succeeded, so a later loadConfig can retry
            // after a failure.
            configFetching = false
        }
    }

    // A config without tabs is ignored and the previous one is kept
    private fun saveConfig(config: AppConfig) {
        if (config.tabs.isNotEmpty()) {
            this.config = config
            PrefsUtils.put(
                BaseApplication.getInstance(),
                lastConfigKey,
                JsonUtils.toJson(this.config)
            )
            // configReady is only ever set to true here. It stays false for a config restored from
            // preferences until a fetched one with tabs arrives.
            configReady = true
            PrefsUtils.put(BaseApplication.getInstance(), showPackageKey, config.is_show_package)
            LiveEventBus.get(AppConfigReadyEvent::class.java).post(AppConfigReadyEvent())
        }
    }

    /**
     * This is true only when close_search_text equals 1. A missing config counts as not closed.
     */
    fun isSearchTextClosed() = config?.close_search_text == 1

}
