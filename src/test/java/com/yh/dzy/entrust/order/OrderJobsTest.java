/*
 * Robolectric tests of the order screens as a goods owner: the order tab in MainActivity, the
 * orders of one resource in ScreenOrderActivity, the evaluation screens, the transport overview
 * and record screens, and the picture viewer. A test opens a list through `orderTab` or
 * `resourceOrders`, which wait until rows are loaded. It then finds an order row by id through the
 * CommonAdapter's items, clicks a button, answers the CloseDialog with `press`, and builds the
 * next screen from the recorded intent with `next`. Results are checked against toasts and against
 * the shared `backend` tables; expected counts come from `count`. Several tests load a second copy
 * of a list before an action, then repeat the action from that older data to check that the server
 * refuses it.
 */
package com.yh.dzy.entrust.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yh.dzy.entrust.AppTestBase;
import com.yh.dzy.entrust.MainActivity;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.adapter.CommonAdapter;
import com.yh.dzy.entrust.entity.TransportEntity;
import com.yh.dzy.entrust.order.OrderEntity.GoodOrder;
import com.yh.dzy.entrust.view.CloseDialog;
import com.yh.dzy.entrust.view.RatingBarView;
import com.yh.dzy.entrust.view.ViewPagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order jobs through the screens against the replacement; each test works on its own seed orders. */
public class OrderJobsTest extends AppTestBase {

    // ---- the order tab (OrderFragment in MainActivity) ----

    @Test
    public void orderTabListsMyOrdersByStatusPageByPage() {
        // The first page holds ten orders; after a pull-up the list must equal every order whose
        // goods owner is u1001.
        OrderFragment f = orderTab("u1001");
        CommonAdapter<GoodOrder> a = orders(f.getView());
        waitFor(() -> a.getCount() == 10);
        f.onPullUpToRefresh(list(f.getView()));
        waitFor(() -> a.getCount() == count(null, null));

        f.getView().findViewById(R.id.rb_order_yunshuzhong).performClick();
        // Waits until every row is YFH, which shows the tab's reply has replaced the list of all
        // orders.
        waitFor(() -> all(a, "YFH"));
        assertEquals(count("YFH", null), a.getCount());
        View r = row(a, "o4");
        assertEquals("订单状态：运输中", text(r, R.id.main_order_type_tv));
        assertEquals("精煤:   100吨    95元/吨", text(r, R.id.main_order_goods_type_tv));
        assertEquals("孙浩", text(r, R.id.main_order_en_name));
        assertEquals("物流信息", text(r, R.id.main_order_close_tv));
        // o5's carrier is a company, so the row shows the company name, while o4 shows a person's
        // name.
        assertEquals("朔州恒通运输公司", text(row(a, "o5"), R.id.main_order_en_name));
    }

    /** The counts come from HomeApi (findForHomePageByUserId): YFH and DHZQR orders of the user. */
    @Test
    public void orderTabBadgesCountOrdersInTransitAndToConfirm() {
        OrderFragment f = orderTab("u1001");
        View ysz = f.getView().findViewById(R.id.ysz_count_v);
        // `badge` reports "0" until a badge is shown, so this waits for the home counts to be
        // bound.
        waitFor(() -> !"0".equals(badge(ysz)));
        // `ysz_count_v` carries the YFH count and `yunshuzhong_count_v` the DHZQR count.
        assertEquals(String.valueOf(count("YFH", null)), badge(ysz));
        assertEquals(String.valueOf(count("DHZQR", null)), badge(f.getView().findViewById(R.id.yunshuzhong_count_v)));
    }

