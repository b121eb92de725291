/*
 * Tests the points history, the gift mall and the gift exchange popup against the test backend. An
 * exchange goes through three helpers: detail logs in u1001 and opens a gift by GOODS_ID,
 * exchangePopup waits for the gift's name and opens the popup, and texted requests an SMS code and
 * types the one the backend recorded. Each exchange test reads u1001's points and the gift's stock
 * from the backend to check what changed or did not.
 */
package com.yh.dzy.entrust.me;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yh.dzy.entrust.AppTestBase;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.me.ch.CHMallActivity;
import com.yh.dzy.entrust.me.ch.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PointsTest extends AppTestBase {
    private static String row(ListAdapter adapter, int position, int id) {
        // Builds each row view fresh with no parent, which is enough to read its text.
        return text(adapter.getView(position, null, null), id);
    }

    private static long points(String userId) {
        // USER_POINT is cast to Number and widened to long, so any numeric type the row holds
        // compares with the long literals used below.
        return ((Number) backend.row("users", "USER_ID", userId).get("USER_POINT")).longValue();
    }

    @Test
    public void historyListsTheEarnedPointsAndLinksTheIntroduction() {
        loginAs("u1001");
        CHDetailActivity a = Robolectric.buildActivity(CHDetailActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.ch_detail_lv);
        waitFor(() -> lv.getAdapter().getCount() == 6);
        // The header count must equal the backend's current point total, not a fixed number.
        assertEquals(String.valueOf(points("u1001")), text(a.getWindow().getDecorView(), R.id.ch_count_tv));
        assertEquals("完成运单", row(lv.getAdapter(), 0, R.id.ch_detail_name_tv));
        assertEquals("+400", row(lv.getAdapter(), 0, R.id.ch_detail_count_tv));
        click(a, R.id.ch_detail_introduces);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CHIntroducesActivity.class.getName(), next.getComponent().getClassName());
        // The introduction screen is built from the exact intent the history screen started.
        CHIntroducesActivity intro = Robolectric.buildActivity(CHIntroducesActivity.class, next).setup().get();
        assertEquals("成长钱包介绍", text(intro.getWindow().getDecorView(), R.id.header_title));
    }

    @Test
    public void mallPagesThroughTheGiftsAndOpensOne() {
        loginAs("u1001");
        CHMallActivity a = Robolectric.buildActivity(CHMallActivity.class).setup().get();
        PullToRefreshGridView gv = a.findViewById(R.id.ch_mall_gv);
        GridView grid = gv.getRefreshableView();
        // The adapter may not be set before the first reply, hence the null check; the first page
        // holds 10 gifts.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.ch_count).equals("可用CH：" + points("u1001")));
        assertEquals("300CH", row(grid.getAdapter(), 0, R.id.ch_mall_ch_count));
        a.onPullUpToRefresh(gv);
        // One pull-up loads the last 2 gifts. The second finds none, and the main looper is idled
        // a second before its toast is checked.
        waitFor(() -> grid.getAdapter().getCount() == 12);
        a.onPullUpToRefresh(gv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // Row 1's root view takes the click and opens the detail for gift gf2.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_ch_mall_root).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("gf2", next.getStringExtra("GOODS_ID"));
    }

    /** Opens the gift's detail and its exchange popup; gives the popup. */
    private static View exchangePopup(GoodsDetailActivity a, String name) {
        waitFor(() -> name.equals(text(a.getWindow().getDecorView(), R.id.goods_name)));
        click(a, R.id.goods_exchange_tv);
        // The exchange form is a PopupWindow, reached through the application shadow's latest
        // popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static GoodsDetailActivity detail(String giftId) {
        loginAs("u1001");
        // The gift id is passed in the same GOODS_ID extra the mall uses.
        return Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("GOODS_ID", giftId)).setup().get();
    }

    private static void texted(View pop) {
        // Requests a code and waits for the sent toast. It then types the last code the backend's
        // sms record holds for u1001's phone.
        pop.findViewById(R.id.retrieve_getsms_tv).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) pop.findViewById(R.id.retrieve_sms_et)).setText(backend.sms.lastCode("13800000001", "04"));
    }

    @Test
    public void exchangeWithTheTextedCodeDeductsPointsAndStock() {
        long before = points("u1001");
        GoodsDetailActivity a = detail("gf2");
        View pop = exchangePopup(a, "车载充电器");
        assertEquals("手机号：138****0001", text(pop, R.id.goods_phone));
        // The count starts at 1; one push makes 2, and the needed points become 400CH.
        pop.findViewById(R.id.goods_count_push).performClick();
        assertEquals("所需CH：400CH", text(pop, R.id.goods_ch_count));
        texted(pop);
        pop.findViewById(R.id.goods_submit_tv).performClick();
        waitFor(a::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // Exactly the 400 shown is deducted, gf2's stock ends at 33, and the newest points row
        // records -400.
        assertEquals(before - 400, points("u1001"));
        assertEquals(33L, backend.row("gifts", "POINT_GIFT_ID", "gf2").get("GIFT_STORE"));
        List<Map<String, Object>> history = backend.table("points");
        assertEquals(-400L, history.get(history.size() - 1).get("CHANGE_SCORE"));
    }

    @Test
    public void aReopenedExchangeStartsAgainFromOne() {
        long before = points("u1001");
        GoodsDetailActivity a = detail("gf4");
        View first = exchangePopup(a, "洗车卡");
        first.findViewById(R.id.goods_count_push).performClick();
        // Two pushes raise the count to 3 before the popup is closed; reopening must reset it.
        first.findViewById(R.id.goods_count_push).performClick();
        first.findViewById(R.id.goods_pop_close_tv).performClick();
        View pop = exchangePopup(a, "洗车卡");
        texted(pop);
        pop.findViewById(R.id.goods_submit_tv).performClick();
        waitFor(a::isFinishing);
        // Only one piece is charged: 100 points, with gf4's stock ending at 49.
        assertEquals(before - 100, points("u1001"));
        assertEquals(49L, backend.row("gifts", "POINT_GIFT_ID", "gf4").get("GIFT_STORE"));
    }

    @Test
    public void exchangeRefusesAMissingOrWrongCodeAndTooFewPoints() {
        GoodsDetailActivity a = detail("gf3");
        View pop = exchangePopup(a, "行车记录仪");
        // Reducing below the starting count of 1 is refused with a toast.
        pop.findViewById(R.id.goods_count_reduce).performClick();
        assertEquals("商品数量最低为1个", ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.goods_submit_tv).performClick();
        // An empty code is refused at once, with no wait.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((TextView) pop.findViewById(R.id.retrieve_sms_et)).setText("000000");
        pop.findViewById(R.id.goods_submit_tv).performClick();
        // A wrong code needs the backend's answer, hence the wait.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        long before = points("u1001");
        texted(pop);
        pop.findViewById(R.id.goods_submit_tv).performClick();
        // With a valid code, gf3 is still refused for too few points. The screen stays open, and
        // neither the points nor gf3's stock of 5 change.
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(before, points("u1001"));
        assertEquals(5L, backend.row("gifts", "POINT_GIFT_ID", "gf3").get("GIFT_STORE"));
    }
}
