package com.norviza.clubprogram.view.my;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.testsupport.Session;

import java.time.Duration;

import app.api.ClubApi;
import app.network.ApiServiceFactory;

/** Account test set-up through the app's own API: a signed-in user with the profile loaded. */
class Account {

    static ClubApi api() {
        return ApiServiceFactory.createApiService();
    }

    /** Signs a new user of this sex in, with the server's switches and their profile loaded. */
    static JsonObject login(int sex) {
        JsonObject user = Session.login(sex);
        MyApplication.getInstance().setVersionData(api().getVersion().blockingFirst().getData());
        reload(user);
        return user;
    }

    /** The device takes the server's users/v6 answer for the signed-in user. */
    static void reload(JsonObject user) {
        String id = user.get("userId").getAsString();
        UserData data = api().getUserInfo(id, user.get("token").getAsString(), id).blockingFirst().getData();
        MyApplication.getInstance().setUserData(data);
    }

    /** Real-name certification and, when given, the Alipay account. */
    static void certify(JsonObject user, String alipayAccount) {
        String id = user.get("userId").getAsString();
        String token = user.get("token").getAsString();
        api().submitIdCard(id, token, "110101199001011234", "张三").blockingFirst();
        if (alipayAccount != null) {
            api().submitAlipayAccount(id, token, alipayAccount).blockingFirst();
        }
        reload(user);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** One turn of the main looper (ButterKnife takes one click per turn). */
    static void turn() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
