package backend;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import static backend.Backend.fail;
import static backend.Backend.newest;
import static backend.Backend.ok;
import static backend.Backend.row;

/**
 * Stand-in endpoints for the home tab, news, team and system messages (the app server can't be had); the map page
 * (stubs/map.html) and the weather service (WeatherService) are registered from here.
 */
class HomeApi {
    static void register(Backend b) {
        WeatherService.register(b);
        b.route("rzhtApp_common/toAppMap", (p, f) -> new String(Files.readAllBytes(Paths.get("stubs/map.html")), "UTF-8"));
        b.route("rzhtApp_common/ad_list", (p, f) -> {
            Map<String, Object> r = ok("成功");
            r.put("adList", b.where("ads", "VALID_STATUS", 1L));
            return r;
        });
        b.route("rzhtApp_common/findForHomePageByUserId", (p, f) -> {
            String id = p.get("USER_ID");
            long grab = 0, yfh = 0, dqr = 0;
            for (Map<String, Object> bid : b.where("bids", "GRAB_SINGLE_STATUS", "YQD")) {
                Map<String, Object> res = b.find("resources", "PROD_ID", bid.get("PRODUCT_ID"));
                if (res != null && id.equals(res.get("CREATOR"))) grab++;
            }
            for (Map<String, Object> o : b.where("orders", "GOODS_USER_ID", id)) {
                if ("YFH".equals(o.get("ORDER_STATUS"))) yfh++;
                if ("DHZQR".equals(o.get("ORDER_STATUS"))) dqr++;
            }
            Map<String, Object> r = ok("成功");
            r.put("GRAB_ORDER_AMOUNT", grab);
            r.put("YFH_ORDER_AMOUNT", yfh);
            r.put("DQR_ORDER_AMOUNT", dqr);
            return r;
        });
        b.route("rzhtApp_common/industryInformation_list", (p, f) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> n : b.where("news", "NEWS_CHANNEL", p.get("NEWS_CHANNEL"))) {
                Map<String, Object> row = new HashMap<>(n);
                row.remove("NEWS_CONTENT");
                List<Map<String, Object>> praises = b.where("praises", "NEWS_ID", n.get("NEWS_ID"));
                row.put("praiseAmount", praises.size());
                row.put("IS_PRAISE", praises.stream().anyMatch(x -> x.get("USER_ID").equals(p.get("USER_ID"))) ? "1" : "0");
                list.add(row);
            }
            list.sort(newest("CREATE_TIME"));
            return Backend.page(list, p, "informationList");
        });
        b.route("rzhtApp_common/praiseNewsByUser", (p, f) -> {
            if (b.find("news", "NEWS_ID", p.get("NEWS_ID")) == null) return fail("资讯不存在");
            for (Map<String, Object> x : b.where("praises", "NEWS_ID", p.get("NEWS_ID")))
                if (x.get("USER_ID").equals(p.get("USER_ID"))) return fail("您已经赞过了");
            b.table("praises").add(row("NEWS_ID", p.get("NEWS_ID"), "USER_ID", p.get("USER_ID")));
            return ok("点赞成功");
        });
        b.route("rzhtApp_common/information_info", (p, f) -> {
            Map<String, Object> n = b.find("news", "NEWS_ID", p.get("NEWS_ID"));
            if (n == null) return fail("资讯不存在");
            Map<String, Object> r = ok("成功");
            r.putAll(n);
            return r;
        });
        // carriers (drivers and vehicle owners) whose phone or name holds the keyword, with the friendship if any
        b.route("rzhtApp_common/friend/searchInformation", (p, f) -> {
            String k = p.get("keyword");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : b.table("users")) {
                if ("HZ".equals(u.get("USER_TYPE")) || Stream.of("PHONE", "NAME", "ENT_NAME").noneMatch(x -> u.get(x) != null && u.get(x).toString().contains(k))) continue;
                Map<String, Object> friend = friend(b, p.get("USER_ID"), u.get("USER_ID"));
                Map<String, Object> row = person(u);
                row.put("PHONE", u.get("PHONE"));
                row.put("BZ", u.get("BZ"));
                row.put("FRIENDS_ID", friend == null ? "" : friend.get("FRIEND_ID"));
                list.add(row);
            }
            Map<String, Object> r = ok("成功");
            r.put("searchList", list);
            return r;
        });
        b.route("rzhtApp_common/friend/addFriend", (p, f) -> {
            if (b.user(p.get("user_id")) == null) return fail("用户不存在");
            if (friend(b, p.get("my_user_id"), p.get("user_id")) != null) return fail("该用户已在您的运力中");
            b.table("friends").add(row("FRIEND_ID", b.newId("f"), "USER_ID", p.get("my_user_id"), "FRD_ID", p.get("user_id")));
            return ok("添加成功");
        });
        b.route("rzhtApp_common/friend/friend_list", (p, f) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> fr : b.where("friends", "USER_ID", p.get("user_id"))) {
                Map<String, Object> row = person(b.user(fr.get("FRD_ID")));
                row.put("FRIEND_ID", fr.get("FRIEND_ID"));
                row.put("FRD_ID", fr.get("FRD_ID"));
                list.add(row);
            }
            Map<String, Object> r = ok("成功");
            r.put("friendList", list);
            return r;
        });
        b.route("rzhtApp_common/friend/deleteFriend", (p, f) -> {
            Map<String, Object> fr = friend(b, p.get("USER_ID"), p.get("FRD_ID"));
            if (fr == null) return fail("该用户不在您的运力中");
            b.table("friends").remove(fr);
            return ok("删除成功");
        });
        b.route("rzhtApp_common/message_list", (p, f) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : b.where("messages", "USER_ID", p.get("USER_ID")))
                if (p.get("READ_FLAG") == null || p.get("READ_FLAG").equals(m.get("READ_FLAG"))) list.add(m);
            list.sort(newest("RECEIVE_TIME"));
            return Backend.page(list, p, "messageList");
        });
        b.route("rzhtApp_common/deleteAll", (p, f) -> {
            for (String id : p.get("DATA_IDS").split(",")) b.table("messages").remove(b.find("messages", "MY_MSG_ID", id));
            return ok("删除成功");
        });
        b.route("rzhtApp_common/messageInfo", (p, f) -> {
            Map<String, Object> m = b.find("messages", "MY_MSG_ID", p.get("MY_MSG_ID"));
            if (m == null) return fail("消息不存在");
            m.put("READ_FLAG", "Y");
            Map<String, Object> r = ok("成功");
            r.putAll(m);
            return r;
        });
    }

    private static Map<String, Object> friend(Backend b, Object userId, Object friendId) {
        for (Map<String, Object> fr : b.where("friends", "USER_ID", userId)) if (fr.get("FRD_ID").equals(friendId)) return fr;
        return null;
    }

    /** What the team screens show of a user. */
    private static Map<String, Object> person(Map<String, Object> u) {
        return row("USER_ID", u.get("USER_ID"), "USER_TYPE", u.get("USER_TYPE"), "NAME", u.get("NAME"),
                "ENT_NAME", u.get("ENT_NAME"), "HEAD_URL", u.get("HEAD_URL"));
    }
}
