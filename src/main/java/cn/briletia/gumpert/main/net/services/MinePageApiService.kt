/*
 * Retrofit interface for the personal page: one call loads its config, queried with a city id and
 * an unread_at Long, and another loads a paged recommendation list per city.
 */
package cn.briletia.gumpert.main.net.services

import cn.briletia.gumpert.common.net.APIResponse
import cn.briletia.gumpert.main.model.beans.MinePageConfig
import cn.briletia.gumpert.main.model.beans.MineRecommends

import retrofit2.http.GET
import retrofit2.http.Query

interface MinePageApiService {

    @GET("api/merkava/my")
    suspend fun getMinePageConfig(@Query("city_id") cityId: Int, @Query("unread_at") unreadAt: Long): APIResponse<MinePageConfig>

    @GET("api/merkava/recommends")
    suspend fun getRecommends(@Query("city_id") cityId: Int, @Query("page") page: Int): APIResponse<MineRecommends>
}