    @Test
    public void confirmArrivalOfAnOrderToConfirm() {
        OrderFragment f = orderTab("u1001");
        f.getView().findViewById(R.id.rb_order_daiqueren).performClick();
        CommonAdapter<GoodOrder> a = orders(f.getView());
        waitFor(() -> all(a, "DHZQR") && item(a, "o6") != null);
        // This copy of r6's to-confirm list is loaded before the confirmation, so it still lists
        // o6 afterwards.
        ScreenOrderActivity stale = resourceOrders("r6", R.id.rb_order_daiqueren);
        CommonAdapter<GoodOrder> b = orders(stale.getWindow().getDecorView());

        View r = row(a, "o6");
        assertEquals("确认到货", text(r, R.id.main_order_close_tv));
        r.findViewById(R.id.main_order_close_tv).performClick();
        press(R.id.close_yes);
        // The confirmed order leaves the to-confirm tab.
        waitFor(() -> ShadowToast.showedToast("确认到货成功") && item(a, "o6") == null);
        assertEquals("WC", backend.row("orders", "ORDER_ID", "o6").get("ORDER_STATUS"));
        synchronized (backend) {
            List<Map<String, Object>> logs = backend.table("logs");
            // The newest log entry is written against the parent order P6, not against o6 itself.
            assertEquals(Arrays.asList("P6", "完成"), Arrays.asList(logs.get(logs.size() - 1).get("ORDER_ID"), logs.get(logs.size() - 1).get("ORDER_STATUS_CN")));
        }

        // a list still showing it: the server refuses and the row stays
        row(b, "o6").findViewById(R.id.main_order_close_tv).performClick();
        press(R.id.close_yes);
        waitFor(() -> ShadowToast.showedToast("该订单不是待确认状态"));
        // The refused confirmation leaves the older list's row in place.
        assertTrue(item(b, "o6") != null);

        // so does the order tab's row
        synchronized (backend) {
            // Putting o6 back to DHZQR and refreshing brings it into the tab again; it is then set
            // to WC behind the list's back.
            backend.find("orders", "ORDER_ID", "o6").put("ORDER_STATUS", "DHZQR");
        }
        f.onPullDownToRefresh(list(f.getView()));
        waitFor(() -> item(a, "o6") != null);
        synchronized (backend) {
            backend.find("orders", "ORDER_ID", "o6").put("ORDER_STATUS", "WC");
        }
        // The refusal toast was already shown once, so `showedToast` would pass at once; counting
        // toasts waits for a new one instead.
        int toasts = ShadowToast.shownToastCount();
        row(a, "o6").findViewById(R.id.main_order_close_tv).performClick();
        press(R.id.close_yes);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("该订单不是待确认状态", ShadowToast.getTextOfLatestToast());
        assertTrue(item(a, "o6") != null);
    }

    // ---- the orders of one resource (ScreenOrderActivity) ----

    @Test
    public void ordersOfOneResourcePageByPage() {
        loginAs("u1001");
        ScreenOrderActivity s = resourceOrders("r6", 0);
        CommonAdapter<GoodOrder> a = orders(s.getWindow().getDecorView());
        waitFor(() -> a.getCount() == 10);
        // Passes null for the view; the screen's pull-up handler is expected not to use it.
        s.onPullUpToRefresh(null);
        waitFor(() -> a.getCount() == count(null, "r6"));
        // Every loaded order belongs to r6.
        for (GoodOrder o : a.getAll()) assertEquals("r6", o.PRODUCT_ID);
    }

    @Test
    public void askToCloseAnOrderNotYetShipped() {
        loginAs("u1001");
        CommonAdapter<GoodOrder> a = orders(resourceOrders("r2", 0).getWindow().getDecorView());
        // The older copy is loaded before the close request is made.
        CommonAdapter<GoodOrder> stale = orders(resourceOrders("r2", 0).getWindow().getDecorView());
        // o3 already has a pending close request in the seed data.
        assertEquals("关闭申请中", text(row(a, "o3"), R.id.main_order_close_tv));
        View r = row(a, "o1");
        assertEquals("申请关闭", text(r, R.id.main_order_close_tv));
        r.findViewById(R.id.main_order_close_tv).performClick();
        press(R.id.close_yes);
        waitFor(() -> ShadowToast.showedToast("关闭申请已提交，等待对方确认"));
        Map<String, Object> o1 = backend.row("orders", "ORDER_ID", "o1");
        assertEquals(Arrays.asList("DQR", "u1001"), Arrays.asList(o1.get("REVOKE_APPLY_STATUS"), o1.get("REVOKE_APPLY_USER_ID")));
        r = row(a, "o1");
        assertEquals("关闭申请中", text(r, R.id.main_order_close_tv));
        // Besides the new text, the rebound row has no click listener, so a second request cannot
        // be started from it.
        assertFalse(r.findViewById(R.id.main_order_close_tv).hasOnClickListeners());

        // a second request while one is pending is refused and the row stays as it was
        row(stale, "o1").findViewById(R.id.main_order_close_tv).performClick();
        press(R.id.close_yes);
        waitFor(() -> ShadowToast.showedToast("该订单已有关闭申请"));
        assertEquals("申请关闭", text(row(stale, "o1"), R.id.main_order_close_tv));
        // The request id is the same one read after the first request, so the refused request
        // stored no new one.
        assertEquals(o1.get("REVOKE_APPLY_ID"), backend.row("orders", "ORDER_ID", "o1").get("REVOKE_APPLY_ID"));
    }

