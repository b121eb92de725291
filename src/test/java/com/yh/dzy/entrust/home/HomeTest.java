/*
 * Robolectric tests of the home screen inside MainActivity: tiles that launch other screens behind
 * login and authentication checks, the ad banner, the bid badge and the weather header driven by
 * location. The home() helper finds the home fragment by tag, and next() pops the application's
 * queue of started intents. The gps() helper and the OneAddressGeocoder shadow set up location
 * input before MainActivity is built. These inputs are process-wide (static fields and the system
 * LocationManager), so each location test sets them first.
 */
package com.yh.dzy.entrust.home;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yh.dzy.entrust.AppTestBase;
import com.yh.dzy.entrust.MainActivity;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseApplication;
import com.yh.dzy.entrust.home.information.InformationListActivity;
import com.yh.dzy.entrust.login.LoginActivity;
import com.yh.dzy.entrust.me.CHDetailActivity;
import com.yh.dzy.entrust.mypublish.MPublishActivity;
import com.yh.dzy.entrust.view.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {
    /** The Geocoder answers one address in COUNTRY whose first line is LINE (ShadowGeocoder is final and keeps its answer per instance). */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Static because the app creates its own Geocoder instances and the test cannot reach
         * them. Tests set both fields before building MainActivity, and a null country is allowed.
         */
        static String line, country;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, line);
            a.setCountryCode(country);
            return Collections.singletonList(a);
        }
    }

    private static View home(MainActivity main) {
        // Throws a NullPointerException if no fragment is registered under "HomeFragment" by the
        // time setup() returns.
        return main.getFragmentManager().findFragmentByTag("HomeFragment").getView();
    }

    private static Intent next() {
        // getNextStartedActivity removes the intent it returns, so successive calls yield
        // successive launches and then null; the test relies on this to prove a click started
        // nothing.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Turns GPS on or off; a given fix becomes its provider's last known location. */
    private static void gps(boolean on, String provider, double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider's enabled flag changes, whatever provider the fix uses, so a
        // network fix with on=false exercises the GPS-off path.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The simulated fix is stored as the last known location of its own provider and delivered
        // to any listeners on that provider.
        shadowOf(lm).simulateLocation(l);
    }

    @Test
    public void tilesOpenTheirScreensBehindTheLoginAndAuthenticationGates() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The information tile needs no login; the friend tile below first shows a toast and then
        // opens LoginActivity.
        click(main, R.id.main_home_information_rl);
        assertEquals(InformationListActivity.class.getName(), next().getComponent().getClassName());
        click(main, R.id.home_my_friend_rl);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // The fixture user u1002 is logged in but not authenticated, so the add tile only shows a
        // toast. The assertNull after the detail launch proves the refused tile queued no intent.
        loginAs("u1002");
        click(main, R.id.main_home_add_friend_rl);
        assertEquals("您还未通过认证，暂不能添加运力", ShadowToast.getTextOfLatestToast());
        click(main, R.id.home_detail_rl);
        assertEquals(CHDetailActivity.class.getName(), next().getComponent().getClassName());
        assertNull(next());

        loginAs("u1001");
        // With u1001 the carrier tile opens MPublishActivity and passes type "DQR" as an extra.
        click(main, R.id.main_home_select_carrier_rl);
        Intent carrier = next();
        assertEquals(MPublishActivity.class.getName(), carrier.getComponent().getClassName());
        assertEquals("DQR", carrier.getStringExtra("type"));
    }

    @Test
    public void adBannerShowsTheValidAds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout banner = home(main).findViewById(R.id.main_pic_fl);
        // The banner holds one container once the ads arrive; its child count must equal the
        // backend's ads with VALID_STATUS 1.
        waitFor(() -> banner.getChildCount() == 1);
        assertEquals(backend.where("ads", "VALID_STATUS", 1L).size(), ((ViewGroup) banner.getChildAt(0)).getChildCount());
    }

    @Test
    public void badgeCountsTheBidsWaitingOnMyResources() {
        // The expected badge counts bids in status "YQD" whose resource, joined from PRODUCT_ID to
        // PROD_ID, was created by u1001. For example, two such bids give the text "2". It is
        // computed from the backend before the screen loads.
        long waiting = 0;
        for (Map<String, Object> bid : backend.where("bids", "GRAB_SINGLE_STATUS", "YQD"))
            if ("u1001".equals(backend.row("resources", "PROD_ID", bid.get("PRODUCT_ID")).get("CREATOR"))) waiting++;
        loginAs("u1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View target = home(main).findViewById(R.id.main_home_select_carrier_v);
        // The test expects the badge to re-parent the target into a FrameLayout with the target at
        // index 0 and the badge at index 1, so it waits for that parent to appear.
        waitFor(() -> target.getParent() instanceof FrameLayout);
        View badge = ((ViewGroup) target.getParent()).getChildAt(1);
        assertTrue(badge instanceof BadgeView && badge.getVisibility() == View.VISIBLE);
        assertEquals(waiting + "", ((TextView) badge).getText().toString());
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void headerShowsTheWeatherOfTheNearestPlace() {
        // A CN country code with a Chinese address line selects the fixture weather "晴18 ~ 6℃" and
        // the coordinate shift checked below.
        OneAddressGeocoder.line = "中国山西省大同市平城区新建南路";
        OneAddressGeocoder.country = "CN";
        gps(true, LocationManager.GPS_PROVIDER, 40.1, 113.28);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(home(main), R.id.head_weather_tv).length() > 0);
        assertEquals("晴18 ~ 6℃", text(home(main), R.id.head_weather_tv));
        // in China the GPS fix is shifted to the maps' coordinates
        assertNotEquals(113.28, BaseApplication.getInstance().getLng(), 1e-4);
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void weatherFallsBackOnTheNetworkFixAndNeedsGps() {
        // With no country code and only a network fix, the weather still loads, and the stored
        // longitude equals the raw 112.5 within 1e-9, so no shift is applied.
        OneAddressGeocoder.line = "山西省太原市";
        OneAddressGeocoder.country = null;
        gps(true, LocationManager.NETWORK_PROVIDER, 37.9, 112.5);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        waitFor(() -> text(home(main), R.id.head_weather_tv).length() > 0);
        assertEquals("多云21 ~ 9℃", text(home(main), R.id.head_weather_tv));
        assertEquals(112.5, BaseApplication.getInstance().getLng(), 1e-9);
        // the network updates asked for stop with the screen
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Exactly one network-provider listener is registered while the screen lives; after pause,
        // stop and destroy the list must be empty.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        c.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());

        // GPS is now disabled while a network fix still exists, so the toast on the fresh
        // MainActivity follows from the GPS flag alone.
        gps(false, LocationManager.NETWORK_PROVIDER, 37.9, 112.5);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "GPS未开启，无法获取当前位置".equals(ShadowToast.getTextOfLatestToast()));
    }
}
