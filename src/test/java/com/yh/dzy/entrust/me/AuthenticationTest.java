/*
 * Drives the authentication form under Robolectric against the test backend. Helpers log in, open
 * the activity, answer its image chooser with a generated PNG, and read which drawable resource
 * each picture shows. One test fills in and submits the form for u1002, checks the stored user
 * row, then reopens the form to find it locked. The other test checks that verified u1001 gets a
 * read-only form. It also checks that rejected u1003 is told about missing fields one at a time.
 */
package com.yh.dzy.entrust.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.yh.dzy.entrust.AppTestBase;
import com.yh.dzy.entrust.MainActivity;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.view.ViewPagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthenticationTest extends AppTestBase {
    /** A real small picture, as the gallery would give. */
    static File picture() throws IOException {
        // Each call makes a new temp file, and the 8×8 bitmap is written into it as a PNG so it
        // decodes like a real picture.
        File img = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return img;
    }

    private static AuthenticationActivity open(String userId) {
        loginAs(userId);
        // loginAs must run first, because setup() creates, starts and resumes the activity, and
        // the form reads the user as it starts.
        return Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
    }

    private static int icon(Activity a, int id) {
        // Gives the resource id Robolectric recorded when the ImageView's drawable was made. Tests
        // compare it with R.drawable ids to tell which state a picture shows.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the picture, chooses 相册 and hands back a picture; waits for the uploaded icon. */
    private static void upload(Activity a, int id, int uploaded) throws IOException {
        click(a, id);
        // Item 1 is the chooser's second entry. The activity then starts a pick intent, which is
        // answered with RESULT_OK and a file Uri.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The icon changes only once the upload reply is handled, so the test waits here instead
        // of asserting.
        waitFor(() -> icon(a, id) == uploaded);
    }

    private static void submitSays(Activity a, String toast) {
        click(a, R.id.authentication_submit_tv);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitStoresTheAuthenticationAndReportsItSubmitted() throws Exception {
        AuthenticationActivity a = open("u1002");
        // The phone number is already shown right after setup, with its middle four digits masked.
        assertEquals("138****0002", text(a.getWindow().getDecorView(), R.id.authentication_phone_et));
        upload(a, R.id.authentication_identity_rb, R.drawable.authentication_id_02);
        upload(a, R.id.authentication_business_license_rb, R.drawable.authentication_license_02);
        type(a, R.id.authentication_company_name_et, "朔州新源煤炭有限公司");
        type(a, R.id.authentication_username_et, "李娜");
        type(a, R.id.authentication_id_et, "14060219900101002X");
        // The no-invoice choice is what makes IS_BILL "N" below.
        click(a, R.id.authentication_invoice_no_rb);
        click(a, R.id.authentication_submit_tv);
        waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> u = backend.row("users", "USER_ID", "u1002");
        assertEquals("TJ", u.get("AUTH_STATUS"));
        assertEquals("朔州新源煤炭有限公司", u.get("ENT_NAME"));
        assertEquals("N", u.get("IS_BILL"));
        // The licence is stored as a URL under the backend's files/img path, so the picture went
        // through the upload first.
        assertTrue(((String) u.get("LICENSE_URL")).startsWith(backend.url + "files/img"));

        // Built under the same login, so it loads u1002's submitted record. The identity picture
        // shows id_04 and the company name can no longer be edited.
        AuthenticationActivity again = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        waitFor(() -> icon(again, R.id.authentication_identity_rb) == R.drawable.authentication_id_04);
        assertFalse(again.findViewById(R.id.authentication_company_name_et).isEnabled());
        submitSays(again, "认证资料已提交，请耐心等待审核");
    }

    @Test
    public void statusDecidesTheFormAndSubmitNamesTheMissingField() throws Exception {
        AuthenticationActivity verified = open("u1001");
        waitFor(() -> icon(verified, R.id.authentication_business_license_rb) == R.drawable.authentication_license_02);
        assertEquals(View.GONE, verified.findViewById(R.id.authentication_submit_tv).getVisibility());
        click(verified, R.id.authentication_identity_rb);
        // The picture viewer is started from the application context, so the intent is read from
        // the application's shadow, not the activity's.
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());

        AuthenticationActivity rejected = open("u1003");
        waitFor(() -> icon(rejected, R.id.authentication_identity_rb) == R.drawable.authentication_id_03);
        // Each submit stops at the first empty or bad field. The order is company name, licence
        // picture, real name, ID number, then ID format, and filling one field moves the message
        // on to the next.
        submitSays(rejected, "公司名称为空");
        type(rejected, R.id.authentication_company_name_et, "大同宏达煤业");
        submitSays(rejected, "营业执照图片为空");
        upload(rejected, R.id.authentication_business_license_rb, R.drawable.authentication_license_02);
        submitSays(rejected, "真实姓名为空");
        type(rejected, R.id.authentication_username_et, "王芳");
        submitSays(rejected, "身份证号为空");
        // Ten digits, against the eighteen-character number accepted in the first test, fail the
        // format check.
        type(rejected, R.id.authentication_id_et, "1406021990");
        submitSays(rejected, "身份证格式不正确");
        // None of the refused submits reached the backend, so the status is unchanged.
        assertEquals("WTG", backend.row("users", "USER_ID", "u1003").get("AUTH_STATUS"));
    }
}
