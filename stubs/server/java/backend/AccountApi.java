/*
 * Registers the account routes on BackendServer; each handler reads and changes the server's
 * shared users, SMS codes, reset tickets and uploads, and either returns a bean or throws a
 * business error with its code.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.UUID;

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

        // ---- log-in and tokens ----
        s.route("POST /auth/token", true, r -> {
            String name = r.need("username"), password = r.need("password");
            JSONObject u = null;
            for (JSONObject o : s.find("users", o -> name.equals(o.getString("userName")) || name.equals(o.getString("userCode")) || name.equals(o.getString("mobile")))) u = o;
            if (u == null || !password.equals(u.getString("password"))) throw fail(20001, "Wrong user name or password");
            if (r.s("channelid") != null) u.put("channelid", r.s("channelid"));
            r.msg = "Welcome, " + u.getString("nickName");
            return s.issueToken(u);
        });
        s.route("DELETE /auth/token", false, r -> {
            s.revoked.add(r.token);
            r.user.remove("channelid");
            r.msg = "Logged out";
            return null;
        });
        s.route("GET /auth/refresh", false, r -> { r.msg = "Token refreshed"; return s.issueToken(r.user); });
        s.route("GET /live/getInitInfo", false, r -> bean("imAccid", r.user.getString("imAccid"), "imToken", r.user.getString("imToken"),
                "imAppId", s.data().getJSONObject("settings").getString("imAppId")));

        // ---- forgotten password: captcha → reset ticket → new password ----
        s.route("POST /sms/captcha", true, r -> {
            String mobile = r.need("mobile");
            if (!mobile.matches("1\\d{10}")) throw fail(30101, "Please enter a valid mobile number");
            if (s.one("users", "mobile", mobile) == null) throw fail(30102, "This mobile number is not registered");
            long now = System.currentTimeMillis(), wait = s.setting("smsResendSeconds", 60) * 1000L;
            JSONObject c = s.sms.get(mobile);
            if (c != null && now - c.getLongValue("sentAt") < wait)
                throw new Biz(30105, "Too many requests, please try again later", bean("time", (int) ((c.getLongValue("sentAt") + wait - now + 999) / 1000)));
            String code = String.format("%06d", s.random.nextInt(1_000_000));
            s.sms.put(mobile, bean("code", code, "type", r.s("type"), "sentAt", now, "expires", now + s.setting("smsValidSeconds", 300) * 1000L));
            // No SMS is sent: the code is only printed to standard output, so a tester reads it
            // from the server console.
            System.out.println("[backend] SMS captcha for " + mobile + ": " + code);
            r.msg = "The verification code has been sent";
            return bean("time", (int) (wait / 1000));
        });
        s.route("PUT /user/passwordCheckCaptcha", true, r -> {
            String mobile = r.need("mobile"), captcha = r.need("captcha");
            JSONObject c = s.sms.get(mobile);
            if (c == null || c.getBooleanValue("used") || c.getLongValue("expires") < System.currentTimeMillis()) throw fail(30106, "The verification code has expired, please ask for a new one");
            if (!c.getString("code").equals(captcha.trim())) throw fail(30107, "Wrong verification code");
            c.put("used", true);
            String ticket = UUID.randomUUID().toString().replace("-", "");
            s.tickets.put(ticket, bean("userCode", s.one("users", "mobile", mobile).getString("userCode"),
                    "expires", System.currentTimeMillis() + s.setting("ticketValidSeconds", 600) * 1000L));
            r.msg = "Verified, please set a new password";
            return bean("code", ticket);
        });
        s.route("PUT /user/passwordSubmit", true, r -> {
            String code = r.need("code"), pw = r.need("newPassword");
            JSONObject t = s.tickets.get(code);
            if (t == null || t.getLongValue("expires") < System.currentTimeMillis()) throw fail(30108, "This reset has expired, please verify your phone again");
            JSONObject u = s.one("users", "userCode", t.getString("userCode"));
            if (r.s("mobile") != null && !r.s("mobile").isEmpty() && !r.s("mobile").equals(u.getString("mobile"))) throw fail(30102, "The mobile number does not match");
            checkPassword(pw);
            u.put("password", pw);
            s.tickets.remove(code);
            r.msg = "Your password has been reset, please log in";
            return null;
        });

        // ---- the user ----
        s.route("GET /user/getUserDetail", false, r -> bean("userInfo", userInfo(r.user)));
        s.route("PUT /user/", false, r -> {
            String nick = r.s("nickName"), sign = r.s("idiograph");
            if (nick == null && sign == null) throw fail(10001, "Nothing to change");
            if (nick != null && (nick.length() < 2 || nick.length() > 10 || nick.matches(".*[-_ ].*")))
                throw fail(30112, "A nickname has 2 to 10 characters without -, _ or spaces");
            if (sign != null && sign.length() > 20) throw fail(30113, "A signature has at most 20 characters");
            if (nick != null) r.user.put("nickName", nick);
            if (sign != null) r.user.put("idiograph", sign);
            r.msg = "Saved";
            return null;
        });
        s.route("PUT /user/modifyPassword", false, r -> {
            String old = r.need("oldPassword"), pw = r.need("newPassword");
            if (r.user.getBooleanValue("ifEnterpriseUser")) throw fail(30110, "Enterprise accounts change their password in the enterprise system");
            if (!old.equals(r.user.getString("password"))) throw fail(30111, "The old password is wrong");
            checkPassword(pw);
            if (pw.equals(old)) throw fail(30109, "The new password must differ from the old one");
            r.user.put("password", pw);
            r.msg = "Password changed";
            return null;
        });
        s.route("PUT /user/uploadIcon", false, r -> {
            byte[] bytes;
            BufferedImage img;
            try {
                bytes = Base64.getMimeDecoder().decode(r.need("fileData"));
                img = ImageIO.read(new ByteArrayInputStream(bytes));
            } catch (IllegalArgumentException | java.io.IOException e) { img = null; bytes = null; }
            if (img == null) throw fail(30114, "The file is not an image");
            String fn = r.s("fileName") == null ? "icon.jpg" : r.s("fileName");
            String name = "avatar/" + r.user.getString("userCode") + "-" + s.uploads.size() + fn.substring(Math.max(0, fn.lastIndexOf('.'))).toLowerCase();
            if (!name.contains(".")) name += ".jpg";
            s.uploads.put(name, bytes);
            r.user.put("icon", "{base}/files/" + name);
            r.msg = "Avatar updated";
            return bean("icon", bean("picUrl", "{base}/files/" + name, "width", img.getWidth(), "height", img.getHeight()));
        });

        // ---- settings, about, feedback, modules ----
        s.route("GET /sys/getUserSettingInfo", false, r ->
                bean("userSettingInfo", bean("isLiveRemind", obj(r.user, "settings").getBooleanValue("liveRemind"))));
        s.route("POST /sys/saveUserSettingInfo", false, r -> {
            String type = r.need("settingType");
            if (!type.equals("liveRemind")) throw fail(10002, "Unknown setting " + type);
            obj(r.user, "settings").put(type, r.b("isSetting"));
            r.msg = r.b("isSetting") ? "Live reminders on" : "Live reminders off";
            return null;
        });
        s.route("GET /sys/getAboutusInfo", true, r -> {
            String type = r.need("aboutusType"), html = s.data().getJSONObject("aboutus").getString(type);
            if (html == null) throw fail(10004, "Page not found");
            return bean("aboutusInfo", bean("aboutusType", type, "content", html));
        });
        s.route("POST /sys/saveFeedback", true, r -> {
            String title = r.need("title"), content = r.need("content"), contact = r.need("contact");
            if (content.length() > 300) throw fail(10003, "Feedback has at most 300 characters");
            s.list("feedback").add(bean("title", title, "content", content, "contact", contact,
                    "userCode", r.user == null ? null : r.user.getString("userCode"), "createDate", System.currentTimeMillis()));
            r.msg = "Thank you for your feedback";
            return null;
        });
        s.route("GET /module/getModuleList", false, r -> {
            String type = r.need("moduleType");
            return bean("moduleInfoList", s.find("modules", m -> type.equals(m.getString("moduleType"))).stream()
                    .map(m -> copy(m, "moduleCode", "moduleName", "moduleType")).toList());
        });
    }

    static void checkPassword(String pw) {
        if (pw.length() < 8 || pw.length() > 18) throw fail(30109, "A password has 8 to 18 characters");
    }

    static JSONObject userInfo(JSONObject u) {
        JSONObject o = copy(u, "userCode", "userName", "nickName", "mobile", "idiograph", "userTypeName", "ifEnterpriseUser");
        o.put("icon", icon(u.get("icon")));
        return o;
    }
}
