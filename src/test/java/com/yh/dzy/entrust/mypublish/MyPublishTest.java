/*
 * Robolectric tests that drive the publisher's screens as a logged-in user: the resource list in
 * MPublishActivity, a resource's OrderDetailActivity, and the bid list in SelectTrusteeActivity.
 * Each test checks what the rows show and what the shared `backend` tables hold after a button is
 * pressed. `open()` logs in and waits for the list to load. `items()` and `row()` find an entity
 * by its id and bind a fresh row view for it, and `tap()` clicks a child of that row. Tests that
 * change seed data other tests read, such as r3's bids and the orders made on r3 and r7, put it
 * back under the backend's lock before they return.
 */
package com.yh.dzy.entrust.mypublish;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yh.dzy.entrust.AppTestBase;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.entity.OrderGoodsEntity;
import com.yh.dzy.entrust.entity.SearchGoodsEntity;
import com.yh.dzy.entrust.home.myteam.TeamDetailActivity;
import com.yh.dzy.entrust.order.ScreenOrderActivity;
import com.yh.dzy.entrust.utils.GsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My publications (MPublishActivity), a resource's detail and the bids on it, against the replacement. */
public class MyPublishTest extends AppTestBase {

    /** Opens the list as HomeFragment does (no extras) and lets the replies of its opening loads come in. */
    private static MPublishActivity open() throws InterruptedException {
        // Logging in comes before `setup()`, because `setup()` runs the activity's create and
        // resume steps and so sends its opening loads as this user.
        loginAs("u1001");
        MPublishActivity a = Robolectric.buildActivity(MPublishActivity.class).setup().get();
        // Once the first rows show, a fixed pause and a wait whose condition is always true let
        // any later replies settle, so a test does not start reading a list that is still
        // changing.
        waitFor(() -> items(a).getCount() > 0);
        Thread.sleep(300);
        waitFor(() -> true);
        return a;
    }

    private static PullToRefreshListView list(MPublishActivity a) {
        return a.findViewById(R.id.main_order_lv);
    }

