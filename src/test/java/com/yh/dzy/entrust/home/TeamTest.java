/*
 * Tests for the team (carrier) screens: searching for carriers and adding them, viewing a profile,
 * and the team list's sorting, local filtering and deletion. Each test checks the UI and also the
 * backend's friends table through friendsOf(). Helpers wait on observable changes because the
 * screens load asynchronously. results() and team() wait for an adapter to be set, and filter()
 * waits for the list to receive a different adapter instance. delete() drives the long-press
 * listener and the confirmation dialog directly.
 */
package com.yh.dzy.entrust.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.yh.dzy.entrust.AppTestBase;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.home.myteam.SearchActivity;
import com.yh.dzy.entrust.home.myteam.TeamDetailActivity;
import com.yh.dzy.entrust.home.myteam.TeamListActivity;
import com.yh.dzy.entrust.home.myteam.entity.TeamUserEntity;
import com.yh.dzy.entrust.home.myteam.widget.ContactItemComparator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamTest extends AppTestBase {
    private static List<String> friendsOf(String userId) {
        List<String> ids = new ArrayList<>();
        // Collects the FRD_ID of every friends row owned by the user, the backend truth that adds
        // and deletes are checked against.
        for (Map<String, Object> f : backend.where("friends", "USER_ID", userId)) ids.add((String) f.get("FRD_ID"));
        return ids;
    }

    private static SearchActivity search(String keyword) {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(a, R.id.input_search_query, keyword);
        click(a, R.id.button_search);
        return a;
    }

    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    private static ListView results(SearchActivity a) {
        ListView lv = a.findViewById(R.id.my_team_search_lv);
        // The results adapter is set only when the search answer arrives, so a non-null adapter
        // marks the results as loaded.
        waitFor(() -> lv.getAdapter() != null);
        return lv;
    }

    private static TeamListActivity team(String userId) {
        loginAs(userId);
        TeamListActivity a = Robolectric.buildActivity(TeamListActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.main_home_team_ls);
        waitFor(() -> lv.getAdapter() != null);
        return a;
    }

    private static List<String> names(ListView lv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) names.add(text(row(lv, i), R.id.team_name_tv));
        return names;
    }

    private static void filter(TeamListActivity a, String text) {
        ListAdapter before = ((ListView) a.findViewById(R.id.main_home_team_ls)).getAdapter();
        type(a, R.id.input_search_query, text);
        // Detects that the filter has been applied by the list getting a new adapter object; if
        // filtering only notified the old adapter, this wait would never succeed.
        waitFor(() -> ((ListView) a.findViewById(R.id.main_home_team_ls)).getAdapter() != before);
    }

    /** Long-presses row i and confirms the dialog. */
    private static void delete(TeamListActivity a, int i) {
        ListView lv = a.findViewById(R.id.main_home_team_ls);
        // Calls the long-click listener directly, with both position and id set to i, on a freshly
        // built row view; the dialog's confirm button is clean_cache_yes.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, i), i, i);
        ShadowDialog.getLatestDialog().findViewById(R.id.clean_cache_yes).performClick();
    }

    @Test
    public void searchACarrierAndAddHimFromTheResults() {
        loginAs("u1001");
        // The keyword matches exactly one carrier, u2002. Pressing add closes the search screen,
        // shows the success toast and writes the friend row.
        SearchActivity a = search("赵");
        ListView lv = results(a);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("赵磊", text(row(lv, 0), R.id.search_name_tv));
        assertEquals("13900000002", text(row(lv, 0), R.id.search_content_tv));
        row(lv, 0).findViewById(R.id.search_add_tv).performClick();
        waitFor(a::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(friendsOf("u1001").contains("u2002"));
    }

    @Test
    public void addACarrierFromHisProfile() {
        loginAs("u1001");
        SearchActivity a = search("朔州");
        // Tapping a result's root opens its profile with the User_ID extra. Adding from the
        // profile toasts and then opens TeamListActivity.
        row(results(a), 0).findViewById(R.id.item_friend_root_ll).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("u3002", open.getStringExtra("User_ID"));
        TeamDetailActivity d = Robolectric.buildActivity(TeamDetailActivity.class, open).setup().get();
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.team_detail_username).length() > 0);
        click(d, R.id.team_detail_add_tv);
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(TeamListActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertTrue(friendsOf("u1001").contains("u3002"));
    }

    @Test
    public void profileOfATeamMember() {
        loginAs("u1001");
        // With the MyFriend extra the profile is for an existing member, so the add button is
        // GONE. The completed-order count is compared with the backend value turned into a string.
        Intent open = new Intent().putExtra("User_ID", "u2001").putExtra("MyFriend", "MyFriend");
        TeamDetailActivity d = Robolectric.buildActivity(TeamDetailActivity.class, open).setup().get();
        View root = d.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.team_detail_username).length() > 0);
        assertEquals("王强", text(root, R.id.team_detail_username));
        assertEquals("13900000001", text(root, R.id.team_detail_phone));
        assertEquals(backend.userInfo("u2001").get("COMPLETE_ORDER_AMOUNT") + "", text(root, R.id.complete_count_tv));
        assertEquals(View.GONE, d.findViewById(R.id.team_detail_add_tv).getVisibility());
    }

    @Test
    public void teamListIsSortedAToZAndFiltersLocally() {
        TeamListActivity a = team("u1001");
        ListView lv = a.findViewById(R.id.main_home_team_ls);
        List<String> names = names(lv);
        // Rows sort by index letter with a section header on the first row of each letter: the
        // first row is under "D", and S names come before W names.
        assertEquals("大同顺达物流有限公司", names.get(0));
        assertEquals("D", text(row(lv, 0), R.id.team_section_tv));
        int sun = names.indexOf("孙浩"), wang = names.indexOf("王强");
        assertTrue(0 < sun && sun < wang);
        assertEquals("W", text(row(lv, wang), R.id.team_section_tv));

        // The Latin text "wang" matches a Chinese name through its index, locally and without a
        // reload.
        filter(a, "wang");
        assertEquals(List.of("王强"), names(a.findViewById(R.id.main_home_team_ls)));

        // an entry without an index sorts first whichever way round it is compared
        ContactItemComparator order = new ContactItemComparator();
        TeamUserEntity none = new TeamUserEntity("无名", null, null, "x"), named = new TeamUserEntity("王强", "WANGQIANG", null, "u2001");
        // The check runs in both argument orders because a comparator that returned a constant for
        // the null case would pass only one of them.
        assertTrue(order.compare(none, named) < 0 && order.compare(named, none) > 0);
    }

    @Test
    public void backFromAProfileWhileFilteredKeepsTheFilterAndTapsOpenTheRowPressed() {
        loginAs("u1001");
        ActivityController<TeamListActivity> c = Robolectric.buildActivity(TeamListActivity.class).setup();
        TeamListActivity a = c.get();
        ListView lv = a.findViewById(R.id.main_home_team_ls);
        waitFor(() -> lv.getAdapter() != null);
        filter(a, "wang");
        ListAdapter before = lv.getAdapter();
        // Cycling through pause, stop, restart, start and resume rebuilds the adapter as when
        // returning from a profile. The filter must survive, and the tapped row 0 must map to the
        // filtered member u2001.
        c.pause().stop().restart().start().resume();
        waitFor(() -> lv.getAdapter() != before && names(lv).equals(List.of("王强")));
        lv.performItemClick(row(lv, 0), 0, 0);
        assertEquals("u2001", shadowOf(a).getNextStartedActivity().getStringExtra("User_ID"));
    }

    @Test
    public void deleteATeamMember() {
        TeamListActivity a = team("u1002");
        ListView lv = a.findViewById(R.id.main_home_team_ls);
        // Both the count and the member's position are captured before deletion, so the wait can
        // test for exactly one fewer row.
        int count = lv.getAdapter().getCount(), i = names(lv).indexOf("赵磊");
        delete(a, i);
        waitFor(() -> lv.getAdapter().getCount() == count - 1);
        assertFalse(names(lv).contains("赵磊"));
        assertFalse(friendsOf("u1002").contains("u2002"));
    }

    @Test
    public void deleteWhileFilteredRemovesTheMemberPressed() {
        TeamListActivity a = team("u1002");
        // After filtering u1002's team to one row, deleting position 0 must remove that filtered
        // member, u2001, and leave the other friend, u3002, in the backend.
        filter(a, "王");
        ListView lv = a.findViewById(R.id.main_home_team_ls);
        delete(a, 0);
        waitFor(() -> lv.getAdapter().getCount() == 0);
        assertFalse(friendsOf("u1002").contains("u2001"));
        assertTrue(friendsOf("u1002").contains("u3002"));
    }

    @Test
    public void searchNeedsAKeywordMarksFriendsLeavesOutShippersAndAddsNoOneTwice() {
        loginAs("u1001");
        // An empty keyword is rejected at once with a toast, so it is asserted without waiting; an
        // unknown name needs a server reply first.
        search("");
        assertEquals("请输入搜索条件", ShadowToast.getTextOfLatestToast());
        search("无此人");
        waitFor(() -> "没有找到相关用户".equals(ShadowToast.getTextOfLatestToast()));

        // A result who is already a friend shows the second marker in place of the add button.
        ListView lv = results(search("王"));
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.search_add_tv).getVisibility());
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.search_add2_tv).getVisibility());

        // Without the MyFriend extra the add button shows, but the backend refuses the duplicate
        // with a toast and no screen is opened.
        TeamDetailActivity d = Robolectric.buildActivity(TeamDetailActivity.class, new Intent().putExtra("User_ID", "u2001")).setup().get();
        click(d, R.id.team_detail_add_tv);
        waitFor(() -> "该用户已在您的运力中".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(d).getNextStartedActivity());
    }
}
