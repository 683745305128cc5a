/*
 * Retrofit interface for the home page: one call loads its config and another pages through goods
 * filtered by type and supplier name.
 */
package cn.briletia.gumpert.main.net.services

import cn.briletia.gumpert.common.net.APIResponse
import cn.briletia.gumpert.main.model.beans.HomePageInfo
import cn.briletia.gumpert.main.model.beans.HomeRecommendsGoods

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface HomePageApiService {
    /**
     * cache goes out as the X-Cache header and is false unless the caller passes true.
     */
    @GET("api/merkava/homeconf")
    suspend fun getHomePageInfo(@Header("X-Cache") cache: Boolean = false): APIResponse<HomePageInfo>

    @GET("api/merkava/home/goods")
    suspend fun getHomeGoods(@Query("type") type: Int, @Query("supplier_name") supplierName: String, @Query("page") page: Int): APIResponse<HomeRecommendsGoods>
}
