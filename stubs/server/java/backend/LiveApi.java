package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;
import java.util.stream.Collectors;

import static backend.BackendServer.*;

/** Banners, lives and playbacks, reminders, chat history, comments and praises, collects and follows. */
class LiveApi {
    static final List<String> ORDER = List.of("on_living", "wait_live", "play_back", "end_live");

    static void register(BackendServer s) {
        s.route("GET /live/getBannerList", false, r -> bean("bannerList", s.list("banners")));
        s.route("GET /live/getLiveList", false, r -> page(sorted(s.find("lives", l -> true)).stream().map(l -> liveBean(s, l)).toList(), r, "liveList"));
        s.route("GET /live/getColumnAllList", false, r -> {
            String code = r.s("columnCode");
            JSONObject c = code == null || code.isEmpty() ? bean("columnCode", "", "columnName", "Live", "items", new JSONArray()) : s.column(code, "live");
            List<JSONObject> lives = s.find("lives", l -> c.getJSONArray("items").isEmpty() || c.getJSONArray("items").contains(l.getString("liveCode")));
            JSONObject o = page(sorted(lives).stream().map(l -> liveBean(s, l)).toList(), r, "liveList");
            o.put("columnCode", c.getString("columnCode"));
            o.put("columnName", c.getString("columnName"));
            return o;
        });
        s.route("GET /live/getState", false, r -> bean("state", state(s.liveOf(r.need("liveCode")))));
        s.route("GET /live/getWatchNum", false, r -> bean("watchNum", s.liveOf(r.need("liveCode")).getIntValue("watchNum")));
        s.route("GET /live/getLiveUserType", false, r -> {
            JSONObject types = s.liveOf(r.need("liveCode")).getJSONObject("userTypes");
            String t = types == null ? null : types.getString(r.user.getString("userCode"));
            return bean("userType", t == null ? "user" : t);
        });
        s.route("GET /live/getLiveDetails", false, r -> {
            JSONObject l = s.liveOf(r.need("liveCode"));
            String st = state(l), pb = playbackCode(l);
            boolean ended = st.equals("play_back") || st.equals("end_live");
            if (st.equals("on_living") || st.equals("play_back")) bump(l, "watchNum", 1);
            if (ended) footprint(r.user, "playback", pb, l.getString("liveTitle"), l.get("coverUrl"));
            else footprint(r.user, "live", l.getString("liveCode"), l.getString("liveTitle"), l.get("coverUrl"));
            JSONObject o = copy(l, "liveCode", "liveTitle", "liveInfo", "liveNotice", "coverUrl", "startTime", "endTime", "watchNum",
                    "appointmentNum", "collectedNum", "roomId", "fileUrl");
            o.put("state", st);
            o.put("playbackCode", pb);
            o.put("url", st.equals("on_living") ? l.getString("url") : st.equals("play_back") ? l.getString("playbackUrl") : "");
            o.put("actualDuration", ended ? (l.getLongValue("endTime") - l.getLongValue("startTime")) / 1000 : 0);
            o.put("isCollect", collectOf(r.user, "playback", pb) != null);
            o.put("isRemind", arr(r.user, "reminds").contains(l.getString("liveCode")));
            o.put("lecturerList", s.lecturerBeans(l, r.user));
            return o;
        });
        s.route("POST /live/remind", false, r -> {
            JSONObject l = s.liveOf(r.need("liveCode"));
            boolean on = r.b("type");
            if (on && !state(l).equals("wait_live")) throw fail(40001, "This live has already started");
            if (toggle(arr(r.user, "reminds"), l.getString("liveCode"), on)) bump(l, "appointmentNum", on ? 1 : -1);
            r.msg = on ? "We will remind you before the live starts" : "Reminder cancelled";
            return null;
        });
        s.route("GET /my/getUserAppointmentList", false, r -> {
            List<JSONObject> lives = new ArrayList<>();
            for (Object c : arr(r.user, "reminds")) {
                JSONObject l = s.one("lives", "liveCode", (String) c);
                if (l != null && state(l).equals("wait_live")) lives.add(l);
            }
            lives.sort(Comparator.comparingLong(l -> l.getLongValue("startTime")));
            return bean("pageFlag", 1, "pageCount", lives.size(),
                    "liveList", lives.stream().map(l -> copy(l, "liveCode", "liveTitle", "startTime", "coverUrl")).toList());
        });
        s.route("GET /live/getChatList", false, r -> {
            String room = r.need("roomId");
            List<JSONObject> chats = new ArrayList<>(s.find("chats", c -> room.equals(c.getString("roomId"))));
            chats.sort(Comparator.comparingLong(c -> c.getLongValue("sendTime")));
            JSONArray praised = arr(r.user, "praises");
            return cursor(chats.stream().map(c -> {
                JSONObject o = copy(c, "chatId", "content", "sendTime", "sender", "praiseNum");
                o.put("icon", icon(c.get("icon")));
                o.put("isPraise", praised.contains(c.getString("chatId")));
                return o;
            }).toList(), r, "chatList");
        });

        // ---- comments ----
        s.route("GET /comment/getCommentList", false, r -> {
            String type = r.need("moduleType"), code = r.need("commentCode");
            s.target(type, code);
            return cursor(s.commentsOf(type, code).stream().map(c -> commentBean(s, c, r.user)).toList(), r, "commentInfoList");
        });
        s.route("POST /comment/commentSave", false, r -> {
            String type = r.need("moduleType"), code = r.need("commentCode"), text = r.need("commentContent");
            s.target(type, code);
            if (text.trim().isEmpty() || text.length() > 140) throw fail(10003, "A comment has 1 to 140 characters");
            long star = r.l("star", 0);
            if (star < 0 || star > 5) throw fail(10003, "A rating is 1 to 5 stars");
            JSONObject c = bean("commentId", "CM" + Long.toString(System.nanoTime(), 36), "moduleType", type, "code", code,
                    "userCode", r.user.getString("userCode"), "commentContent", text, "praiseNum", 0, "createDate", System.currentTimeMillis());
            if (star > 0) c.put("star", star);
            s.list("comments").add(c);
            r.msg = star > 0 ? "Thank you for your review" : "Comment posted";
            return bean("commentInfo", commentBean(s, c, r.user));
        });
        s.route("POST /comment/commentPraise", false, r -> {
            String id = r.need("commentId");
            r.need("commentStyle");
            JSONObject c = s.one("comments", "commentId", id);
            if (c == null) c = s.one("chats", "chatId", id);
            if (c == null) throw fail(10004, "Comment not found");
            boolean on = r.b("isPraise");
            if (toggle(arr(r.user, "praises"), id, on)) bump(c, "praiseNum", on ? 1 : -1);
            r.msg = on ? "Liked" : "Like withdrawn";
            return null;
        });

        // ---- collects and follows ----
        s.route("POST /collect/addCollect", false, r -> {
            String type = r.need("moduleType"), code = r.need("collectCode");
            if (type.equals("course")) throw fail(10002, "Courses cannot be collected");
            JSONObject t = s.target(type, code), c = collectOf(r.user, type, code);
            boolean on = r.b("isCollected");
            if (on && c == null) arr(r.user, "collects").add(0, bean("moduleType", type, "code", code, "time", System.currentTimeMillis()));
            if (!on && c != null) arr(r.user, "collects").remove(c);
            if (on == (c == null)) bump(t, type.equals("information") ? "collectNum" : "collectedNum", on ? 1 : -1);
            r.msg = on ? "Added to favourites" : "Removed from favourites";
            return null;
        });
        s.route("POST /lecturer/concernLecturer", false, r -> {
            JSONObject l = s.need("lecturers", "lecturerCode", r.need("lecturerCode"), "Lecturer");
            boolean on = r.b("isConcern");
            if (toggle(arr(r.user, "follows"), l.getString("lecturerCode"), on)) bump(l, "concernNum", on ? 1 : -1);
            r.msg = on ? "Followed" : "Unfollowed";
            return null;
        });
    }

