/*
 * Serves as the app's start screen. It wires the quit, share and play buttons, clears stored
 * consent data in one case, opens a URI passed in the launching intent, sets up ads, and on some
 * launches offers sharing or a store review. A launch counter kept in the "appStorage" preferences
 * chooses which of those prompts runs, and onCreate increments it once per call. The popup ad
 * dialog is loaded in onCreate, reloaded whenever it is closed, and shown again in onRestart once
 * an ad has loaded. The lifecycle callbacks pause, resume and destroy the banner and native ad
 * held by the AdMob helper, and unregister the review receiver if one was registered.
 */
package com.zalnetix.popbubble;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.zalnetix.popbubble.databinding.ActivityMainBinding;

import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    public ActivityMainBinding binding;

    /**
     * Ad helper for this activity; it holds the banner and native ad objects that the lifecycle
     * methods below pause, resume and destroy.
     */
    public AdMob adMob;

    //권한승인
    public ConsentInformation consentInformation;

    /**
     * Popup dialog that has its own AdMob helper; onRestart shows it only once its large native ad
     * view holds an ad.
     */
    public PopNativeAd popNativeAd;

    // 삼성 인앱리뷰 권한 응답 수신기 (종료 시 해제)
    public BroadcastReceiver receiver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 앱 종료버튼
        binding.quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 공유하기
        binding.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        // 게임화면 이동
        binding.playGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the game screen on top of this one; coming back from it can trigger
                // onRestart, which may show the popup ad.
                Intent mainActivity = new Intent(getApplicationContext(), BubbleGame.class);
                startActivity(mainActivity);
            }
        });

        // 저장된 동의 정보가 있으면 초기화
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The consent state is reset on each launch only when the stored TCF values say GDPR
        // applies (value 1) and a consent string is present; otherwise nothing is reset.
        if (preferences.getInt("IABTCF_gdprApplies", 0) == 1 && !preferences.getString("IABTCF_TCString", "").equals(""))
            consentInformation.reset();

        // uri 가 전달된 경우 해당 주소 열기
        String site = getIntent().getStringExtra("uri");
        // Only a non-null, non-empty "uri" extra is opened, through any app that handles
        // ACTION_VIEW for it; if no such app exists, the exception is swallowed and startup
        // continues.
        if (site != null && !site.equals(""))
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(site));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 열 수 있는 앱이 없으면 무시
            }

        // 광고팝업 창 설정
        popNativeAd = new PopNativeAd(this);
        // Back and outside touches cannot dismiss the dialog, so the close button set up below is
        // the only way to close it.
        popNativeAd.setCancelable(false);
        // Closing also requests a new native ad into the same view, so a different ad can be ready
        // for the next time the dialog is shown.
        popNativeAd.binding.close.setOnClickListener(view -> {
            popNativeAd.dismiss();
            popNativeAd.adMob.loadNativeAd(popNativeAd.binding.nativeAdLargeView);
        });
        popNativeAd.binding.close.setVisibility(View.VISIBLE);

        adMob = new AdMob(this);
        // 애드몹 초기화
        MobileAds.initialize(this);
        // Ad audio plays at a tenth of full volume by default; the ringer check below sets it to
        // zero and mutes ads when the device is on silent or vibrate.
        MobileAds.setAppVolume(0.1f);

        // 무음 확인 (일반 모드가 아니면 음소거 처리)
        AudioManager audio = (AudioManager) adMob.activity.getSystemService(Context.AUDIO_SERVICE);
        if (audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            MobileAds.setAppVolume(0.0f);
            MobileAds.setAppMuted(true);
        }

        // 애드몹 테스트 장치
        List<String> myTestDevice = Arrays.asList("A1D388DFB11EF086186A2CBAB39F409D", "21717B7CFF01C7EDA07FFA75F8EDF29E",
                "3E358933D4C743854E00509E715AD28F", "EA6E38CD9029C532F3E67835B263D3DF",
                "72AAEC4380BD7067C121F1BB08B4E836", "D6D0FC6295D876E9E168016983D8B3CA");

        // This configuration is set before the banner and native loads below, so those requests
        // already treat the listed devices as test devices.
        RequestConfiguration config = new RequestConfiguration.Builder().setTestDeviceIds(myTestDevice).build();
        MobileAds.setRequestConfiguration(config);

        // banner ad
        adMob.loadMyBannerAd(binding.adView);

        // popup native ad
        adMob.loadNativeAd(popNativeAd.binding.nativeAdLargeView);

        SharedPreferences appStorage = getSharedPreferences("appStorage", MODE_PRIVATE);
        int playCount = appStorage.getInt("playCount", 0);
        // Picks a prompt from the count stored before this launch's increment. Counts 3, 13, 23
        // and so on open the share sheet. Counts 1, 6, 11, 16 and so on ask for a review. The two
        // sets never overlap, because a count ending in 3 leaves remainder 3 when divided by 5.
        // Count 0, the first launch, shows neither prompt.
        if (playCount % 10 == 3) { // 횟수 제한
            share();
        } else if (playCount % 5 == 1) { // 권유 리뷰횟수
            // 삼성 갤럭시스토어 - 인앱 리뷰
            String installerName = null;
            try {
                // The initiating installer comes from getInstallSourceInfo on API 30 and later,
                // and from the older getInstallerPackageName below that. It stays null when the
                // lookup throws or returns no installer, and a null value leads to the Play review
                // flow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    installerName = getPackageManager().getInstallSourceInfo("com.zalnetix.popbubble").getInitiatingPackageName();
                else
                    installerName = getPackageManager().getInstallerPackageName("com.zalnetix.popbubble");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (installerName != null) {
                // Installs initiated by the com.sec.android.app.samsungapps store go through that
                // store's review request; every other installer uses the Play in-app review flow.
                if (installerName.contains("com.sec.android.app.samsungapps")) {
                    // Each failed check below breaks out of this labeled block, so that launch
                    // shows no review prompt at all and registers no receiver.
                    samsungReview:
                    {
                        // com.zalnetix.popbubble 패키지 정보를 확인합니다.
                        try {
                            getPackageManager().getPackageInfo("com.zalnetix.popbubble", 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.i("inappLog", "PackageManager.NameNotFoundException com.zalnetix.popbubble");
                            break samsungReview;
                        }

                        // 갤럭시스토어의 인앱리뷰가 지원되는 버전인지 판단합니다.
                        ApplicationInfo appInfo = null;
                        try {
                            appInfo = getPackageManager().getApplicationInfo("com.sec.android.app.samsungapps", PackageManager.GET_META_DATA);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            Log.i("inappLog", "PackageManager.NameNotFoundException com.sec.android.app.samsungapps");
                            break samsungReview;
                        }

                        // A zero or missing value for this store meta-data key means the installed
                        // store version has no in-app review support, so the flow stops here.
                        int apiVersion = appInfo.metaData.getInt("com.sec.android.app.samsungapps.review.inappReview", 0);
                        if (apiVersion == 0) {
                            Log.i("inappLog", "inappReviewVersion");
                            break samsungReview;
                        }

                        // 리뷰권한을 조회합니다.
                        String callerPackage = "com.zalnetix.popbubble";

                        Intent intent = new Intent("com.sec.android.app.samsungapps.REQUEST_INAPP_REVIEW_AUTHORITY");
                        intent.setPackage("com.sec.android.app.samsungapps");
                        intent.putExtra("callerPackage", callerPackage);
                        // Asks the store, by a broadcast sent to its package, whether this app may
                        // request a review; the answer comes back as a
                        // RESPONSE_INAPP_REVIEW_AUTHORITY broadcast, handled by the receiver
                        // registered below.
                        sendBroadcast(intent);
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("com.sec.android.app.samsungapps.RESPONSE_INAPP_REVIEW_AUTHORITY");
                        // Kept in the field so onDestroy can unregister it; it stays registered
                        // for the life of the activity and can handle more than one response.
                        receiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                Log.i("inappLog", "Authority checked. Got response");

                                boolean hasAuthority = intent.getBooleanExtra("hasAuthority", false);
                                boolean isRegistered = intent.getBooleanExtra("isRegistered", false);
                                int errorCode = intent.getIntExtra("errorCode", 0);

                                Log.i("inappLog", "hasAuthority: " + hasAuthority);
                                Log.i("inappLog", "errorCode: " + errorCode);

                                if (errorCode == 0) {
                                    String deeplinkUri = intent.getStringExtra("deeplinkUri");
                                    Log.i("inappLog", "deeplinkUri: " + deeplinkUri);
                                    // The review page opens only when the store reports error code
                                    // 0, grants authority and sends isRegistered as false; any
                                    // other combination is only logged.
                                    if (hasAuthority == true && isRegistered == false) {
                                        Intent writeReviewIntent = new Intent();
                                        writeReviewIntent.setData(Uri.parse(deeplinkUri));
                                        writeReviewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                        startActivity(writeReviewIntent);
                                    }
                                }
                            }
                        };
                        registerReceiver(receiver, intentFilter);
                    }
                } else
                    googleInappReview();
            } else
                googleInappReview();
        }

        // The counter goes up on every creation of this activity, including recreation after a
        // configuration change it does not handle itself; apply writes the value in the
        // background.
        appStorage.edit().putInt("playCount", playCount + 1).apply();
    }

    /**
     * Requests review info asynchronously and launches the review UI only when that request
     * succeeds; a failed request shows nothing.
     */
    public final void googleInappReview() {
        ReviewManager manager = ReviewManagerFactory.create(getApplicationContext());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    //Request successful. Continue the flow by launching review UI
                    ReviewInfo reviewInfo = task.getResult();
                    manager.launchReviewFlow(MainActivity.this, reviewInfo);
                }
            }
        });
    }

    @Override
    public final void onBackPressed() {
        // A back press asks for confirmation instead of leaving at once; OK finishes the activity,
        // and Cancel has no listener, so it only closes the dialog.
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(MainActivity.this);
        alert_confirm.setMessage("Do you want to quit the " + getResources().getString(R.string.app_name) + "?");
        alert_confirm.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alert_confirm.setNegativeButton(android.R.string.cancel, null);
        AlertDialog alert = alert_confirm.create();
        alert.show();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Shows the popup each time the activity restarts, but only when its native ad view holds
        // a loaded ad and the dialog is not already visible.
        if (popNativeAd.binding.nativeAdLargeView.getNativeAd() != null)
            if (!popNativeAd.isShowing())
                popNativeAd.show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the banner and the native ad held by the helper; either may still be null if
        // loading never produced it.
        if (adMob.myBannerAd != null && adMob.myBannerAd.adView != null) {
            adMob.myBannerAd.adView.destroy();
        }
        if (adMob.mNativeAd != null) {
            adMob.mNativeAd.destroy();
        }
        // The receiver is non-null only when the store review path got as far as registering it,
        // so other launches skip unregistering.
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The null checks cover a banner that has not been created yet; the same checks guard
        // resume below.
        if (adMob.myBannerAd != null && adMob.myBannerAd.adView != null)
            adMob.myBannerAd.adView.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adMob.myBannerAd != null && adMob.myBannerAd.adView != null)
            adMob.myBannerAd.adView.resume();
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the banner into the same view after a configuration change; Android calls this
        // method only for the changes the manifest declares this activity handles itself.
        adMob.loadMyBannerAd(binding.adView);
    }

    public final void share() {
        // Same installer lookup as in onCreate; a failed lookup leaves null, and the Play link is
        // kept.
        String installer = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                installer = getPackageManager().getInstallSourceInfo("com.zalnetix.popbubble").getInitiatingPackageName();
            else
                installer = getPackageManager().getInstallerPackageName("com.zalnetix.popbubble");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The Play store link is the default text; a second putExtra with the same key below
        // replaces it with the store page link when the installer contains
        // com.sec.android.app.samsungapps.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + "com.zalnetix.popbubble");
        sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
        sendIntent.setType("text/plain");
        if (installer != null) {
            Log.d("installerName", installer);
            if (installer.contains("com.sec.android.app.samsungapps")) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://galaxystore.samsung.com/detail/com.zalnetix.popbubble");
            }
        }
        // With a null title, the chooser uses the system's default share sheet heading.
        Intent shareIntent = Intent.createChooser(sendIntent, null);
        startActivity(shareIntent);
    }
}
