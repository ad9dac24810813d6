/*
 * Stand-in for Facebook's Graph service, which can't be reached from here. It knows the groups
 * given to addGroup, lists them for GET me/groups and takes posts to their feeds.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphStandIn {

    // Group id -> {name, privacy}; a null privacy leaves the field out.
    private static final Map<String, String[]> groups = new LinkedHashMap<>();
    private static int postCount;

    public static synchronized void addGroup(String id, String name, String privacy) {
        groups.put(id, new String[]{name, privacy});
    }

    /**
     * Unlike the real service, any non-null token is accepted: its value, user and permissions are
     * never checked.
     */
    static synchronized GraphResponse answer(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        if (accessToken == null) {
            return error("An active access token must be used to make this request");
        }
        try {
            // The parameters are ignored and every added group comes back in insertion order on
            // one page, with no paging as the real service has.
            if (httpMethod == HttpMethod.GET && graphPath.equals("me/groups")) {
                JSONArray data = new JSONArray();
                for (Map.Entry<String, String[]> group : groups.entrySet()) {
                    data.put(new JSONObject().put("id", group.getKey()).put("name", group.getValue()[0])
                            .putOpt("privacy", group.getValue()[1]));
                }
                return new GraphResponse(new JSONObject().put("data", data).toString(), null);
            }
            if (httpMethod == HttpMethod.POST && graphPath.endsWith("/feed")) {
                String id = graphPath.substring(0, graphPath.length() - "/feed".length());
                if (!groups.containsKey(id)) {
                    return error("Unknown group " + id);
                }
                if (parameters == null || parameters.getString("message") == null && parameters.getString("link") == null) {
                    return error("A post needs a message or a link");
                }
                postCount++;
                return new GraphResponse(new JSONObject().put("id", id + "_" + postCount).toString(), null);
            }
        } catch (JSONException e) {
            return error(e.getMessage());
        }
        return error("Unknown request " + httpMethod + " " + graphPath);
    }

    private static GraphResponse error(String message) {
        return new GraphResponse(null, new FacebookRequestError(message));
    }
}
