package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

import static backend.BackendServer.*;

/** Hot keys, suggestions and the search over lives, playbacks, courses, coursewares and articles. */
class SearchApi {
    /** One searchable kind: where it lives, what matches, how it sorts and the bean the app reads. */
    record Kind(String type, String allKey, String source, Predicate<JSONObject> filter, List<String> fields,
                String timeKey, String hotKey, Function<JSONObject, JSONObject> bean) {}

    static void register(BackendServer s) {
        List<Kind> kinds = List.of(
                new Kind("LIVE", "liveInfos", "lives", l -> state(l).equals("wait_live") || state(l).equals("on_living"), List.of("liveTitle", "liveInfo"),
                        "startTime", "watchNum", l -> {
                    JSONObject o = copy(l, "liveCode", "liveTitle", "liveInfo", "liveNotice", "startTime", "appointmentNum", "watchNum");
                    o.put("liveState", state(l));
                    o.put("coverUrl", icon(l.get("coverUrl")));
                    o.put("lecturers", s.lecturerBeans(l, null));
                    return o;
                }),
                new Kind("VOD", "playbackInfos", "lives", l -> state(l).equals("play_back"), List.of("liveTitle", "liveInfo"), "startTime", "watchNum", l -> {
                    JSONObject o = bean("liveCode", l.getString("liveCode"), "playbackCode", playbackCode(l), "liveInfo", l.getString("liveTitle"),
                            "liveSummary", l.getString("liveInfo"), "playbackState", state(l), "watchNum", l.getIntValue("watchNum"), "startTime", l.getLongValue("startTime"),
                            "actualDuration", (l.getLongValue("endTime") - l.getLongValue("startTime")) / 1000, "coverUrl", icon(l.get("coverUrl")));
                    o.put("lecturers", s.lecturerBeans(l, null));
                    return o;
                }),
                new Kind("COURSE", "courseInfos", "courses", c -> true, List.of("courseName", "courseInfo"), "createDate", "readNum", c -> {
                    JSONObject o = copy(c, "courseCode", "courseName", "courseInfo", "readNum", "createDate");
                    o.put("coverUrl", icon(c.get("icon")));
                    o.put("lecturers", s.lecturerBeans(c, null));
                    return o;
                }),
                new Kind("COURSEWARE", "courseWares", "coursewares", w -> true, List.of("coursewareName", "coursewareInfo"), "createDate", "readNum", w -> {
                    JSONObject o = copy(w, "coursewareCode", "coursewareName", "coursewareInfo", "readNum", "createDate", "authorNames");
                    o.put("coverUrl", icon(w.get("icon")));
                    return o;
                }),
                new Kind("ISSUE", "information", "information", i -> true, List.of("title", "digest"), "createDate", "readNum", i -> {
                    JSONObject o = CourseApi.infoBean(s, i);
                    o.put("coverUrl", o.remove("icon"));
                    return o;
                }));

        s.routeArray("GET /search/hotkeys", false, r -> new JSONArray(new ArrayList<>(s.list("hotKeys"))));
        s.routeArray("GET /search/autoComplete", false, r -> {
            String p = r.need("prefix").trim().toLowerCase();
            List<String> all = new ArrayList<>();
            for (Object k : s.list("hotKeys")) all.add((String) k);
            for (Kind k : kinds) for (JSONObject o : s.find(k.source(), k.filter())) all.add(o.getString(k.fields().get(0)));
            List<String> out = new ArrayList<>(new LinkedHashSet<>(all.stream().filter(t -> t.toLowerCase().startsWith(p)).toList()));
            for (String t : all) if (!out.contains(t) && t.toLowerCase().contains(p)) out.add(t);
            return new JSONArray(new ArrayList<>(out.subList(0, Math.min(10, out.size()))));
        });
        s.route("GET /search", false, r -> {
            String key = r.need("keyword").trim().toLowerCase(), order = r.need("orderBy"), type = r.need("type");
            if (!List.of("newest", "hottest", "recommend").contains(order)) throw fail(10002, "Unknown order " + order);
            int pageNum = (int) Math.max(1, r.l("pageNum", 1)), size = (int) Math.max(1, r.l("pageSize", 10));
            JSONObject all = bean("total", 0);
            for (Kind k : kinds) {
                if (!type.equals("ALL") && !type.equals(k.type())) continue;
                List<JSONObject> hits = s.find(k.source(), o -> k.filter().test(o)
                        && k.fields().stream().anyMatch(f -> o.getString(f) != null && o.getString(f).toLowerCase().contains(key)));
                Comparator<JSONObject> time = Comparator.comparingLong(o -> o.getLongValue(k.timeKey()));
                hits.sort((switch (order) {
                    case "hottest" -> Comparator.<JSONObject>comparingLong(o -> o.getLongValue(k.hotKey())).thenComparing(time);
                    case "recommend" -> Comparator.<JSONObject>comparingLong(o -> o.getLongValue("weight")).thenComparing(time);
                    default -> time;
                }).reversed());
                int from = type.equals("ALL") ? 0 : Math.min((pageNum - 1) * size, hits.size());
                List<JSONObject> page = hits.subList(from, Math.min(hits.size(), from + size)).stream().map(k.bean()).toList();
                if (!type.equals("ALL")) return bean("total", hits.size(), "pageNum", pageNum, "list", page);
                all.put("total", all.getIntValue("total") + hits.size());
                all.put(k.allKey(), page);
            }
            if (!type.equals("ALL")) throw fail(10002, "Unknown type " + type);
            return all;
        });
    }
}
