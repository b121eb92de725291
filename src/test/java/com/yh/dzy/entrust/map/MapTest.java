/*
 * Tests for MapActivity, which loads the server's map page into a WebView and exposes a Java
 * object named "Info" to its script. getPosition() hands the page the starting coordinates from
 * the intent. Confirming asks the page to run giveInfo(), which calls back getInfo() with the
 * pick, and the activity then finishes with that pick as its result.
 */
package com.yh.dzy.entrust.map;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.yh.dzy.entrust.AppTestBase;
import com.yh.dzy.entrust.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's JavaScript can't run here: the test calls the Info bridge as the page's script would. */
public class MapTest extends AppTestBase {
    private static ShadowWebView web(MapActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview));
    }

    @Test
    public void confirmingHandsThePickBackToTheScreenThatAsked() throws Exception {
        // The extras are floats; getPosition joins them as "longitude,latitude", giving
        // "113.3,40.08".
        Intent ask = new Intent().putExtra("longitude", 113.3f).putExtra("latitude", 40.08f);
        MapActivity a = Robolectric.buildActivity(MapActivity.class, ask).setup().get();
        assertEquals(backend.url + "rzhtApp_common/toAppMap", web(a).getLastLoadedUrl());
        // Fetches the real page from the backend and checks that giveInfo() calls Info.getInfo,
        // the contract that confirm relies on. (?s) lets the dot cross lines, and [^}]* keeps the
        // match inside giveInfo's body.
        try (InputStream page = new URL(web(a).getLastLoadedUrl()).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.matches("(?s).*function giveInfo\\(\\) \\{[^}]*Info\\.getInfo\\(.*"));
        }
        MapActivity.Info info = (MapActivity.Info) web(a).getJavascriptInterface("Info");
        assertEquals("113.3,40.08", info.getPosition());
        // only the server's pages open in the view, and it reads no local files
        WebView view = a.findViewById(R.id.webview);
        // false lets the WebView load the backend's own page; true means the activity takes over a
        // URL from another host instead of the view.
        assertFalse(web(a).getWebViewClient().shouldOverrideUrlLoading(view, backend.url + "rzhtApp_common/toAppMap"));
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/page"));
        assertFalse(view.getSettings().getAllowFileAccess());

        click(a, R.id.confirm_tv);
        // Confirming does not finish the activity by itself; it loads a javascript: URL, and the
        // test then stands in for the page by calling getInfo.
        assertEquals("javascript:giveInfo()", web(a).getLastLoadedUrl());
        info.getInfo("112.55,37.87,太原市小店区");
        assertTrue(a.isFinishing());
        // The result code is 1, and the pick string is passed on unchanged in the "info" extra.
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("112.55,37.87,太原市小店区", shadowOf(a).getResultIntent().getStringExtra("info"));
    }

    @Test
    public void withoutAPickThePageAsksForOneAndBackCancels() {
        MapActivity a = Robolectric.buildActivity(MapActivity.class).setup().get();
        MapActivity.Info info = (MapActivity.Info) web(a).getJavascriptInterface("Info");
        // With no extras both coordinates default to 0, formatted as "0.0,0.0".
        assertEquals("0.0,0.0", info.getPosition());
        // selectLocation with no pick only shows a toast, and searchLocationError shows its
        // message as given.
        info.selectLocation();
        assertEquals("请先在地图上选择位置", ShadowToast.getTextOfLatestToast());
        info.searchLocationError("未找到该地点");
        assertEquals("未找到该地点", ShadowToast.getTextOfLatestToast());
        // Leaving with the back button sets RESULT_CANCELED.
        click(a, R.id.head_back_ll);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
