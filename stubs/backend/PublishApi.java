package backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.row;

/**
 * Stand-in endpoints for publishing resources and choosing among the bids on them (the app server can't be had):
 * my resources by status with paging, status changes, detail, order time line, bids by status, choosing carriers
 * (each chosen bid becomes an order), common addresses, publish, modify and the picture upload.
 */
class PublishApi {
    static final Map<String, String> STATUS_CN = Map.of("CG", "草稿", "DQR", "待确认", "YFB", "已发布", "YCX", "已撤销");
    static final List<String> NUMBERS = Arrays.asList("GOODS_COUNT", "TRAN_FEE", "DAY_MIN_SEND", "DAY_PENALIZE", "LOAD_FEE",
            "UNLOAD_FEE", "OVER_CLAIMS", "NORMAL_LOSS", "LOAD_LONGITUDE", "LOAD_LATITUDE", "UNLOAD_LONGITUDE", "UNLOAD_LATITUDE");

    static void register(Backend b) {
        b.route("AppRPublish/loadResPublish_hz", (p, f) -> {
            String status = p.getOrDefault("PROD_STATUS", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : b.where("resources", "CREATOR", p.get("CREATOR")))
                if (status.isEmpty() || status.equals(r.get("PROD_STATUS"))) rows.add(listed(b, r));
            rows.sort(Backend.newest("CREATE_TIME"));
            return Backend.page(rows, p, "list");
        });
        b.route("AppRPublish/updateStatus", (p, f) -> {
            Map<String, Object> r = b.find("resources", "PROD_ID", p.get("IDSEQSTR"));
            String status = p.get("PROD_STATUS");
            if (r == null) return fail("货源不存在");
            if ("SC".equals(status)) {
                if ("YFB".equals(r.get("PROD_STATUS")) || !b.where("orders", "PRODUCT_ID", r.get("PROD_ID")).isEmpty())
                    return fail("该货源已发布或已有订单，不能删除");
                b.table("resources").remove(r);
                b.table("bids").removeIf(g -> r.get("PROD_ID").equals(g.get("PRODUCT_ID")));
                return ok("删除成功");
            }
            r.put("PROD_STATUS", status);
            r.put("PROD_STATUS_CN", STATUS_CN.get(status));
            return ok("YFB".equals(status) ? "发布成功" : "撤销成功");
        });
        b.route("AppRPublish/findResPublish_real", (p, f) -> {
            Map<String, Object> r = b.find("resources", "PROD_ID", p.get("PROD_ID"));
            if (r == null) return fail("货源不存在");
            Map<String, Object> res = ok("成功");
            res.put("obj", r);
            return res;
        });
        // the time line is kept per parent order ("P.."); an order's own id gives its parent's
        b.route("AppOrder/loglist", (p, f) -> {
            Map<String, Object> order = b.find("orders", "ORDER_ID", p.get("ORDER_ID"));
            List<Map<String, Object>> logs = b.where("logs", "ORDER_ID", order == null ? p.get("ORDER_ID") : order.get("P_ORDER_ID"));
            logs.sort(Backend.newest("OP_TIME").reversed());
            Map<String, Object> res = ok("成功");
            res.put("list", logs);
            return res;
        });
        b.route("AppRPublish/loadResPublishByParams_hz", (p, f) -> {
            Map<String, Object> r = b.find("resources", "PROD_ID", p.get("PRODUCT_ID"));
            if (r == null) return fail("货源不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : b.where("bids", "PRODUCT_ID", r.get("PROD_ID"))) {
                if (!g.get("GRAB_SINGLE_STATUS").equals(p.get("GRAB_SINGLE_STATUS"))) continue;
                Map<String, Object> user = b.user(g.get("TRAN_USER_ID")), bid = new HashMap<>(g);
                bid.putAll(row("TRAN_USER_NAME", user.get("NAME"), "TRAN_ENT_NAME", user.get("ENT_NAME"),
                        "GOODS_CODE", r.get("GOODS_CODE"), "GOODS_NAME", r.get("GOODS_CN"), "LOAD_ADDR", r.get("LOAD_ADDR"),
                        "UNLOAD_ADDR", r.get("UNLOAD_ADDR"), "START_TIME", ms(r.get("START_TIME")), "END_TIME", ms(r.get("END_TIME"))));
                list.add(bid);
            }
            Map<String, Object> res = ok("成功");
            res.put("totalPage", 1);
            res.put("list", list);
            return res;
        });
        b.route("AppRPublish/updateGrabStatus_hz", (p, f) -> {
            Map<String, Object> r = b.find("resources", "PROD_ID", p.get("PROD_ID"));
            String status = p.get("GRAB_SINGLE_STATUS");
            List<Map<String, Object>> bids = new ArrayList<>();
            for (String id : p.get("IDSEQSTR").split(",")) {
                Map<String, Object> g = b.find("bids", "GRAB_SINGLE_ID", id.trim());
                if (r == null || g == null || !r.get("PROD_ID").equals(g.get("PRODUCT_ID")) || !"YQD".equals(g.get("GRAB_SINGLE_STATUS")))
                    return fail("抢单不存在或已处理");
                bids.add(g);
            }
            long now = System.currentTimeMillis();
            for (Map<String, Object> g : bids) {
                g.put("GRAB_SINGLE_STATUS", status);
                g.put("CONFIRM_TIME", now);
                if ("QDCG".equals(status)) b.table("orders").add(row("ORDER_ID", b.newId("o"), "P_ORDER_ID", r.get("ORDER_ID"),
                        "ORDER_NO", b.newId("DD"), "PRODUCT_ID", r.get("PROD_ID"), "GOODS_USER_ID", r.get("CREATOR"),
                        "TRAN_USER_ID", g.get("TRAN_USER_ID"), "GRAB_SINGLE_ID", g.get("GRAB_SINGLE_ID"),
                        "PRODUCT_COUNT", g.get("TRAN_WEIGHT"), "ORDER_STATUS", "DFH", "ORDER_SOURCE", "QD", "ORDER_SOURCE_CN", "抢单",
                        "REVOKE_APPLY_STATUS", "", "REVOKE_APPLY_USER_ID", "", "REVOKE_APPLY_ID", "", "CREATE_TIME", now));
            }
            return ok("QDCG".equals(status) ? "已选择承运人" : "已忽略");
        });
        b.route("AppRPublish/getNormalAddress", (p, f) -> {
            Map<String, Object> res = ok("成功");
            res.put("list", b.table("addresses"));
            return res;
        });
        b.route("AppRPublish/addResPublish", (p, f) -> {
            Map<String, Object> creator = b.user(p.get("CREATOR"));
            if (creator == null || !"YRZ".equals(creator.get("AUTH_FLAG"))) return fail("您还未通过认证，不能发布货源");
            long now = System.currentTimeMillis();
            Map<String, Object> r = row("PROD_ID", b.newId("r"), "ORDER_ID", b.newId("P"), "CARGO_RES_ID", b.newId("c"),
                    "GOODS_CODE", b.newId("HY"), "USE_COUNT", 0L, "CREATE_TIME", now);
            fill(b, r, p);
            b.table("resources").add(r);
            b.table("logs").add(row("ORDER_LOG_ID", b.newId("l"), "ORDER_ID", r.get("ORDER_ID"), "OP_TIME", now, "ORDER_STATUS_CN", "待发货"));
            return ok("发布成功");
        });
        b.route("AppRPublish/updateResPublish", (p, f) -> {
            Map<String, Object> r = b.find("resources", "PROD_ID", p.get("PROD_ID"));
            if (r == null) return fail("货源不存在");
            fill(b, r, p);
            return ok("修改成功");
        });
        b.route("AppRPublish/rzhtApp_common/uploadImg", (p, f) -> {
            Map<String, Object> res = AccountApi.upload(b, f);
            if ("00".equals(res.get("returnCode")))
                b.table("pictures").add(row("PICTURES_ID", res.get("PIC_ID"), "PATH", b.url + "files/", "NAME", f.get("img").getName()));
            return res;
        });
    }

