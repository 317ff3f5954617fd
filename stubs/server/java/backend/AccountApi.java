package backend;

import com.alibaba.fastjson.JSONObject;

import static backend.BackendServer.*;

/** Version, log-in, tokens, captcha and password reset, the user's profile, settings, about pages and feedback, modules. */
class AccountApi {
    static void register(BackendServer s) {
        s.route("GET /version/getLastVersion", true, r -> {
            String app = r.s("appType"), platform = r.s("platform");
            JSONObject v = null;
            for (JSONObject o : s.find("versions", o -> o.getString("appType").equals(app) && o.getString("platform").equals(platform))) v = o;
            r.msg = v == null ? "No version published" : "Latest version " + v.getString("version");
            return bean("latestVersion", v == null ? null : copy(v, "version", "buildVersion", "download", "fileSize", "title",
                    "description", "mustUpdate", "status", "timestamp"));
        });
    }
}
