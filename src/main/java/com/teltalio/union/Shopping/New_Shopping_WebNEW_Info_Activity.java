/*
 * Shows a shopping web page in a WebView and opens native screens based on the URLs the page
 * visits. onCreate picks the URL, either the intent extra or a bundled asset page carrying the
 * member id; initWebView then configures the view, attaches MyWebViewClient and registers two
 * broadcast receivers. The client checks each navigation: address links open NewAddressActivity,
 * login and order pages send a logged-out user to LoginActivity, and payment pages pass parsed
 * query values to Real_Name_Authentication_ShoppingActivity. onResume loads the URL that
 * NewAddressActivity leaves in its static bg field, and the static i_tag count decides which
 * remembered URL goes to the address screen.
 */
package com.teltalio.union.Shopping;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltalio.union.address.NewAddressActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.ui.Real_Name_Authentication_ShoppingActivity;

import java.util.List;

public class New_Shopping_WebNEW_Info_Activity extends FragmentActivity {


    private String url;
    private WebView mWebView;
    private  boolean  succes;
    public static  String usts;
    /**
     * Static, so every instance of this activity shares it. It is set to 0 when a normal page or a
     * page named categorylist loads, and raised after the first address launch and after each
     * return with a picked address; while it is 0 the order page URL is recorded.
     */
    public static int i_tag=0;
    private  int t_tag=0;
    /**
     * Holds the URL of the most recently finished page, set in onPageFinished.
     */
    private String counter;
    /**
     * Holds the URL of the order page, recorded only while i_tag is 0.
     */
    private String counters;

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance in the task to the front instead
     * of stacking a new one. The url is concatenated into a String extra under the key read in
     * onCreate.
     */
    public static void lanuch(Context context, String url) {
        Intent intent = new Intent(context, New_Shopping_WebNEW_Info_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("url", "" + url);
        context.startActivity(intent);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.new_shopping_web_info_activity);

        url = getIntent().getStringExtra("url");
        // With no extra, the bundled asset page named by R.string.abouturl is opened, with the
        // member id appended as the userId query parameter.
        if (TextUtils.isEmpty(url)) {
            url = "file:///android_asset/test/" +
                    getString(R.string.abouturl) + "?userId=" + UnionApplication.getMemberID();
        }
        initWebView();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.shopping);
        // Several settings below are set more than once; the last call wins. For example, the app
        // cache is switched off here and on again further down, so it ends up enabled.
        WebSettings websettings = mWebView.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setAllowFileAccess(true);
        websettings.setBuiltInZoomControls(true);
        websettings.setSupportZoom(false);
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        websettings.setDefaultTextEncodingName("UTF-8");
        websettings.setAppCacheEnabled(false);
        websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        websettings.setDomStorageEnabled(true);
        websettings.setDatabaseEnabled(true);
        // 8 MB
        websettings.setAppCacheMaxSize(8388608L);
        websettings.setAllowFileAccess(true);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.requestFocus();
        websettings.setAppCacheEnabled(true);
        // Page scripts reach this activity under the name java2js.
        mWebView.addJavascriptInterface(this, "java2js");
        mWebView.getSettings().setJavaScriptEnabled(true);
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();

        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDefaultFontSize(16);
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        mWebView.setWebViewClient(new MyWebViewClient());

        websettings.setBuiltInZoomControls(true);
        websettings.setUseWideViewPort(true);
        websettings.setLoadWithOverviewMode(true);
        mWebView.setScrollContainer(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);

        // With the switch below, a densityDpi of 120 gives CLOSE, 160 gives MEDIUM, and 240 or any
        // other value, such as 480, falls to the default case and gives FAR.
        int screenDensity = getResources().getDisplayMetrics().densityDpi ;
        Log.d("ShoppingWeb", "screenDensity = " + screenDensity);

        // 根据屏幕密度选择默认缩放
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (screenDensity) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
            default:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        websettings.setDefaultZoom(zoomDensity);
        websettings.setUseWideViewPort(true);
        //设置出现缩放工具
        websettings.setBuiltInZoomControls(true);
        websettings.setLoadWithOverviewMode(true);
        websettings.setLoadWithOverviewMode(true);

        // Starts the first load only after MyWebViewClient is attached, so the initial page also
        // passes through onPageFinished.
        ProcessWebString(url);

