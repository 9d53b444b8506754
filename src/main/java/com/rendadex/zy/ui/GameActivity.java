/*
 * Opens a full-screen WebView on the game page and passes the player's ids to it as query
 * parameters. start puts the ids into intent extras under the names in KEYS. onCreate reads the
 * same keys back and appends each non-null one to the URL, so the three-argument start simply
 * leaves accountId out.
 */
package com.rendadex.zy.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 游戏界面：全屏 WebView 载入游戏服务器的游戏页
 */
public class GameActivity extends AppCompatActivity {

    private static final String GAME_URL = "http://game-sdk.example/WebServer/taiwan_sdk/game.php";
    /**
     * Shared order for the extras and the query string; start's values array must stay in step
     * with it.
     */
    private static final String[] KEYS = {"fbId", "guestId", "accountId", "deviceId"};

    public static void start(Context context, String fbId, String guestId, String deviceId) {
        start(context, fbId, guestId, null, deviceId);
    }

    public static void start(Context context, String fbId, String guestId, String accountId, String deviceId) {
        Intent intent = new Intent(context, GameActivity.class);
        String[] values = {fbId, guestId, accountId, deviceId};
        for (int i = 0; i < KEYS.length; i++) {
            intent.putExtra(KEYS[i], values[i]);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        Uri.Builder url = Uri.parse(GAME_URL).buildUpon();
        // A null extra is skipped, not sent empty; with all four set the query follows KEYS order.
        for (String key : KEYS) {
            String value = getIntent().getStringExtra(key);
            if (value != null) {
                url.appendQueryParameter(key, value);
            }
        }
        webView.loadUrl(url.build().toString());
    }
}
