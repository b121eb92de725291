package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.ok;

/**
 * Stand-in endpoints for orders, their transport records and evaluations (the app server can't be had):
 * the shipper's order lists, close requests and answers, confirming arrival, evaluations, the transport
 * overview of an order, one carrier's records and the in-transit page.
 */
class OrderApi {
    private static final Map<String, String> STATUS_CN = Map.of("DFH", "待发货", "YFH", "运输中", "DHZQR", "待确认",
            "WC", "已完成", "JYGB", "交易关闭", "DPJ", "待评价");

    static void register(Backend b) {
        b.route("AppOrder/loadOrders_hz", (p, f) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : b.where("orders", "GOODS_USER_ID", p.get("GOODS_USER_ID"))) {
                if (!empty(p.get("ORDER_STATUS")) && !p.get("ORDER_STATUS").equals(o.get("ORDER_STATUS"))) continue;
                if (!empty(p.get("PRODUCT_ID")) && !p.get("PRODUCT_ID").equals(o.get("PRODUCT_ID"))) continue;
                rows.add(order(b, o));
            }
            rows.sort(Backend.newest("CREATE_TIME"));
            return Backend.page(rows, p, "list");
        });
        b.route("AppOrder/closeOrder", (p, f) -> {
            Map<String, Object> o = b.find("orders", "ORDER_ID", p.get("ORDER_ID"));
            if (o == null || !party(o, p.get("USER_ID"))) return fail("订单不存在");
            if (!"DFH".equals(o.get("ORDER_STATUS"))) return fail("订单已发货，不能关闭");
            if ("DQR".equals(o.get("REVOKE_APPLY_STATUS"))) return fail("该订单已有关闭申请");
            o.put("REVOKE_APPLY_STATUS", "DQR");
            o.put("REVOKE_APPLY_USER_ID", p.get("USER_ID"));
            o.put("REVOKE_APPLY_ID", b.newId("rv"));
            o.put("REVOKE_REASON", p.get("REASON"));
            return ok("关闭申请已提交，等待对方确认");
        });
        b.route("AppOrder/updateCloseStatus", (p, f) -> {
            Map<String, Object> o = b.find("orders", "ORDER_ID", p.get("ORDER_ID"));
            if (o == null || !"DQR".equals(o.get("REVOKE_APPLY_STATUS")) || !o.get("REVOKE_APPLY_ID").equals(p.get("IDSEQSTR")))
                return fail("该关闭申请已处理");
            if ("TY".equals(p.get("REVOKE_APPLY_STATUS"))) {
                o.put("REVOKE_APPLY_STATUS", "TY");
                o.put("ORDER_STATUS", "JYGB");
                return ok("已同意，订单已关闭");
            }
            o.put("REVOKE_APPLY_STATUS", "BTY");
            return ok("已拒绝关闭申请");
        });
        b.route("AppOrder/confirmArrival", (p, f) -> {
            Map<String, Object> o = b.find("orders", "ORDER_ID", p.get("IDSEQSTR"));
            if (o == null || !o.get("GOODS_USER_ID").equals(p.get("USER_ID"))) return fail("订单不存在");
            if (!"DHZQR".equals(o.get("ORDER_STATUS"))) return fail("该订单不是待确认状态");
            o.put("ORDER_STATUS", "WC");
            log(b, o, "完成");
            return ok("确认到货成功");
        });
        b.route("AppOrder/evaluateOrderlistByOrderId", (p, f) -> {
            Map<String, Object> r = ok("成功");
            r.put("list", b.where("evaluations", "ORDER_ID", p.get("ORDER_ID")));
            return r;
        });
        b.route("AppOrder/saveEvaluateOrder", (p, f) -> {
            Map<String, Object> o = b.find("orders", "ORDER_ID", p.get("ORDER_ID"));
            if (o == null || !party(o, p.get("CREATOR"))) return fail("订单不存在");
            if (!"WC".equals(o.get("ORDER_STATUS"))) return fail("订单完成后才能评价");
            if (evaluation(b, o.get("ORDER_ID"), p.get("CREATOR")) != null) return fail("该订单已评价");
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("ORDER_EVALUATE_ID", b.newId("e"));
            e.put("ORDER_ID", o.get("ORDER_ID"));
            e.put("ORDER_NO", o.get("ORDER_NO"));
            for (String k : new String[] {"CREATOR", "CREATOR_CN", "EVALUATED_USER_ID", "EVALUATED_USER_CN", "EVA_CONTENT"}) e.put(k, p.get(k));
            e.put("STAR_LEVEL", Long.parseLong(p.get("STAR_LEVEL")));
            e.put("CREATE_TIME", System.currentTimeMillis());
            b.table("evaluations").add(e);
            log(b, o, "评价");
            return ok("评价成功");
        });
        b.route("AppOrder/tranlist", (p, f) -> {
            // one row per carrier and order of the parent order that has records, totals over the parent order
            Map<String, Map<String, Object>> items = new LinkedHashMap<>();
            double traffic = 0, send = 0, arrived = 0;
            for (Map<String, Object> o : b.where("orders", "P_ORDER_ID", p.get("P_ORDER_ID"))) {
                if (!o.get("GOODS_USER_ID").equals(p.get("USER_ID"))) continue;
                for (Map<String, Object> a : b.where("assignments", "ORDER_ID", o.get("ORDER_ID"))) traffic += num(a, "PRODUCT_COUNT");
                for (Map<String, Object> t : b.where("transports", "ORDER_ID", o.get("ORDER_ID"))) {
                    Map<String, Object> item = items.computeIfAbsent(o.get("ORDER_ID") + "/" + t.get("USER_ID"), k -> carrierItem(b, o, t.get("USER_ID")));
                    String key = "FH".equals(t.get("TRAN_TYPE")) ? "each_send_amount" : "each_arrived_amount";
                    item.put(key, (Double) item.get(key) + num(t, "COUNT"));
                    item.put("each_arriving_amount", (Double) item.get("each_send_amount") - (Double) item.get("each_arrived_amount"));
                    if ("FH".equals(t.get("TRAN_TYPE"))) send += num(t, "COUNT");
                    else arrived += num(t, "COUNT");
                }
            }
            Map<String, Object> r = ok("成功");
            r.put("total_traffic_amount", traffic);
            r.put("total_send_amount", send);
            r.put("total_arrived_amount", arrived);
            r.put("total_arriving_amount", send - arrived);
            r.put("list", new ArrayList<>(items.values()));
            return r;
        });
        b.route("AppOrder/templistPage_cd", (p, f) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : b.where("assignments", "ORDER_ID", p.get("ORDER_ID"))) {
                if (!a.get("TRAN_BILL_STATUS").equals(p.get("TRAN_BILL_STATUS"))) continue;
                Map<String, Object> u = b.user(a.get("TRAN_USER_ID")), row = new LinkedHashMap<>(a);
                row.put("TRAN_USER_NAME", Backend.displayName(u));
                for (String k : new String[] {"PLATE_TYPE", "PLATE_PROVINCE_CN", "UPPER_CAPITAL", "PLATE_NO", "HEAD_URL"}) row.put(k, u.get(k));
                row.put("AUTH_TYPE", u.get("USER_TYPE"));
                rows.add(row);
            }
            return Backend.page(rows, p, "list");
        });
        b.route("AppOrder/detail_tranlist", (p, f) -> {
            Map<String, Object> item = new HashMap<>();
            double send = 0, arrived = 0;
            List<Object> pics = new ArrayList<>();
            for (Map<String, Object> t : b.where("transports", "ORDER_ID", p.get("ORDER_ID"))) {
                if ("FH".equals(t.get("TRAN_TYPE"))) send += num(t, "COUNT");
                else arrived += num(t, "COUNT");
                pics.addAll((List<?>) t.get("PICS"));
            }
            item.put("WC_SEND_COUNT", send);
            item.put("WC_ARRIVE_COUNT", arrived);
            item.put("PICS", pics);
            Map<String, Object> r = ok("成功");
            r.put("list", List.of(item));
            return r;
        });
        b.route("AppOrder/assignInfo", (p, f) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : b.where("transports", "P_ORDER_ID", p.get("P_ORDER_ID")))
                if (t.get("USER_ID").equals(p.get("USER_ID")) && (p.get("ORDER_ID") == null || t.get("ORDER_ID").equals(p.get("ORDER_ID")))) rows.add(t);
            Map<String, Object> r = ok("成功");
            r.put("list", rows);
            return r;
        });
        b.route("AppOrder/searchArriving", (p, f) -> {
            Map<String, Object> o = b.find("orders", "ORDER_ID", p.get("ORDER_ID"));
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>查看在途</title></head><body>");
            if (o == null) return html.append("<p>订单不存在</p></body></html>").toString();
            Map<String, Object> res = b.find("resources", "PROD_ID", o.get("PRODUCT_ID"));
            html.append("<h3>").append(o.get("ORDER_NO")).append("</h3><p>").append(res.get("LOAD_ADDR")).append(" → ")
                    .append(res.get("UNLOAD_ADDR")).append("</p><table><tr><th>承运人</th><th>车牌号</th><th>发货</th><th>到货</th><th>在途</th></tr>");
            Map<Object, double[]> byCarrier = new LinkedHashMap<>();
            for (Map<String, Object> t : b.where("transports", "ORDER_ID", o.get("ORDER_ID")))
                byCarrier.computeIfAbsent(t.get("USER_ID"), k -> new double[2])["FH".equals(t.get("TRAN_TYPE")) ? 0 : 1] += num(t, "COUNT");
            for (Map.Entry<Object, double[]> e : byCarrier.entrySet()) {
                Map<String, Object> u = b.user(e.getKey());
                double[] c = e.getValue();
                html.append("<tr><td>").append(Backend.displayName(u)).append("</td><td>").append(plate(u)).append("</td><td>")
                        .append(c[0]).append("</td><td>").append(c[1]).append("</td><td>").append(c[0] - c[1]).append("</td></tr>");
            }
            return html.append("</table></body></html>").toString();
        });
    }

    /** An order as the list shows it: joined with its resource, its carrier and the shipper's evaluation. */
    private static Map<String, Object> order(Backend b, Map<String, Object> o) {
        Map<String, Object> r = new LinkedHashMap<>(o), res = b.find("resources", "PROD_ID", o.get("PRODUCT_ID")), u = b.user(o.get("TRAN_USER_ID"));
        r.put("ORDER_STATUS_CN", STATUS_CN.get(o.get("ORDER_STATUS")));
        r.put("PRODUCT_NAME", res.get("GOODS_CN"));
        r.put("PRODUCT_PRICE", res.get("TRAN_FEE"));
        r.put("PRODUCT_PRICE_UNIT", res.get("GOODS_UNIT"));
        r.put("PRODUCT_PRICE_UNIT_CN", res.get("GOODS_UNIT_CN"));
        r.put("START_PLACE", res.get("LOAD_ADDR"));
        r.put("ARRIVED_PLACE", res.get("UNLOAD_ADDR"));
        r.put("START_TIME", res.get("START_TIME"));
        r.put("ARRIVED_TIME", res.get("END_TIME"));
        r.put("TRAN_USER_NAME", Backend.displayName(u));
        r.put("ENT_NAME", u.get("ENT_NAME"));
        r.put("USER_TYPE", u.get("USER_TYPE"));
        Map<String, Object> e = evaluation(b, o.get("ORDER_ID"), o.get("GOODS_USER_ID"));
        r.put("order_evaluate_id", e == null ? "" : e.get("ORDER_EVALUATE_ID"));
        return r;
    }

    /** A tranlist row of one carrier on one order, amounts still zero. */
    private static Map<String, Object> carrierItem(Backend b, Map<String, Object> o, Object userId) {
        Map<String, Object> u = b.user(userId), item = new LinkedHashMap<>();
        item.put("USER_ID", userId);
        item.put("ORDER_ID", o.get("ORDER_ID"));
        double traffic = 0;
        for (Map<String, Object> a : b.where("assignments", "ORDER_ID", o.get("ORDER_ID")))
            if (userId.equals(a.get("TRAN_USER_ID"))) traffic += num(a, "PRODUCT_COUNT");
        item.put("each_traffic_amount", traffic);
        item.put("each_send_amount", 0.0);
        item.put("each_arrived_amount", 0.0);
        item.put("each_arriving_amount", 0.0);
        for (String k : new String[] {"APPLICANT_NAME", "ENT_NAME", "USER_TYPE", "PLATE_TYPE", "PLATE_PROVINCE_CN", "UPPER_CAPITAL", "PLATE_NO", "HEAD_URL"}) item.put(k, u.get(k));
        item.put("STATUS", "");
        return item;
    }

    private static Map<String, Object> evaluation(Backend b, Object orderId, Object creator) {
        for (Map<String, Object> e : b.where("evaluations", "ORDER_ID", orderId)) if (e.get("CREATOR").equals(creator)) return e;
        return null;
    }

    /** A line of the parent order's time line. */
    private static void log(Backend b, Map<String, Object> o, String statusCn) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("ORDER_LOG_ID", b.newId("l"));
        l.put("ORDER_ID", o.get("P_ORDER_ID"));
        l.put("OP_TIME", System.currentTimeMillis());
        l.put("ORDER_STATUS_CN", statusCn);
        b.table("logs").add(l);
    }

    private static String plate(Map<String, Object> u) {
        if ("GN".equals(u.get("PLATE_TYPE"))) return "" + u.get("PLATE_PROVINCE_CN") + u.get("UPPER_CAPITAL") + u.get("PLATE_NO");
        return "MG".equals(u.get("PLATE_TYPE")) ? "" + u.get("PLATE_NO") + u.get("PLATE_PROVINCE_CN") : "";
    }

    private static boolean party(Map<String, Object> o, String userId) {
        return o.get("GOODS_USER_ID").equals(userId) || o.get("TRAN_USER_ID").equals(userId);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static double num(Map<String, Object> row, String key) {
        return ((Number) row.get(key)).doubleValue();
    }
}
