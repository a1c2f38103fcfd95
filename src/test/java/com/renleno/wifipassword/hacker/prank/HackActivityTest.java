/*
 * Robolectric tests of the reveal screen, each opened with the intent the app itself sends when
 * the first row of a one-network launcher screen is tapped. The show runs either on its own timer,
 * with the test sleeping and idling the main looper until the password view turns visible, or
 * through revealed. That helper cancels the timer t, calls mTimerTask.run by hand, then idles the
 * looper so the posted view updates land. The ad checks read the "Ads" log tag that the stub ad
 * classes write to, clearing it between screens.
 */
package com.renleno.wifipassword.hacker.prank;

import static com.renleno.wifipassword.hacker.prank.LaunchApp.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class HackActivityTest {

    /** The intent that opens HackActivity as the app does: a tap on the launcher screen's first row. */
    private static Intent tapped(ChooseActivity choose) {
        // Position 0 is the scan's only network.
        choose.listView.performItemClick(null, 0, 0);
        return shadowOf(choose).getNextStartedActivity();
    }

    /** The launcher screen with a scan of one network. */
    private static ChooseActivity listing(String name) throws Exception {
        return LaunchApp.start(Arrays.asList(network(name, -50, 2412)));
    }

    private static Intent tapped(String name) throws Exception {
        return tapped(listing(name));
    }

    private static HackActivity open(Intent tapped) {
        // setup() drives the activity from creation through resume to visible.
        return Robolectric.buildActivity(HackActivity.class, tapped).setup().get();
    }

    /** Plays the 26 ticks at once instead of waiting for the timer's 25.5 seconds. */
    private static HackActivity revealed(Intent tapped) {
        HackActivity hack = open(tapped);
        // Cancelling first keeps the real timer from adding ticks while the loop plays them.
        hack.t.cancel();
        // The bound counter is inclusive, so this runs counter + 1 ticks.
        for (int tick = 0; tick <= hack.counter; tick++) {
            hack.mTimerTask.run();
        }
        // The task posts its view changes to the main looper, and they take effect only once it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        return hack;
    }

    private static String password(HackActivity hack) {
        String shown = hack.txtPass.getText().toString();
        // The shown text goes in as the failure message.
        assertTrue(shown, shown.startsWith("Password: "));
        return shown.substring("Password: ".length());
    }

    @Test
    public void showPlaysOnItsTimerAndRevealsThePassword() throws Exception {
        HackActivity hack = open(tapped("HomeNet"));
        TextView message = hack.dialog.findViewById(R.id.txtDialog);
        Map<Integer, String> messages = new TreeMap<>();
        // The 40-second deadline outlasts the show, so a show that never reveals fails the test
        // instead of hanging it.
        long end = System.currentTimeMillis() + 40_000;
        while (hack.txtPass.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // Each new non-empty dialog text is stored once, keyed by nCounter - 1; the
            // containsValue check keeps the first tick at which it appeared.
            if (!messages.containsValue(message.getText().toString()) && message.getText().length() > 0) {
                messages.put(hack.nCounter - 1, message.getText().toString());
            }
        }
        // Map equality compares entries, so a missing message, an extra one, or one at another
        // tick all fail.
        assertEquals(Map.of(3, hack.getString(R.string.st1), 7, hack.getString(R.string.st2),
                12, hack.getString(R.string.st3), 20, hack.getString(R.string.st4),
                23, hack.getString(R.string.st5)), messages);
        assertFalse(hack.dialog.isShowing());
        assertEquals(String.join("\n", hack.hackingstr), hack.textview5.getText().toString());
        assertEquals(View.GONE, hack.sv.getVisibility());
        assertEquals(R.mipmap.bg_hacked, shadowOf(hack.ll1.getBackground()).getCreatedFromResId());
        assertEquals("WiFi: HomeNet", hack.txtWifi.getText().toString());
        assertEquals(View.VISIBLE, hack.btnCopy.getVisibility());
        assertEquals(View.VISIBLE, hack.btnShare.getVisibility());
        String password = password(hack);
        // Both bounds are inclusive: 5 to 11 characters.
        assertTrue(password, password.length() >= 5 && password.length() <= 11);
    }

    @Test
    public void passwordsAre5To11CharactersOfAllChar() throws Exception {
        Intent tapped = tapped("HomeNet");
        Set<Integer> lengths = new HashSet<>();
        // One intent is reused for 100 reveals; each reveal builds a fresh activity, so every
        // password is drawn anew.
        for (int i = 0; i < 100; i++) {
            HackActivity hack = revealed(tapped);
            String password = password(hack);
            lengths.add(password.length());
            for (char c : password.toCharArray()) {
                // Every character must come from AllChar.
                assertTrue(password, hack.AllChar.indexOf(c) >= 0);
            }
        }
        // Set equality needs each length from 5 to 11 to appear at least once in the 100 draws,
        // and none outside that range.
        assertEquals(new HashSet<>(Arrays.asList(5, 6, 7, 8, 9, 10, 11)), lengths);
    }

    @Test
    public void copyPutsThePasswordOnTheClipboard() throws Exception {
        HackActivity hack = revealed(tapped("HomeNet"));
        hack.btnCopy.performClick();
        ClipboardManager clipboard = hack.getSystemService(ClipboardManager.class);
        assertEquals(password(hack), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // ShadowToast keeps the most recent toast's text.
        assertEquals(hack.getString(R.string.pswdcopied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensAChooserNamingThePackage() throws Exception {
        HackActivity hack = revealed(tapped("HomeNet"));
        hack.btnShare.performClick();
        Intent chooser = shadowOf(hack).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // This typed getParcelableExtra overload returns the wrapped SEND intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the suffix is checked, so the rest of the shared text can change freely.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.renleno.wifipassword.hacker.prank"));
    }

    @Test
    public void backClosesBothScreens() throws Exception {
        ChooseActivity choose = listing("HomeNet");
        HackActivity hack = open(tapped(choose));
        // Back on the reveal screen finishes only that screen; the launcher screen still needs its
        // own back press.
        hack.onBackPressed();
        assertTrue(hack.isFinishing());
        choose.onBackPressed();
        assertTrue(choose.isFinishing());
    }

    @Test
    public void leavingTheShowStopsItsTimer() throws Exception {
        ActivityController<HackActivity> screen = Robolectric.buildActivity(HackActivity.class, tapped("HomeNet")).setup();
        HackActivity hack = screen.get();
        // Once destroyed, the screen must not tick again; the sleep and the looper idle give a
        // timer that was still running the time to post one.
        screen.pause().stop().destroy();
        int ticks = hack.nCounter;
        Thread.sleep(1_600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ticks, hack.nCounter);
    }

    private static void assertAdsAskedFor(String interstitial) {
        List<String> asked = new ArrayList<>();
        // ShadowLog captures android.util.Log calls, including the stubs' Log.i lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            asked.add(item.msg);
        }
        assertTrue(asked.toString(), asked.contains("banner requested; no ad server, nothing loads"));
        assertTrue(asked.toString(), asked.contains("interstitial " + interstitial + " requested; no ad server, nothing loads"));
        // Clearing the log means the second check sees only the reveal screen's requests.
        ShadowLog.clear();
    }

    @Test
    public void adsAreAskedForOnBothScreens() throws Exception {
        ChooseActivity choose = listing("HomeNet");
        // Both screens must request the same interstitial unit, the one read from resources.
        String interstitial = choose.getString(R.string.interstitial);
        assertAdsAskedFor(interstitial);
        open(tapped(choose));
        assertAdsAskedFor(interstitial);
    }
}
