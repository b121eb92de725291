/*
 * Tests for the news list and detail screens: paging by pull-up, likes that count once per user
 * with a per-user liked icon, and opening an article into a WebView. rows() unwraps the
 * pull-to-refresh list's header adapter so counts cover data rows only. row() inflates a fresh
 * view per call, so each test re-fetches a row after a change instead of reusing an old view.
 * list() returns only after the first page has arrived.
 */
package com.yh.dzy.entrust.home;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yh.dzy.entrust.AppTestBase;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.home.information.InformationDetailActivity;
import com.yh.dzy.entrust.home.information.InformationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTestBase {
    private static ListAdapter rows(PullToRefreshListView lv) {
        // The inner ListView's adapter is cast to HeaderViewListAdapter, so this throws if the
        // list was given no header or footer wrapper.
        return ((HeaderViewListAdapter) lv.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static View row(PullToRefreshListView lv, int i) {
        // Passing null as convertView forces a new view bound to the adapter's current data.
        return rows(lv).getView(i, null, lv.getRefreshableView());
    }

    private static InformationListActivity list() {
        InformationListActivity a = Robolectric.buildActivity(InformationListActivity.class).setup().get();
        waitFor(() -> rows(a.findViewById(R.id.pullListView)).getCount() > 0);
        return a;
    }

    private static int icon(View row) {
        // getCreatedFromResId tells the liked icon information_favor_02 apart from the unliked
        // information_favor_01.
        return shadowOf(((ImageView) row.findViewById(R.id.information_favor_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void newsListPagesTenAtATimeUntilTheLast() {
        InformationListActivity a = list();
        PullToRefreshListView lv = a.findViewById(R.id.pullListView);
        assertEquals(10, rows(lv).getCount());
        assertEquals("动力煤价格本周小幅上涨", text(row(lv, 0), R.id.information_title));
        // The expected date is yesterday relative to the run, matching how the backend fixture
        // dates the first item.
        assertEquals("文/转 煤炭网资讯 | 时间： " + LocalDate.now().minusDays(1), text(row(lv, 0), R.id.information_edit_tv));
        // The first pull-up appends the remaining 2 items, for 12 in all. The second pull-up finds
        // nothing new, and idling the main looper 1100 ms lets the delayed "no more data" toast
        // post while the count stays 12.
        a.onPullUpToRefresh(lv);
        waitFor(() -> rows(lv).getCount() == 12);
        a.onPullUpToRefresh(lv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(lv).getCount());
    }

    @Test
    public void likeANewsItem() {
        loginAs("u1001");
        PullToRefreshListView lv = list().findViewById(R.id.pullListView);
        // Row 2 is news item n3, so the like is also checked as a praises row for u1001 with
        // NEWS_ID n3.
        assertEquals("0", text(row(lv, 2), R.id.information_favor_tv));
        row(lv, 2).findViewById(R.id.information_favor_ll).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(row(lv, 2), R.id.information_favor_tv));
        assertEquals(R.drawable.information_favor_02, icon(row(lv, 2)));
        assertNotNull(backend.where("praises", "USER_ID", "u1001").stream().filter(x -> x.get("NEWS_ID").equals("n3")).findAny().orElse(null));
    }

    @Test
    public void aLikeCountsOncePerUserAndEachUserSeesHisOwn() {
        loginAs("u1001");
        PullToRefreshListView lv = list().findViewById(R.id.pullListView);
        assertEquals(R.drawable.information_favor_01, icon(row(lv, 0)));
        // u1001 has already liked row 1, so a second press only shows a toast and the count stays
        // at 1.
        row(lv, 1).findViewById(R.id.information_favor_ll).performClick();
        waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(row(lv, 1), R.id.information_favor_tv));

        loginAs("u1002");
        lv = list().findViewById(R.id.pullListView);
        // Seen as u1002, row 0 counts 2 likes and shows the liked icon, while u1001 saw it
        // unliked. The icon therefore reflects the current user, not the count.
        assertEquals("2", text(row(lv, 0), R.id.information_favor_tv));
        assertEquals(R.drawable.information_favor_02, icon(row(lv, 0)));
        assertEquals(R.drawable.information_favor_01, icon(row(lv, 1)));
    }

    @Test
    public void readANewsArticle() {
        InformationListActivity a = list();
        row(a.findViewById(R.id.pullListView), 0).findViewById(R.id.information_root).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        InformationDetailActivity d = Robolectric.buildActivity(InformationDetailActivity.class, open).setup().get();
        View root = d.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.information_detail_title).length() > 0);
        assertEquals("动力煤价格本周小幅上涨", text(root, R.id.information_detail_title));
        assertEquals("来源 煤炭网资讯 | 时间： " + LocalDate.now().minusDays(1), text(root, R.id.information_detail_edit_tv));
        // The article body goes in through loadDataWithBaseURL, so the shadow's last loaded data
        // is compared rather than a URL.
        assertEquals("<p>动力煤价格本周小幅上涨。</p>", shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
    }
}