    @Test
    public void refuseThenAgreeToTheCarriersCloseRequest() throws Exception {
        loginAs("u1001");
        ScreenOrderActivity s = resourceOrders("r2", 0);
        CommonAdapter<GoodOrder> a = orders(s.getWindow().getDecorView());
        CommonAdapter<GoodOrder> stale = orders(resourceOrders("r2", 0).getWindow().getDecorView());
        View r = row(a, "o2");
        // o2 carries a close request from the carrier; `close_no` refuses it, `close_yes` agrees.
        assertEquals("对方申请关闭", text(r, R.id.main_order_close_tv));
        r.findViewById(R.id.main_order_close_tv).performClick();
        press(R.id.close_no);
        waitFor(() -> ShadowToast.showedToast("已拒绝关闭申请"));
        // The refusal leaves the order at DFH and marks the request BTY.
        assertEquals(Arrays.asList("DFH", "BTY"), status("o2"));
        assertEquals("对方不同意关闭", text(row(a, "o2"), R.id.main_order_close_tv));

        // the answer is given once: the other list's agree is refused
        row(stale, "o2").findViewById(R.id.main_order_close_tv).performClick();
        press(R.id.close_yes);
        waitFor(() -> ShadowToast.showedToast("该关闭申请已处理"));
        assertEquals(Arrays.asList("DFH", "BTY"), status("o2"));

        // the carrier asks again; agreeing closes the order
        new URL(backend.url + "AppOrder/closeOrder?ORDER_ID=o2&USER_ID=u3001&REASON=x").openStream().close();
        // The refresh brings in the new request, which is waited for as REVOKE_APPLY_STATUS DQR.
        s.onPullDownToRefresh(null);
        waitFor(() -> "DQR".equals(item(a, "o2").REVOKE_APPLY_STATUS));
        row(a, "o2").findViewById(R.id.main_order_close_tv).performClick();
        press(R.id.close_yes);
        waitFor(() -> ShadowToast.showedToast("已同意，订单已关闭"));
        assertEquals("JYGB", status("o2").get(0));
        r = row(a, "o2");
        assertEquals("订单状态：交易关闭", text(r, R.id.main_order_type_tv));
        // A closed order shows no action button.
        assertEquals(View.GONE, r.findViewById(R.id.main_order_close_tv).getVisibility());
    }

    // ---- evaluations ----

    @Test
    public void readTheEvaluationsOfAnOrder() {
        loginAs("u1001");
        CommonAdapter<GoodOrder> a = orders(resourceOrders("r6", R.id.rb_order_daipingjia).getWindow().getDecorView());
        View r = row(a, "o8");
        assertEquals("查看评价", text(r, R.id.main_order_close_tv));
        r.findViewById(R.id.main_order_close_tv).performClick();
        OrderEvaluateActivity e = Robolectric.buildActivity(OrderEvaluateActivity.class, next(OrderEvaluateActivity.class)).setup().get();
        waitFor(() -> e.findViewById(R.id.evaluate_lv) != null && ((ListView) e.findViewById(R.id.evaluate_lv)).getAdapter() != null);
        CommonAdapter<?> ev = adapter((ListView) e.findViewById(R.id.evaluate_lv));
        // o8 has two evaluations, the user's own and the one received.
        assertEquals(2, ev.getCount());
        for (int i = 0; i < 2; i++) {
            View v = view(ev, i);
            // The two may come in either order, so each is identified by its content.
            if (text(v, R.id.order_evaluate_content).equals("运输准时，货物完好")) {
                assertEquals("我的评价", text(v, R.id.evaluate_title));
                assertEquals(4, stars(v));
            } else {
                assertEquals("装车快，配合好", text(v, R.id.order_evaluate_content));
                assertEquals("收到的评价", text(v, R.id.evaluate_title));
            }
        }
    }

