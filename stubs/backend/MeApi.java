package backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.newest;
import static backend.Backend.ok;

/**
 * Stand-in endpoints for the personal centre: authentication, points, evaluations, points mall and statistics (the app server can't be had).
 */
class MeApi {
    static void register(Backend b) {
        b.route("rzhtApp_common/findUserInfoByAuthId", (p, f) -> {
            Map<String, Object> user = b.find("users", "AUTH_ID", p.get("AUTH_ID"));
            if (user == null) return fail("认证信息不存在");
            Map<String, Object> r = ok("成功");
            for (String k : new String[]{"ID_URL", "ID_URL_AUDIT_RERULT", "LICENSE_URL", "LICENSE_URL_AUDIT_RERULT"}) r.put(k, user.get(k));
            return r;
        });
        b.route("rzhtApp_common/hz_perfect_user", (p, f) -> {
            Map<String, Object> user = b.user(p.get("USER_ID"));
            if (user == null || !user.get("AUTH_ID").equals(p.get("AUTH_ID"))) return fail("用户不存在");
            for (String k : new String[]{"APPLICANT_NAME", "ID_NO", "ENT_NAME", "ID_URL", "LICENSE_URL", "IS_BILL"}) user.put(k, p.get(k));
            user.put("ID_URL_AUDIT_RERULT", "WAIT_AUDIT");
            user.put("LICENSE_URL_AUDIT_RERULT", "WAIT_AUDIT");
            user.put("AUTH_STATUS", "TJ");
            return ok("认证资料提交成功，请等待审核");
        });
        b.route("rzhtApp_common/pointDetailList", (p, f) -> {
            // the screen lists what was earned (获取记录); spending rows have a negative score
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : b.where("points", "USER_ID", p.get("USER_ID")))
                if (num(r.get("CHANGE_SCORE")) > 0) list.add(r);
            list.sort(newest("CHANGE_TIME"));
            Map<String, Object> r = ok("成功");
            r.put("list", list);
            return r;
        });
        b.route("AppOrder/myEvaluateOrderlist_sd", (p, f) -> evaluations(b, "EVALUATED_USER_ID", p));
        b.route("AppOrder/myEvaluateOrderlist_fc", (p, f) -> evaluations(b, "CREATOR", p));
        b.route("rzhtApp_common/gList", (p, f) -> Backend.page(b.table("gifts"), p, "list"));
        b.route("rzhtApp_common/findGiftById", (p, f) -> {
            Map<String, Object> gift = b.find("gifts", "POINT_GIFT_ID", p.get("POINT_GIFT_ID"));
            if (gift == null) return fail("商品不存在");
            Map<String, Object> r = ok("成功");
            r.put("obj", gift);
            return r;
        });
        b.route("rzhtApp_common/saveGift", (p, f) -> {
            Map<String, Object> user = b.user(p.get("USER_ID"));
            Map<String, Object> gift = b.find("gifts", "POINT_GIFT_ID", p.get("POINT_GIFT_ID"));
            if (user == null || gift == null) return fail("商品不存在");
            if (!b.sms.check((String) user.get("PHONE"), "04", p.get("YZM"))) return fail("验证码错误");
            long count = Long.parseLong(p.get("PAY_COUNT")), cost = count * num(gift.get("NEED_POINT"));
            if (num(gift.get("GIFT_STORE")) < count) return fail("库存不足");
            if (num(user.get("USER_POINT")) < cost) return fail("积分不足");
            user.put("USER_POINT", num(user.get("USER_POINT")) - cost);
            gift.put("GIFT_STORE", num(gift.get("GIFT_STORE")) - count);
            Map<String, Object> row = new HashMap<>();
            row.put("POINT_DETAIL_ID", b.newId("pd"));
            row.put("USER_ID", user.get("USER_ID"));
            row.put("USER_MOBILE", user.get("PHONE"));
            row.put("SCENE_CODE", "DH");
            row.put("SCENE_NAME", "兑换" + gift.get("GIFT_NAME") + "×" + count);
            row.put("CHANGE_SCORE", -cost);
            row.put("CHANGE_TIME", System.currentTimeMillis());
            b.table("points").add(row);
            return ok("兑换成功");
        });
        b.route("rzhtApp_common/getDictionaries", (p, f) -> {
            Map<String, Object> r = ok("成功");
            r.put("list", b.where("dictionaries", "P_BM", p.get("P_BM")));
            return r;
        });
        b.route("AppTotal/totalHz", (p, f) -> {
            String yesterday = LocalDate.now().minusDays(1).toString();
            Map<String, Object> r = ok("成功");
            r.put("obj1", total(b, p, yesterday, yesterday));
            r.put("obj2", total(b, p, p.get("S_DATE"), p.get("E_DATE")));
            return r;
        });
    }

    /** Evaluations where KEY is the user, newest first, one page. */
    private static Map<String, Object> evaluations(Backend b, String key, Map<String, String> p) {
        List<Map<String, Object>> rows = b.where("evaluations", key, p.get(key));
        rows.sort(newest("CREATE_TIME"));
        return Backend.page(rows, p, "list");
    }

    /**
     * Shipped (FH) and arrived (DH) records on the shipper's orders with SEND_DATE in [from, to] (open ends when null),
     * narrowed by coal kind, resource code and order number: cars = records, count = tons; loss = shipped − arrived
     * on the orders whose arrival is done (DHZQR, WC).
     */
    private static Map<String, Object> total(Backend b, Map<String, String> p, String from, String to) {
        int fhCars = 0, dhCars = 0;
        BigDecimal fh = BigDecimal.ZERO, dh = BigDecimal.ZERO, loss = BigDecimal.ZERO;
        for (Map<String, Object> t : b.table("transports")) {
            Map<String, Object> o = b.find("orders", "ORDER_ID", t.get("ORDER_ID"));
            if (o == null || !o.get("GOODS_USER_ID").equals(p.get("GOODS_USER_ID"))) continue;
            Map<String, Object> res = b.find("resources", "PROD_ID", o.get("PRODUCT_ID"));
            String day = (String) t.get("SEND_DATE");
            if (from != null && day.compareTo(from) < 0 || to != null && day.compareTo(to) > 0
                    || !matches(p, "ORDER_NO", o) || !matches(p, "PRODUCT_NAME", res, "GOODS") || !matches(p, "GOODS_CODE", res)) continue;
            BigDecimal c = new BigDecimal(t.get("COUNT").toString());
            boolean shipped = "FH".equals(t.get("TRAN_TYPE"));
            if (shipped) { fhCars++; fh = fh.add(c); } else { dhCars++; dh = dh.add(c); }
            if ("DHZQR".equals(o.get("ORDER_STATUS")) || "WC".equals(o.get("ORDER_STATUS"))) loss = shipped ? loss.add(c) : loss.subtract(c);
        }
        Map<String, Object> r = new HashMap<>();
        r.put("FHCARS", String.valueOf(fhCars));
        r.put("FHCOUNT", fh.stripTrailingZeros().toPlainString());
        r.put("DHCARS", String.valueOf(dhCars));
        r.put("DHCOUNT", dh.stripTrailingZeros().toPlainString());
        r.put("KKCOUNT", loss.stripTrailingZeros().toPlainString());
        return r;
    }

    private static boolean matches(Map<String, String> p, String key, Map<String, Object> row, String... field) {
        String want = p.get(key);
        return want == null || row != null && want.equals(row.get(field.length > 0 ? field[0] : key));
    }

    private static long num(Object o) {
        return ((Number) o).longValue();
    }
}
