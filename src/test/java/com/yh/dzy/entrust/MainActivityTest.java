/*
 * Drives MainActivity's tab switching: the home fragment shows at start, the message tab swaps it
 * for the message fragment, and setOrder and setHome switch tabs from code.
 */
package com.yh.dzy.entrust;

import android.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {
    /**
     * A fragment counts as shown when it is found by tag, added and not hidden.
     */
    private static boolean shown(MainActivity main, String tag) {
        Fragment f = main.getFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && !f.isHidden();
    }

    @Test
    public void tabsChangeThroughTheBarAndThroughSetOrderAndSetHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main, "HomeFragment"));

        click(main, R.id.main_tab_message_rb);
        assertTrue(shown(main, "MessageFragment"));
        assertFalse(shown(main, "HomeFragment"));

        main.setOrder();
        // waitFor idles the main looper until the order fragment appears, instead of checking only
        // once.
        waitFor(() -> shown(main, "OrderFragment"));
        assertFalse(shown(main, "MessageFragment"));

        main.setHome();
        waitFor(() -> shown(main, "HomeFragment"));
        assertFalse(shown(main, "OrderFragment"));
    }
}
