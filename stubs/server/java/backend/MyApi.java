package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;
import java.util.function.Function;

import static backend.BackendServer.*;

/** The user's own lists (counts, collects, footprints, follows, studies, messages). */
class MyApi {
    static void register(BackendServer s) {
        s.route("GET /my/getStatisticsNum", false, r -> bean("statisticsInfo", bean("concernNum", arr(r.user, "follows").size(),
                "collectedNum", arr(r.user, "collects").size(), "footprintNum", arr(r.user, "footprints").size())));
        s.route("GET /my/getUserCollectPlaybackList", false, r -> cursor(collects(s, r.user, "playback", l -> {
            JSONObject o = bean("playbackCode", playbackCode(l), "liveCode", l.getString("liveCode"), "liveTitle", l.getString("liveTitle"), "icon", icon(l.get("coverUrl")));
            o.put("lecturerInfo", lecturerInfo(s, l));
            return o;
        }), r, "playbackList"));
        s.route("GET /my/getUserCollectCoursewareList", false, r -> cursor(collects(s, r.user, "courseware", w -> {
            JSONObject o = copy(w, "coursewareCode", "coursewareName", "authorNames");
            o.put("icon", icon(w.get("icon")));
            return o;
        }), r, "coursewareList"));
        s.route("GET /my/getUserCollectInformationList", false, r -> cursor(collects(s, r.user, "information", i -> CourseApi.infoBean(s, i)), r, "informationInfoList"));
        s.route("GET /my/getAllFootprint", false, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : arr(r.user, "footprints")) {
                JSONObject f = copy((JSONObject) o, "footprintType", "footprintCode", "footprintTitle", "createDate");
                f.put("icon", icon(((JSONObject) o).get("icon")));
                list.add(f);
            }
            list.sort(Comparator.comparingLong((JSONObject f) -> f.getLongValue("createDate")).reversed());
            return cursor(list, r, "userFootprintList");
        });
        s.route("DELETE /my/cleanAllFootprint", false, r -> {
            arr(r.user, "footprints").clear();
            r.msg = "History cleared";
            return null;
        });
        s.route("GET /my/getUserConcernList", false, r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object c : arr(r.user, "follows")) {
                JSONObject l = s.one("lecturers", "lecturerCode", (String) c);
                if (l != null) list.add(bean("lecturerCode", c, "lectureName", l.getString("lecturerName"), "levelName", l.getString("levelName"),
                        "icon", icon(l.get("icon")), "isConcern", true));
            }
            return cursor(list, r, "concernLecturerList");
        });
        s.route("GET /my/getUserStudyList", false, r -> {
            List<JSONObject> studies = new ArrayList<>();
            for (Object o : arr(r.user, "studies")) studies.add((JSONObject) o);
            studies.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("time")).reversed());
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject st : studies) {
                JSONObject c = s.one("courses", "courseCode", st.getString("courseCode"));
                if (c != null) list.add(bean("courseCode", c.getString("courseCode"), "title", c.getString("courseName"), "icon", icon(c.get("icon")),
                        "lecturerInfo", lecturerInfo(s, c)));
            }
            return cursor(list, r, "studyList");
        });
        s.route("GET /message/getMessageList", false, r -> {
            List<JSONObject> msgs = s.find("messages", m -> r.user.getString("userCode").equals(m.getString("userCode")));
            msgs.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("pushTime")).reversed());
            JSONObject page = cursor(msgs, r, "msgList");
            JSONArray out = new JSONArray();
            for (Object o : page.getJSONArray("msgList")) {
                ((JSONObject) o).put("read", true);
                out.add(copy((JSONObject) o, "msgContent", "pushTime"));
            }
            page.put("msgList", out);
            return page;
        });
        s.route("GET /message/getUnreadMessage", false, r -> bean("num",
                s.find("messages", m -> r.user.getString("userCode").equals(m.getString("userCode")) && !m.getBooleanValue("read")).size()));
    }

    /** The user's collects of one kind, newest first, as beans of the collected things. */
    static List<JSONObject> collects(BackendServer s, JSONObject user, String type, Function<JSONObject, JSONObject> bean) {
        List<JSONObject> cs = new ArrayList<>();
        for (Object o : arr(user, "collects")) if (type.equals(((JSONObject) o).getString("moduleType"))) cs.add((JSONObject) o);
        cs.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("time")).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : cs) {
            try { out.add(bean.apply(s.target(type, c.getString("code")))); } catch (Biz gone) { /* the thing no longer exists */ }
        }
        return out;
    }

    static List<JSONObject> lecturerInfo(BackendServer s, JSONObject o) {
        return s.lecturersOf(o).stream().map(l -> bean("userName", l.getString("lecturerName"), "icon", icon(l.get("icon")))).toList();
    }
}
