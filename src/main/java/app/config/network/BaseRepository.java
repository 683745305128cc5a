/*
 * Adds a logout to the shared request error handling whenever the server reports status 1004.
 */
package app.config.network;

import cn.briletia.gumpert.common.model.APIResult;

import com.blankj.utilcode.util.LogUtils;

import app.client.core.common.network.CommonRepository;
import app.startup.LoginGate;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class BaseRepository extends CommonRepository {
    @Override
    @NotNull
    public APIResult.Error handleError(@NotNull Exception exception, @NotNull String errorMessage) throws IOException {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        // The parent builds the error first; this class only inspects its status and returns the
        // same object.
        APIResult.Error error = super.handleError(exception, errorMessage);
        // Status 1004 ends the current login session
        if (error.getException().getStatus() == 1004) {
            LogUtils.d(error.getException().getStatus());
            LoginGate.INSTANCE.logout();
        }
        return error;
    }
}
