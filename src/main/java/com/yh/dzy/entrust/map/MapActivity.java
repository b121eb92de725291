/*
 * Shows a map page in a WebView so the user can confirm a position and returns the page's chosen
 * location to the caller. initGui reads the longitude and latitude extras, registers the Info
 * bridge under the JavaScript name "Info" and loads the page. The confirm button runs the page's
 * giveInfo() script. Info lets the page read the starting coordinates, show toasts and hand back a
 * result string.
 */
package com.yh.dzy.entrust.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.UIUtils;

/**
 * 定位界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class MapActivity extends BaseActivity {

    /**
     * Default to 0 when the launching intent carries no "longitude" or "latitude" float extra; the
     * page reads them through Info.getPosition.
     */
    private float longitude, latitude;

    // 界面的Header定义
    private LinearLayout head_back_ll;
    private TextView head_title;// 界面的标题

    private WebView webView;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initGui() {

		Intent intent = getIntent();
		longitude = intent.getFloatExtra("longitude", 0);
		latitude = intent.getFloatExtra("latitude", 0);
	String url = ConstantsUtils.TO_APP_MAP;

	findViewById(R.id.confirm_tv).setOnClickListener(
		new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			// Runs giveInfo() in the loaded page; nothing here reads a return value, so a result
			// can only come back through the Info bridge.
			webView.loadUrl("javascript:giveInfo()");
		    }

		});

	head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
	head_back_ll.setVisibility(View.VISIBLE);

	head_title = (TextView) findViewById(R.id.header_title);// 设置标题
	head_title.setText(getResources().getString(
		R.string.confirm_position));

	head_back_ll.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		finish();

	    }
	});

	webView = (WebView) findViewById(R.id.webview);
	// The bridge is registered before the first loadUrl so the page can reach the "Info" object.
	webView.addJavascriptInterface(new Info(), "Info");
	init(webView);
	webView.loadUrl(url);
    }

    /**
     * 地图初始化
     */
    private void init(WebView webview) {

	webview.setWebChromeClient(new WebChromeClient() {
	    public void onReceivedTitle(WebView view, String title) {
		// 当收到标题时调用此方法
		super.onReceivedTitle(view, title);

	    }
	});
	WebSettings settings = webview.getSettings();
	/**
	 * 设置支持显示
	 */
	settings.setUseWideViewPort(true);
	settings.setLoadWithOverviewMode(true);
	settings.setPluginState(WebSettings.PluginState.ON);
	settings.setAllowFileAccess(false);
	webview.setDrawingCacheEnabled(true);
	settings.setJavaScriptEnabled(true);
	settings.setSupportZoom(false); // 是否支持页面缩放
	settings.setBuiltInZoomControls(false); // 是否有页面缩放功能
	// Build.VERSION.SDK is a string and is parsed here; the zoom-controls setting is applied only
	// on SDK levels above 13.
	if (Integer.parseInt(Build.VERSION.SDK) > 13) {
	    settings.setDisplayZoomControls(false);
	}
	webview.setWebViewClient(new WebViewClient() {

	    // 只有本服务器的页面在WebView中加载，别的链接不打开
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Returning true stops the WebView from loading the URL, so any address not starting with
		// SERVER_URL is not opened; server pages load in place.
		return !url.startsWith(ConstantsUtils.SERVER_URL);

	    }

	    @Override
	    public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);

	    }

	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {

		super.onPageFinished(view, url);

	    }

	});
    }

    public class Info {

	/**
	 * Copies the page's string into this activity's intent as "info", returns it with result code
	 * 1 and closes the screen.
	 */
	@JavascriptInterface
	public void getInfo(String info) {

	    Intent intent = getIntent();
	    intent.putExtra("info", info);
	    setResult(1, intent);
	    finish();

	}

	@JavascriptInterface
	public void selectLocation() {
	    UIUtils.showToast(R.string.order_select_position);
	}

	@JavascriptInterface
	public void searchLocationError(String message) {
	    UIUtils.showToast(message);
	}

	@JavascriptInterface
	public String getPosition() {
	    // Uses %s on the floats, so longitude 116.5 and latitude 39.25 yield "116.5,39.25".
	    return String.format("%s,%s", longitude, latitude);
	}
    }

    protected void onDestroy() {
	if (webView != null) {
	    // The WebView's child views are removed and the WebView is destroyed before the activity
	    // itself is torn down.
	    webView.removeAllViews();
	    webView.destroy();
	}
	super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean isBack = false;
	// Back moves through the WebView's page history first; only when there is none does the key go
	// to the default handling, which closes the screen.
	if (keyCode == KeyEvent.KEYCODE_BACK && webView != null
		&& webView.canGoBack()) {
	    webView.goBack();
	    isBack = true;
	} else {
	    isBack = super.onKeyDown(keyCode, event);
	}

	return isBack;
    }

    @Override
    protected int getContentLayout() {
	return R.layout.activity_position;
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {

    }

}
