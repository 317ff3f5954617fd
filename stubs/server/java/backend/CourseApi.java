package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;

import static backend.BackendServer.*;

/** Courses and their coursewares and files, study progress, lecturers and information articles. */
class CourseApi {
    static void register(BackendServer s) {
        // ---- courses ----
        s.route("GET /course/getCourseList", false, r -> {
            JSONObject col = s.column(r.need("columnCode"), "course");
            List<JSONObject> items = new ArrayList<>();
            for (Object code : col.getJSONArray("items")) {
                JSONObject c = s.one("courses", "courseCode", (String) code), w = s.one("coursewares", "coursewareCode", (String) code);
                if (c != null) items.add(bean("coursewareCode", code, "coursewareType", "KC", "coursewareName", c.getString("courseName"),
                        "coursewareInfo", c.getString("courseInfo"), "icon", icon(c.get("icon")), "readNum", c.getString("readNum"),
                        "lecturerNames", s.lecturersOf(c).stream().map(l -> l.getString("lecturerName")).toList()));
                else if (w != null) items.add(bean("coursewareCode", code, "coursewareType", "KJ", "coursewareName", w.getString("coursewareName"),
                        "coursewareInfo", w.getString("coursewareInfo"), "icon", icon(w.get("icon")), "readNum", w.getString("readNum"),
                        "lecturerNames", w.getJSONArray("authorNames")));
            }
            JSONObject o = page(items, r, "coursewareList");
            o.put("columnName", col.getString("columnName"));
            return o;
        });
        s.route("GET /course/getCourseDetails", false, r -> {
            JSONObject c = s.need("courses", "courseCode", r.need("courseCode"), "Course");
            bump(c, "readNum", 1);
            footprint(r.user, "course", c.getString("courseCode"), c.getString("courseName"), c.get("icon"));
            JSONObject o = copy(c, "courseCode", "courseName", "courseInfo", "courseGoal", "courseOutline", "duration", "studyNum", "classList");
            o.put("icon", icon(c.get("icon")));
            o.put("courseLevel", courseLevel(s, c));
            o.put("isStudy", studied(r.user, c.getString("courseCode")));
            o.put("lecturerInfoList", s.lecturerBeans(c, r.user));
            return bean("courseInfo", o);
        });
        s.route("POST /course/joinStudy", false, r -> {
            JSONObject c = s.need("courses", "courseCode", r.need("courseCode"), "Course");
            if (!isShow(c, r.user)) throw fail(40002, "This course is open to enterprise members only");
            if (studied(r.user, c.getString("courseCode"))) r.msg = "You have already joined this course";
            else {
                arr(r.user, "studies").add(0, bean("courseCode", c.getString("courseCode"), "time", System.currentTimeMillis()));
                bump(c, "studyNum", 1);
                r.msg = "You joined the course";
            }
            return bean("studyNum", c.getLongValue("studyNum"));
        });

        // ---- coursewares and files ----
        s.route("GET /courseware/getCourseWareFileList", false, r -> {
            JSONObject c = s.need("courses", "courseCode", r.need("courseCode"), "Course");
            List<JSONObject> list = new ArrayList<>();
            for (Object code : arr(c, "coursewares")) {
                JSONObject w = s.one("coursewares", "coursewareCode", (String) code);
                if (w != null) list.add(coursewareFiles(w, r.user));
            }
            return bean("coursewareInfoList", list);
        });
        s.route("GET /courseware/getCoursewareFiles", false, r ->
                coursewareFiles(s.need("coursewares", "coursewareCode", r.need("coursewareCode"), "Courseware"), r.user));
        s.route("GET /courseware/getCoursewareDetails", false, r -> {
            JSONObject w = s.need("coursewares", "coursewareCode", r.need("coursewareCode"), "Courseware");
            bump(w, "readNum", 1);
            footprint(r.user, "courseware", w.getString("coursewareCode"), w.getString("coursewareName"), w.get("icon"));
            JSONObject o = copy(w, "coursewareCode", "coursewareName", "coursewareInfo", "coursewareGoal", "coursewareOutline", "duration",
                    "authorNames", "classList", "ifOpen", "readNum", "collectedNum");
            o.put("icon", icon(w.get("icon")));
            o.put("readLiveTime", 0);
            o.put("isCollected", collectOf(r.user, "courseware", w.getString("coursewareCode")) != null);
            return bean("coursewareInfo", o);
        });
        s.route("POST /operaTime/video/lastEndLocation", false, r -> {
            String code = r.need("code");
            r.need("type");
            if (fileOf(s, code) == null) throw fail(10004, "File not found");
            obj(obj(r.user, "progress"), code).put("playTime", Math.max(0, r.l("location", 0)));
            r.msg = "Progress saved";
            return null;
        });
        s.route("POST /operaTime/course/operationTiming", false, r -> {
            String flag = r.need("flag"), file = r.s("fileCode"), cwCode = r.s("coursewareCode");
            JSONObject[] f = file == null ? null : fileOf(s, file);
            JSONObject w = cwCode != null ? s.one("coursewares", "coursewareCode", cwCode) : f == null ? null : f[0];
            if (w == null) throw fail(10004, "Courseware not found");
            // the latest start and end per courseware, so the time spent can be told
            obj(obj(r.user, "timing"), w.getString("coursewareCode")).put(flag, System.currentTimeMillis());
            if (flag.equals("start")) {
                if (f != null) obj(obj(r.user, "progress"), file).put("lastOpenTime", System.currentTimeMillis());
                footprint(r.user, "courseware", w.getString("coursewareCode"), w.getString("coursewareName"), w.get("icon"));
            }
            r.msg = "Recorded";
            return null;
        });

        // ---- lecturers ----
        s.route("GET /lecturer/getLecturerList", false, r -> {
            JSONObject col = s.column(r.need("columnCode"), "lecturer");
            JSONObject o = page(s.lecturersOf(col).stream().map(l -> lecturerBean(l, r.user)).toList(), r, "lecturerInfoList");
            o.put("columnName", col.getString("columnName"));
            return o;
        });
        s.route("GET /lecturer/getLecturerProminent", false, r -> {
            JSONObject col = s.column(r.need("columnCode"), "lecturer");
            List<JSONObject> ls = new ArrayList<>(s.lecturersOf(col));
            ls.sort(Comparator.comparingInt((JSONObject l) -> l.getIntValue("concernNum")).reversed());
            return bean("columnName", col.getString("columnName"), "pageFlag", 1, "pageCount", ls.size(), "lecturerInfoList", ls.stream().map(l ->
                    bean("lecturerCode", l.getString("lecturerCode"), "lecturerName", l.getString("lecturerName"),
                            "lecturerAffiliation", l.getString("individualTitle"), "icon", icon(l.get("icon")))).toList());
        });
        s.route("GET /lecturer/getLecturerDetails", false, r -> {
            JSONObject l = s.need("lecturers", "lecturerCode", r.need("lecturerCode"), "Lecturer");
            JSONObject o = lecturerBean(l, r.user);
            o.putAll(copy(l, "concernNum", "individualTitle"));
            return bean("lecturerInfo", o);
        });
        s.route("GET /lecturer/getLecturerCourse", false, r -> {
            String code = s.need("lecturers", "lecturerCode", r.need("lecturerCode"), "Lecturer").getString("lecturerCode");
            return page(s.find("courses", c -> arr(c, "lecturers").contains(code)).stream().map(c -> bean("courseCode", c.getString("courseCode"),
                    "courseName", c.getString("courseName"), "courseInfo", c.getString("courseInfo"), "courseReadNum", c.getIntValue("readNum"),
                    "icon", icon(c.get("icon")), "isShow", isShow(c, r.user), "lecturerInfoList", s.lecturersOf(c).stream().map(l -> {
                        JSONObject b = copy(l, "lecturerCode", "userName", "level", "levelName");
                        b.put("icon", icon(l.get("icon")));
                        return b;
                    }).toList())).toList(), r, "courseInfoList");
        });

        // ---- information articles ----
        s.route("GET /informationInfo/getInformationInfoList", false, r -> {
            JSONObject col = s.column(r.need("columnCode"), "information");
            List<JSONObject> list = s.find("information", i -> col.getJSONArray("items").contains(i.getString("informationCode")));
            list.sort(Comparator.comparingLong((JSONObject i) -> i.getLongValue("createDate")).reversed());
            JSONObject o = page(list.stream().map(i -> infoBean(s, i)).toList(), r, "informationInfoList");
            o.put("columnName", col.getString("columnName"));
            return o;
        });
        s.route("GET /informationInfo/getInformationInfoDetails", false, r -> {
            JSONObject i = s.need("information", "informationCode", r.need("informationCode"), "Article");
            bump(i, "readNum", 1);
            footprint(r.user, "information", i.getString("informationCode"), i.getString("title"), i.get("icon"));
            JSONObject o = infoBean(s, i);
            o.remove("icon");
            o.put("content", i.getString("content"));
            o.put("classList", new JSONArray());
            o.put("isCollected", collectOf(r.user, "information", i.getString("informationCode")) != null);
            return bean("informationInfo", o, "interactivityInfo", new JSONObject());
        });
    }

