/*
 * Custom permission names used by the push and ad SDKs, each starting with the app's package name.
 */
package app.init;

public final class ManifestPermissions {

    /**
     * Every value embeds BuildInfo.PACKAGE_NAME, so a package rename must update each string here.
     */
    public static final class PushPermissions {

        public static final String C2D_MESSAGE_PERMISSION = "cn.briletia.gumpert.xio.permission.C2D_MESSAGE";

        public static final String HIHONOR_PUSH_PERMISSION = "cn.briletia.gumpert.xio.hihonor.permission.PROCESS_PUSH_MSG";

        public static final String MIPUSH_RECEIVE_PERMISSION = "cn.briletia.gumpert.xio.permission.MIPUSH_RECEIVE";

        public static final String PUSH_MESSAGE_PERMISSION = "cn.briletia.gumpert.xio.push.permission.MESSAGE";

        public static final String PUSH_PROVIDER_PERMISSION = "cn.briletia.gumpert.xio.permission.PUSH_PROVIDER";

        public static final String PUSH_WRITE_PROVIDER_PERMISSION = "cn.briletia.gumpert.xio.permission.PUSH_WRITE_PROVIDER";

        public static final String TT_PANGOLIN_PERMISSION = "cn.briletia.gumpert.xio.openadsdk.permission.TT_PANGOLIN";
    }
}