    /**
     * Serves both screens: an MPublishActivity reads its pull-to-refresh list, and any other
     * activity is assumed to have a `me_grab_lv` ListView.
     */
    private static Adapter items(Activity a) {
        Adapter ad = a instanceof MPublishActivity ? list((MPublishActivity) a).getRefreshableView().getAdapter()
                : ((ListView) a.findViewById(R.id.me_grab_lv)).getAdapter();
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter;
        // unwrapping it makes positions and `getItem` refer to the entities alone.
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    /** The row of a resource (PROD_ID) or a bid (GRAB_SINGLE_ID), as the list binds it. */
    private static View row(Activity a, String id) {
        Adapter ad = items(a);
        for (int i = 0; i < ad.getCount(); i++) {
            Object item = ad.getItem(i);
            // Bid rows hold `GrabGoods` and are matched on GRAB_SINGLE_ID; anything else is cast
            // to a resource `GoodsItem` and matched on PROD_ID.
            if (id.equals(item instanceof GrabGoodsEntity.GrabGoods ? ((GrabGoodsEntity.GrabGoods) item).GRAB_SINGLE_ID
                    : ((SearchGoodsEntity.GoodsItem) item).PROD_ID))
                return ad.getView(i, null, a instanceof MPublishActivity ? list((MPublishActivity) a) : a.findViewById(R.id.me_grab_lv));
        }
        // A missing id fails the test here, with the id in the message, instead of later on a null
        // view.
        throw new AssertionError(id + " not listed");
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        // The wait after the click gives any reply the click triggers a chance to arrive before
        // the caller asserts.
        waitFor(() -> true);
    }

    private static void answerDialog(int id) {
        // Clicks a button in the dialog opened most recently and does not wait; callers follow it
        // with `waitToast` or a `waitFor`.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String day(int daysAgo) {
        // Builds a date the given number of days before today, in `yyyy/MM/dd`, so expected
        // time-line dates move with the clock; `day(0)` is today.
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    @Test
    public void listsMyResourcesByTabAndPullUpLoadsPageTwo() throws Exception {
        MPublishActivity a = open();
        // The first page holds ten rows.
        assertEquals(10, items(a).getCount());
        View r1 = row(a, "r1");
        assertEquals("已发布", text(r1, R.id.main_order_type_tv));
        assertEquals("原煤:   500吨    80元/吨", text(r1, R.id.main_order_goods_type_tv));
        assertEquals("2", text(r1, R.id.carr_v));
        // The expected total is counted from the backend, so the test keeps working if seed
        // resources are added; the pull-up must bring the list to every resource of u1001.
        int mine = backend.where("resources", "CREATOR", "u1001").size();
        a.onPullUpToRefresh(list(a));
        waitFor(() -> items(a).getCount() == mine);

        click(a, R.id.rb_order_daifahuo);
        long waiting = backend.where("resources", "CREATOR", "u1001").stream().filter(r -> "DQR".equals(r.get("PROD_STATUS"))).count();
        waitFor(() -> items(a).getCount() == waiting);
        for (int i = 0; i < waiting; i++) assertEquals("DQR", ((SearchGoodsEntity.GoodsItem) items(a).getItem(i)).PROD_STATUS);
    }

    @Test
    public void republishesWithdrawsAndDeletesFromTheRowButtons() throws Exception {
        MPublishActivity a = open();
        tap(row(a, "r9"), R.id.tv_publish);
        waitToast("发布成功");
        assertEquals("YFB", backend.row("resources", "PROD_ID", "r9").get("PROD_STATUS"));

        tap(row(a, "r10"), R.id.tv_unpublish);
        answerDialog(R.id.close_yes);
        waitToast("撤销成功");
        assertEquals("YCX", backend.row("resources", "PROD_ID", "r10").get("PROD_STATUS"));

        tap(row(a, "r8"), R.id.tv_dele);
        answerDialog(R.id.close_yes);
        waitToast("删除成功");
        // A deletion removes the row from the table, so the lookup returns null rather than a
        // changed status.
        assertNull(backend.row("resources", "PROD_ID", "r8"));
    }

    @Test
    public void opensAResourcesOrdersAndItsDetailWithTheOrderTimeLine() throws Exception {
        MPublishActivity a = open();
        View r1 = row(a, "r1");
        tap(r1, R.id.main_order_count_tv);
        // Robolectric records the started intent without launching it; the test checks the target
        // screen and the resource id passed in PRODUCT_ID.
        Intent orders = shadowOf(a).getNextStartedActivity();
        assertEquals(ScreenOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("r1", orders.getStringExtra("PRODUCT_ID"));

        tap(r1, R.id.root);
        // The detail screen is built from the intent the row click recorded, so it receives
        // exactly the extras the list sends.
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        View v = d.getWindow().getDecorView();
        // The detail loads asynchronously; the resource number appearing signals that its reply
        // has been bound.
        waitFor(() -> text(v, R.id.order_detail_source_information_number).equals("货源编号：HY000001"));
        assertEquals("运费：80.0元/吨", text(v, R.id.order_detail_tran_fee));
        assertEquals("合理亏吨：0.3%/车", text(v, R.id.order_detail_pholoss_normalnenumber));
        assertEquals("可见范围：所有人", text(v, R.id.order_detail_jurisdiction));
        // Opened from the list with no ORDER_ID, the detail hides its order time block and the
        // update button.
        assertEquals(View.GONE, v.findViewById(R.id.order_detail_time_ll).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.update).getVisibility());

        // from an order of r2 (as the order screens open it): the time line of its parent order P2
        Intent fromOrder = new Intent().putExtra("PROD_ID", "r2").putExtra("ORDER_ID", "o1");
        View t = Robolectric.buildActivity(OrderDetailActivity.class, fromOrder).setup().get().getWindow().getDecorView();
        // The label on this field is four characters long, so a length above four means the
        // shipment date has arrived.
        waitFor(() -> text(t, R.id.order_detail_shipment_date_l).length() > 4);
        assertEquals("订单形成：" + day(12), text(t, R.id.order_detail_formedtime_l));
        assertEquals("已发货：" + day(6), text(t, R.id.order_detail_shipment_date_l));
        assertEquals("10:00", text(t, R.id.order_detail_shipment_date_s));

        // a goods record with a picture, as the detail reads it, can be handed on whole (serialized)
        String reply = new String(new URL(backend.url + "AppRPublish/findResPublish_real?PROD_ID=r6").openStream().readAllBytes(), StandardCharsets.UTF_8);
        OrderGoodsEntity.GoodsItem r6 = GsonUtil.gson.fromJson(reply, OrderGoodsEntity.class).obj;
        assertEquals(1, r6.PICS.size());
        // `writeObject` throws NotSerializableException if the record or anything it holds, such
        // as its PICS entries, is not serializable; reaching the next line is the check.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(r6);
    }

    @Test
    public void choosesCarriersAmongTheBidsIgnoresOneAndOpensABiddersProfile() throws Exception {
        MPublishActivity a = open();
        tap(row(a, "r7"), R.id.tv_carr);
        SelectTrusteeActivity s = Robolectric.buildActivity(SelectTrusteeActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> items(s).getCount() == 3);
        // r7 has three waiting bids, and the first count reads the resource's 300.0 吨.
        assertEquals("300.0吨", text(s.getWindow().getDecorView(), R.id.grab_order_count1));
        assertEquals("王强", text(row(s, "g6"), R.id.goods_company_name_tv));
        assertEquals("朔州恒通运输公司", text(row(s, "g7"), R.id.goods_company_name_tv));
        assertEquals("焦煤：100.0吨       88.0元/吨", text(row(s, "g7"), R.id.goods_type_tv));

        // Tapping the bidder's area, not the choose button, opens the bidder's TeamDetailActivity
        // with the bidder's user id.
        tap(row(s, "g6"), R.id.main_order_daifahuo_ll);
        Intent profile = shadowOf(s).getNextStartedActivity();
        assertEquals(TeamDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u2001", profile.getStringExtra("User_ID"));

        tap(row(s, "g6"), R.id.main_order_choose_tv);
        tap(row(s, "g7"), R.id.main_order_choose_tv);
        assertEquals("50.0吨", text(s.getWindow().getDecorView(), R.id.grab_order_count3));
        click(s, R.id.grab_order_submit);
        waitToast("已选择承运人");
        // Only g8, which was not chosen, stays in the all-bids list.
        waitFor(() -> items(s).getCount() == 1);
        Map<String, Object> order = backend.row("orders", "GRAB_SINGLE_ID", "g6");
        assertEquals("DFH", order.get("ORDER_STATUS"));
        // The new order points at the parent order P7 and carries the carrier's id and the chosen
        // amount of the bid.
        assertEquals("P7", order.get("P_ORDER_ID"));
        assertEquals("u2001", order.get("TRAN_USER_ID"));
        assertEquals(150, ((Number) order.get("PRODUCT_COUNT")).intValue());
        assertEquals("QDCG", backend.row("bids", "GRAB_SINGLE_ID", "g7").get("GRAB_SINGLE_STATUS"));

        tap(row(s, "g8"), R.id.main_order_close_tv);
        answerDialog(R.id.close_yes);
        waitFor(() -> items(s).getCount() == 0);
        // Ignoring a bid sets it to QDSB and removes it from the list.
        assertEquals("QDSB", backend.row("bids", "GRAB_SINGLE_ID", "g8").get("GRAB_SINGLE_STATUS"));

        click(s, R.id.rb_grab_success);
        // The success tab lists the two chosen bids, g6 and g7.
        waitFor(() -> items(s).getCount() == 2);
        assertTrue(text(row(s, "g7"), R.id.main_order_close2_tv).startsWith("已选择  "));
        // the orders made here are taken out again: other areas' tests count u1001's orders
        synchronized (backend) {
            // The lock on `backend` is taken here, as it is for every direct table edit in these
            // tests.
            backend.table("orders").removeIf(o -> "r7".equals(o.get("PRODUCT_ID")));
        }
    }

    @Test
    public void rowRulesExpiredRepublishAndUndeletableResources() throws Exception {
        MPublishActivity a = open();
        // a withdrawn resource whose end date has passed: published, but the row stays in the withdrawn tab
        click(a, R.id.rb_order_daipingjia);
        // Waits until the first row is YCX, which shows the tab's reply has replaced the list of
        // all resources.
        waitFor(() -> items(a).getCount() > 0 && "YCX".equals(((SearchGoodsEntity.GoodsItem) items(a).getItem(0)).PROD_STATUS));
        int rows = items(a).getCount();
        tap(row(a, "r12"), R.id.tv_publish);
        waitToast("该货源已过结束日期，请修改后再发布");
        // The refused republish sends nothing that changes the list, so the row count is
        // unchanged.
        assertEquals(rows, items(a).getCount());

        // a published resource or one with orders can't be deleted: a notice only, nothing sent
        click(a, R.id.rb_order_all_order);
        waitFor(() -> items(a).getCount() == 10);
        // r1 is published, so delete shows only a notice dialog; the status check below confirms
        // nothing reached the backend.
        tap(row(a, "r1"), R.id.tv_dele);
        assertEquals("该货源已发布或已有订单，不能删除", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.close_dialog_content));
        assertEquals("YFB", backend.row("resources", "PROD_ID", "r1").get("PROD_STATUS"));

        // a row without a delete flag, bound onto a recycled deletable row, takes no delete action over
        Adapter ad = items(a);
        int i = 0;
        while (!"r1".equals(((SearchGoodsEntity.GoodsItem) ad.getItem(i)).PROD_ID)) i++;
        ((SearchGoodsEntity.GoodsItem) ad.getItem(i)).IS_ABLE_DELETE = null;
        // The view recycled from r8 has a delete listener; binding r1 onto it must clear that
        // listener rather than leave it in place.
        View rebound = ad.getView(i, row(a, "r8"), list(a));
        assertFalse(rebound.findViewById(R.id.tv_dele).hasOnClickListeners());
    }

    @Test
    public void aDeleteInTheWaitingTabTakesTheRowOut() throws Exception {
        synchronized (backend) {
            // Copies r3 into a new map, so r3's own row stays untouched, and stores it as a
            // waiting resource r91 before the screen opens and loads it.
            Map<String, Object> r91 = new HashMap<>(backend.find("resources", "PROD_ID", "r3"));
            r91.put("PROD_ID", "r91");
            r91.put("PROD_STATUS", "DQR");
            backend.table("resources").add(r91);
        }
        MPublishActivity a = open();
        click(a, R.id.rb_order_daifahuo);
        long waiting = backend.where("resources", "CREATOR", "u1001").stream().filter(r -> "DQR".equals(r.get("PROD_STATUS"))).count();
        waitFor(() -> items(a).getCount() == waiting);
        tap(row(a, "r91"), R.id.tv_dele);
        answerDialog(R.id.close_yes);
        waitToast("删除成功");
        // After the deletion the waiting tab drops the row locally, leaving one row fewer than the
        // count taken before.
        assertEquals(waiting - 1, items(a).getCount());
        assertNull(backend.row("resources", "PROD_ID", "r91"));
    }

    /** The two waiting bids on r3 (300 t), as MPublishActivity opens them. */
    private static SelectTrusteeActivity bidsOnR3() {
        // Count is r3's total of 300 and ORDER_ID is its parent order, P3.
        Intent i = new Intent().putExtra("PRODUCT_ID", "r3").putExtra("Count", 300.0).putExtra("UNIT", "吨").putExtra("ORDER_ID", "P3");
        SelectTrusteeActivity s = Robolectric.buildActivity(SelectTrusteeActivity.class, i).setup().get();
        waitFor(() -> items(s).getCount() == 2);
        return s;
    }

    /** Takes back what a test chose or ignored on r3: other tests read r3's bids and orders. */
    private static void reopenBidsOnR3() {
        synchronized (backend) {
            // Sets both r3 bids back to YQD and removes every order made on r3, undoing a submit
            // or an ignore.
            backend.find("bids", "GRAB_SINGLE_ID", "g4").put("GRAB_SINGLE_STATUS", "YQD");
            backend.find("bids", "GRAB_SINGLE_ID", "g5").put("GRAB_SINGLE_STATUS", "YQD");
            backend.table("orders").removeIf(o -> "r3".equals(o.get("PRODUCT_ID")));
        }
    }

    @Test
    public void afterAChoiceTheSelectionStartsAgainFromNothing() {
        SelectTrusteeActivity s = bidsOnR3();
        tap(row(s, "g4"), R.id.main_order_choose_tv);
        click(s, R.id.grab_order_submit);
        // Submitting g4 takes it out of the waiting list, leaving g5.
        waitFor(() -> items(s).getCount() == 1);

        tap(row(s, "g5"), R.id.main_order_choose_tv);
        // Only g5's 200 is shown as selected, so the earlier g4 choice did not carry over after
        // the submit.
        assertEquals("200.0吨", text(s.getWindow().getDecorView(), R.id.grab_order_count2));
        click(s, R.id.grab_order_submit);
        assertEquals("已全部选中，所选承运量超过剩余量，是否继续？",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.close_dialog_content));
        answerDialog(R.id.close_no);
        reopenBidsOnR3();
    }

    @Test
    public void bidRulesNoSelectionAndMoreThanIsLeft() {
        // no list yet (the resource is unknown): submitting asks for a choice
        SelectTrusteeActivity none = Robolectric.buildActivity(SelectTrusteeActivity.class, new Intent().putExtra("PRODUCT_ID", "r404")).setup().get();
        // For the unknown resource r404 the screen shows a not-found toast and loads no bids.
        waitToast("货源不存在");
        click(none, R.id.grab_order_submit);
        assertEquals("请选择承运人", ShadowToast.getTextOfLatestToast());

        // a bid that comes without a carrier type is listed all the same
        synchronized (backend) {
            backend.find("bids", "GRAB_SINGLE_ID", "g5").remove("GRAB_SINGLE_TYPE");
        }
        SelectTrusteeActivity s = bidsOnR3();
        synchronized (backend) {
            backend.find("bids", "GRAB_SINGLE_ID", "g5").put("GRAB_SINGLE_TYPE", "CZ");
        }
        assertEquals("焦煤：200.0吨       88.0元/吨", text(row(s, "g5"), R.id.goods_type_tv));
        click(s, R.id.grab_order_submit);
        // Submitting with bids listed but none chosen gives the same prompt as with no list.
        assertEquals("请选择承运人", ShadowToast.getTextOfLatestToast());

        tap(row(s, "g4"), R.id.main_order_choose_tv);
        tap(row(s, "g5"), R.id.main_order_choose_tv);
        assertEquals("-20.0吨", text(s.getWindow().getDecorView(), R.id.grab_order_count3));
        click(s, R.id.grab_order_submit);
        assertEquals("已全部选中，所选承运量超过剩余量，是否继续？",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.close_dialog_content));
        answerDialog(R.id.close_no);
        // Answering no sends nothing: g4 is still waiting.
        assertEquals("YQD", backend.row("bids", "GRAB_SINGLE_ID", "g4").get("GRAB_SINGLE_STATUS"));
    }

    @Test
    public void aChoiceOutlastsATabSwitchAndAnIgnoredBid() {
        SelectTrusteeActivity s = bidsOnR3();
        tap(row(s, "g4"), R.id.main_order_choose_tv);
        click(s, R.id.rb_grab_success);
        // The success tab is empty because nothing on r3 has been chosen yet.
        waitFor(() -> items(s).getCount() == 0);
        click(s, R.id.rb_grab_all);
        waitFor(() -> items(s).getCount() == 2);
        // After switching back, g4 is still shown as selected, so the choice outlives the tab
        // switch.
        assertEquals(View.VISIBLE, row(s, "g4").findViewById(R.id.grab_order_select_iv).getVisibility());

        tap(row(s, "g5"), R.id.main_order_close_tv);
        answerDialog(R.id.close_yes);
        // Ignoring g5 removes it; the g4 choice still stands and is what the submit sends.
        waitFor(() -> items(s).getCount() == 1);
        click(s, R.id.grab_order_submit);
        waitToast("已选择承运人");
        assertEquals("QDCG", backend.row("bids", "GRAB_SINGLE_ID", "g4").get("GRAB_SINGLE_STATUS"));
        reopenBidsOnR3();
    }
}
