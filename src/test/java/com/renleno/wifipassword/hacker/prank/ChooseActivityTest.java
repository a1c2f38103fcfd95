/*
 * Robolectric tests of the launcher screen: each test hands a fake Wi-Fi scan to LaunchApp.start,
 * which feeds the WifiManager shadow and opens the manifest's launcher activity. The tests then
 * read back the list rows, the next intent the screen started, or the URIs its menu items opened.
 * The menu tests first call onlyAppFor, which registers one viewer for chosen URI schemes and
 * makes any other start fail, so they reach the screen's store or web path.
 */
package com.renleno.wifipassword.hacker.prank;

import static com.renleno.wifipassword.hacker.prank.LaunchApp.network;
import static com.renleno.wifipassword.hacker.prank.LaunchApp.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseActivityTest {

    /**
     * With no arguments this starts the screen on an empty scan.
     */
    private static ChooseActivity start(ScanResult... scan) throws Exception {
        return LaunchApp.start(Arrays.asList(scan));
    }

    @Test
    public void listsEachNetworkOnceNearestFirst() throws Exception {
        // Input order A, C, B comes back as A, B, C: the weaker C at -80 dBm moves behind B.
        ChooseActivity screen = start(network("A", -60, 2412), network("C", -80, 2412), network("B", -60, 2412));
        assertEquals(Arrays.asList("A  signal4", "B  signal4", "C  signal2"), rows(screen));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void listsInALocaleThatWritesADecimalComma() throws Exception {
        // German writes C's distance, 98.88, as "98,88".
        ChooseActivity screen = start(network("C", -80, 2412), network("A", -60, 2412));
        // The expected rows match those from the default locale, so any difference here can come
        // only from locale-dependent number handling.
        assertEquals(Arrays.asList("A  signal4", "C  signal2"), rows(screen));
    }

    @Test
    public void iconThresholdsOnEstimatedDistance() throws Exception {
        // Distances 40.00 and 60.00 (rounded) both give signal3; 98.9 gives signal2, 556 signal1.
        ChooseActivity screen = start(network("far", -95, 2412), network("sixty", -82, 5004),
                network("ninety-nine", -80, 2412), network("forty", -79, 5314));
        // Rows follow estimated distance, not raw level: "sixty" at -82 dBm sorts above
        // "ninety-nine" at -80 dBm because its frequency also feeds the estimate.
        assertEquals(Arrays.asList("forty  signal3", "sixty  signal3", "ninety-nine  signal2", "far  signal1"),
                rows(screen));
    }

    @Test
    public void tappingARowOpensHackWithItsName() throws Exception {
        ChooseActivity screen = start(network("Near", -50, 2412), network("Far", -90, 2412));
        // Position 1 is "Far", since the louder "Near" sorts first; the null view and id 0 play no
        // part in the check.
        screen.listView.performItemClick(null, 1, 0);
        // Robolectric records started activities instead of launching them, and this returns the
        // oldest unread one.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(HackActivity.class.getName(), opened.getComponent().getClassName());
        // The extra key must be "WiFiNAME" exactly, the name under which the tapped network
        // reaches HackActivity.
        assertEquals("Far", opened.getStringExtra("WiFiNAME"));
    }

    /** Makes one app answer ACTION_VIEW for the given schemes, and every other start fail. */
    private static void onlyAppFor(String... schemes) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName viewer = new ComponentName("viewer", "viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity intents carry CATEGORY_DEFAULT, so a filter without it would
        // never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        packages.addActivityIfNotPresent(viewer);
        packages.addIntentFilterForActivity(viewer, filter);
        // With activity checking on, a start that resolves to no activity throws instead of being
        // recorded, which is what exercises the screen's fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private static List<String> viewed(ChooseActivity screen, int... menuItems) {
        List<String> viewed = new ArrayList<>();
        for (int item : menuItems) {
            shadowOf(screen).clickMenuItem(item);
            // Drains every intent recorded after one click, so none of them counts toward the next
            // menu item.
            for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) {
                viewed.add(i.getData().toString());
            }
        }
        return viewed;
    }

    @Test
    public void menuOpensTheStore() throws Exception {
        onlyAppFor("market");
        ChooseActivity screen = start();
        // With only "market" resolvable, both menu items open store URIs, and the publisher name
        // keeps its space unescaped.
        assertEquals(Arrays.asList("market://details?id=com.renleno.wifipassword.hacker.prank",
                "market://search?q=pub:Sample Studio"), viewed(screen, R.id.menu_like, R.id.menu_more));
    }

    @Test
    public void menuFallsBackToTheWebWithoutAStore() throws Exception {
        // Both schemes are registered because one item opens an http URI and the other an https
        // URI.
        onlyAppFor("http", "https");
        ChooseActivity screen = start();
        assertEquals(Arrays.asList("http://play.google.com/store/apps/details?id=com.renleno.wifipassword.hacker.prank",
                "https://play.google.com/store/apps/developer?id=Sample Studio"),
                viewed(screen, R.id.menu_like, R.id.menu_more));
    }
}
