/*
 * Checks the secondary ME screens under Robolectric: the evaluation list with its two tabs and
 * paging, the invitation code and version screens, the image-cache size in settings, and the
 * shipment statistics with their filter. The filter helper builds the filter screen from the
 * intent the statistics screen starts, then passes its result back by hand. choose picks dialog
 * rows by text, and assertFigures compares the nine figures by id. Most checks wait for backend
 * replies before reading text.
 */
package com.yh.dzy.entrust.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yh.dzy.entrust.AppTestBase;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.me.statistics.ScreenActivity;
import com.yh.dzy.entrust.me.statistics.StatisticsActivity;
import com.yh.dzy.entrust.utils.ImageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class MeScreensTest extends AppTestBase {
    private static String screen(Activity a, int id) {
        // Looks the view up from the window's decor view, so any view of the activity can be read
        // by id.
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void evaluationsReceivedPageOnAndSentOnTheOtherTab() {
        loginAs("u1001");
        MyEvaluateActivity a = Robolectric.buildActivity(MyEvaluateActivity.class).setup().get();
        PullToRefreshListView plv = a.findViewById(R.id.pullListView);
        ListView lv = plv.getRefreshableView();
        // The pull-to-refresh list wraps its adapter for header views, and the wrapped adapter
        // gives the real row count.
        ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // The first page holds 10 rows, and one pull-up adds one more, making 11.
        waitFor(() -> ad.getCount() == 10);
        View first = ad.getView(0, null, lv);
        assertEquals("评价人：", text(first, R.id.my_evaluate_come_form_tv));
        assertEquals("大同顺达物流有限公司", text(first, R.id.my_evaluate_come_form_name));
        assertEquals("订单号：DD2016120018", text(first, R.id.my_evaluate_order_count_tv));
        a.onPullUpToRefresh(plv);
        waitFor(() -> ad.getCount() == 11);
        // Switching to the sent tab refills the same adapter, so the test waits on its first row
        // changing.
        click(a, R.id.evaluate_send_rb);
        // every received row names 晋北煤业有限公司 as the evaluated party; a sent row names the carrier
        waitFor(() -> !"晋北煤业有限公司".equals(text(ad.getView(0, null, lv), R.id.my_evaluate_come_form_name)));
        assertEquals("评价对象：", text(ad.getView(0, null, lv), R.id.my_evaluate_come_form_tv));
    }

    @Test
    public void recommendShowsTheCodeAndAboutTheVersion() {
        loginAs("u1001");
        Activity r = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        assertEquals("YQ1001", screen(r, R.id.recommend_invitation_code_tv));
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本：1.0", screen(about, R.id.about_version));
    }

    @Test
    public void setupShowsTheImageCacheSizeAndClearsIt() throws Exception {
        // the loader lives as long as the JVM, each test has its own application: give it this one's cache
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        String url = backend.url + "files/goods.png";
        // Loads one backend image so the disk cache is not empty; the wait ends once its cache
        // file exists.
        ImageUtils.loadImage(url, new ImageView(RuntimeEnvironment.getApplication()));
        waitFor(() -> ImageLoader.getInstance().getDiskCache().get(url).exists());
        Activity a = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // The settings screen reads the cache size as it starts, and the cached image makes it
        // something other than "0B".
        assertNotEquals("0B", screen(a, R.id.setup_cache_size_tv));
        click(a, R.id.setup_clear_cache_rl);
        // Clearing updates the size text at once, with no wait.
        assertEquals("0B", screen(a, R.id.setup_cache_size_tv));
        assertEquals("图片缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the row with this text in the latest TypeDialog. */
    private static void choose(String item) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog's content view has the ListView as its first child.
        ListView lv = (ListView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        // Every row whose item equals the text is clicked, with no view passed and the position
        // given as the id too.
        for (int i = 0; i < lv.getCount(); i++) if (item.equals(lv.getItemAtPosition(i))) lv.performItemClick(null, i, i);
    }

    /** Opens the filter from the statistics screen, lets FILL set it, submits and hands the result back. */
    private static void filter(StatisticsActivity stats, java.util.function.Consumer<ScreenActivity> fill) {
        click(stats, R.id.head_right);
        Intent intent = shadowOf(stats).getNextStartedActivity();
        // Robolectric does not deliver results between activities. So the filter screen is built
        // from the started intent, and its result code and intent are handed back by hand.
        ScreenActivity s = Robolectric.buildActivity(ScreenActivity.class, intent).setup().get();
        fill.accept(s);
        click(s, R.id.submit_tv);
        shadowOf(stats).receiveResult(intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    private static StatisticsActivity statistics() {
        loginAs("u1001");
        StatisticsActivity a = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        // send_car_tv gets text only when the statistics reply is shown, which marks the first
        // load.
        waitFor(() -> screen(a, R.id.send_car_tv).length() > 0);
        return a;
    }

    private static void assertFigures(Activity a, String... want) {
        int[] ids = {R.id.send_car_tv, R.id.send_goods_tv, R.id.arrival_car_tv, R.id.arrival_goods_tv, R.id.loss_t_tv,
                R.id.yesterday_send_car_tv, R.id.yesterday_send_goods_tv, R.id.yesterday_arrival_car_tv, R.id.yesterday_arrival_goods_tv};
        // The regex drops everything up to the last full-width colon, so "车数：2" compares as "2".
        // The values in want follow the order of ids: five totals, then the four yesterday_
        // fields.
        for (int i = 0; i < ids.length; i++) assertEquals(want[i], screen(a, ids[i]).replaceAll("^.*：", ""));
    }

    @Test
    public void statisticsCountTheShipmentsThenByCoalKindAndDates() {
        StatisticsActivity a = statistics();
        assertFigures(a, "16", "1090", "14", "1003", "6", "1", "30", "1", "29");
        LocalDate from = LocalDate.now().minusDays(4);
        filter(a, s -> {
            click(s, R.id.screen_type_tv);
            Dialog kinds = ShadowDialog.getLatestDialog();
            // Choosing 煤种 as the filter type reveals the coal-kind row.
            choose("煤种");
            assertEquals(View.VISIBLE, s.findViewById(R.id.screen_goods_type_ll).getVisibility());
            // The coal-kind field is clicked until a dialog other than the type dialog becomes the
            // latest, so the test doesn't depend on when that list can open.
            waitFor(() -> {
                click(s, R.id.screen_goods_type_tv);
                return ShadowDialog.getLatestDialog() != kinds;
            });
            choose("原煤");
            click(s, R.id.driver_start_time_tv);
            // The date dialog is the content view's second child. Inside it, child 0 holds the
            // confirm button at index 0 and the year, month and day wheels at index 1.
            ViewGroup picker = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(1);
            ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(1);
            ((NumberPicker) wheels.getChildAt(0)).setValue(from.getYear());
            ((NumberPicker) wheels.getChildAt(1)).setValue(from.getMonthValue());
            ((NumberPicker) wheels.getChildAt(2)).setValue(from.getDayOfMonth());
            ((ViewGroup) picker.getChildAt(0)).getChildAt(0).performClick();
            assertEquals("原煤", screen(s, R.id.screen_goods_type_tv));
            assertEquals(from.toString(), screen(s, R.id.driver_start_time_tv));
        });
        // The wait ends when the filtered reply replaces the unfiltered totals.
        waitFor(() -> screen(a, R.id.send_car_tv).equals("车数：2"));
        // Both filtered cars arrived, and 100 sent less 99.5 arrived gives the 0.5 loss; the
        // yesterday figures drop to 0.
        assertFigures(a, "2", "100", "2", "99.5", "0.5", "0", "0", "0", "0");
    }

    @Test
    public void statisticsByOrderNumberLeaveGoodsStillOnTheWayOutOfTheLoss() {
        StatisticsActivity a = statistics();
        filter(a, s -> {
            click(s, R.id.screen_type_tv);
            // Choosing 订单 filters by the typed order number instead of by coal kind.
            choose("订单");
            type(s, R.id.screen_order_et, "DD2016120004");
        });
        waitFor(() -> screen(a, R.id.send_goods_tv).equals("货量(吨)：60"));
        // 60 tonnes left on two cars, but only one car with 29 tonnes has arrived. The loss still
        // reads 0, so goods not yet arrived are not counted as loss.
        assertFigures(a, "2", "60", "1", "29", "0", "1", "30", "1", "29");
    }
}
