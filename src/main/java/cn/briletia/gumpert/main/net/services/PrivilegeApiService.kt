/*
 * Retrofit interface with one GET for a city's privilege tab config, where cache is sent as the
 * X-Cache header and defaults to false.
 */
package cn.briletia.gumpert.main.net.services

import cn.briletia.gumpert.common.net.APIResponse
import cn.briletia.gumpert.main.model.beans.PrivilegePageConfig

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface PrivilegeApiService {
    @GET("api/merkava/privileges")
    suspend fun getPrivilegeTabConfig(@Query("city_id") cityId: Int, @Header("X-Cache") cache: Boolean = false): APIResponse<PrivilegePageConfig>
}
