// Stand-in for the Nebulae ad SDK's banner callback (cn.briletia.core), which is not served here.
// Written from its three implementers, which use two different method sets
// (app/mine/listener/BannerAdListener.java and home/banner/Home*BannerListener.java): it carries
// both, each with an empty default. It is a Java interface because a Java class must implement every
// method of a Kotlin interface built without -Xjvm-default, so neither implementer would compile
// against a Kotlin one; the nested DefaultImpls keeps the calls the implementers make.
package cn.briletia.core.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BannerListener {

    default void onAdFailed(@NotNull String providerType, @Nullable String error) {
    }

    default void onAdStartLoad(@NotNull String providerType) {
    }

    default void onAdRequested(@NotNull String providerType) {
    }

    default void onAdLoaded(@NotNull String providerType) {
    }

    /** Every provider failed: there is no ad to show. */
    default void onAdFailedAll(@Nullable String failedMsg) {
    }

    default void onAdRendered(@NotNull String providerType) {
    }

    default void onAdRenderFailed(@NotNull String providerType) {
    }

    default void onAdShow(@NotNull String providerType) {
    }

    default void onAdExpose(@NotNull String providerType) {
    }

    default void onAdClicked(@NotNull String providerType) {
    }

    default void onAdClose(@NotNull String providerType) {
    }

    default void onAdRefresh(@NotNull String providerType) {
    }

    default void onAdExposure(@NotNull String providerType) {
    }

    default void onAdRenderSuccess(@NotNull String providerType) {
    }

    default void onAdRenderFail(@NotNull String providerType) {
    }

    default void onAdShown(@NotNull String providerType) {
    }

    default void onAdClosed(@NotNull String providerType) {
    }

    default void onAdSkipped(@NotNull String providerType) {
    }

    default void onAdReady(@NotNull String providerType) {
    }

    /** The default behaviour of each callback (nothing), for implementers that delegate to it. */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void onAdFailed(@NotNull BannerListener listener, @NotNull String providerType, @Nullable String error) {
        }

        public static void onAdStartLoad(@NotNull BannerListener listener, @NotNull String providerType) {
        }

        public static void onAdRequested(@NotNull BannerListener listener, @NotNull String providerType) {
        }

        public static void onAdLoaded(@NotNull BannerListener listener, @NotNull String providerType) {
        }

        public static void onAdFailedAll(@NotNull BannerListener listener, @Nullable String failedMsg) {
        }

        public static void onAdRendered(@NotNull BannerListener listener, @NotNull String providerType) {
        }

        public static void onAdRenderFailed(@NotNull BannerListener listener, @NotNull String providerType) {
        }

        public static void onAdShow(@NotNull BannerListener listener, @NotNull String providerType) {
        }

        public static void onAdExpose(@NotNull BannerListener listener, @NotNull String providerType) {
        }

        public static void onAdClicked(@NotNull BannerListener listener, @NotNull String providerType) {
        }

        public static void onAdClose(@NotNull BannerListener listener, @NotNull String providerType) {
        }

        public static void onAdRefresh(@NotNull BannerListener listener, @NotNull String providerType) {
        }

        public static void onAdExposure(@NotNull BannerListener listener, @NotNull String providerType) {
        }

        public static void onAdRenderSuccess(@NotNull BannerListener listener, @NotNull String providerType) {
        }

        public static void onAdRenderFail(@NotNull BannerListener listener, @NotNull String providerType) {
        }

        public static void onAdShown(@NotNull BannerListener listener, @NotNull String providerType) {
        }

        public static void onAdClosed(@NotNull BannerListener listener, @NotNull String providerType) {
        }

        public static void onAdSkipped(@NotNull BannerListener listener, @NotNull String providerType) {
        }

        public static void onAdReady(@NotNull BannerListener listener, @NotNull String providerType) {
        }
    }
}
