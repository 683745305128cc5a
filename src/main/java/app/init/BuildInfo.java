/*
 * Build constants for the release XIO flavor.
 */
package app.init;

public final class BuildInfo {

    public static final boolean DEBUG = false;

    public static final String FLAVOR = "XIO";

    public static final String PACKAGE_NAME = "cn.briletia.gumpert.xio";

    public static final String VERSION_NAME = "2.1.5";

    public static final String BUILD_TYPE = "release";

    /**
     * Numeric form of VERSION_NAME; the two change together.
     */
    public static final int VERSION_CODE = 215;
}