    @Test
    public void writeAnEvaluationOfAFinishedOrder() {
        loginAs("u1001");
        View r = row(orders(resourceOrders("r6", R.id.rb_order_daipingjia).getWindow().getDecorView()), "o7");
        assertEquals("评价", text(r, R.id.main_order_close_tv));
        r.findViewById(R.id.main_order_close_tv).performClick();
        // The same intent is used below to build a second screen, which is opened before any
        // evaluation is saved.
        Intent intent = next(OrderSendEvaluateActivity.class);
        OrderSendEvaluateActivity e = Robolectric.buildActivity(OrderSendEvaluateActivity.class, intent).setup().get();
        click(e, R.id.order_send_eavluate_submit);
        // Submitting without a star rating is refused.
        assertTrue(ShadowToast.showedToast("请选择评分星级"));
        OrderSendEvaluateActivity again = Robolectric.buildActivity(OrderSendEvaluateActivity.class, intent).setup().get();

        rate(e, 4, "运输及时，司机负责");
        // The counter shows the content length against a 200 limit; the nine-character text gives
        // 9/200.
        assertEquals("9/200", text(e.getWindow().getDecorView(), R.id.order_send_evaluate_count_tv));
        click(e, R.id.order_send_eavluate_submit);
        waitFor(() -> ShadowToast.showedToast("评价成功") && e.isFinishing());
        Map<String, Object> saved = myEvaluation("o7");
        // Four stars are stored as STAR_LEVEL 8; the backend returns it as a Long.
        assertEquals(Arrays.asList(8L, "运输及时，司机负责", "u2001", "王强"), Arrays.asList(saved.get("STAR_LEVEL"),
                saved.get("EVA_CONTENT"), saved.get("EVALUATED_USER_ID"), saved.get("EVALUATED_USER_CN")));
        CommonAdapter<GoodOrder> reloaded = orders(resourceOrders("r6", R.id.rb_order_daipingjia).getWindow().getDecorView());
        // Once evaluated, the row's action becomes view-evaluation.
        assertEquals("查看评价", text(row(reloaded, "o7"), R.id.main_order_close_tv));

        // one evaluation per order: a second one is refused and the screen stays
        rate(again, 2, "");
        click(again, R.id.order_send_eavluate_submit);
        waitFor(() -> ShadowToast.showedToast("该订单已评价"));
        assertFalse(again.isFinishing());
        // The refused second evaluation leaves the stored level at 8.
        assertEquals(8L, myEvaluation("o7").get("STAR_LEVEL"));
    }

    // ---- transport overview, in-transit page, one carrier's records, pictures ----

