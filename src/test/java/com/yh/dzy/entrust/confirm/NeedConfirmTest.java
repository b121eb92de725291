/*
 * Runs NeedConfirmActivity against the in-process backend while logged in as u1001, whose list
 * should hold that user's DQR resources. The first test checks one row's status text, that the
 * carrier button opens SelectTrusteeActivity with the product id and count, and that publishing
 * makes r3 YFB and drops it from the list. The second adds a copy r90, shows that a publish
 * refused by the server keeps the row, then that a delete removes it from both the list and the
 * table.
 */
package com.yh.dzy.entrust.confirm;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yh.dzy.entrust.AppTestBase;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.adapter.CommonAdapter;
import com.yh.dzy.entrust.entity.SearchGoodsEntity.GoodsItem;
import com.yh.dzy.entrust.mypublish.SelectTrusteeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** NeedConfirmActivity, which nothing in the app starts, launched directly against the replacement. */
public class NeedConfirmTest extends AppTestBase {

    @Test
    public void listsMyResourcesToConfirmAndPublishesOne() {
        loginAs("u1001");
        NeedConfirmActivity n = Robolectric.buildActivity(NeedConfirmActivity.class).setup().get();
        // The pull-to-refresh view wraps a ListView whose adapter is a HeaderViewListAdapter
        // around the CommonAdapter under test.
        @SuppressWarnings("unchecked")
        CommonAdapter<GoodsItem> a = (CommonAdapter<GoodsItem>) ((HeaderViewListAdapter) ((PullToRefreshListView)
                n.findViewById(R.id.main_order_lv)).getRefreshableView().getAdapter()).getWrappedAdapter();
        long waiting;
        // Expected row count: u1001's resources in DQR status, read while holding the backend's
        // monitor.
        synchronized (backend) {
            waiting = backend.where("resources", "CREATOR", "u1001").stream().filter(r -> "DQR".equals(r.get("PROD_STATUS"))).count();
        }
        waitFor(() -> a.getCount() == waiting);
        int i = 0;
        while (!"r3".equals(a.getItem(i).PROD_ID)) i++;
        // The row is built straight from the adapter with a throwaway parent, so clicks on its
        // buttons run the adapter's handlers.
        View row = a.getView(i, null, new FrameLayout(n));
        assertEquals("状态：待确认", text(row, R.id.main_order_type_tv));
        // The unpublish button is hidden on a row awaiting confirmation.
        assertEquals(View.GONE, row.findViewById(R.id.tv_unpublish).getVisibility());

        row.findViewById(R.id.tv_carr).performClick();
        Intent choose = shadowOf(n).getNextStartedActivity();
        assertEquals(SelectTrusteeActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("r3", choose.getStringExtra("PRODUCT_ID"));
        // Delta 0 demands exactly 300.0.
        assertEquals(300.0, choose.getDoubleExtra("Count", 0), 0);

        row.findViewById(R.id.tv_publish).performClick();
        // Waits for both the success toast and the row leaving the list.
        waitFor(() -> ShadowToast.showedToast("发布成功") && a.getCount() == waiting - 1);
        assertEquals("YFB", backend.row("resources", "PROD_ID", "r3").get("PROD_STATUS"));
    }

    @Test
    public void aRefusedChangeKeepsTheRowAndADeleteTakesItOut() {
        loginAs("u1001");
        Map<String, Object> r90;
        synchronized (backend) {
            // A copy of r3 under a new id in DQR status, so this test leaves r3 untouched.
            r90 = new HashMap<>(backend.find("resources", "PROD_ID", "r3"));
            r90.put("PROD_ID", "r90");
            r90.put("PROD_STATUS", "DQR");
            backend.table("resources").add(r90);
        }
        NeedConfirmActivity n = Robolectric.buildActivity(NeedConfirmActivity.class).setup().get();
        @SuppressWarnings("unchecked")
        CommonAdapter<GoodsItem> a = (CommonAdapter<GoodsItem>) ((HeaderViewListAdapter) ((PullToRefreshListView)
                n.findViewById(R.id.main_order_lv)).getRefreshableView().getAdapter()).getWrappedAdapter();
        // Waits for r90 itself to appear rather than for a count.
        waitFor(() -> a.getAll().stream().anyMatch(g -> "r90".equals(g.PROD_ID)));
        int rows = a.getCount();
        int i = 0;
        while (!"r90".equals(a.getItem(i).PROD_ID)) i++;
        View row = a.getView(i, null, new FrameLayout(n));

        // the server no longer has it: the publish is refused and the row stays
        synchronized (backend) {
            // Gone from the server table while the adapter and the captured row view still hold
            // it.
            backend.table("resources").remove(r90);
        }
        row.findViewById(R.id.tv_publish).performClick();
        waitFor(() -> "货源不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refused publish leaves the row count unchanged.
        assertEquals(rows, a.getCount());

        synchronized (backend) {
            // Put back so the delete request finds it.
            backend.table("resources").add(r90);
        }
        row.findViewById(R.id.tv_dele).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The toast and the list shrinking are awaited separately.
        waitFor(() -> a.getCount() == rows - 1);
        // The delete also removes r90 from the backend table.
        assertEquals(null, backend.row("resources", "PROD_ID", "r90"));
    }
}