    /** Live now first, then upcoming (soonest first), then past lives (latest first). */
    static List<JSONObject> sorted(List<JSONObject> lives) {
        List<JSONObject> l = new ArrayList<>(lives);
        l.sort(Comparator.<JSONObject>comparingInt(o -> ORDER.indexOf(state(o)))
                .thenComparingLong(o -> ORDER.indexOf(state(o)) < 2 ? o.getLongValue("startTime") : -o.getLongValue("startTime")));
        return l;
    }

    static JSONObject liveBean(BackendServer s, JSONObject l) {
        JSONObject o = copy(l, "liveCode", "liveTitle", "coverUrl", "startTime", "watchNum", "appointmentNum", "liveInfo");
        List<JSONObject> lec = s.lecturersOf(l);
        o.put("state", state(l));
        o.put("lecturerName", lec.stream().map(x -> x.getString("lecturerName")).collect(Collectors.joining(", ")));
        o.put("iconList", lec.stream().limit(10).map(x -> icon(x.get("icon"))).toList());
        return o;
    }

    static JSONObject commentBean(BackendServer s, JSONObject c, JSONObject user) {
        JSONObject o = copy(c, "commentId", "commentContent", "praiseNum", "createDate");
        JSONObject u = s.one("users", "userCode", c.getString("userCode"));
        o.put("commentStyle", "comment");
        o.put("star", c.getFloatValue("star"));
        o.put("isPraise", user != null && arr(user, "praises").contains(c.getString("commentId")));
        o.put("userInfo", bean("userId", c.getString("userCode"), "userName", u == null ? "User" : u.getString("nickName"), "icon", icon(u == null ? null : u.get("icon"))));
        return o;
    }
}
