/*
 * Drives the resource publishing and editing screens through Robolectric, the way a user would: it
 * picks drop-down items, answers the map and gallery screens with results, taps calendar days and
 * clicks publish. The helpers poll with waitFor wherever the screen waits on the server, then read
 * toasts and the backend's tables. Backend.handle runs each route inside synchronized(this) on the
 * server's thread, so the tests lock the same backend object whenever they change its tables.
 */
package com.yh.dzy.entrust.resource;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.yh.dzy.entrust.AppTestBase;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.map.MapActivity;
import com.yh.dzy.entrust.mypublish.MPublishActivity;
import com.yh.dzy.entrust.mypublish.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a resource (ResourceActivity) and modifying one (ModifyResourceActivity), against the replacement. */
public class PublishResourceTest extends AppTestBase {
    /**
     * LocalDate.toString gives the ISO year-month-day form, which the asserts compare with the
     * end-date field and with the stored START_TIME.
     */
    private static final String TODAY = LocalDate.now().toString();

    /**
     * Logs in before the activity is built, so its setup already sees user u1001, whose name 张伟
     * the first test expects as owner.
     */
    private static ResourceActivity open() {
        loginAs("u1001");
        return Robolectric.buildActivity(ResourceActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        // Searches the whole decor view, so the id is found anywhere in the window.
        return text(a.getWindow().getDecorView(), id);
    }

    private static ListView dropDown() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Null when no popup was recorded or the latest one was dismissed, so callers can poll
        // until a drop-down is really open.
        return p == null || !p.isShowing() ? null : (ListView) p.getContentView().findViewById(R.id.list);
    }

    /** Opens an MSpinner drop-down (again, until its list has come in) and picks an item. */
    private static void pick(Activity a, int opener, int index) {
        // Each round clicks the opener again, because the list's items can arrive after it opens;
        // for index 2 the loop ends once the list holds at least 3 items.
        waitFor(() -> {
            click(a, opener);
            return dropDown() != null && dropDown().getAdapter().getCount() > index;
        });
        // Clicks the row view the adapter builds for that index, as a tap on it would.
        dropDown().getAdapter().getView(index, null, dropDown()).performClick();
    }

    /** The map screen is opened and gives back its position as MapActivity does: result 1, "info" = "lng,lat,address". */
    private static void map(Activity a, int opener, String info) {
        click(a, opener);
        // The click must have started an activity for a result; that request is taken here and its
        // target checked.
        Intent map = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // Answers that request with result code 1; for "112.95,40.08,…" the longitude is 112.95
        // and the latitude 40.08, which the first test finds again as LOAD_LATITUDE.
        shadowOf(a).receiveResult(map, 1, new Intent().putExtra("info", info));
    }

    /** Picks today, or the 1st of last month, in the CalendarDialog a calendar button opens. */
    private static void date(Activity a, int opener, boolean lastMonth) {
        click(a, opener);
        Dialog d = ShadowDialog.getLatestDialog();
        // Steps the calendar back one month before a day is picked.
        if (lastMonth) d.findViewById(R.id.left).performClick();
        // Day cells are found by their tag, the day number: 1 for the first of last month,
        // otherwise today's day of the month, such as 15 on the 15th.
        d.findViewById(R.id.calendar).findViewWithTag(lastMonth ? 1 : LocalDate.now().getDayOfMonth()).performClick();
    }

