/*
 * Builds the network stack as a chain of lazy values: each service proxy comes from the shared
 * Retrofit, which wraps the shared OkHttp client. The first service touched builds the Retrofit
 * and client once, and later changes to Hosts.host do not reach them.
 */
package app.client.main.data.init

import app.config.Hosts
import app.config.network.HeaderInterceptor
import cn.briletia.gumpert.main.net.services.AccountApiService
import cn.briletia.gumpert.main.net.services.AppCommonService
import cn.briletia.gumpert.main.net.services.HomePageApiService
import cn.briletia.gumpert.main.net.services.MinePageApiService
import cn.briletia.gumpert.main.net.services.PrivilegeApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Holds the one Retrofit instance and the service interfaces. Everything is built on first use, so
 * the host read from Hosts at that moment is the one used.
 */
object ServiceLocator {

    private val okHttpClient: OkHttpClient by lazy {
        // Every request passes through HeaderInterceptor and gets 15 seconds each to connect, read
        // and write.
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(HeaderInterceptor())
            .build()
    }

    private val retrofit: Retrofit by lazy {
        // Retrofit rejects a base URL whose path does not end in a slash, so one is added when
        // missing; a host with a path such as /api is then accepted, and relative endpoint paths
        // resolve under it.
        val host = Hosts.host
        Retrofit.Builder()
            .baseUrl(if (host.endsWith("/")) host else "$host/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Each service proxy is created once on first access, under the lazy delegate's default lock,
     * and shared by all callers.
     */
    val accountService: AccountApiService by lazy { retrofit.create(AccountApiService::class.java) }

    val appCommonService: AppCommonService by lazy { retrofit.create(AppCommonService::class.java) }

    val homePageService: HomePageApiService by lazy { retrofit.create(HomePageApiService::class.java) }

    val minePageService: MinePageApiService by lazy { retrofit.create(MinePageApiService::class.java) }

    val privilegeService: PrivilegeApiService by lazy { retrofit.create(PrivilegeApiService::class.java) }
}
