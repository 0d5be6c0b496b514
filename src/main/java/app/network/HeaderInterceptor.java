/*
 * Rewrites every outgoing request to carry app version, user id, token, package, channel and,
 * after the first launch, device-info headers before passing it down the chain.
 */
package app.network;

import com.norviza.clubprogram.application.MyApplication;

import app.util.AppUtils;
import app.util.DeviceInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request original = chain.request();

        Request.Builder requestBuilder = original.newBuilder();

        requestBuilder.method(original.method(), original.body());

        String appVersionCode = String.valueOf(AppUtils.getVersionCode(MyApplication.appContext)) ;

        requestBuilder.header("app-version-code", appVersionCode);

        // Reads the stored session on every request. getUserInfo2 must be non-null, and OkHttp's
        // header() rejects a null value, so a missing id or token makes the request throw.
        String userId = MyApplication.getInstance().getUserInfo2().getUserId();

        requestBuilder.header("x-user-id", userId);

        String token = MyApplication.getInstance().getUserInfo2().getToken();

        requestBuilder.header("x-user-token", token);

        // header() replaces any existing value with the same name; this one is always the constant
        // string 20.
        requestBuilder.header("internal-version-code", 20 + "");

        requestBuilder.header("app-package-name", DeviceInfo.getPackageName());

        // x-device-info is added only when AppUtils.isNotFirstIn() is true, so requests on a first
        // run lack it.
        if (AppUtils.isNotFirstIn()) {
            requestBuilder.header("x-device-info", DeviceInfo.getDeviceInfoJson());
        }

        requestBuilder.header("x-source-for", AppUtils.getChannelName());

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
