/*
 * Retrofit interface for app-wide lookups: startup config per city, event dialogs per page type,
 * clipboard token lookup and keyword search. Each suspend call is one GET with query parameters
 * and returns an APIResponse.
 */
package cn.briletia.gumpert.main.net.services

import cn.briletia.gumpert.common.net.APIResponse
import cn.briletia.gumpert.main.model.beans.AppConfig
import cn.briletia.gumpert.main.model.beans.EventDialogInfo
import cn.briletia.gumpert.main.model.beans.KeyWordSearchResult
import cn.briletia.gumpert.main.model.beans.TokenResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface AppCommonService {

    @GET("api/merkava/config/init")
    suspend fun getAppConfig(@Query("city_id") cityId: Int): APIResponse<AppConfig>

    /**
     * page_type and last are both strings, passed unchanged into the query.
     */
    @GET("api/merkava/popup_windows_v2")
    suspend fun getEventDialog(@Query("page_type") pageType: String, @Query("last") last: String): APIResponse<EventDialogInfo>

    @GET("api/merkava/clipboard/token")
    suspend fun getClipboardToken(@Query("city_id") cityId: Int, @Query("token") token: String): APIResponse<TokenResponse>

    @GET("api/merkava/search/rc")
    suspend fun searchKeyWords(@Query("type") type: Int, @Query("key_word") keyWord: String): APIResponse<KeyWordSearchResult>
}
