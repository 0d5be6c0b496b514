package com.norviza.clubprogram.view.community;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.club.GrabData;
import com.norviza.clubprogram.entiy.club.PublishDynamicData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.testsupport.Session;
import com.norviza.clubprogram.testsupport.Wait;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.community.fragment.CommunityFragment;
import com.tempi.pecktb.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.api.ClubApi;
import app.network.ApiServiceFactory;
import stubserver.CommunityEndpoints;
import stubserver.StubServer;

/** Community test set-up: users as the tests need them, posts and comments made through the API. */
public class Community {

    /** Signs in a user of this sex; a man gets VIP, a woman the face and ID certification. */
    public static JsonObject login(int sex) {
        JsonObject user = plain(sex);
        synchronized (StubServer.start().state) {
            user.addProperty(sex == 1 ? "vip" : "isCommunityCertification", 1);
        }
        return refresh(user);
    }

    /** Signs in a user of this sex as registered, with the server's switches loaded. */
    public static JsonObject plain(int sex) {
        JsonObject user = Session.login(sex);
        MyApplication.getInstance().setVersionData(api().getVersion().blockingFirst().getData());
        return user;
    }

    /** The device takes the server's record of the signed-in user again. */
    public static JsonObject refresh(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("isUserExist", "1");
        data.add("userInfo", user);
        JsonObject card = new JsonObject();
        card.addProperty("cardNo", "110101199001011234");
        data.add("certification", card);
        MyApplication.getInstance().setUserData(new Gson().fromJson(data, UserData.class));
        return user;
    }

    static ClubApi api() {
        return ApiServiceFactory.createApiService();
    }

    static String id(JsonObject user) {
        return user.get("userId").getAsString();
    }

    static String token(JsonObject user) {
        return user.get("token").getAsString();
    }

    /** A text dynamic by a woman (publishing is free for her); answers its id. */
    public static String publish(JsonObject author, String content, int allowRecommend) {
        return post(author, content, null, "1", allowRecommend);
    }

    /** A voice dynamic by a woman: the clip's url carries its length. */
    public static String publishVoice(JsonObject author, String content, String clipUrl) {
        return post(author, content, clipUrl, "2", 1);
    }

    private static String post(JsonObject author, String content, String photo, String contentType, int allowRecommend) {
        BaseData<PublishDynamicData> answer = api().publishDynamic(id(author), token(author), content, photo, null, contentType, null, allowRecommend).blockingFirst();
        if (answer.getCode() != 1) {
            throw new IllegalStateException(answer.getMsg());
        }
        return newest(author).get("dynamicId").getAsString();
    }

    /** The newest dynamic the server holds by this user. */
    public static JsonObject newest(JsonObject author) {
        return newestBy(CommunityEndpoints.data(StubServer.start().state).dynamics.values(), author);
    }

    /** The newest comment the server holds by this user. */
    public static JsonObject newestComment(JsonObject author) {
        return newestBy(CommunityEndpoints.data(StubServer.start().state).comments.values(), author);
    }

    private static JsonObject newestBy(Collection<JsonObject> records, JsonObject author) {
        JsonObject last = null;
        synchronized (StubServer.start().state) {
            for (JsonObject record : records) {
                if (record.get("userId").getAsString().equals(id(author))) {
                    last = record;
                }
            }
        }
        return last;
    }

    /** A comment (type 1 on a dynamic, 2 on a comment) by a VIP man or a woman; answers its id. */
    public static String comment(JsonObject user, String targetId, int type, String content) {
        BaseData<GrabData> answer = api().publishComment(id(user), token(user), targetId, type, content, null, 1, null).blockingFirst();
        if (answer.getCode() != 1) {
            throw new IllegalStateException(answer.getMsg());
        }
        return answer.getData().getCommentData().getCommentId();
    }

    /** A user who is not signed in on the device; a man has VIP. */
    public static JsonObject serverUser(int sex) {
        JsonObject user = Session.serverUser(sex);
        user.addProperty("vip", sex == 1 ? 1 : 0);
        return user;
    }

    /** Runs what is due on the main looper (ButterKnife takes one click per view per turn). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The texts shown under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The main screen's dynamics tab, opened, once both its lists are made. */
    public static CommunityFragment openTab(MainActivity main) {
        main.findViewById(R.id.tab_dynamic).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityFragment) {
                Wait.until(() -> f.getChildFragmentManager().getFragments().size() >= 2);
                return (CommunityFragment) f;
            }
        }
        throw new AssertionError("no dynamics tab");
    }

    /** The shown row of the list whose texts hold content. */
    public static View row(RecyclerView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(content)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
