/*
 * OkHttp interceptor that copies each outgoing request and adds headers for the login token,
 * channel, device and app identity, screen metrics, network type, current city id, last location
 * and push token before passing it on. City and location come from CityLocator's static state, so
 * they reflect the most recent geocode or pick.
 */
package app.config.network;

import android.location.Location;
import android.os.Build;

import cn.briletia.gumpert.common.base.BaseApplication;
import cn.briletia.gumpert.common.model.WeicheCity;
import cn.briletia.gumpert.common.utils.NetUtil;

import app.city.CityLocator;
import app.client.core.common.utils.DeviceInfoUtil;
import app.client.core.common.utils.ScreenUtil;
import app.client.core.main.channel.ChannelConfig;
import app.startup.LoginGate;
import app.client.core.push.AppInitializer;

import device.id.oaid.util.OaidHelper;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class HeaderInterceptor implements Interceptor {
    /**
     * Formats the current time in GMT with a US locale as an HTTP-style date, weekday, day, month,
     * year and time followed by "GMT".
     */
    @NotNull
    public final String getHttpDate() {
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String format = simpleDateFormat.format(Long.valueOf(currentTimeMillis));
        Intrinsics.checkNotNullExpressionValue(format, "format.format(timeStamp)");
        return format;
    }

    @Override
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        // addHeader appends rather than replaces, so a header already on the incoming request gets
        // a second value.
        Request.Builder builder = chain.request().newBuilder().addHeader("Content-Type", "application/json")
                .addHeader("X-Briletia-Access-Token", LoginGate.INSTANCE.getAccessToken())
                .addHeader("X-Briletia-Channel", ChannelConfig.INSTANCE.getChannel())
                .addHeader("X-Briletia-Android-Id", DeviceInfoUtil.INSTANCE.getAndroidId(BaseApplication.Companion.getCONTEXT()));
        String oaid = OaidHelper.getOAID(BaseApplication.Companion.getCONTEXT());
        // Throws if the OAID is null, which fails the request before it is sent.
        Intrinsics.checkNotNullExpressionValue(oaid, "getOAID(BaseApplication.CONTEXT)");
        builder = builder.addHeader("X-Briletia-Oaid", oaid);
        WeicheCity city = CityLocator.INSTANCE.getCurrentCity();
        String cityId;
        // Falls back to city id 1 when no city is selected
        if (city == null || (cityId = Integer.valueOf(city.getId()).toString()) == null) {
            cityId = "1";
        }
        builder = builder.addHeader("X-Briletia-City-Id", cityId)
                .addHeader("X-Briletia-App-Name", DeviceInfoUtil.INSTANCE.getAppName(BaseApplication.Companion.getCONTEXT()))
                .addHeader("X-Briletia-App-Version", DeviceInfoUtil.INSTANCE.getAppVersion(BaseApplication.Companion.getCONTEXT()))
                .addHeader("X-Briletia-App-Package", BaseApplication.Companion.getCONTEXT().getPackageName())
                .addHeader("X-Briletia-Mac", DeviceInfoUtil.INSTANCE.getMac(BaseApplication.Companion.getCONTEXT()));
        String model = Build.MODEL;
        // Build.MODEL, BRAND and VERSION.RELEASE are checked the same way; a null value throws
        // instead of being sent.
        Intrinsics.checkNotNullExpressionValue(model, "MODEL");
        builder = builder.addHeader("X-Briletia-Model", model);
        String brand = Build.BRAND;
        Intrinsics.checkNotNullExpressionValue(brand, "BRAND");
        builder = builder.addHeader("X-Briletia-Brand", brand)
                .addHeader("X-Briletia-Imsi", DeviceInfoUtil.INSTANCE.getImsi(BaseApplication.Companion.getCONTEXT()))
                .addHeader("X-Briletia-Imei", DeviceInfoUtil.INSTANCE.getImei(BaseApplication.Companion.getCONTEXT()))
                .addHeader("X-Briletia-Os-Type", "android");
        String osVersion = Build.VERSION.RELEASE;
        Intrinsics.checkNotNullExpressionValue(osVersion, "RELEASE");
        builder = builder.addHeader("X-Briletia-Os-Version", osVersion)
                .addHeader("X-Briletia-Device-Width", "" + ScreenUtil.INSTANCE.getScreenWidth(BaseApplication.Companion.getCONTEXT()))
                .addHeader("X-Briletia-Device-Height", "" + ScreenUtil.INSTANCE.getScreenHeight(BaseApplication.Companion.getCONTEXT()))
                .addHeader("X-Briletia-Dpi", "" + ScreenUtil.INSTANCE.getDpi(BaseApplication.Companion.getCONTEXT()))
                .addHeader("X-Briletia-Density", "" + ScreenUtil.INSTANCE.getDensity(BaseApplication.Companion.getCONTEXT()))
                .addHeader("X-Briletia-Network", NetUtil.Companion.getNetworkName())
                .addHeader("X-Briletia-Connection-Type", NetUtil.Companion.getConnectionType().getValue());
        Location location = CityLocator.INSTANCE.getLastLocation();
        String latitude;
        // With no fix, latitude and longitude go out as empty strings instead of omitting the
        // headers; a fix at latitude 39.9 is sent as "39.9".
        if (location == null || (latitude = Double.valueOf(location.getLatitude()).toString()) == null) {
            latitude = "";
        }
        builder = builder.addHeader("X-Briletia-Latitude", latitude);
        // Reads the static field again; it is the same value as above unless another thread
        // updates CityLocator in between.
        location = CityLocator.INSTANCE.getLastLocation();
        String longitude;
        if (location == null || (longitude = Double.valueOf(location.getLongitude()).toString()) == null) {
            longitude = "";
        }
        return chain.proceed(builder.addHeader("X-Briletia-Longitude", longitude)
                .addHeader("X-Briletia-Push-Token", AppInitializer.INSTANCE.getPushToken(BaseApplication.Companion.getCONTEXT())).build());
    }
}
