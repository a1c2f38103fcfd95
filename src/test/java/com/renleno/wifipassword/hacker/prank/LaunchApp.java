package com.renleno.wifipassword.hacker.prank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app here as a phone does, with Robolectric as its host: the networks of a scan file
 * (stubs/wifi-scan.txt, or -Dscan=path) go to Robolectric's WifiManager shadow, which stands in for
 * the radio, and the launch intent that the manifest declares opens the launcher screen. Prints what
 * that screen shows. Not a test: run it with mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        List<ScanResult> scan = new ArrayList<>();
        // One network a line: <level in dBm> <frequency in MHz> <SSID: the rest of the line>.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("scan", "stubs/wifi-scan.txt")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.trim().split("\\s+", 3);
            scan.add(network(fields[2], Integer.parseInt(fields[0]), Integer.parseInt(fields[1])));
        }
        ChooseActivity screen = start(scan);
        System.out.println("Action bar: " + screen.getSupportActionBar().getTitle());
        Menu menu = shadowOf(screen).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
        for (String row : rows(screen)) {
            System.out.println(row);
        }
    }

    static ScanResult network(String ssid, int level, int frequency) {
        ScanResult network = new ScanResult();
        network.SSID = ssid;
        network.level = level;
        network.frequency = frequency;
        return network;
    }

    /** Feeds the scan to the radio's shadow and starts the manifest's launcher activity. */
    static ChooseActivity start(List<ScanResult> scan) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(scan);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return (ChooseActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** The list's rows as the screen shows them: each network's name and its icon's resource name. */
    static List<String> rows(ChooseActivity screen) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < screen.listView.getChildCount(); i++) {
            View row = screen.listView.getChildAt(i);
            ImageView icon = row.findViewById(R.id.image_wifi);
            int iconId = shadowOf(icon.getDrawable()).getCreatedFromResId();
            rows.add(((TextView) row.findViewById(R.id.textView1)).getText() + "  "
                    + screen.getResources().getResourceEntryName(iconId));
        }
        return rows;
    }
}