        // Both receivers are registered here and unregistered in onDestroy, so initWebView must
        // run exactly once per instance for the two to stay paired. The first action closes this
        // screen; the second reloads the current page.
        userBroadCastReceiver = new UserBroadCastReceiver();
        registerReceiver(userBroadCastReceiver, new IntentFilter("zhifuchenggong"));
        reloadReceiver = new BroadCastReceiver();
        registerReceiver(reloadReceiver, new IntentFilter("yiduidashabi"));




    }
    private  class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // A page with a certificate error is cancelled rather than shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String s) {
            // Every path through this method returns true, so the WebView never follows a link on
            // its own; a page changes only through the loadUrl call, goBack or the native screens
            // below.
            Log.i("ShoppingWeb", "url=" + s);
            try {
                String[] urls = s.split("/");
                String lastSegment = urls[urls.length - 1];//只取最后一段，比如title?ad=001
                String pageName = lastSegment.split("\\?")[0];//得到title
                Log.i("ShoppingWeb", "page=" + pageName);
                String wx = urls[3];
                if (wx.equals("wx")) {
                    mWebView.stopLoading();
                    mWebView.goBack();
                    return true;
                }


                // Anything other than the address page is either a login link or an ordinary page.
                // An ordinary page is loaded in place and resets i_tag.
                if (!urls[urls.length - 1].split("\\?")[0].equals("LGB_address.html") && !urls[urls.length - 1].equals("about:blank") && !urls[urls.length - 1].equals("LGB_address.html")) {
                    if (urls[urls.length - 1].equals("login")) {
                        // When the user is already logged in, a login link does nothing, because
                        // the method still returns true without loading.
                        if (!UnionApplication.isLogin()) {
                            mWebView.goBack();
                            startActivity(new Intent(New_Shopping_WebNEW_Info_Activity.this, LoginActivity.class));
                        }
                    } else {
                        i_tag = 0;

                        view.loadUrl(s);


                    }
                } else {
                    view.stopLoading();
                    New_Shopping_Web_InfoActivity.usts = s;
                    Log.i("ShoppingWeb", "order url=" + getCounters());
                    // The first address launch passes the last finished page URL. Later launches
                    // pass the order page URL recorded in onPageFinished.
                    if (i_tag == 0) {
                        i_tag++;
                        NewAddressActivity.lanuch(New_Shopping_WebNEW_Info_Activity.this,"1", getCounter() + "");
                    } else {
                        NewAddressActivity.lanuch(New_Shopping_WebNEW_Info_Activity.this,"1", "" + getCounters());
                    }
                    return true;
                }
            } catch (Exception e) {

            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // Records every finished URL so that shouldOverrideUrlLoading can pass it to the
                // address screen.
                setCounter(url);
                Log.i("ShoppingWeb", "i_tag=" + i_tag);
                String[] segments = url.split("/");
                String uri = segments[segments.length - 1];//只取最后一段，比如title?ad=001
                Log.i("ShoppingWeb", "page=" + uri.split("\\?")[0]);
                String wx = segments[3];
                Log.i("ShoppingWeb", "segment=" + wx);
                if (wx.equals("wx")) {
                    mWebView.stopLoading();

                }
                // The order URL is kept only while i_tag is 0, so a return from the address
                // screen, which raises i_tag, does not overwrite it.
                if (i_tag == 0 && uri.split("\\?")[0].equals("order")) {
                    New_Shopping_Web_InfoActivity.usts = url;
                    Log.i("ShoppingWeb", "New_Shopping_Web_InfoActivity.usts=" + New_Shopping_Web_InfoActivity.usts);
                    Log.i("ShoppingWeb", "order page=" + uri.split("\\?")[0]);
                    setCounters(url);
                }
                String[] urls = url.split("/");
                try {
                   String  lastSegment = urls[urls.length - 1];//只取最后一段，比如title?ad=001

                    // "categorylist" is 12 characters long. A shorter last segment makes substring
                    // throw, and the inner catch lets the checks below still run.
                    Log.i("ShoppingWeb", "page prefix=" + lastSegment.substring(0,12));
                    if (lastSegment.substring(0,12).equals("categorylist")) {
                        i_tag = 0;
                    }
                } catch (Exception e) {

                }

                uri = urls[urls.length - 1];//只取最后一段，比如title?ad=001
                Log.i("ShoppingWeb", "last segment=" + uri);
                if (urls[urls.length - 1].split("\\?")[0].equals("order")) {
                     if(!UnionApplication.isLogin()){
                         mWebView.goBack();
                         startActivity(new Intent(New_Shopping_WebNEW_Info_Activity.this, LoginActivity.class));
                     }
                }
                Log.i("ShoppingWeb", "last segment=" + uri);
                String pageName = urls[urls.length - 1].split("\\?")[0];
                Log.i("ShoppingWeb", "page=" + pageName);
                // t_tag is incremented before it is tested, so finishing a page named index.html
                // closes this screen.
                if ( pageName.equals("index.html")) {
                    Log.i("ShoppingWeb", "index page finished");
                       t_tag+=1;
                    if (t_tag != 0) {
                        finish();
                    }
                }
                // 从支付页参数中取出订单信息
                String[] pairs = urls[urls.length - 1].split("=");
                String[] flagParts = pairs[pairs.length - 2].split("&");
                String ordersList = pairs[pairs.length - 1].split("&")[0].substring(6);
                String ordersOrderNoList = "['" + ordersList.split("%")[0] + "']";
                String ordersOrderNoLists = ordersList.split("%")[0];
                String useIntegralFlag = flagParts[0];
                String productId = pairs[pairs.length - 3].split("&")[0];
                String realPayAmount = pairs[pairs.length - 4].split("&")[0];


                // The parsing above runs for every page. If the segment has fewer than four "="
                // pieces, or its last piece is shorter than six characters, it throws into the
                // catch, so this branch is reached only when all the values were parsed.
                if (urls[urls.length - 1].split("\\?")[0].equals("payment")) {
                    // Steps back off the payment page before the native payment screen opens, so
                    // returning from it shows the previous page.
                    mWebView.goBack();
                    Real_Name_Authentication_ShoppingActivity.lanuch(New_Shopping_WebNEW_Info_Activity.this, realPayAmount, ordersOrderNoList, productId, useIntegralFlag, ordersOrderNoLists);
                }




            } catch (Exception e) {

            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("ShoppingWeb", "page started=" + url);
        }

        /**
         * 加载的资源,包含所有小文件、图片、链接、音频，但是当js创建的跳转是不会触发
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            Log.i("ShoppingWeb", "load resource=" + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i("ShoppingWeb", "error=" + error);
            Log.i("ShoppingWeb", "request=" + request);
        }

    }

    private void ProcessWebString(String url) {
        // Loads the URL and then reloads it straight away.
        mWebView.loadUrl(url);
        mWebView.reload();

    }
    class BroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mWebView.reload();
        }
    }


    private UserBroadCastReceiver userBroadCastReceiver;
    private BroadCastReceiver reloadReceiver;

    class UserBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when the history is empty does it close the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {

            mWebView.goBack();
            return true;
        } else {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Log.i("ShoppingWeb", "original url=" + mWebView.getOriginalUrl());
            // Uses the same split as shouldOverrideUrlLoading: a first path segment of wx, or an
            // empty one, makes the page step back. A null original URL or a short URL throws, and
            // the catch skips this check.
            String[] urls = mWebView.getOriginalUrl().split("/");
            String lastSegment = urls[urls.length - 1];//只取最后一段，比如title?ad=001
            String pageName = lastSegment.split("\\?")[0];//得到title
            Log.i("ShoppingWeb", "page=" + pageName);
            String wx = urls[3];
            if (wx.equals("wx")||wx.equals("")) {
                mWebView.stopLoading();
                mWebView.goBack();
            }
        } catch (Exception e) {

        }
        // NewAddressActivity.bg carries the page URL the address screen left behind. It is loaded
        // once and then cleared so that a later resume does not load it again, and i_tag is raised
        // so the order URL recorded earlier is kept.
        if (!TextUtils.isEmpty(NewAddressActivity.bg)) {
            Log.i("ShoppingWeb", "NewAddressActivity.bg=" + NewAddressActivity.bg);
            String pickedUrl = NewAddressActivity.bg;
            Log.i("ShoppingWeb", "picked url=" + pickedUrl);

            mWebView.loadUrl(pickedUrl);
            // On devices whose Build.MODEL equals this one value, the extra reload after loadUrl
            // is skipped.
            if ("DUK-AL20".equals(Build.MODEL)){

            }else{mWebView.reload();}
            NewAddressActivity.bg = "";
            i_tag++;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(userBroadCastReceiver);
        unregisterReceiver(reloadReceiver);
        // If MainActivity is on top of the most recent task when this screen is destroyed, it is
        // started again with FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above it.
        if (isClsRunning("com.teltalio.union.ui", "MainActivity", this)) {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

    }


    /**
     * Reads only the single most recent task from getRunningTasks and reports whether its top
     * activity has exactly the given package and class name; a null task entry gives false.
     */
    public static boolean isClsRunning(String pkg, String cls, Context context) {
        boolean isClsRunning = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo task = tasks.get(0);
        if (task != null) {
            isClsRunning = TextUtils.equals(task.topActivity.getPackageName(), pkg)
                    && TextUtils.equals(task.topActivity.getClassName(), cls);
        } else {
            isClsRunning = false;
        }
        return isClsRunning;
    }

    public String getCounter() {
        return counter;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }

    public String getCounters() {
        return counters;
    }

    public void setCounters(String counters) {
        this.counters = counters;
    }
}
