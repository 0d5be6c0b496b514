/*
 * Lets tests act as another user against the stub backend. It sends one HTTP request carrying that
 * user's id and token headers and returns the reply's data field. A reply whose code is not 1
 * fails the test.
 */
package com.norviza.clubprogram.view.club;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** What the other user's device asks the backend stand-in; fails unless it answers code 1. */
public class Http {

    /**
     * The query string is passed unencoded, as "a=b&c=d". An empty string adds a "?" with nothing
     * after it.
     */
    public static JsonElement call(JsonObject user, String method, String path, String query) throws Exception {
        URL base = new URL(StubServer.start().baseUrl());
        // The multi-argument URI constructor quotes characters that are illegal in a path or
        // query, and toASCIIString percent-encodes non-ASCII text such as the Chinese parameter
        // values.
        URL url = new URL(new URI("http", null, base.getHost(), base.getPort(), "/" + path, query, null).toASCIIString());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("x-user-id", user.get("userId").getAsString());
        connection.setRequestProperty("x-user-token", user.get("token").getAsString());
        // HttpURLConnection.getInputStream throws an IOException for HTTP error statuses, so only
        // 2xx answers reach the JSON check.
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        // A code other than 1 becomes an AssertionError carrying the path and the server's msg, so
        // the calling test fails at that step.
        if (answer.get("code").getAsInt() != 1) {
            throw new AssertionError(path + ": " + answer.get("msg").getAsString());
        }
        return answer.get("data");
    }
}
