package backend;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.ok;

/**
 * Stand-in endpoints for accounts (the app server can't be had): log in, user details, phone check, SMS codes
 * through the SmsGateway stand-in, register, password reset, image upload and avatar change.
 */
class AccountApi {
    static void register(Backend b) {
        b.route("rzhtApp_common/login", (p, f) -> {
            Map<String, Object> user = b.find("users", "PHONE", p.get("phone"));
            if (user == null || !user.get("USER_TYPE").equals(p.get("USER_TYPE"))
                    || !user.get("PASSWORD").equals(p.get("password"))) return fail("手机号或密码错误");
            Map<String, Object> r = ok("登录成功");
            r.put("USER_ID", user.get("USER_ID"));
            return r;
        });
        b.route("rzhtApp_common/appUser_info", (p, f) -> {
            Map<String, Object> user = b.find("users", "USER_ID", p.get("USER_ID"));
            return user == null ? fail("用户不存在") : userInfo(b, user);
        });
        b.route("rzhtApp_common/checkPhone", (p, f) -> {
            Map<String, Object> user = b.find("users", "PHONE", p.get("phone"));
            Map<String, Object> r = ok(user == null ? "该手机号可以注册" : "该手机号已注册");
            r.put("childStatus", user == null ? "noUser" : "hasUser");
            if (user != null) r.put("USER_TYPE", user.get("USER_TYPE"));
            return r;
        });
        b.route("rzhtApp_common/send", (p, f) -> {
            String phone = p.get("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
            b.sms.send(phone, p.get("busType"));
            return ok("验证码已发送");
        });
        b.route("rzhtApp_common/register", (p, f) -> {
            String phone = p.get("phone");
            if (b.find("users", "PHONE", phone) != null) return fail("该手机号已注册");
            if (!b.sms.check(phone, "00", p.get("captcha"))) return fail("验证码错误");
            Map<String, Object> user = new HashMap<>();
            user.put("USER_ID", b.newId("u"));
            user.put("PHONE", phone);
            user.put("PASSWORD", p.get("password"));
            user.put("USER_TYPE", p.get("type"));
            user.put("AUTH_ID", b.newId("a"));
            user.put("AUTH_STATUS", "CG");
            user.put("AUTH_FLAG", "WRZ");
            user.put("USER_POINT", 0L);
            user.put("MY_INVOTE_CODE", b.newId("YQ"));
            user.put("INVOTE_CODE", p.get("INVOTE_CODE"));
            b.table("users").add(user);
            return ok("注册成功");
        });
        b.route("rzhtApp_common/checkCaptcha", (p, f) -> {
            Map<String, Object> user = b.find("users", "PHONE", p.get("phone"));
            if (user == null || !b.sms.check(p.get("phone"), p.get("busType"), p.get("captcha"))) return fail("验证码错误");
            user.put("RESET_ALLOWED", true);
            return ok("验证成功");
        });
        b.route("rzhtApp_common/updatePassword", (p, f) -> {
            Map<String, Object> user = b.find("users", "PHONE", p.get("phone"));
            if (user == null || user.remove("RESET_ALLOWED") == null) return fail("请先验证手机号");
            user.put("PASSWORD", p.get("password"));
            return ok("密码修改成功");
        });
        b.route("rzhtApp_common/uploadoneImg", (p, f) -> upload(b, f));
        b.route("rzhtApp_common/editUser", (p, f) -> {
            Map<String, Object> user = b.find("users", "USER_ID", p.get("USER_ID"));
            if (user == null) return fail("用户不存在");
            user.put("HEAD_URL", p.get("HEAD_URL"));
            return ok("头像修改成功");
        });
    }

    /** Stores the part "img"; gives its URL and picture id. */
    static Map<String, Object> upload(Backend b, Map<String, File> files) {
        File img = files.get("img");
        if (img == null) return fail("请选择图片");
        Map<String, Object> r = ok("上传成功");
        r.put("IMG_URL", b.fileUrl(img));
        r.put("PIC_ID", img.getName().replace(".jpg", ""));
        return r;
    }

    /** The user's record without the password, with the counts worked out from orders, messages and evaluations. */
    static Map<String, Object> userInfo(Backend b, Map<String, Object> user) {
        Map<String, Object> r = ok("成功");
        r.putAll(user);
        r.remove("PASSWORD");
        Object id = user.get("USER_ID");
        List<String> open = Arrays.asList("DFH", "YFH", "DHZQR");
        long complete = 0, receive = 0, unread = 0, stars = 0, evaluations = 0;
        for (Map<String, Object> o : b.table("orders")) {
            if (!id.equals(o.get("GOODS_USER_ID")) && !id.equals(o.get("TRAN_USER_ID"))) continue;
            if ("WC".equals(o.get("ORDER_STATUS"))) complete++;
            else if (open.contains(o.get("ORDER_STATUS"))) receive++;
        }
        for (Map<String, Object> m : b.where("messages", "USER_ID", id)) if ("N".equals(m.get("READ_FLAG"))) unread++;
        for (Map<String, Object> e : b.where("evaluations", "EVALUATED_USER_ID", id)) {
            stars += ((Number) e.get("STAR_LEVEL")).longValue();
            evaluations++;
        }
        r.put("COMPLETE_ORDER_AMOUNT", complete);
        r.put("RECEIVE_ORDER_AMOUNT", receive);
        r.put("UN_READ_MESSAGE", unread);
        r.put("AVERAGE_STAR_LEVEL", evaluations == 0 ? 0.0 : (double) stars / evaluations);
        return r;
    }
}