    static boolean studied(JSONObject user, String courseCode) {
        return arr(user, "studies").stream().anyMatch(o -> courseCode.equals(((JSONObject) o).getString("courseCode")));
    }

    /** A course marked enterpriseOnly is open to enterprise users only. */
    static boolean isShow(JSONObject course, JSONObject user) {
        return !course.getBooleanValue("enterpriseOnly") || user.getBooleanValue("ifEnterpriseUser");
    }

    /** The average star of the course's reviews, or the configured level while it has none. */
    static float courseLevel(BackendServer s, JSONObject c) {
        double[] stars = s.commentsOf("course", c.getString("courseCode")).stream().mapToDouble(x -> x.getDoubleValue("star")).filter(x -> x > 0).toArray();
        return stars.length == 0 ? c.getFloatValue("courseLevel") : (float) (Math.round(Arrays.stream(stars).average().orElse(0) * 10) / 10.0);
    }

    /** {courseware, file} for a file code, or null. */
    static JSONObject[] fileOf(BackendServer s, String fileCode) {
        for (JSONObject w : s.find("coursewares", w -> true))
            for (Object f : arr(w, "files")) if (fileCode.equals(((JSONObject) f).getString("fileCode"))) return new JSONObject[]{w, (JSONObject) f};
        return null;
    }

    static JSONObject coursewareFiles(JSONObject w, JSONObject user) {
        JSONObject o = copy(w, "coursewareCode", "coursewareName", "coursewareInfo", "ifOpen", "authorNames");
        o.put("icon", icon(w.get("icon")));
        JSONObject progress = obj(user, "progress");
        o.put("fileInfo", arr(w, "files").stream().map(x -> {
            JSONObject f = copy((JSONObject) x, "fileCode", "fileName", "fileNameType", "fileUrl", "fileSize");
            JSONObject p = progress.getJSONObject(f.getString("fileCode"));
            f.put("playTime", p == null ? 0 : p.getLongValue("playTime"));
            f.put("lastOpenTime", p == null ? 0 : p.getLongValue("lastOpenTime"));
            f.put("readNum", 0);
            return f;
        }).toList());
        return o;
    }

    static JSONObject infoBean(BackendServer s, JSONObject i) {
        JSONObject o = copy(i, "informationCode", "title", "digest", "createDate", "readNum", "collectNum");
        o.put("icon", icon(i.get("icon")));
        o.put("commentNum", s.commentsOf("information", i.getString("informationCode")).size());
        return o;
    }
}
