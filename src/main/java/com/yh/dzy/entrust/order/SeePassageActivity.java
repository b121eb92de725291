/*
 * Shows an order's in-transit location page in an embedded WebView. initData appends the passed
 * ORDER_ID to SEE_LOCATION_URL, configures the view through init, and loads the page. The back key
 * steps back through the page history before leaving, and onDestroy tears the WebView down.
 */
package com.yh.dzy.entrust.order;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.utils.ConstantsUtils;

/**
 * 查看在途
 */
public class SeePassageActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout head_back_ll;
	private TextView head_title;
	private WebView see_passage_wv;
	private String url;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_see_passage;
	}

	@Override
	protected void initGui() {
		head_title = (TextView) findViewById(R.id.header_title);
		head_title.setText(getStr(R.string.order_transport_see_passage));
		head_back_ll = (LinearLayout)findViewById(R.id.head_back_ll);
		head_back_ll.setVisibility(View.VISIBLE);
		see_passage_wv = (WebView)findViewById(R.id.see_passage_wv);
	}

	@Override
	protected void initAction() {
		head_back_ll.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// A missing ORDER_ID extra is concatenated as the text "null".
		url = ConstantsUtils.SEE_LOCATION_URL + "?"+"ORDER_ID="+getIntent().getStringExtra("ORDER_ID");
		init(see_passage_wv);
		see_passage_wv.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Only the header back row registers this listener, so any click here closes the page.
		finish();
	}
	
	/**
	 * Turns on JavaScript and file access, fits pages to the screen width and disables zoom. The
	 * chrome client and the page lifecycle callbacks only call their super methods.
	 */
	private void init(WebView webview) {
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, final String title) {
				super.onReceivedTitle(view, title);
			}
		});
		WebSettings settings = webview.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		/* 允许访问文件 */
		settings.setAllowFileAccess(true);
		webview.setDrawingCacheEnabled(true);
		/* 设置WebView是否可以执行Javascript脚本 */
		settings.setJavaScriptEnabled(true);
		/* 禁止缩放 */
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		// Build.VERSION.SDK is a string, hence the parse. Display zoom controls are switched off
		// only above SDK 13.
		if (Integer.parseInt(Build.VERSION.SDK) > 13) {
			settings.setDisplayZoomControls(false);
		}
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load http and https links itself. Any other
				// scheme returns true, so the WebView does not load it.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				return true;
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
	
	@Override
	protected void onDestroy() {
		// Clears child views and destroys the WebView before super.onDestroy, so it is released
		// together with the activity.
		if (see_passage_wv != null) {
			see_passage_wv.removeAllViews();
			see_passage_wv.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
        // Back first walks the web history. Only when the history is empty does the key fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && see_passage_wv != null && see_passage_wv.canGoBack()) {
        	see_passage_wv.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
