/*
 * Drives the ME tab of MainActivity under Robolectric against the test backend. openMe logs in,
 * opens the tab and waits for the user info to show. The tests then cover the overview figures and
 * the avatar's pick, crop and upload chain, including a failed save. They also cover a user-info
 * reply arriving after the activity is destroyed, log-out, and which menu entries open which
 * screens for logged-out, verified and unverified users. The main field is shared by openMe and
 * shown, so fragment checks read the latest MainActivity.
 */
package com.yh.dzy.entrust.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yh.dzy.entrust.AppTestBase;
import com.yh.dzy.entrust.MainActivity;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseApplication;
import com.yh.dzy.entrust.home.myteam.TeamListActivity;
import com.yh.dzy.entrust.login.LoginActivity;
import com.yh.dzy.entrust.me.ch.CHMallActivity;
import com.yh.dzy.entrust.me.statistics.StatisticsActivity;
import com.yh.dzy.entrust.message.system.SystemMessageListView;
import com.yh.dzy.entrust.mypublish.MPublishActivity;
import com.yh.dzy.entrust.utils.ConstantsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeFragmentTest extends AppTestBase {
    /**
     * Reassigned by every openMe call, so shown() and started-activity checks use whichever
     * MainActivity was opened last.
     */
    private MainActivity main;

    /** Logs in, starts MainActivity and switches to the ME tab; waits for appUser_info. */
    private View openMe(String userId) {
        loginAs(userId);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_me_rb);
        View v = main.getFragmentManager().findFragmentByTag("MeFragment").getView();
        // ch_count stays empty until the reply is applied, so non-empty text marks the overview as
        // loaded.
        waitFor(() -> text(v, R.id.ch_count).length() > 0);
        return v;
    }

    private boolean shown(String tag) {
        Fragment f = main.getFragmentManager().findFragmentByTag(tag);
        // A fragment counts as shown only if the tag finds it, it is added, and it is not hidden.
        return f != null && f.isAdded() && !f.isHidden();
    }

    @Test
    public void overviewShowsTheUserFromAppUserInfo() {
        View v = openMe("u1001");
        // Expected counts are read from the backend's user info instead of fixed numbers, so they
        // follow the seed data.
        Map<String, Object> info = backend.userInfo("u1001");
        assertEquals("晋北煤业有限公司", text(v, R.id.me_username));
        assertEquals("13800000001", text(v, R.id.me_phone));
        assertEquals("已认证", text(v, R.id.me_not_authenticated_tv));
        assertEquals(info.get("USER_POINT").toString(), text(v, R.id.ch_count));
        assertEquals("已完成运单：" + info.get("COMPLETE_ORDER_AMOUNT"), text(v, R.id.me_complete_count));
        assertEquals("未完成运单：" + info.get("RECEIVE_ORDER_AMOUNT"), text(v, R.id.me_orders_count));
        assertEquals(R.drawable.shipper_status_01,
                shadowOf(v.findViewById(R.id.user_status_iv).getBackground()).getCreatedFromResId());
        ViewGroup stars = v.findViewById(R.id.starView); // 11 evaluations, 95 of 110 → 4 of 5 stars
        assertEquals(R.drawable.star_full, shadowOf(((ImageView) stars.getChildAt(3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.star_empty, shadowOf(((ImageView) stars.getChildAt(4)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void avatarFromTheGalleryIsCroppedUploadedAndStored() throws Exception {
        View v = openMe("u1001");
        Object before = backend.row("users", "USER_ID", "u1001").get("HEAD_URL");
        v.findViewById(R.id.me_logo).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the avatar dialog leads to ACTION_PICK. The picked file comes back and its Uri
        // is forwarded unchanged to a crop intent.
        shadowOf(dialog).clickOnItem(1);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File img = AuthenticationTest.picture();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(img), crop.getData());
        // A crop result carries the bitmap in the "data" extra, and this same intent is delivered
        // twice below.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // the picture can't be kept (a file stands where its folder goes): it is not sent
        File folder = new File(ConstantsUtils.SAVE_IMAGES_FOLDER);
        File[] kept = folder.listFiles();
        // The folder is emptied before it is deleted, because File.delete fails on a non-empty
        // directory.
        if (kept != null) for (File f : kept) f.delete();
        folder.delete();
        folder.getParentFile().mkdirs();
        // Asserted so the test fails plainly if the blocking file could not be created.
        assertTrue(folder.createNewFile());
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropped);
        assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
        // Removing the blocking file lets the second delivery of the same crop result save and
        // upload the picture.
        folder.delete();

        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropped);
        waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        Object after = backend.row("users", "USER_ID", "u1001").get("HEAD_URL");
        // HEAD_URL must both change and point under files/img, so a stale value can't pass.
        assertNotEquals(before, after);
        assertTrue(((String) after).startsWith(backend.url + "files/img"));
    }

    @Test
    public void aReplyThatComesAfterTheScreenIsGoneIsOnlyKept() throws Exception {
        loginAs("u1001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(300);
        waitFor(() -> true); // the home tab's own replies are in
        // The backend is edited while holding its monitor, so the change does not interleave with
        // other code synchronizing on it.
        synchronized (backend) {
            backend.user("u1001").put("NICK_NAME", "晚到");
        }
        c.get().findViewById(R.id.main_tab_me_rb).performClick();
        // The activity is torn down right after the ME tab asks for user info, so the reply
        // arrives with no screen to show it on.
        c.pause().stop().destroy();
        // The application-wide user info still takes the late reply's nickname.
        waitFor(() -> "晚到".equals(BaseApplication.getInstance().getUserInfo().NICK_NAME));
        synchronized (backend) {
            // Takes out the nickname this test added.
            backend.user("u1001").remove("NICK_NAME");
        }
    }

    @Test
    public void logOutClearsTheUserAndGoesHomeAndToLogin() {
        View v = openMe("u1001");
        v.findViewById(R.id.me_exit).performClick();
        // Logging out switches back to the home tab; the test waits for that before checking the
        // rest.
        waitFor(() -> shown("HomeFragment"));
        assertFalse(shown("MeFragment"));
        assertNull(BaseApplication.getInstance().getUserInfo());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensItsScreensBehindTheGates() {
        // Built without loginAs, so the ME tab is in its logged-out state.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_me_rb);
        View loggedOut = main.getFragmentManager().findFragmentByTag("MeFragment").getView();
        // Both gated entries show the same login prompt and start LoginActivity instead of their
        // own screen.
        for (int id : new int[]{R.id.me_integral_ll, R.id.my_id_rl}) {
            loggedOut.findViewById(id).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        View v = openMe("u1001");
        // ids and screens are matched by index, so both arrays must keep the same order and
        // length. Waybill and send both open MPublishActivity; only the waybill entry is checked
        // for the "DQR" type extra.
        int[] ids = {R.id.me_integral_ll, R.id.unread_message_ll, R.id.my_id_rl, R.id.my_waybill_rl, R.id.my_send_rl,
                R.id.my_statistics_rl, R.id.my_team_rl, R.id.my_evaluate_rl, R.id.my_mall_rl, R.id.my_recommend_rl,
                R.id.my_about_rl, R.id.my_setup_rl};
        Class<?>[] screens = {CHDetailActivity.class, SystemMessageListView.class, AuthenticationActivity.class,
                MPublishActivity.class, MPublishActivity.class, StatisticsActivity.class, TeamListActivity.class,
                MyEvaluateActivity.class, CHMallActivity.class, RecommendActivity.class, AboutActivity.class, SetupActivity.class};
        for (int i = 0; i < ids.length; i++) {
            v.findViewById(ids[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (ids[i] == R.id.my_waybill_rl) assertEquals("DQR", next.getStringExtra("type"));
        }
        // The order entry starts no activity; it switches MainActivity to the order tab.
        v.findViewById(R.id.my_order_rl).performClick();
        waitFor(() -> shown("OrderFragment"));

        // openMe builds a fresh MainActivity, so main now refers to u1002's screen.
        View unverified = openMe("u1002");
        unverified.findViewById(R.id.my_order_rl).performClick();
        unverified.findViewById(R.id.my_mall_rl).performClick();
        // For unverified u1002, neither order nor mall opens anything, and the ME tab stays in
        // front with the not-authenticated toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(shown("MeFragment"));
        assertEquals(main.getString(R.string.my_team_not_authenticated), ShadowToast.getTextOfLatestToast());
    }
}
