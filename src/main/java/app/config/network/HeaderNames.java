/*
 * Names of the custom request headers as constants. HeaderInterceptor writes the same strings as
 * literals, so renaming a value here does not change what is sent. Content-Type has no entry.
 */
package app.config.network;

import org.jetbrains.annotations.NotNull;

public final class HeaderNames {
    @NotNull
    public static final String ACCESS_TOKEN = "X-Briletia-Access-Token";
    @NotNull
    public static final String ANDROID_ID = "X-Briletia-Android-Id";
    @NotNull
    public static final String APP_NAME = "X-Briletia-App-Name";
    @NotNull
    public static final String APP_PACKAGE = "X-Briletia-App-Package";
    @NotNull
    public static final String APP_VERSION = "X-Briletia-App-Version";
    @NotNull
    public static final String BRAND = "X-Briletia-Brand";
    @NotNull
    public static final String CHANNEL = "X-Briletia-Channel";
    @NotNull
    public static final String CITY_ID = "X-Briletia-City-Id";
    @NotNull
    public static final String CONNECTION_TYPE = "X-Briletia-Connection-Type";
    @NotNull
    public static final String DENSITY = "X-Briletia-Density";
    @NotNull
    public static final String DEVICE_HEIGHT = "X-Briletia-Device-Height";
    @NotNull
    public static final String DEVICE_WIDTH = "X-Briletia-Device-Width";
    @NotNull
    public static final String DPI = "X-Briletia-Dpi";
    @NotNull
    public static final String IMEI = "X-Briletia-Imei";
    @NotNull
    public static final String IMSI = "X-Briletia-Imsi";
    /**
     * Single shared instance; the class holds only constants.
     */
    @NotNull
    public static final HeaderNames INSTANCE = new HeaderNames();
    /**
     * Latitude and longitude are sent as decimal strings, or empty when no fix exists.
     */
    @NotNull
    public static final String LATITUDE = "X-Briletia-Latitude";
    @NotNull
    public static final String LONGITUDE = "X-Briletia-Longitude";
    @NotNull
    public static final String MAC = "X-Briletia-Mac";
    @NotNull
    public static final String MODEL = "X-Briletia-Model";
    @NotNull
    public static final String NETWORK = "X-Briletia-Network";
    @NotNull
    public static final String OAID = "X-Briletia-Oaid";
    @NotNull
    public static final String OS_TYPE = "X-Briletia-Os-Type";
    @NotNull
    public static final String OS_VERSION = "X-Briletia-Os-Version";
    @NotNull
    public static final String PUSH_TOKEN = "X-Briletia-Push-Token";
}
