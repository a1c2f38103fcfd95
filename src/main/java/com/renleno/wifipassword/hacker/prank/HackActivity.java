/*
 * Plays a fake progress sequence, then shows the chosen network name with a random password.
 * doTimerTask opens a non-cancelable dialog with an animation and schedules a Timer task once a
 * second. Each tick is posted to the main-thread Handler, which appends the next line of
 * hackingstr to a scrolling text view and changes the dialog text at set ticks. When nCounter
 * reaches counter, stopTask ends the ticks and dismisses the dialog, setRandomPassword fills
 * password, and hacked reveals the result views. onDestroy cancels the timer and any pending
 * posts.
 */
package com.renleno.wifipassword.hacker.prank;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class HackActivity extends Activity {

    /**
     * Tick at which the result appears. hackingstr has 24 lines (ticks 0 to 23), so tick 24 adds
     * nothing and tick 25 reveals the password.
     */
    int counter = 25;
    /**
     * Tick count, reset in doTimerTask and changed only inside the posted Runnable on the main
     * thread.
     */
    int nCounter;
    TimerTask mTimerTask;
    /**
     * The Timer's thread only posts work; the Handler, created with the activity on the main
     * thread, runs that work there, where views can be touched.
     */
    Timer t = new Timer();
    Handler handler = new Handler();
    TextView txtWifi;
    TextView txtPass;
    Dialog dialog;
    AnimationDrawable anim;
    Button btnShare;
    Button btnCopy;
    LinearLayout ll1;
    LinearLayout ll2;
    LinearLayout ll3;
    ScrollView sv;
    TextView textview5;
    String name;
    /**
     * Log text built up from hackingstr, one line per tick, joined by newlines.
     */
    String first = "";
    //This is hacking string which shown till timer runs
    String[] hackingstr = new String[] {"Processing", "intializing.....", "intro: Air.crack-ng is an 810.31 WEP and WPA-PSK keys cracking process that can recover keys once enough data packets have been captured. It implements the standard FMS attack along with some optimizations like KoreK attacks, as well as the PTW attack, thus making the attack much faster compared to other WEP cracking tools." , "wfgz xhj compat-wireless 4.1" , "qb8-1.jar.tz2" , "airplay-mn-0-21-z" ,"airplay-mn-0 11" ,
            "tying PIN 75831613" , "Sending EAPOL start request" , "Receving identify request" ,"sending indentity response" , "Sending WSC NAck" , "Analyzing..." , "mdk3 mano f-t" , "airplay-0-0 a rbo"  ,
            "aireplay -10-e 'ubnt" , "Sending Authentication Request" , "                                        " , "intializing...Please wait" , "Analyzing...please wait" , "if config wlam0 hw ether" ,
            "if config wlan0 down" , "ifconfig wlan0 up" , "Congratulations! Hacked successfully!!" };

    /**
     * Set once by setRandomPassword on the final tick; hacked and the copy button read it.
     */
    String password = "";
    /**
     * Pool of 71 characters that setRandomPassword draws from, each with equal chance.
     */
    String AllChar = "0123@#$456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ(*%!~)";
    private AdView adView;
    AdRequest adRequest;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_hack);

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
        ll1 = (LinearLayout) findViewById(R.id.lLayout);
        ll2 = (LinearLayout) findViewById(R.id.ll);
        txtWifi = (TextView) findViewById(R.id.txtWifi);
        txtPass = (TextView) findViewById(R.id.txtPass);
        btnShare = (Button) findViewById(R.id.btnShareHack);
        btnCopy = (Button) findViewById(R.id.btnCopyHack);
        sv = (ScrollView) findViewById(R.id.scroll);
        ll3 = (LinearLayout) findViewById(R.id.linear);
        textview5 = (TextView) findViewById(R.id.textView5_hackinginprogress);
        // Lets the growing log text scroll inside its TextView.
        textview5.setMovementMethod(new ScrollingMovementMethod());


        // With no extras, name stays null. If the extras lack the key, getString gives null and
        // the concatenation produces the text WiFi: null.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            name = extra.getString("WiFiNAME");
            name = "WiFi: " + name;
        }

        // The first tick runs 500 ms later on the main thread, after onCreate has returned and the
        // button listeners are set.
        doTimerTask();
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show displays an ad only if one has loaded; the request right after prepares the
                // next one.
                if (interstitialAd != null) {
                    interstitialAd.show();
                    requestNewInterstitial();
                }
                String wifi_pass = password;
                //if device run on older versions which dont support new method of copy paste
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(wifi_pass);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData
                            .newPlainText("WiFi Password Hacker Prank", wifi_pass);
                    clipboard.setPrimaryClip(clip);
                }
                Toast.makeText(getApplicationContext(), R.string.pswdcopied, Toast.LENGTH_SHORT).show();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd != null) {
                    interstitialAd.show();
                    requestNewInterstitial();
                }
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                String appName = getPackageName();
                sharingIntent.setType("text/plain");
                // Shares a store link to this app's own package, not the password.
                String shareBody = "Hi, I found this Great WiFi Password Hack App, Try it, it's free \n\nhttp://play.google.com/store/apps/details?id="+appName;
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

    }

    public void doTimerTask() {

        dialog = new Dialog(HackActivity.this);
        // A window feature must be requested before setContentView, so this call comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog);
        final ImageView image = (ImageView) dialog.findViewById(R.id.imgDailog);
        final TextView txtD = (TextView) dialog.findViewById(R.id.txtDialog);
        dialog.show();
        image.setBackgroundResource(R.drawable.animation);
        // The image's background is the drawable from R.drawable.animation; the cast throws
        // ClassCastException if that is not an AnimationDrawable.
        anim = (AnimationDrawable) image.getBackground();
        anim.start();
        // Back cannot close the dialog; only stopTask dismisses it.
        dialog.setCancelable(false);

        nCounter = 0;

        mTimerTask = new TimerTask() {
            public void run() {
                // TimerTask.run executes on the Timer's thread; posting to handler moves each tick
                // to the main thread, so nCounter and the views are touched only there.
                handler.post(new Runnable() {
                    public void run() {

                        // The guard keeps later ticks from indexing past the array; tick 24
                        // appends nothing.
                        if (nCounter < hackingstr.length) {
                            if (nCounter == 0) {
                                textview5.setText(hackingstr[nCounter]);
                                first = hackingstr[nCounter];
                            } else {
                                //set the String into TextView
                                first = first + "\n" + hackingstr[nCounter];
                                textview5.setText(first);
                            }
                        }
                        // The dialog text changes at ticks 3, 7, 12, 20 and 23, about 3.5, 7.5,
                        // 12.5, 20.5 and 23.5 seconds after scheduling.
                        if (nCounter == 3) {
                            txtD.setText(R.string.st1);
                        }
                        if (nCounter == 7) {
                            txtD.setText(R.string.st2);

                        }
                        if (nCounter == 12) {
                            txtD.setText(R.string.st3);

                        }
                        if (nCounter == 20) {
                            txtD.setText(R.string.st4);

                        }
                        if (nCounter == 23) {
                            txtD.setText(R.string.st5);

                        }
                        // With a 500 ms delay and a 1000 ms period, tick 25 runs about 25.5
                        // seconds after doTimerTask.
                        if (nCounter == counter) {

                            ll3.setVisibility(View.GONE);
                            stopTask();
                            Random rand = new Random();
                            // nextInt(7) gives 0 to 6, so the password has 5 to 11 characters.
                            int sizeOfRandomString = rand.nextInt(7) + 5;
                            setRandomPassword(sizeOfRandomString);
                            hacked();
                        }
                        // Incremented even on the final tick. A Runnable posted before the cancel
                        // then sees nCounter past counter and changes nothing.
                        nCounter++;
                    }

                });
            }
        };
        // Fixed-delay scheduling: the first run comes after 500 ms, and each later run is timed
        // from the actual start of the one before.
        t.schedule(mTimerTask, 500, 1000);
    }

    private void hacked() {

        // Hides the scrolling log and shows the result views, filled with the network name and
        // password.
        sv.setVisibility(View.GONE);
        ll1.setBackgroundResource(R.mipmap.bg_hacked);
        txtWifi.setVisibility(View.VISIBLE);
        txtPass.setVisibility(View.VISIBLE);
        btnCopy.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);
        ll2.setVisibility(View.VISIBLE);
        adView.setVisibility(View.VISIBLE);
        txtPass.setText("Password: " + password);
        txtWifi.setText(name);

    }

    public void stopTask() {

        // Cancelling the TimerTask stops further ticks, but the Timer thread lives until onDestroy
        // cancels t. The dialog is dismissed only when a task was created.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            dialog.dismiss();
        }
    }

    public void setRandomPassword(int sizeOfRandomString) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sizeOfRandomString; ++i) {
            // Each character is picked on its own with equal chance, so characters may repeat.
            sb.append(AllChar.charAt(random.nextInt(AllChar.length())));
        }
        password = sb.toString();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Shows a loaded ad, if any, as the activity closes.
        interstitialAd.show();
        finish();
        super.onBackPressed();
    }

    // Stops the ticks, and drops any already posted, so none touches this screen once it is gone.
    @Override
    protected void onDestroy() {
        t.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