    @Test
    public void transportOverviewOfAnOrderInTransitAndItsInTransitPage() throws Exception {
        OrderTransportDetail d = overview("r2", R.id.rb_order_yunshuzhong, "o5", R.id.main_order_close_tv);
        View root = d.getWindow().getDecorView();
        // The overview loads asynchronously; two dispatches showing means its reply has been
        // bound.
        waitFor(() -> text(root, R.id.order_transport_count).equals("派车笔数：2"));
        assertEquals("发货总量：110.0", text(root, R.id.order_transport_send_total_tv));
        assertEquals("在途总量：81.0", text(root, R.id.order_detail_send_type));
        CommonAdapter<?> carriers = adapter((ListView) d.findViewById(R.id.order_transport_dispatch_personnel_lv));
        View first = view(carriers, 0);
        // The first carrier shipped 50 and nothing has arrived, so 50 is in transit.
        assertEquals(Arrays.asList("王强", "车牌号：晋B12345", "发货：50.0", "到货：0.0", "在途：50.0"), texts(first, R.id.dispatch_personnel_username_tv,
                R.id.dispatch_personnel_car_code_tv, R.id.order_transport_assignment_send_tv, R.id.order_transport_assignment_arrive_tv, R.id.order_transport_passage_tv));
        view(carriers, 1).findViewById(R.id.transport_detail_tv).performClick();
        // The second carrier has no records, so its detail button only shows a toast.
        assertTrue(ShadowToast.showedToast("暂无运输明细"));

        click(d, R.id.transport_see_passage_tv);
        SeePassageActivity p = Robolectric.buildActivity(SeePassageActivity.class, next(SeePassageActivity.class)).setup().get();
        String url = shadowOf((WebView) p.findViewById(R.id.see_passage_wv)).getLastLoadedUrl();
        // The in-transit page is a WebView on a backend URL built from the order id.
        assertEquals(backend.url + "AppOrder/searchArriving?ORDER_ID=o5", url);
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The page is fetched again over HTTP to check that its table holds the first carrier's
        // row; the page itself is the failure message.
        assertTrue(page, page.contains("<td>王强</td><td>晋B12345</td><td>50.0</td><td>0.0</td><td>50.0</td>"));
    }

