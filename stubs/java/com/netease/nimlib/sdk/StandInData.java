/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Internal to the stand-in: the IM accounts and rooms come from the same data file as the app's
 * backend stand-in, read from System property "om.data" (default "stubs/server/data.json").
 * Read on every use, so changes to the file are seen.
 * Keys: users[].imAccid, users[].imToken, users[].nickName; lives[].roomId, lives[].liveNotice.
 */
public class StandInData {

    private static JSONObject read() {
        try {
            File file = new File(System.getProperty("om.data", "stubs/server/data.json"));
            if (!file.isFile()) return null;
            return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject find(String array, String key, String value) {
        JSONObject data = read();
        JSONArray list = data == null ? null : data.getJSONArray(array);
        if (list == null || value == null) return null;
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (item != null && value.equals(item.getString(key))) return item;
        }
        return null;
    }

    /** True when a user of the data file has exactly this IM account and token. */
    public static boolean checkAccount(String accid, String token) {
        JSONObject user = find("users", "imAccid", accid);
        return user != null && token != null && token.equals(user.getString("imToken"));
    }

    /** The nick name of the user owning this IM account, or null. */
    public static String nickOf(String accid) {
        JSONObject user = find("users", "imAccid", accid);
        return user == null ? null : user.getString("nickName");
    }

    /** True when a live of the data file has this chat room (the IM server made it with the live). */
    public static boolean hasRoom(String roomId) {
        return find("lives", "roomId", roomId) != null;
    }

    /** The notice (liveNotice) of the live whose chat room this is, or null. */
    public static String roomNotice(String roomId) {
        JSONObject live = find("lives", "roomId", roomId);
        return live == null ? null : live.getString("liveNotice");
    }
}
