/*
 * Robolectric tests that drive MainActivity through guest, Facebook, account and automatic
 * sign-in, checking what it stores in preferences, which screen it starts and what it shows. Each
 * test opens the activity with launch, and delayed main-thread work runs only when idle advances
 * Robolectric's clock. Account checks and the update check go over OkHttp to the local server
 * started once in startServer, so those tests poll with await. reset clears the Facebook token and
 * the server's error status before each test, since both are static and would otherwise carry over
 * between tests.
 */
package com.rendadex.zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.rendadex.zy.ui.GameActivity;
import com.rendadex.zy.utils.SharedPreferencesUtils;

import gamesdk.GameSdkServer;

import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Toast text expected whenever MainActivity finds no active network.
     */
    private static final String NO_NETWORK = "當前網絡不可用";

    @BeforeClass
    public static void startServer() throws Exception {
        GameSdkServer.start();
    }

    @Before
    public void reset() {
        AccessToken.setCurrentAccessToken(null);
        // 0 makes the server answer normally; a test sets 500 to get HTML error pages instead.
        GameSdkServer.status = 0;
    }

    /** Plays the host's part (an installed APK is signed), then launches the real MainActivity. */
    static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b")};
        // The signature must be set before this call, because setup runs onCreate through onResume
        // at once.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void idle(long millis) {
        // idle(0) runs only what is already due; a larger value also fires work posted with delays
        // up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void store(String key, String value) {
        SharedPreferencesUtils.putStringValue(RuntimeEnvironment.getApplication(), key, value);
    }

    private static String stored(String key) {
        return SharedPreferencesUtils.getStringValue(RuntimeEnvironment.getApplication(), key, null);
    }

    /** The next activity that was started, or null. */
    private static Intent started() {
        // getNextStartedActivity consumes the intent, so a second call gives the following start
        // or null; tests use this to prove a screen opened only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent startedGame() {
        Intent intent = started();
        // If nothing was started, intent is null and this line throws NullPointerException, which
        // still fails the test.
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String snackbar(Activity activity) {
        // snackbar_text exists only while a Snackbar is attached, so null means none is shown yet;
        // await polls on this.
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static boolean shows(Activity activity, int id) {
        // Throws if the id is not in the activity's layout.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for an answer that comes on OkHttp's thread, running the main looper meanwhile. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 200 rounds of 50 ms, about ten seconds, each followed by idle(0) so work that
        // OkHttp's thread posted to the main looper gets run; the assert below fails the test if
        // done never turns true.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(done.call());
    }

    private static boolean logged(String event) {
        // The app-events logger writes each event name as one log line under its TAG, so an event
        // counts only on an exact match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppEventsLogger.TAG)) {
            if (item.msg.equals(event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchShowsLoginPanelAndStoresIds() {
        MainActivity activity = launch().get();
        // The login panel is hidden right after launch and visible after 1600 ms, fully faded in
        // at alpha 1.
        assertFalse(shows(activity, R.id.ll_login_bg));
        idle(1600);
        assertTrue(shows(activity, R.id.ll_login_bg));
        assertEquals(1f, activity.findViewById(R.id.ll_login_bg).getAlpha(), 0f);
        // The guest id is stored at launch: 20 digits, the first two being 20.
        assertTrue(stored("GUEST_ID").matches("20\\d{12}\\d{6}"));
        // The installed versionCode is stored as text, here 1.
        assertEquals("1", stored("localVersionCode"));
        assertTrue(logged("fb_mobile_activate_app"));
        assertTrue(logged("sentFriendRequest"));
    }

    @Test
    public void updateCheckStoresServerVersion() throws Exception {
        Throwable[] crash = new Throwable[1];
        // Records any exception thrown on another thread, such as an OkHttp callback, so a crash
        // there fails the test instead of passing unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        GameSdkServer.status = 500;
        launch();
        // With status 500 the server sends an HTML body; waiting for a log line that starts with
        // that body proves the answer reached the app.
        await(() -> ShadowLog.getLogsForTag("wj______").stream().anyMatch(item -> item.msg.startsWith("string:<html>")));
        GameSdkServer.status = 0;
        // A second launch with normal answers must store the three version fields.
        launch();
        await(() -> stored("versionDesc") != null);
        assertNull("an error page crashes no thread", crash[0]);
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Expected values come from the same properties file the server reads, so editing that
        // file needs no test change.
        Properties data = GameSdkServer.data();
        for (String key : new String[] {"versionCode", "version", "versionDesc"}) {
            assertEquals(data.getProperty(key), stored(key));
        }
    }

    @Test
    public void guestFirstTime() {
        MainActivity activity = launch().get();
        idle(600);
        // After 600 ms the phone button swaps the login panel for the guest panel; cancel swaps
        // them back.
        activity.findViewById(R.id.iv_phone_login).performClick();
        assertTrue(shows(activity, R.id.ll_guest_bg));
        assertFalse(shows(activity, R.id.ll_login_bg));
        activity.findViewById(R.id.bt_cancel).performClick();
        assertTrue(shows(activity, R.id.ll_login_bg));
        assertFalse(shows(activity, R.id.ll_guest_bg));

        activity.findViewById(R.id.iv_phone_login).performClick();
        activity.findViewById(R.id.bt_guest).performClick();
        String guestId = stored("GUEST_ID");
        assertTrue(shows(activity, R.id.ll_guest_account_bg));
        assertEquals("賬號：" + guestId, ((TextView) activity.findViewById(R.id.tv_guest_name)).getText().toString());
        // The password shown is the id's last six characters: substring(14) of a 20-character id.
        assertEquals("密碼：" + guestId.substring(14), ((TextView) activity.findViewById(R.id.tv_guest_pwd)).getText().toString());
        // No game yet, because the account panel waits for its confirm button.
        assertNull(started());
        activity.findViewById(R.id.bt_guest_account_sure).performClick();
        assertEquals(guestId, startedGame().getStringExtra("guestId"));
    }

    @Test
    public void guestReturningGoesToGame() {
        store("GUEST_ID", "20260101120000123456");
        // With a guest id already stored, one click opens the game with that id, skipping the
        // panels.
        launch().get().findViewById(R.id.iv_phone_login).performClick();
        assertEquals("20260101120000123456", startedGame().getStringExtra("guestId"));
    }

    @Test
    public void facebookSignIn() {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.iv_fb_login).performClick();
        Intent login = started();
        // The sign-in screen is requested through the ACTION_LOGIN intent of LoginManager.
        assertEquals(LoginManager.ACTION_LOGIN, login.getAction());

        // receiveResult feeds the result back through onActivityResult as the sign-in screen
        // would; RESULT_OK with a user id counts as success.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb1001"));
        // Lets main-looper work posted while handling the result run before the stored id is
        // checked.
        idle(0);
        assertEquals("fb1001", stored("FB_ID"));
        assertEquals("登錄成功", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("fb_mobile_login"));
        assertEquals("fb1001", startedGame().getStringExtra("fbId"));

        // Cancel and error results must each toast and open no game; the error path must also
        // clear the Facebook token.
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("取消登錄了", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登錄異常："));
        assertNull("the failed sign-in signs out", AccessToken.getCurrentAccessToken());
        // Runs any posted work first, so the check below also covers starts made after a delay.
        idle(0);
        assertNull(started());
    }

    @Test
    public void accountSignIn() throws Exception {
        MainActivity activity = launch().get();
        // This pair is expected to match an account in the server's properties file.
        confirmAccount(activity, "laowanjia", "tm123456");
        // The answer arrives on OkHttp's thread, so the snackbar appears only after await has run
        // the looper.
        await(() -> snackbar(activity) != null);
        assertEquals("登入成功", snackbar(activity));
        assertEquals("laowanjia", startedGame().getStringExtra("accountId"));
        // Success both opens the game with accountId and stores the account under account_id.
        assertEquals("laowanjia", stored("account_id"));
    }

    @Test
    public void accountWrongPasswordStaysAndPrefillsAccount() throws Exception {
        MainActivity activity = launch().get();
        confirmAccount(activity, "laowanjia", "wrong");
        await(() -> snackbar(activity) != null);
        assertTrue(snackbar(activity).startsWith("登入失敗"));
        assertNull(started());
        // Reopening the dialog shows the account typed before, prefilled.
        activity.findViewById(R.id.iv_tm_login).performClick();
        EditText userName = ShadowDialog.getLatestDialog().findViewById(R.id.userName);
        assertEquals("laowanjia", userName.getText().toString());
    }

    @Test
    public void accountServerErrorIsNoSignIn() throws Exception {
        // A 500 answer with an HTML body must count as failure, not as a sign-in.
        GameSdkServer.status = 500;
        MainActivity activity = launch().get();
        confirmAccount(activity, "laowanjia", "tm123456");
        await(() -> snackbar(activity) != null);
        assertTrue(snackbar(activity).startsWith("登入失敗"));
        assertNull(started());
    }

    private static void confirmAccount(MainActivity activity, String account, String password) {
        activity.findViewById(R.id.iv_tm_login).performClick();
        // The dialog is taken as the latest one shown; its userName and psw fields are filled
        // before the positive button is clicked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userName)).setText(account);
        ((EditText) dialog.findViewById(R.id.psw)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's main-thread follow-up; the network answer still needs await.
        idle(0);
    }

    @Test
    public void autoSignInWithFacebookToken() {
        // A token set before launch makes MainActivity open the game by itself with that user id
        // once the looper runs.
        AccessToken.setCurrentAccessToken(new AccessToken("fb77"));
        launch();
        idle(0);
        assertEquals("fb77", startedGame().getStringExtra("fbId"));
    }

    @Test
    public void autoSignInWithStoredAccountCarriesDeviceId() {
        // All three ids are stored, yet the game gets the account id, with the device id from
        // getUniquePsuedoID, and opens exactly once.
        store("account_id", "laowanjia");
        store("FB_ID", "fb1");
        store("GUEST_ID", "20260101120000123456");
        launch();
        Intent game = startedGame();
        assertEquals("laowanjia", game.getStringExtra("accountId"));
        assertEquals(MainActivity.getUniquePsuedoID(), game.getStringExtra("deviceId"));
        assertNull("the game opens once", started());
    }

    private static void dropNetwork() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is what MainActivity treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void noNetworkAtLaunchOpensNoGame() {
        store("GUEST_ID", "20260101120000123456");
        dropNetwork();
        MainActivity activity = launch().get();
        // Offline at launch: a toast shows, and neither the guest nor the Facebook button starts
        // anything, even with a stored guest id.
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_phone_login).performClick();
        activity.findViewById(R.id.iv_fb_login).performClick();
        assertNull(started());
    }

    @Test
    public void networkLostAfterLaunchOpensNoGame() {
        store("GUEST_ID", "20260101120000123456");
        MainActivity activity = launch().get();
        assertNull(ShadowToast.getTextOfLatestToast());
        dropNetwork();
        // The test sends the connectivity broadcast itself after changing the network, so the
        // running activity hears of the change.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_phone_login).performClick();
        assertNull(started());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        MainActivity activity = launch().get();
        activity.onBackPressed();
        idle(0);
        // The first press only shows the exit hint; a second press 1000 ms later, inside two
        // seconds, finishes the activity.
        assertEquals("再按壹次退出冰火戰歌", snackbar(activity));
        assertFalse(activity.isFinishing());
        idle(1000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromGameShowsLoginPanel() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        idle(600);
        activity.findViewById(R.id.iv_phone_login).performClick();
        activity.findViewById(R.id.bt_guest).performClick();
        // Stopping and restarting, as when coming back from the game, must bring back the login
        // panel and hide both guest panels.
        controller.pause().stop().restart();
        assertTrue(shows(activity, R.id.ll_login_bg));
        assertFalse(shows(activity, R.id.ll_guest_bg));
        assertFalse(shows(activity, R.id.ll_guest_account_bg));
    }

    @Test
    public void gameScreenLoadsGamePageWithIds() {
        // GameActivity is built from the very intent start produced, so both packing and reading
        // the extras are covered.
        GameActivity.start(launch().get(), "fb1", "g1", "a1", "d1");
        GameActivity game = Robolectric.buildActivity(GameActivity.class, started()).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        // Parameters follow KEYS order; these plain values need no URL encoding.
        assertEquals("http://game-sdk.example/WebServer/taiwan_sdk/game.php?fbId=fb1&guestId=g1&accountId=a1&deviceId=d1",
                shadowOf(webView).getLastLoadedUrl());
    }
}
