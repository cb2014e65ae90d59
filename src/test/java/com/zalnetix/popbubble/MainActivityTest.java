/*
 * Robolectric tests that drive MainActivity through its lifecycle and check the menu buttons,
 * banner sizing, the launch counter kept in the "appStorage" preferences, share links, the quit
 * dialog, store review flows, the "uri" extra, consent reset and the native ad popup. Most tests
 * seed preferences or the package manager first, then call start(), so the activity reads that
 * state in its first lifecycle pass. Started activities and broadcasts are read back through
 * Robolectric shadows rather than launched.
 */
package com.zalnetix.popbubble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Package id expected at the end of every store link and in the review request's callerPackage
     * extra.
     */
    private static final String PACKAGE = "com.zalnetix.popbubble";
    /**
     * Store package used as install source and as the prefix of the review broadcast actions and
     * meta-data key.
     */
    private static final String SAMSUNG_STORE = "com.sec.android.app.samsungapps";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Holds the launch counter "playCount"; each start() adds one to whatever value the test
     * seeded.
     */
    private SharedPreferences appStorage() {
        return app.getSharedPreferences("appStorage", Context.MODE_PRIVATE);
    }

    private void installedFromSamsungStore() {
        // Sets both installer and initiating package, and must run before start() so the activity
        // sees it on launch.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(PACKAGE, SAMSUNG_STORE, SAMSUNG_STORE);
    }

    private MainActivity start() {
        // setup() runs create, start and resume; idling the main looper then runs anything those
        // steps posted, so assertions see the finished result.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Checks both actions, so a bare SEND or a direct VIEW intent fails here instead of returning
     * text.
     */
    private String sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi") // this wide, an adaptive banner would be 90dp high
    public void startShowsMenuAndBannerAndCountsLaunch() {
        MainActivity main = start();

        assertTrue(main.binding.playGame.isShown());
        assertTrue(main.binding.share.isShown());
        assertTrue(main.binding.quit.isShown());
        // The binding's adView is a container whose own adView field must be its first child.
        assertSame(main.binding.adView.adView, main.binding.adView.getChildAt(0));
        // At 800 dp and density 2 the banner spans the full 1600 px screen width.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, main.binding.adView.adView.getLayoutParams().width);
        assertEquals(100, main.binding.adView.adView.getLayoutParams().height); // 50dp at density 2
        // Empty preferences read as 0, so the first launch stores 1.
        assertEquals(1, appStorage().getInt("playCount", 0));
    }

    @Test
    public void playOpensBubbleGame() {
        MainActivity main = start();

        main.binding.playGame.performClick();
        // performClick runs the listener synchronously, and the shadow returns the intent it
        // recorded.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BubbleGame.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent so any extras it carries reach the game; a menu start
        // lands on stage 1.
        BubbleGame game = Robolectric.buildActivity(BubbleGame.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, game.stageNumber);
    }

    @Test
    public void shareSendsPlayStoreLink() {
        MainActivity main = start();

        main.binding.share.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE,
                sharedText(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void thirdLaunchFromSamsungStoreSharesGalaxyStoreLink() {
        installedFromSamsungStore();
        // Seeding 13 makes this launch number 14, on which the activity opens the share chooser
        // itself, with no click, using the Galaxy Store link because of the install source.
        appStorage().edit().putInt("playCount", 13).commit();

        MainActivity main = start();

        assertEquals("https://galaxystore.samsung.com/detail/" + PACKAGE,
                sharedText(shadowOf(main).getNextStartedActivity()));
        assertEquals(14, appStorage().getInt("playCount", 0));
    }

    @Test
    public void quitFinishes() {
        MainActivity main = start();

        main.binding.quit.performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksBeforeQuitting() {
        MainActivity main = start();

        // Back shows a confirmation dialog instead of finishing at once.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to quit the Bubble Game?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the dismissal posted by the button.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // A new dialog appears, so the latest one is fetched again before pressing its positive
        // button.
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void reviewLaunchRunsGoogleReviewFlow() {
        // Seeding 6 makes this launch number 7, which starts the review flow; launchReviewFlow as
        // shown opens the market page, which is the intent captured here.
        appStorage().edit().putInt("playCount", 6).commit();

        MainActivity main = start();

        Intent review = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("market://details?id=" + PACKAGE, review.getDataString());
    }

    @Test
    public void reviewLaunchFromSamsungStoreAsksStoreForReviewAuthority() {
        installedFromSamsungStore();
        // Registers the store package with the meta-data flag set to 1; together with the install
        // source, this makes the launch ask the store for review authority instead of using the
        // Google flow.
        PackageInfo store = new PackageInfo();
        store.packageName = SAMSUNG_STORE;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = SAMSUNG_STORE;
        store.applicationInfo.metaData = new Bundle();
        store.applicationInfo.metaData.putInt(SAMSUNG_STORE + ".review.inappReview", 1);
        shadowOf(app.getPackageManager()).installPackage(store);
        appStorage().edit().putInt("playCount", 1).commit();

        MainActivity main = start();

        // The authority request is the first broadcast the application sent.
        Intent request = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(SAMSUNG_STORE + ".REQUEST_INAPP_REVIEW_AUTHORITY", request.getAction());
        assertEquals(SAMSUNG_STORE, request.getPackage());
        assertEquals(PACKAGE, request.getStringExtra("callerPackage"));

        Intent response = new Intent(SAMSUNG_STORE + ".RESPONSE_INAPP_REVIEW_AUTHORITY")
                .putExtra("hasAuthority", true)
                .putExtra("isRegistered", true)
                .putExtra("errorCode", 0)
                .putExtra("deeplinkUri", "samsungapps://AppRating/" + PACKAGE);
        // With isRegistered true, no activity is started.
        app.sendBroadcast(response);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        // The same intent is resent with isRegistered overwritten to false, and only then is the
        // deeplink opened.
        app.sendBroadcast(response.putExtra("isRegistered", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("samsungapps://AppRating/" + PACKAGE, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void uriExtraOpensThatAddress() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("uri", "https://example.com/news");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
    }

    @Test
    public void uriExtraWithNoAppIsIgnored() {
        // With activity checks on, startActivity throws when nothing resolves the address; the
        // launch must still complete and count as 1.
        shadowOf(app).checkActivities(true);
        Intent intent = new Intent(app, MainActivity.class).putExtra("uri", "nowhere://at/all");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        assertFalse(main.isFinishing());
        assertEquals(1, appStorage().getInt("playCount", 0));
    }

    @Test
    public void storedConsentIsResetOnlyWhenGdprApplies() {
        // The IABTCF_ keys live in the default preferences; ConsentInformation.reset removes every
        // key starting with that prefix.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A gdprApplies value of 0 must leave both stored keys alone.
        prefs.edit().putInt("IABTCF_gdprApplies", 0).putString("IABTCF_TCString", "x").commit();
        start();
        assertTrue(prefs.contains("IABTCF_gdprApplies"));
        assertTrue(prefs.contains("IABTCF_TCString"));

        prefs.edit().putInt("IABTCF_gdprApplies", 1).commit();
        // Preferences persist between the two starts in one test, so only the changed flag
        // explains the removal.
        start();
        assertFalse(prefs.contains("IABTCF_gdprApplies"));
        assertFalse(prefs.contains("IABTCF_TCString"));
    }

    @Test
    public void returningShowsNativeAdPopupAndCloseLoadsNextAd() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // After setup the popup already holds an ad, because AdLoader hands one over during
        // loadAd.
        NativeAd first = main.popNativeAd.binding.nativeAdLargeView.getNativeAd();
        assertFalse(main.popNativeAd.isShowing());

        // Coming back through restart shows the popup, while the first start did not.
        controller.pause().stop().restart().start().resume();
        assertTrue(main.popNativeAd.isShowing());

        // Closing hides the popup and loads again; each load creates a new NativeAd, so the two
        // must differ.
        main.popNativeAd.binding.close.performClick();
        assertFalse(main.popNativeAd.isShowing());
        NativeAd next = main.popNativeAd.binding.nativeAdLargeView.getNativeAd();
        assertNotNull(next);
        assertNotSame(first, next);
    }

    @Test
    public void bannerReloadsOnConfigurationChangeAndStopsAfterDestroy() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Array holder so the anonymous listener can change the count.
        int[] loads = {0};
        // Set after setup, so loads made during startup are not counted.
        main.binding.adView.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loads[0]++;
            }
        });

        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Handling the change in place keeps the same activity instance and reloads the banner
        // exactly once.
        controller.configurationChange(landscape);
        assertSame(main, controller.get());
        assertEquals(1, loads[0]);

        controller.pause().stop().destroy();
        // AdView.loadAd returns early once destroy() has run, so an unchanged count shows the
        // activity destroyed its banner.
        main.binding.adView.adView.loadAd(new AdRequest.Builder().build());
        assertEquals(1, loads[0]);
    }
}
