/*
 * Tests the system message list: paging from the message tab, marking a message read, and delete
 * mode with per-row ticks and select-all. Helpers unwrap the pull-to-refresh adapter and build row
 * views on demand, so checks read the adapter's state instead of views kept from earlier. list
 * logs in, builds the activity with the given intent and waits for a first page. Deletions are
 * confirmed both in the list and in the backend's messages table.
 */
package com.yh.dzy.entrust.message;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yh.dzy.entrust.AppTestBase;
import com.yh.dzy.entrust.MainActivity;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.message.system.SystemMessageDetail;
import com.yh.dzy.entrust.message.system.SystemMessageListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTestBase {
    private static PullToRefreshListView lv(SystemMessageListView a) {
        return a.findViewById(R.id.pullListView);
    }

    private static ListAdapter rows(SystemMessageListView a) {
        // Unwraps the header adapter added by the pull-to-refresh list to reach the message rows.
        return ((HeaderViewListAdapter) lv(a).getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static View row(SystemMessageListView a, int i) {
        // Builds a fresh row view each call, so any row state seen must come from the adapter.
        return rows(a).getView(i, null, lv(a).getRefreshableView());
    }

    private static List<String> titles(SystemMessageListView a) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(a).getCount(); i++) titles.add(text(row(a, i), R.id.message_item_title));
        return titles;
    }

    private static ActivityController<SystemMessageListView> list(String userId, Intent intent) {
        loginAs(userId);
        ActivityController<SystemMessageListView> c = Robolectric.buildActivity(SystemMessageListView.class, intent).setup();
        // Returns only once rows have loaded, so it can't be used for a list expected to stay
        // empty.
        waitFor(() -> rows(c.get()).getCount() > 0);
        return c;
    }

    @Test
    public void messageTabOpensAllSystemMessagesPageByPage() {
        loginAs("u1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_message_rb);
        ListView tab = main.getFragmentManager().findFragmentByTag("MessageFragment").getView().findViewById(R.id.message_lv);
        // The first entry of the message tab opens the list with no MessageType extra, and that
        // intent is reused to build the list.
        tab.getAdapter().getView(0, null, tab).findViewById(R.id.message_item_rl).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNull(open.getStringExtra("MessageType"));

        SystemMessageListView a = list("u1001", open).get();
        // The first page holds 10 rows; one pull-up makes 12, and a second finds no more.
        assertEquals(10, rows(a).getCount());
        assertEquals("运单已发货", text(row(a, 0), R.id.message_item_title));
        a.onPullUpToRefresh(lv(a));
        waitFor(() -> rows(a).getCount() == 12);
        a.onPullUpToRefresh(lv(a));
        // The main looper is idled 1.1 seconds before the no-more-data toast is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readingAnUnreadMessageMarksItRead() {
        // Opened with MessageType "xx"; as the reload below shows, this list drops a message once
        // it is read.
        ActivityController<SystemMessageListView> c = list("u1001", new Intent().putExtra("MessageType", "xx"));
        SystemMessageListView a = c.get();
        int i = titles(a).indexOf("有新的抢单");
        // Before it is opened, the unread row shows system_message_close.
        assertEquals(R.drawable.system_message_close,
                shadowOf(((ImageView) row(a, i).findViewById(R.id.message_item_iv)).getDrawable()).getCreatedFromResId());
        row(a, i).findViewById(R.id.message_item_rl).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        SystemMessageDetail d = Robolectric.buildActivity(SystemMessageDetail.class, open).setup().get();
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.system_detail_title).length() > 0);
        assertEquals("有新的抢单，请登录查看详情。", text(d.getWindow().getDecorView(), R.id.system_detail_content_tv));
        // Loading the detail sets m2's READ_FLAG to "Y" in the backend.
        assertEquals("Y", backend.row("messages", "MY_MSG_ID", "m2").get("READ_FLAG"));

        int before = rows(a).getCount();
        // Pausing, stopping and restarting the activity makes the list load again, now with one
        // row fewer.
        c.pause().stop().restart().start().resume();
        waitFor(() -> rows(a).getCount() == before - 1);
        assertFalse(titles(a).contains("有新的抢单"));
    }

    @Test
    public void deleteTheTickedMessages() {
        SystemMessageListView a = list("u1002", new Intent()).get();
        int count = rows(a).getCount();
        // A long click, here with null views at position 0, turns on delete mode and shows the
        // delete bar.
        lv(a).getRefreshableView().getOnItemLongClickListener().onItemLongClick(null, null, 0, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.system_list_delete_rl).getVisibility());
        ((CheckBox) row(a, 0).findViewById(R.id.message_delete_cb)).setChecked(true);
        ((CheckBox) row(a, 1).findViewById(R.id.message_delete_cb)).setChecked(true);
        click(a, R.id.system_delete_tv);
        // Ticking rows 0 and 1 removes u1002's messages m13 and m14 from the backend and two rows
        // from the list.
        waitFor(() -> rows(a).getCount() == count - 2);
        assertNull(backend.row("messages", "MY_MSG_ID", "m13"));
        assertNull(backend.row("messages", "MY_MSG_ID", "m14"));
    }

    @Test
    public void eachRowKeepsItsOwnTickAndSelectAllDeletesEveryLoadedMessage() {
        // Three unread messages for u1003 are added while holding the backend's monitor.
        synchronized (backend) {
            for (String id : new String[]{"m91", "m92", "m93"})
                backend.table("messages").add(Backend.row("MY_MSG_ID", id, "USER_ID", "u1003", "MSG_TITLE", id,
                        "MSG_CONTENT", id, "READ_FLAG", "N", "RECEIVE_TIME", System.currentTimeMillis()));
        }
        SystemMessageListView a = list("u1003", new Intent()).get();
        AdapterView.OnItemLongClickListener deleteMode = lv(a).getRefreshableView().getOnItemLongClickListener();
        deleteMode.onItemLongClick(null, null, 0, 0);
        ((CheckBox) row(a, 1).findViewById(R.id.message_delete_cb)).setChecked(true);
        // The tick survives rebuilding the row view while row 0 stays unticked, so each row keeps
        // its own tick.
        assertTrue(((CheckBox) row(a, 1).findViewById(R.id.message_delete_cb)).isChecked());
        assertFalse(((CheckBox) row(a, 0).findViewById(R.id.message_delete_cb)).isChecked());

        click(a, R.id.system_cancel_tv);
        // Cancelling delete mode clears every tick, so delete mode starts empty and delete gives
        // the select-a-message toast.
        deleteMode.onItemLongClick(null, null, 0, 0);
        assertFalse(((CheckBox) row(a, 1).findViewById(R.id.message_delete_cb)).isChecked());
        click(a, R.id.system_delete_tv);
        assertEquals("请选择要删除的消息", ShadowToast.getTextOfLatestToast());

        ((CheckBox) a.findViewById(R.id.system_all_cb)).setChecked(true);
        // The select-all box ticks every loaded row, including row 2.
        assertTrue(((CheckBox) row(a, 2).findViewById(R.id.message_delete_cb)).isChecked());
        click(a, R.id.system_delete_tv);
        waitFor(() -> rows(a).getCount() == 0);
        // Deleting then leaves no rows and no backend message for u1003.
        assertTrue(backend.where("messages", "USER_ID", "u1003").isEmpty());
    }

    @Test
    public void deleteNeedsATickAndAnEmptyListSaysSo() {
        SystemMessageListView a = list("u1001", new Intent()).get();
        lv(a).getRefreshableView().getOnItemLongClickListener().onItemLongClick(null, null, 0, 0);
        CheckBox first = row(a, 0).findViewById(R.id.message_delete_cb);
        first.setChecked(true);
        // A tick undone before deleting counts as no selection, and m1 stays.
        first.setChecked(false);
        click(a, R.id.system_delete_tv);
        assertEquals("请选择要删除的消息", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.row("messages", "MY_MSG_ID", "m1") != null);

        loginAs("u1003");
        // Built directly because list() waits for rows; the empty reply is reported with the
        // no-messages toast.
        Robolectric.buildActivity(SystemMessageListView.class).setup();
        waitFor(() -> "暂无消息".equals(ShadowToast.getTextOfLatestToast()));
    }
}