    /**
     * Reads the toast right after the click without waiting, so it only suits form checks the
     * activity makes before any request; server answers are awaited with waitFor instead.
     */
    private static String publish(Activity a) {
        click(a, R.id.resource_publish);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void publishesANewResourceWithAPhoto() {
        ResourceActivity a = open();
        assertEquals("张伟", text(a, R.id.resource_owner_name));
        // Index 2 of the goods-type list is expected to be 焦煤.
        pick(a, R.id.resource_type_choose, 2);
        assertEquals("焦煤", text(a, R.id.resource_type));
        type(a, R.id.resource_mount, "60");
        map(a, R.id.load_postion, "112.95,40.08,山西省大同市云冈区");
        // The common unload location at index 3 fills the destination; its longitude 119.6 is
        // checked on the stored row below.
        pick(a, R.id.unload_location_common, 3);
        assertEquals("河北省秦皇岛港", text(a, R.id.resource_towhere));
        date(a, R.id.resource_starttime_calendar, false);
        date(a, R.id.resource_endtime_calendar, false);
        assertEquals(TODAY, text(a, R.id.resource_endtime));
        type(a, R.id.resource_charge, "85");

        click(a, R.id.resource_accessory);
        // Item 1 of the chooser dialog is expected to start an activity for a result, answered
        // below as the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/files/pic1.png").getAbsoluteFile())));
        // logo_ID is set only once the upload has answered, so publishing before this point would
        // send no picture.
        waitFor(() -> ReflectionHelpers.getField(a, "logo_ID") != null);

        click(a, R.id.resource_publish);
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        assertEquals(MPublishActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // New rows are appended, so the last row is the one just published.
        List<Map<String, Object>> all = backend.table("resources");
        Map<String, Object> r = all.get(all.size() - 1);
        assertEquals("焦煤", r.get("GOODS"));
        assertEquals(60.0, r.get("GOODS_COUNT"));
        assertEquals(40.08, r.get("LOAD_LATITUDE"));
        assertEquals(119.6, r.get("UNLOAD_LONGITUDE"));
        assertEquals(TODAY, r.get("START_TIME"));
        assertEquals("张伟", r.get("NAME"));
        assertEquals("YFB", r.get("PROD_STATUS"));
        // The picture stored with the resource must carry the id the upload gave back.
        assertEquals(ReflectionHelpers.getField(a, "logo_ID"), ((Map<?, ?>) ((List<?>) r.get("PICS")).get(0)).get("PICTURES_ID"));
    }

    @Test
    public void modifiesADraftFromItsDetail() {
        loginAs("u1001");
        // The extras the order list would send for draft r11.
        Intent fromList = new Intent().putExtra("PROD_ID", "r11").putExtra("ORDER_ID", "P11").putExtra("TYPE", "xx");
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, fromList).setup().get();
        // The update button only shows once the detail has loaded from the server.
        waitFor(() -> d.findViewById(R.id.update).getVisibility() == View.VISIBLE);
        click(d, R.id.update);
        ModifyResourceActivity m = Robolectric.buildActivity(ModifyResourceActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        // The form is filled from the server, so its amount is awaited before any field is
        // changed.
        waitFor(() -> text(m, R.id.resource_mount).equals("150.0"));
        assertEquals("%/车", text(m, R.id.resource_loss_unit));
        type(m, R.id.resource_charge, "78");
        date(m, R.id.resource_starttime_calendar, false);
        // refused while the server has lost the resource: the form stays
        Map<String, Object> r11;
        synchronized (backend) {
            r11 = backend.find("resources", "PROD_ID", "r11");
            // With r11 gone, the server refuses the change.
            backend.table("resources").remove(r11);
        }
        click(m, R.id.resource_publish);
        waitFor(() -> "货源不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal no screen is started and the form stays open.
        assertNull(shadowOf(m).getNextStartedActivity());
        synchronized (backend) {
            // Puts back the same row object, so all of r11's fields return.
            backend.table("resources").add(r11);
        }
        click(m, R.id.resource_publish);
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MPublishActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // row copies the record under the backend's lock, so later server writes cannot change
        // what is checked.
        Map<String, Object> r = backend.row("resources", "PROD_ID", "r11");
        assertEquals(78.0, r.get("TRAN_FEE"));
        assertEquals(TODAY, r.get("START_TIME"));
        // The loss unit shown as %/车 is saved as BL.
        assertEquals("BL", r.get("NORMAL_LOSS_TYPE"));
        assertEquals("CG", r.get("PROD_STATUS"));
    }

    @Test
    public void publishFormRulesPlacesRequiredFieldsAndDates() {
        ResourceActivity a = open();
        // Counted first, to prove at the end that nothing refused was stored.
        int before = backend.table("resources").size();
        assertEquals("请选择装货地点", publish(a));
        map(a, R.id.load_postion, "112.95,40.08,山西省大同市云冈区");
        assertEquals("请选择卸货地点", publish(a));
        map(a, R.id.unload_postion, "118.46,39.27,河北省唐山市曹妃甸港");
        type(a, R.id.resource_type, "原煤");
        type(a, R.id.resource_mount, "10");
        type(a, R.id.resource_charge, "80");
        date(a, R.id.resource_starttime_calendar, false);
        date(a, R.id.resource_endtime_calendar, false);
        // Each field is emptied alone, its message checked and its value restored, so every other
        // field stays valid and only that one check can fail.
        Object[][] required = { { R.id.resource_type, "请选择货物类型" }, { R.id.resource_mount, "请输入货物数量" },
                { R.id.resource_charge, "请输入运费" }, { R.id.resource_owner_name, "请输入联系人姓名" },
                { R.id.resource_owner_phone, "请输入联系电话" } };
        for (Object[] field : required) {
            String value = text(a, (Integer) field[0]);
            type(a, (Integer) field[0], "");
            assertEquals(field[1], publish(a));
            type(a, (Integer) field[0], value);
        }
        date(a, R.id.resource_starttime_calendar, true);
        // A start on the 1st of last month lies before today.
        assertEquals("开始日期不能早于今天", publish(a));
        date(a, R.id.resource_starttime_calendar, false);
        date(a, R.id.resource_endtime_calendar, true);
        // Start today and end on the 1st of last month puts the start after the end.
        assertEquals("开始日期不能晚于结束日期", publish(a));
        date(a, R.id.resource_endtime_calendar, false);
        // the loading address emptied after the map pick
        String place = text(a, R.id.resource_position);
        type(a, R.id.resource_position, "");
        assertEquals("请填写完整信息", publish(a));
        type(a, R.id.resource_position, place);
        // the server refuses (the account is no longer authenticated): the form stays as filled
        synchronized (backend) {
            // The backend lives once per JVM, so this flag is reset below, before any assert, to
            // keep other tests from seeing the account as unauthenticated.
            backend.user("u1001").put("AUTH_FLAG", "WRZ");
        }
        click(a, R.id.resource_publish);
        waitFor(() -> "您还未通过认证，不能发布货源".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (backend) {
            backend.user("u1001").put("AUTH_FLAG", "YRZ");
        }
        assertFalse(a.isFinishing());
        assertEquals("10", text(a, R.id.resource_mount));
        assertEquals(before, backend.table("resources").size());
    }
}