    /** A resource as the list shows it: counts worked out from its orders and bids, PICS as one String of URLs. */
    static Map<String, Object> listed(Backend b, Map<String, Object> r) {
        Map<String, Object> item = new HashMap<>(r);
        List<Map<String, Object>> orders = b.where("orders", "PRODUCT_ID", r.get("PROD_ID"));
        double carried = 0;
        for (Map<String, Object> o : orders) if (!"JYGB".equals(o.get("ORDER_STATUS"))) carried += ((Number) o.get("PRODUCT_COUNT")).doubleValue();
        long open = b.where("bids", "PRODUCT_ID", r.get("PROD_ID")).stream().filter(g -> "YQD".equals(g.get("GRAB_SINGLE_STATUS"))).count();
        item.put("LEAVE_COUNT", ((Number) r.get("GOODS_COUNT")).doubleValue() - carried);
        item.put("DD_COUNT", orders.size());
        item.put("GRAB_ORDER_AMOUNT", open);
        item.put("IS_ABLE_DELETE", orders.isEmpty() ? "Y" : "N");
        StringBuilder pics = new StringBuilder();
        for (Object pic : (List<?>) r.get("PICS")) pics.append(pics.length() == 0 ? "" : ",").append(((Map<?, ?>) pic).get("PATH")).append(((Map<?, ?>) pic).get("NAME"));
        item.put("PICS", pics.toString());
        return item;
    }

    /** Stores what the publish form sends: numbers as numbers, the contact under NAME/PHONE, the picture by its id. */
    static void fill(Backend b, Map<String, Object> r, Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet())
            r.put(e.getKey(), NUMBERS.contains(e.getKey()) ? (Object) Double.valueOf(e.getValue()) : e.getValue());
        r.put("NAME", r.remove("CREATOR_NAME"));
        r.put("PHONE", r.remove("CREATOR_PHONE"));
        r.put("PROD_STATUS_CN", STATUS_CN.get(r.get("PROD_STATUS")));
        Map<String, Object> pic = b.find("pictures", "PICTURES_ID", r.remove("IDSEQSTR"));
        r.put("PICS", pic == null ? new ArrayList<>() : new ArrayList<>(List.of(pic)));
    }

    /** Epoch ms of a yyyy-MM-dd day. */
    static long ms(Object day) {
        return LocalDate.parse(day.toString()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
