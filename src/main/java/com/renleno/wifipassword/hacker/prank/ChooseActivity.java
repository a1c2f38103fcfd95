/*
 * Lists nearby Wi-Fi networks sorted by an estimated distance and opens HackActivity with the
 * tapped network's name. onCreate starts a scan and calls ScanResult. ScanResult reads the scan
 * results, turns each signal level and frequency into a distance through calculateDistance, and
 * fills parallel lists that CustomAdapter reads by position. A tap stores the name in chosenName.
 * If an interstitial is loaded it is shown first, and its listener starts HackActivity once the ad
 * closes; otherwise the screen opens at once. The options menu opens store pages, and back shows
 * an interstitial.
 */
package com.renleno.wifipassword.hacker.prank;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ChooseActivity extends AppCompatActivity {

    ListView listView;
    WifiManager wifiManager;
    /**
     * Holds the results last read by ScanResult; each call replaces it.
     */
    List<ScanResult> results;
    String networkName = "";
    /**
     * name, distances and scanDistances are filled in scan order, one entry per network at the
     * same index. Sortednames and images are then built in ascending distance order, so the
     * adapter reads both by the same row position.
     */
    ArrayList<String> name = new ArrayList<String>();
    ArrayList<String> Sortednames = new ArrayList<>();
    ArrayList<Float> distances = new ArrayList<>();
    ArrayList<Float> scanDistances = new ArrayList<>();
    ArrayList<Integer> images = new ArrayList<>();
    float distance;
    /**
     * Kept in a field rather than a local so the interstitial's onAdClosed, which runs after the
     * tap handler has returned, can still pass the tapped name to HackActivity.
     */
    String chosenName;
    ActionBar bar;
    private AdView adView;
    AdRequest adRequest;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bar = getSupportActionBar();
        setContentView(R.layout.activity_choose);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        requestNewInterstitial();
        adView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        try {
            adView.loadAd(adRequest);
        } catch (Exception e) {
            // Log error.
            Log.e("Admob Error", e.getMessage());
        }

        listView = (ListView) findViewById(R.id.listView1_wifi);
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // startScan runs asynchronously, so the ScanResult call right after reads whatever results
        // the system already holds, not necessarily those of this scan.
        wifiManager.startScan();
        ScanResult();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Sortednames is the adapter's list, so a row position maps straight to its
                // network name.
                chosenName = Sortednames.get(position);

                // A loaded ad is shown and navigation waits for onAdClosed; otherwise the screen
                // opens now and another ad is requested for the next tap.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    requestNewInterstitial();
                    Intent in = new Intent(ChooseActivity.this, HackActivity.class);
                    in.putExtra("WiFiNAME", chosenName);
                    startActivity(in);
                }
            }
        });

        // Closing an ad shown from a tap loads the next ad and starts HackActivity with
        // chosenName; onBackPressed later swaps in a listener that finishes instead.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                Intent in = new Intent(ChooseActivity.this, HackActivity.class);
                in.putExtra("WiFiNAME", chosenName);
                startActivity(in);

            }
        });

    }

    /**
     * Builds a default request and loads it into the one shared interstitial, so a later tap or
     * back press can find an ad loaded.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Fills name, distances and scanDistances in scan order, then sorts distances ascending and
     * rebuilds Sortednames and images in that order.
     */
    public void ScanResult() {
        results = wifiManager.getScanResults();
        for (int x = 0; x < results.size(); x++) {
            // Strips one pair of surrounding double quotes, so "Home" with its quotes becomes
            // Home; an SSID without them is kept as is.
            networkName = results.get(x).SSID.replaceAll("^\"(.*)\"$", "$1");
            // Written with a decimal point in every locale, so that Float.parseFloat can read it.
            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            String distanceText = df.format(calculateDistance(results.get(x).level, results.get(x).frequency));
            // Rounding through the two-decimal text stores 9.78 rather than 9.7812..., so networks
            // whose estimates round alike compare equal in the matching below.
            distance = Float.parseFloat(distanceText);


            // Entries are only appended, never cleared, so each call adds its networks after those
            // of earlier calls.
            name.add(networkName);
            distances.add(distance);
            // scanDistances stays unsorted, so index j still lines up with name.get(j) after
            // distances is sorted.
            scanDistances.add(distance);
        }

        // Only distances is sorted, while name keeps scan order, so the loop below looks each
        // sorted value up in scanDistances to recover its name. Example: scan distances 5.0, 3.0,
        // 5.0 for A, B, C sort to 3.0, 5.0, 5.0 and give B, A, C.
        Collections.sort(distances);

        for (int i = 0; i < distances.size(); i++) {

            for (int j = 0; j < scanDistances.size(); j++) {

                // Each sorted distance takes the first name in scan order with an equal distance,
                // and marks it taken, so networks that share one distance are each added once.
                if (Float.compare(distances.get(i), scanDistances.get(j)) == 0) {

                    Sortednames.add(name.get(j));
                    // NaN never compares equal to a real distance under Float.compare, so this
                    // slot cannot match again.
                    scanDistances.set(j, Float.NaN);
                    break;
                }
            }
            // Bars by distance: under 40 gives four bars, 40 to 60 three, above 60 and under 100
            // two, and 100 or more one. The icon added for index i belongs to the name added in
            // the same pass.
            if (distances.get(i) < 40.0f) {
                images.add(R.mipmap.signal4);
            } else if (distances.get(i) <= 60.0f) {
                images.add(R.mipmap.signal3);
            } else if (distances.get(i) < 100.00f) {
                images.add(R.mipmap.signal2);
            } else if (distances.get(i) < 160.00f) {
                images.add(R.mipmap.signal1);
            } else {
                images.add(R.mipmap.signal1);
            }
        }
        // One pass of the loop above adds one entry to both Sortednames and images, which keeps
        // the two lists aligned by row.
        listView.setAdapter(new CustomAdapter(this, Sortednames));
    }

    // Estimates the distance from signal level and frequency (free-space path loss).
    public double calculateDistance(double levelInDb, double freqInMHz) {

        // Solves free-space path loss for distance in metres, using the 27.55 constant for MHz.
        // Example: -60 dBm at 2437 MHz gives (27.55 - 67.74 + 60) / 20 = 0.99, and 10^0.99 is
        // about 9.78. -80 dBm at 2412 MHz gives about 98.9.
        double exp = (27.55 - (20 * Math.log10(freqInMHz)) + Math.abs(levelInDb)) / 20.0;
        return Math.pow(10.0, exp);
    }

    /**
     * Shows one row per network, taking the text from Sortednames and the icon from images at the
     * same position.
     */
    public class CustomAdapter extends BaseAdapter {
        ArrayList<String> names;
        Context ctx;

        public CustomAdapter(ChooseActivity scanResultActivity, ArrayList<String> name) {

            this.names = name;
            this.ctx = scanResultActivity;
        }

        @Override
        public int getCount() {
            // The row count comes from the scan-order list, which ScanResult fills with as many
            // entries as Sortednames.
            return name.size();
        }

        /**
         * Neither the item nor its id is used: the click listener reads Sortednames by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a new row from R.layout.custom on every call, with no parent; convertView
            // is not reused.
            View customView = inflater.inflate(R.layout.custom, null);
            TextView txt = (TextView) customView.findViewById(R.id.textView1);
            ImageView img = (ImageView) customView.findViewById(R.id.image_wifi);
            txt.setText(Sortednames.get(position));
            img.setImageResource(images.get(position));

            return customView;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stripe, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_like:
                String appPackageName = getPackageName();
                try {
                    // The market link opens the store app; when no app handles it,
                    // ActivityNotFoundException falls back to the web page for the same package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.menu_more:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Studio")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample Studio")));
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        // Handled items are also passed on to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        requestNewInterstitial();
        // show displays an ad only if one is already loaded; the request just before it prepares a
        // later show.
        interstitialAd.show();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                finish();
            }
        });
        super.onBackPressed();
    }
}
