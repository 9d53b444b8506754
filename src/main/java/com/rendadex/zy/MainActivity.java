/*
 * Runs the login screen: on start it fetches server version info into preferences, creates or
 * reloads a locally stored guest id, and tries to skip the screen entirely through an existing
 * Facebook token or a saved account id. Otherwise the user chooses a guest, Facebook or
 * account/password login, and each successful path ends in GameActivity.start with whatever ids
 * are known at that moment. The networkInfo field is shared state: a registered broadcast receiver
 * keeps it current, and every launch path reads it first, showing a toast instead of launching
 * when no network is available. initView must run before any Facebook event logging or login
 * callback, because it creates the logger and callbackManager.
 */
package com.rendadex.zy;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendadex.zy.been.FBLoginResult;
import com.rendadex.zy.been.UpdataBeen;
import com.rendadex.zy.ui.GameActivity;
import com.rendadex.zy.utils.AnimationUtils;
import com.rendadex.zy.utils.HttpUtil;
import com.rendadex.zy.utils.PackageUtils;
import com.rendadex.zy.utils.SharedPreferencesUtils;
import com.rendadex.zy.utils.SpUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout mLlLoginBg;
    private LinearLayout mLlGuestBg;
    private LinearLayout mLlGuestAccountBg;
    private ImageView mIvPhoneLogin;
    private ImageView mIvFbLogin;
    private ImageView mIvTmLogin;
    private Button mBtGuest;
    private Button mBtCancel;
    private Button mBtGuestAccountSure;
    private TextView mTvGuestName;
    private TextView mTvGuestPwd;
    /**
     * Created in fbLoginCallBack during initView; onActivityResult forwards to it, so it must
     * exist before the Facebook login dialog returns.
     */
    private CallbackManager callbackManager;
    /**
     * Set for two seconds after the first back press; onBackPressed reads it and a delayed
     * Runnable clears it.
     */
    private boolean isExit;
    private long exitTime = 0;
    private AppEventsLogger logger;
    private NetworkChangeReceiver networkChangeReceiver;
    private IntentFilter intentFilter;
    /**
     * Snapshot of the active network, refreshed by NetworkChangeReceiver; null when no network is
     * active, which every launch check treats as unavailable.
     */
    private NetworkInfo networkInfo;
    private ClipboardManager clip;
    private String randoms = "";
    /**
     * Generated by getGuestID in this session only when no guest id was stored; it stays null when
     * a stored id exists.
     */
    private String guestId;
    private String guestPwd;
    private String fbid = "";
    /**
     * Guest id read from preferences at startup; it is not refreshed after getGuestID stores a new
     * one, so it stays empty for the rest of the first session.
     */
    private String mSpguestId = "";
    /**
     * Facebook id read from preferences at startup; getLoginInfo writes newer values to
     * preferences but not to this field.
     */
    private String mSpFbId = "";
    /**
     * Account id saved by the password dialog; a non-empty value makes getSp launch the game
     * directly.
     */
    private String mAccountId;
    private LinearLayout logginView;
    private EditText mUserName;
    private EditText mPassWord;
    private String TAG = "wj_____";
    private String mDeviceId;
    private String account;
    private String password;
    /**
     * Copy of the account id read back from preferences after the dialog's confirm button is
     * pressed.
     */
    private String account_id;
    /**
     * 本地版本号
     */
    private String localVersionCode;
    /**
     * 服务器的版本号 2
     */
    private String serviceVersionCode;
    /**
     * 服务器的版本号名称 2.1.1
     */
    private String serviceVersion;
    /**
     * 服务器的版本描述
     */
    private String serviceVersionDesc;


    /**
     * Full-screen flag is added before setContentView. initView runs before checkUpdate, so the
     * auto-login in initView may already have started GameActivity while the version request is
     * still pending.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        initView();
        checkUpdate();

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * Called on every connectivity broadcast after networkInfo is refreshed; it only warns and
     * does not retry a login.
     */
    private void reLoad() {
        if (networkInfo == null || !networkInfo.isAvailable()) {
            Toast.makeText(MainActivity.this, "當前網絡不可用", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Auto-login for a saved account: with a non-empty mAccountId it starts GameActivity using the
     * four-argument overload that carries the account id, then returns.
     */
    private void getSp() {

        if (mAccountId != null && mAccountId.length() > 0) {
            Log.e("wj_______", "mAccountId:" + mAccountId);
            GameActivity.start(MainActivity.this, fbid, guestId, mAccountId, mDeviceId);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }
        if (mAccountId != null && mAccountId.length() > 0) {
            if (mSpFbId != null && mSpFbId.length() > 0) {
                if (mSpguestId != null && mSpguestId.length() > 0) {
                    Log.e("wj_______", "getSp:存储数据非空");
                    if (networkInfo == null || !networkInfo.isAvailable()) {
                        Toast.makeText(MainActivity.this, "當前網絡不可用", Toast.LENGTH_SHORT).show();
                    } else {
                        GameActivity.start(MainActivity.this, mSpFbId, mSpguestId, mDeviceId);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }

                    return;
                }
            }
        }
        // Reached whenever no account id is stored, even if guest or Facebook ids exist.
        Log.e("wj_______", "getSp:存储数据为空");
    }

    /**
     * Binds views and listeners, stores the local version code, registers the network receiver,
     * loads stored ids, creates a guest id if none exists, derives the device id, and then either
     * warns about the network or runs checkLogin. The Facebook callback is registered afterwards,
     * which still precedes any login result because those arrive later through onActivityResult.
     */
    private void initView() {
        mLlLoginBg = findViewById(R.id.ll_login_bg);
        mLlGuestBg = findViewById(R.id.ll_guest_bg);
        mLlGuestAccountBg = findViewById(R.id.ll_guest_account_bg);
        // Alpha 200 of 255 leaves the login panel background slightly translucent.
        mLlLoginBg.getBackground().setAlpha(200);
        // The login panel appears after a 500 ms delay and then fades in over 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLlLoginBg.setVisibility(View.VISIBLE);
                //需要在代码显示的时候，调用此方法
                AnimationUtils.showAndHiddenAnimation(mLlLoginBg, AnimationUtils.AnimationState.STATE_SHOW, 1000);
            }
        }, 500);
        mIvFbLogin = findViewById(R.id.iv_fb_login);
        mIvPhoneLogin = findViewById(R.id.iv_phone_login);
        mIvTmLogin = findViewById(R.id.iv_tm_login);
        mBtCancel = findViewById(R.id.bt_cancel);
        mBtGuest = findViewById(R.id.bt_guest);
        mBtGuestAccountSure = findViewById(R.id.bt_guest_account_sure);
        mTvGuestName = findViewById(R.id.tv_guest_name);
        mTvGuestPwd = findViewById(R.id.tv_guest_pwd);
        mIvFbLogin.setOnClickListener(this);
        mIvPhoneLogin.setOnClickListener(this);
        mIvTmLogin.setOnClickListener(this);
        mBtCancel.setOnClickListener(this);
        mBtGuest.setOnClickListener(this);
        mBtGuestAccountSure.setOnClickListener(this);
        //本地版本号
        localVersionCode = String.valueOf(PackageUtils.getVersionCode(this));
        // The version code is stored as a string so it can sit beside the server values that
        // checkUpdate saves through SpUtil.
        Log.e("wj_____", "本地localVersionCode:" + localVersionCode);
        SpUtil.putString("localVersionCode", localVersionCode, MainActivity.this);

        //网络监听
        intentFilter = new IntentFilter();
        // The receiver stays registered for the whole life of the activity and is removed in
        // onDestroy.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);

        //注册APP事件数据
        logger = AppEventsLogger.newLogger(this);
        // The logger must exist before this call; logging any event before initView would
        // dereference a null logger.
        logFb_mobile_activate_appEvent();

        //游客账号存储
        mSpguestId = SharedPreferencesUtils.getStringValue(this, "GUEST_ID", "");
        //mSpfbId
        mSpFbId = SharedPreferencesUtils.getStringValue(this, "FB_ID", "");
        //台妹账号存储
        mAccountId = SharedPreferencesUtils.getStringValue(this, "account_id", "");

        // Only a first run, or a run with cleared preferences, creates a guest id; later runs
        // reuse the stored one.
        if (mSpguestId == null || mSpguestId.length() <= 0) {
            getGuestID();
        }


        //获取设备id
        mDeviceId = getUniquePsuedoID();
        // mDeviceId is passed to every GameActivity.start call, so it must be set before
        // checkLogin below can launch.
        Log.e(TAG, "DeviceId:" + mDeviceId);

        //网络配置
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null with no active connection, which the check below
        // treats as offline.
        networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            Toast.makeText(MainActivity.this, "當前網絡不可用", Toast.LENGTH_SHORT).show();
        } else {
            //安卓客户端主动询问是否已登入
            checkLogin();
        }

        //callback
        fbLoginCallBack();

        //添加好友事件
        logSentFriendRequestEvent();

    }

    /**
     * Creates the callback manager and attaches the Facebook login result handler: success fetches
     * the profile, cancel and error show a toast.
     */
    private void fbLoginCallBack() {

        callbackManager = CallbackManager.Factory.create();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            Toast.makeText(MainActivity.this, "當前網絡不可用", Toast.LENGTH_SHORT).show();
        }
        // LoginManager is a singleton, so this callback stays registered against this activity's
        // callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getLoginInfo(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                showMsg("取消登錄了");
            }

            @Override
            public void onError(FacebookException error) {
                showMsg("登錄異常：" + error);
                // An authorization error with a current token logs out, so the next attempt starts
                // without the stale token.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
            }
        });

    }


    /**
     * Builds a guest id as timestamp digits followed by six random decimal digits, and stores it
     * under GUEST_ID. The six digits also become guestPwd, which is why bt_guest can later show
     * the last six characters of a stored id as its password.
     */
    private void getGuestID() {
        if (mSpguestId != null && mSpguestId.length() > 0) {
            Log.e("getGuestID：", "getGuestID1");
        } else {
            Log.e("getGuestID：", "getGuestID2");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The formatted "yyyy-MM-dd HH:mm:ss" value has the regex-matched separators removed
            // before it becomes the start of the id.
            String date = simpleDateFormat.format(new Date()).replaceAll("[[\\s-:punct:]]", "");//替换掉多余符号
            Log.e("日期格式：", date);

            // Each nextInt(10) yields a digit from 0 to 9, so six iterations always produce a
            // six-character string, leading zeros included.
            Random rand = new SecureRandom();
            randoms = "";
            for (int i = 0; i < 6; i++) {     //循环六次
                randoms += (rand.nextInt(10));   //每次产生的数加到randoms后面
            }
            Log.e("随机数：", randoms);
            // The id ends in exactly six digits, the invariant that the substring(length - 6) call
            // in onClick relies on.
            guestId = date + randoms;
            guestPwd = randoms;
            Log.e("weijia______", "guestId:" + guestId);
            // Only the id is persisted; the password is never stored on its own and is recovered
            // from the id's tail.
            SharedPreferencesUtils.putStringValue(this, "GUEST_ID",
                    guestId);
        }


    }

    /**
     * Forwards every activity result to the Facebook callbackManager, which routes the login
     * dialog's result to the callback registered in fbLoginCallBack.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 校验是否已经登录
     */
    private void checkLogin() {
        // A cached Facebook token counts as logged in and triggers a profile fetch; without one,
        // getSp checks for a saved account instead.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedOut = accessToken == null;
        if (isLoggedOut) {
            getSp();
        } else {
            getLoginInfo(accessToken);

        }
    }


    /**
     * 获取个人信息
     *
     * @param accessToken
     */
    public void getLoginInfo(AccessToken accessToken) {
        // Asynchronous "me" request. The callback saves the Facebook id, then launches with the
        // stored Facebook and guest ids; a null object, meaning the request returned no profile,
        // does nothing.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object != null) {
                    // Gson maps the returned JSON fields onto FBLoginResult; only getId is used
                    // afterwards.
                    FBLoginResult fbLoginResult = new Gson().fromJson(object.toString(), FBLoginResult.class);
                    Log.e("登錄成功:", "获取登录结果了：" + fbLoginResult.toString());
                    showMsg("登錄成功");
                    logFb_mobile_loginEvent();

                    fbid = fbLoginResult.getId();
                    Log.e("getLoginInfo:", "fbid:" + fbid + "guestId:" + guestId + "mSpFbId:" + mSpFbId + "mSpguestId:" + mSpguestId);
                    // The id is written before being read back, so storedFbId below is non-empty
                    // whenever the Graph response held an id.
                    SharedPreferencesUtils.putStringValue(MainActivity.this, "FB_ID", fbid);

                    // The guest id is read from preferences rather than the fields, so a guest id
                    // created earlier in this session is included.
                    String storedFbId = SharedPreferencesUtils.getStringValue(MainActivity.this, "FB_ID", "");
                    String storedGuestId = SharedPreferencesUtils.getStringValue(MainActivity.this, "GUEST_ID", "");

                    if (storedFbId != null && storedFbId.length() > 0) {
                        if (networkInfo == null || !networkInfo.isAvailable()) {
                            Toast.makeText(MainActivity.this, "當前網絡不可用", Toast.LENGTH_SHORT).show();
                        } else {
                            GameActivity.start(MainActivity.this, storedFbId, storedGuestId, mDeviceId);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }

                    } else {
                        if (networkInfo == null || !networkInfo.isAvailable()) {
                            Toast.makeText(MainActivity.this, "當前網絡不可用", Toast.LENGTH_SHORT).show();
                        } else {
                            // Fallback used only when the stored Facebook id is empty, with the id
                            // from the response and the guest id loaded at startup.
                            GameActivity.start(MainActivity.this, fbid, mSpguestId, mDeviceId);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }

                    }
                }

            }
        });
        Bundle bundle = new Bundle();
        // Comma-separated list of profile fields requested from the Graph API.
        bundle.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(bundle);
        // Returns at once; the launch happens later in onCompleted.
        request.executeAsync();
    }


    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id; each branch changes panel visibility or starts a
        // login path.
        switch (v.getId()) {
            case R.id.iv_phone_login:
                Log.e("iv_phone_login", "mSpguestId:" + mSpguestId + "mSpFbId:" + mSpFbId);
                // A stored guest id launches directly with the stored ids, whether or not a
                // Facebook id is stored; without a guest id the guest-choice panel is shown
                // instead.
                if (mSpguestId != null && mSpguestId.length() > 0) {
                    if (mSpFbId != null && mSpFbId.length() > 0) {
                        if (networkInfo == null || !networkInfo.isAvailable()) {
                            Toast.makeText(MainActivity.this, "當前網絡不可用", Toast.LENGTH_SHORT).show();
                        } else {
                            GameActivity.start(MainActivity.this, mSpFbId, mSpguestId, mDeviceId);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }

                    } else {
                        if (networkInfo == null || !networkInfo.isAvailable()) {
                            Toast.makeText(MainActivity.this, "當前網絡不可用", Toast.LENGTH_SHORT).show();
                        } else {
                            GameActivity.start(MainActivity.this, mSpFbId, mSpguestId, mDeviceId);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }

                    }


                } else {
                    mLlGuestBg.setVisibility(View.VISIBLE);
                    mLlLoginBg.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_fb_login:
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    Toast.makeText(MainActivity.this, "當前網絡不可用", Toast.LENGTH_SHORT).show();
                } else {
                    // Opens the Facebook login flow asking only for public_profile; its result
                    // returns through onActivityResult to the registered callback.
                    LoginManager.getInstance().logInWithReadPermissions(MainActivity.this, Arrays.asList("public_profile"));
                }

                break;
            case R.id.iv_tm_login:
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                // A new dialog view is inflated on each click, so mUserName and mPassWord always
                // point at the fields of the latest dialog.
                logginView = (LinearLayout) getLayoutInflater().inflate(R.layout.login_view, null);
                mUserName = logginView.findViewById(R.id.userName);
                mPassWord = logginView.findViewById(R.id.psw);
                dialog.setView(logginView);
                dialog.setTitle("天命傳奇 沙城紀元登錄");
                dialog.setCancelable(false);
                // Pre-fills the user name with the account id saved at startup or from a previous
                // confirm.
                if (TextUtils.isEmpty(mAccountId)) {
                    Log.e(TAG, "mAccountId 为空");
                } else {
                    Log.e(TAG, "mAccountId 不为空mAccountId：" + mAccountId);
                    mUserName.setText(mAccountId);
                }
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Log.e(TAG, "点击取消");
                    }
                });
                dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e(TAG, "确定");
                        account = mUserName.getText().toString();
                        password = mPassWord.getText().toString();
                        // The entered account is saved before validation, so it pre-fills the next
                        // dialog even if the server rejects it.
                        SharedPreferencesUtils.putStringValue(MainActivity.this, "account_id", account);
                        // Reads the value just written back into both mAccountId and account_id,
                        // with the entered account as default.
                        mAccountId = account_id = SharedPreferencesUtils.getString(MainActivity.this,
                                "account_id", account);
                        Log.e(TAG, "account_id2" + account_id);
                        // Validation is asynchronous; the game starts only if checkTmcqLogin
                        // receives a successful response.
                        checkTmcqLogin(account, password);


                    }
                });
                dialog.create();
                dialog.show();


                break;
            case R.id.bt_cancel:
                mLlLoginBg.setVisibility(View.VISIBLE);
                mLlGuestBg.setVisibility(View.GONE);
                break;
            case R.id.bt_guest:
                mLlLoginBg.setVisibility(View.GONE);
                mLlGuestBg.setVisibility(View.GONE);
                // In the session that generated the guest id, mSpguestId is still empty, so the
                // generated id and password are shown; otherwise the stored id and its last six
                // digits are shown.
                if (mSpguestId == null || mSpguestId.length() <= 0) {
                    mTvGuestName.setText("賬號：" + guestId);

                    mTvGuestPwd.setText("密碼：" + guestPwd);
                } else {
                    mTvGuestName.setText("賬號：" + mSpguestId);

                    // Relies on the stored id ending in six digits; a stored id shorter than six
                    // characters would make substring throw.
                    mTvGuestPwd.setText("密碼：" + mSpguestId.substring(mSpguestId.length() - 6));
                }
                mLlGuestAccountBg.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_guest_account_sure:
                mLlLoginBg.setVisibility(View.GONE);
                mLlGuestBg.setVisibility(View.GONE);
                mLlGuestAccountBg.setVisibility(View.GONE);
                // Confirming the guest panel launches with stored ids when they exist, otherwise
                // with the ids generated this session.
                if (mSpguestId != null && mSpguestId.length() > 0) {
                    if (networkInfo == null || !networkInfo.isAvailable()) {
                        Toast.makeText(MainActivity.this, "當前網絡不可用", Toast.LENGTH_SHORT).show();
                    } else {
                        GameActivity.start(MainActivity.this, mSpFbId, mSpguestId, mDeviceId);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }

                } else {
                    if (networkInfo == null || !networkInfo.isAvailable()) {
                        Toast.makeText(MainActivity.this, "當前網絡不可用", Toast.LENGTH_SHORT).show();
                    } else {
                        // Here fbid is still the empty initial value unless a Facebook profile was
                        // fetched earlier in this session.
                        GameActivity.start(MainActivity.this, fbid, guestId, mDeviceId);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }

                }
                break;
        }
    }

    /**
     * Returning from the game resets the panels to the login choice, but only while networkInfo
     * reports a network.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            Toast.makeText(MainActivity.this, "當前網絡不可用", Toast.LENGTH_SHORT).show();
        } else {
            mLlLoginBg.setVisibility(View.VISIBLE);
            mLlGuestBg.setVisibility(View.GONE);
            mLlGuestAccountBg.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the network snapshot at each resume; it warns but does not reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            Toast.makeText(MainActivity.this, "當前網絡不可用", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Unregisters the receiver registered in initView; each registration is matched by this call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkChangeReceiver);
    }

    private void showMsg(String msg) {
        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Inner receiver for connectivity broadcasts; it rewrites the activity's networkInfo field and
     * then warns through reLoad if offline.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Queries the system service again rather than reading the intent, so the field always
            // holds the current active network.
            networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            reLoad();
        }

    }

    /**
     * Time of the last back press that did not exit; starting at 0 makes the first press always
     * take the warning branch.
     */
    private long firstPressedTime;

    /**
     * Double-press exit: a second press within 2000 ms of the previous one runs the default back
     * handling. For example, a press at t and another at t+1500 exits; a press at t+2500 instead
     * resets the timer and warns again.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - firstPressedTime < 2000) {
            super.onBackPressed();
        } else {
            firstPressedTime = System.currentTimeMillis();
            // finish() is reached only when the previous press's two-second reset of isExit has
            // not run yet.
            if (isExit) {
                finish();

            } else {
                Snackbar.make(findViewById(R.id.ll_login_bg), "再按壹次退出冰火戰歌", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
                isExit = true;
                // Clears isExit after 2000 ms, matching the double-press window checked above.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            }
        }
    }


    /**
     * Logs a fixed event name through the Facebook AppEventsLogger created in initView; the
     * methods below work the same way with other names.
     */
    public void logFb_mobile_activate_appEvent() {
        logger.logEvent("fb_mobile_activate_app");
    }

    public void logFb_mobile_loginEvent() {
        logger.logEvent("fb_mobile_login");
    }

    public void logFb_mobile_login_no_charEvent() {
        logger.logEvent("fb_mobile_login_no_char");
    }

    public void logFb_mobile_complete_registrationEvent() {
        logger.logEvent("fb_mobile_complete_registration");
    }

    public void logFb_mobile_level_achievedEvent() {
        logger.logEvent("fb_mobile_level_achieved");
    }

    public void logFb_mobile_purchaseEvent() {
        logger.logEvent("fb_mobile_purchase");
    }

    public void logSentFriendRequestEvent() {
        logger.logEvent("sentFriendRequest");
    }


    /**
     * 获取服务器版本信息并保存
     */
    private void checkUpdate() {
        //异步
        String updataUrl = "http://game-sdk.example/WebServer/taiwan_sdk/version.php";
        RequestBody mRequestBody = new FormBody.Builder()
                .add("gamename", "冰火戰歌")
                .add("gamenametype", "2")
                .build();
        // Posts the game name and type fields to the version endpoint; failures are ignored,
        // leaving the previously stored version values in place.
        HttpUtil.sendRequestWithOkhttp(updataUrl, mRequestBody, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in a local string for logging and
                // parsing.
                String string = response.body().string();
                Log.e("wj______", "string:" + string);
                //1.首先用GSON解析
                Gson gson = new Gson();

                //2.自己的一个Been类
                UpdataBeen updataBeen;
                // Malformed JSON returns early without touching preferences; a null result or a
                // missing data object also returns below.
                try {
                    updataBeen = gson.fromJson(string, UpdataBeen.class);
                } catch (JsonSyntaxException e) {
                    return;
                }

                //3.解析里面的属性
                UpdataBeen.DataBean bean = updataBeen == null ? null : updataBeen.getData();
                if (bean == null) {
                    return;
                }
                //新版的版本号  2
                serviceVersionCode = String.valueOf(bean.getVersionCode());
                //服务器版本号  2.1.1
                serviceVersion = bean.getVersion();
                //描述
                serviceVersionDesc = bean.getVersionDesc();

                Log.e("wj______", "服务器serviceVersionCode:" + serviceVersionCode + "服务器版本号：" + serviceVersion + "服务版本描述：" + serviceVersionDesc);
                // Saves the server code, name and description beside the local code stored in
                // initView.
                SpUtil.putString("versionCode", serviceVersionCode, MainActivity.this);
                SpUtil.putString("version", serviceVersion, MainActivity.this);
                SpUtil.putString("versionDesc", serviceVersionDesc, MainActivity.this);

            }
        });
    }

    /**
     * 校验密码
     *
     * @param account
     * @param password
     */
    private void checkTmcqLogin(final String account, String password) {

        //异步
        String tmcqUrl = "https://game-sdk.example/WebServer/taiwan_sdk/checkPwd.php";
        // Sends the account and password as form fields to the password-check endpoint.
        RequestBody mRequestBody = new FormBody.Builder()
                .add("account", account)
                .add("password", password)
                .build();
        // Callbacks handle the result asynchronously; the Snackbars are shown on the login panel.
        HttpUtil.sendRequestWithOkhttp(tmcqUrl, mRequestBody, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", "checkTmcqLogin:" + e);
                Snackbar.make(mLlLoginBg, "當前網絡不可用", Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.e("onResponse", "checkTmcqLogin:" + string);
                // A non-2xx status or a body equal to "1" counts as a rejected login; any other
                // successful body counts as accepted.
                if (!response.isSuccessful() || string.equals("1")) {
                    Log.e(TAG, "校验失败");
                    // A rejected account is still saved, so it pre-fills the dialog next time.
                    SharedPreferencesUtils.putStringValue(MainActivity.this, "account_id", account);

                    Snackbar.make(mLlLoginBg, "登入失敗，僅對天命傳奇老用戶有效，請使用遊客或facebook登錄", Snackbar.LENGTH_LONG)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).show();
                } else {
                    Log.e(TAG, "校验成功");
                    Snackbar.make(mLlLoginBg, "登入成功", Snackbar.LENGTH_LONG)
                            .setAction("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).show();
                    // A successful check launches with the entered account through the four-id
                    // overload, together with whatever Facebook and guest ids this session holds.
                    GameActivity.start(MainActivity.this, fbid, guestId, account, mDeviceId);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }


            }
        });
    }

    /**
     * 机器获取网络ID
     *
     * @return
     */
    public static String getUniquePsuedoID() {
        // Builds "35" plus one digit per Build field, each field's length mod 10, giving 15
        // characters. For example, a brand of length 6 adds the digit 6 and a model of length 12
        // adds 2.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10); //13 位
        String serial = "";
        try {
            // Build.SERIAL is read by reflection; any exception, including a missing field or a
            // null value, drops to the fallback.
            serial = Build.class.getField("SERIAL").get(null).toString();

            // The two String.hashCode ints are widened to the UUID's high and low longs, so
            // identical build fields and serial always give the same id.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            //serial需要一个初始化
            serial = "serial"; // 随便一个初始化
        }

        // Fallback path using the fixed "serial" string, so devices without a readable serial
        // differ only by their build-field digits.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

}