    @Test
    public void oneCarriersShipmentAndArrivalRecords() {
        OrderTransportDetail d = overview("r2", R.id.rb_order_yunshuzhong, "o4", R.id.main_order_close_tv);
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.order_transport_count).equals("派车笔数：1"));
        // o4 has one dispatch; its detail button opens TransportDetailActivity with the record in
        // the intent.
        view(adapter((ListView) d.findViewById(R.id.order_transport_dispatch_personnel_lv)), 0).findViewById(R.id.transport_detail_tv).performClick();
        Intent record = next(TransportDetailActivity.class);
        TransportDetailActivity t = Robolectric.buildActivity(TransportDetailActivity.class, record).setup().get();
        View root = t.getWindow().getDecorView();
        assertEquals(Arrays.asList("孙浩", "车牌号：冀B66778", "运输量：100.0", "在途：31.0"), texts(root, R.id.transport_name_tv,
                R.id.dispatch_personnel_car_code_tv, R.id.order_transport_assignment_tv, R.id.order_transport_passage_tv));
        waitFor(() -> t.findViewById(R.id.transport_lv) != null && ((ListView) t.findViewById(R.id.transport_lv)).getAdapter() != null);
        CommonAdapter<?> records = adapter((ListView) t.findViewById(R.id.transport_lv));
        assertEquals(3, records.getCount());
        // Records 0 and 2 are a shipment of 30.0 and an arrival of 29.0, each with one attachment.
        assertEquals(Arrays.asList("发货量：30.0", "附件：1"), texts(view(records, 0), R.id.transport_count_tv, R.id.transport_enclosure_tv));
        assertEquals(Arrays.asList("到货量：29.0", "附件：1"), texts(view(records, 2), R.id.transport_count_tv, R.id.transport_enclosure_tv));

        // a record without a user type opens as a company's
        ((TransportEntity.TransportItem) record.getSerializableExtra("TransportItem")).USER_TYPE = null;
        TransportDetailActivity noType = Robolectric.buildActivity(TransportDetailActivity.class, record).setup().get();
        assertEquals(View.GONE, noType.findViewById(R.id.dispatch_personnel_car_code_tv).getVisibility());
    }

    @Test
    public void finishedOrderShowsItsCompletionAndPicturesFullScreen() {
        OrderTransportDetail d = overview("r6", R.id.rb_order_daipingjia, "o8", R.id.main_order_transport_manager_tv);
        View root = d.getWindow().getDecorView();
        // Waits for both the picture grid and the dispatch count, which arrive in the loaded data.
        waitFor(() -> ((AbsListView) d.findViewById(R.id.img_gv)).getAdapter() != null && text(root, R.id.order_transport_count).endsWith("1"));
        assertEquals(Arrays.asList("运输完成", "发货总量：80.0", "到货总量：79.5", "派车笔数：1"), texts(root, R.id.order_detail_order_type_tv,
                R.id.order_my_transport_total_tv, R.id.order_my_transport_arrive_total_tv, R.id.order_transport_count));
        CommonAdapter<?> pics = adapter((AbsListView) d.findViewById(R.id.img_gv));
        View second = view(pics, 1);
        assertEquals("图片2", text(second, R.id.img_tv));
        second.findViewById(R.id.img_root).performClick();
        Intent intent = next(ViewPagerActivity.class);
        // The viewer gets the full picture list, not just the one tapped.
        assertEquals(Arrays.asList(backend.url + "files/pic1.png", backend.url + "files/pic2.png"), intent.getStringArrayListExtra("imageList"));
        ViewPagerActivity v = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        // Tapping the second of two pictures opens the viewer at "2/2".
        assertTrue(textShown(v.getWindow().getDecorView(), "2/2"));
    }

    @Test
    public void emptyTabsSayWhatIsMissing() {
        // u1002 has no orders, so each tab says so with its own toast.
        OrderFragment f = orderTab("u1002");
        waitFor(() -> ShadowToast.showedToast("暂无订单"));
        f.getView().findViewById(R.id.rb_order_daiqueren).performClick();
        waitFor(() -> ShadowToast.showedToast("暂无待确认订单"));
        assertEquals(0, orders(f.getView()).getCount());
    }

    // ---- helpers ----

    private static OrderFragment orderTab(String user) {
        loginAs(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches MainActivity to the order tab; the fragment is then waited for until it is
        // visible.
        main.setOrder();
        waitFor(() -> main.getFragmentManager().findFragmentByTag("OrderFragment") != null
                && main.getFragmentManager().findFragmentByTag("OrderFragment").isVisible());
        return (OrderFragment) main.getFragmentManager().findFragmentByTag("OrderFragment");
    }

    /** The resource's orders as MPublishActivity opens them, on the given tab (0: all), loaded. */
    private static ScreenOrderActivity resourceOrders(String prodId, int tab) {
        // Always logs in as u1001, whatever user an earlier helper set.
        loginAs("u1001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ScreenOrderActivity.class).putExtra("PRODUCT_ID", prodId);
        ScreenOrderActivity s = Robolectric.buildActivity(ScreenOrderActivity.class, i).setup().get();
        CommonAdapter<GoodOrder> a = orders(s.getWindow().getDecorView());
        waitFor(() -> a.getCount() > 0);
        if (tab != 0) {
            click(s, tab);
            // Tab ids other than the to-confirm and to-evaluate tabs are treated as the in-transit
            // tab (YFH).
            String status = tab == R.id.rb_order_daiqueren ? "DHZQR" : tab == R.id.rb_order_daipingjia ? "WC" : "YFH";
            waitFor(() -> all(a, status));
            // Pulls up page by page until the list holds every order of that status on the
            // resource in the backend; each pull must add rows for the wait to end.
            while (a.getCount() < count(status, prodId)) {
                int n = a.getCount();
                s.onPullUpToRefresh(null);
                waitFor(() -> a.getCount() > n);
            }
        }
        return s;
    }

    private static OrderTransportDetail overview(String prodId, int tab, String orderId, int button) {
        CommonAdapter<GoodOrder> a = orders(resourceOrders(prodId, tab).getWindow().getDecorView());
        View r = row(a, orderId);
        // Checks the button's text before clicking, so a wrong tab or row fails here rather than
        // at `next()`.
        assertEquals("物流信息", text(r, button));
        r.findViewById(button).performClick();
        return Robolectric.buildActivity(OrderTransportDetail.class, next(OrderTransportDetail.class)).setup().get();
    }

    private static PullToRefreshListView list(View root) {
        return (PullToRefreshListView) root.findViewById(R.id.main_order_lv);
    }

    @SuppressWarnings("unchecked")
    private static CommonAdapter<GoodOrder> orders(View root) {
        return (CommonAdapter<GoodOrder>) adapter(list(root).getRefreshableView());
    }

    private static CommonAdapter<?> adapter(AbsListView lv) {
        Adapter a = lv.getAdapter();
        // Unwraps a HeaderViewListAdapter and casts to CommonAdapter; any other adapter type fails
        // the cast.
        return (CommonAdapter<?>) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    private static View view(CommonAdapter<?> a, int position) {
        // Binds a new view with a throwaway FrameLayout as parent, so rows are read at the
        // adapter's current state.
        return a.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static GoodOrder item(CommonAdapter<GoodOrder> a, String orderId) {
        // Returns null when the order is not listed, which lets waits use it as a condition.
        for (GoodOrder o : a.getAll()) if (o.ORDER_ID.equals(orderId)) return o;
        return null;
    }

    private static View row(CommonAdapter<GoodOrder> a, String orderId) {
        // If the order is missing, `indexOf(null)` gives −1 and `getView` receives an invalid
        // position.
        return view(a, a.getAll().indexOf(item(a, orderId)));
    }

    private static boolean all(CommonAdapter<GoodOrder> a, String status) {
        // An empty list never counts as all of a status, so a list cleared during a reload does
        // not pass a wait.
        return a.getCount() > 0 && a.getAll().stream().allMatch(o -> status.equals(o.ORDER_STATUS));
    }

    /** u1001's orders in the replacement, optionally of one status and one resource. */
    private static int count(String status, String prodId) {
        synchronized (backend) {
            // Counts u1001's orders as goods owner; a null status or resource matches any value.
            return (int) backend.table("orders").stream().filter(o -> "u1001".equals(o.get("GOODS_USER_ID"))
                    && (status == null || status.equals(o.get("ORDER_STATUS"))) && (prodId == null || prodId.equals(o.get("PRODUCT_ID")))).count();
        }
    }

    private static List<Object> status(String orderId) {
        Map<String, Object> o = backend.row("orders", "ORDER_ID", orderId);
        // Returns the order status and the close-request status, in that order.
        return Arrays.asList(o.get("ORDER_STATUS"), o.get("REVOKE_APPLY_STATUS"));
    }

    private static Map<String, Object> myEvaluation(String orderId) {
        synchronized (backend) {
            // Returns u1001's own evaluation of the order, or null if none exists.
            return backend.where("evaluations", "ORDER_ID", orderId).stream().filter(e -> "u1001".equals(e.get("CREATOR"))).findFirst().orElse(null);
        }
    }

    /** Presses a button of the confirm dialog just opened. */
    private static void press(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog is not a CloseDialog; the click does not wait for any reply.
        assertTrue(d instanceof CloseDialog);
        d.findViewById(button).performClick();
    }

    private static Intent next(Class<?> screen) {
        // Started activities are recorded on the application's shadow, so this finds starts from
        // any screen, in order.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void rate(OrderSendEvaluateActivity e, int stars, String content) {
        ((RatingBarView) e.findViewById(R.id.starView)).getChildAt(stars - 1).performClick();
        type(e, R.id.order_send_evaluate_content_et, content);
    }

    private static int stars(View row) {
        RatingBarView bar = row.findViewById(R.id.starView);
        int n = 0;
        for (int i = 0; i < bar.getChildCount(); i++)
            if (shadowOf(((ImageView) bar.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.star_full) n++;
        return n;
    }

    /** The number on the badge laid over a count area, "0" when none is shown. */
    private static String badge(View target) {
        ViewGroup box = (ViewGroup) target.getParent();
        // The badge is the second child of a FrameLayout around the target; with no such frame, or
        // with it hidden, the result is "0".
        if (!(box instanceof FrameLayout) || box.getChildAt(1).getVisibility() != View.VISIBLE) return "0";
        return ((TextView) box.getChildAt(1)).getText().toString();
    }

    private static List<String> texts(View root, int... ids) {
        String[] t = new String[ids.length];
        // Reads each id's text into a list in the order given, for a single assertion.
        for (int i = 0; i < ids.length; i++) t[i] = text(root, ids[i]);
        return Arrays.asList(t);
    }

    private static boolean textShown(View v, String s) {
        // Searches the view tree depth-first for a TextView whose whole text equals `s`.
        if (v instanceof TextView) return s.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (textShown(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }
}
