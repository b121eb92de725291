/*
 * Shows one news item: it reads the NEWS_ID intent extra, posts it to the detail endpoint, then
 * fills the title and source/date lines and renders the HTML body in a WebView. initGui binds the
 * views and configures the WebView before initData starts the request, so the callback finds both
 * ready. The loading dialog shown before the request is hidden in both the error and the response
 * callback.
 */
package com.yh.dzy.entrust.home.information;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.yh.dzy.entrust.R;
import com.yh.dzy.entrust.base.BaseActivity;
import com.yh.dzy.entrust.entity.InformationDetailEntity;
import com.yh.dzy.entrust.http.OkHttpClientManager;
import com.yh.dzy.entrust.utils.ConstantsUtils;
import com.yh.dzy.entrust.utils.ProgressUtil;
import com.yh.dzy.entrust.utils.StringUtils;
import com.yh.dzy.entrust.utils.UIUtils;

import java.util.HashMap;

/**
 * 资讯详情
 */
public class InformationDetailActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout head_back_ll;
	private TextView header_title;
	// 标题
	private TextView information_detail_title;
	// 作者
	private TextView information_detail_edit_tv;
	// 视频图片
	private ImageView information_detail_logo;
	// 内容
	private TextView information_detail_content_tv;
	private WebView webView;

	@Override
	protected int getContentLayout() {

		return R.layout.activity_information_detail;
	}

	@Override
	protected void initGui() {

		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(UIUtils.getResources().getString(
				R.string.information_detail_title));
		head_back_ll = (LinearLayout) findViewById(R.id.head_back_ll);
		// The back row is hidden by default in the shared header; initAction attaches this
		// activity as its listener, and onClick finishes for any click because it is the only view
		// registered.
		head_back_ll.setVisibility(View.VISIBLE);

		information_detail_title = (TextView) findViewById(R.id.information_detail_title);
		information_detail_edit_tv = (TextView) findViewById(R.id.information_detail_edit_tv);
		webView = (WebView) findViewById(R.id.webview);
		// Runs before initData so the body is loaded with JavaScript on and the link policy below
		// already in place.
		init(webView);
	}

	// 将img标签的宽高改为自适应屏幕
	public String form(String content) {
		return content.replaceAll("(<\\s*img[^>]+)(width=\")\\d+(\"[^>]*>)", "$1$2100%$3")
				.replaceAll("(<\\s*img[^>]+)(height=\")\\d+(\"[^>]*>)", "$1$2auto$3")
				.replaceAll("(<\\s*img[^>]+)(style=\")[^\"]+(\")", "$1$2width:100%;height:auto;$3")
				.replaceAll("(<\\s*img\\s+)(src=\"[^\"]+)([^>]+)", "$1$2\" style=\"width:100%;height:auto;\"");

	}

	private void init(WebView webview) {
		// 获得webview的WebSettings
		WebSettings settings = webview.getSettings();
		// 设置WebView支持属性
		webview.setWebChromeClient(new WebChromeClient());
		// WebView以基本方式加载HTML，自适应屏幕
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 可解析Flash内容
		settings.setPluginState(WebSettings.PluginState.ON);
		// setAllowFileAccess 启用或禁止WebView访问文件数据
		settings.setAllowFileAccess(false);
		// getDrawingCache(boolean autoScale)如果为true,返回一个缓存后的扩展了的图片，否则返回res目静态图片
		webview.setDrawingCacheEnabled(true);
		// 不支持缩放
		settings.setSupportZoom(false);
		// 禁用内置的缩放控件
		settings.setBuiltInZoomControls(false);
		WebSettings webSettings = webview.getSettings();
		// 支持javascript
		webSettings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView follow http and https links itself; any other
				// scheme returns true, so the WebView does not load it.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

			}
		});
		// 自适应屏幕
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

			}
		});
	}
	@Override
	protected void initAction() {

		head_back_ll.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		getData();

	}

	@Override
	public void onClick(View v) {

		finish();

	}
 private void getData() {
		
		
		// mContext is cast to Activity because the dialog helper takes an Activity.
		ProgressUtil.show(
				(Activity) mContext,
				getResources().getString(R.string.load_dialog));
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		// NEWS_ID is the extra the list screen puts on the row-click intent.
		params.put("NEWS_ID",getIntent().getStringExtra("NEWS_ID"));
	
		OkHttpClientManager.postAsyn(ConstantsUtils.INFORMATION_DETAIL_URL, params,new OkHttpClientManager.ResultCallback<InformationDetailEntity>(){

			@Override
			public void onError(Request request, Exception e) {
				ProgressUtil.hide();
				UIUtils.showToast(R.string.server_error);
			}

			@Override
			public void onResponse(final InformationDetailEntity response) {
				ProgressUtil.hide();
				// "00" marks success; any other code shows the server's messageInfo and leaves the
				// views empty.
				if(response.returnCode.equals("00")){
					information_detail_title.setText(response.NEWS_TITLE);
					// CREATE_TIME is shown as a day only, using the yyyy-MM-dd pattern.
					information_detail_edit_tv.setText("来源 "+response.ARTICLE_FROM+"资讯"+" | "+"时间： "+StringUtils.getFormatedDateTime("yyyy-MM-dd", response.CREATE_TIME));
					if(response.NEWS_CONTENT!=null){
						// The body is loaded as UTF-8 HTML text with a null base URL and no
						// history URL.
						webView.loadDataWithBaseURL(null, response.NEWS_CONTENT,"text/html",  "utf-8", null);
					}else{
						// A null body shows a short placeholder page instead of leaving the
						// WebView blank.
						webView.loadDataWithBaseURL(null, "无数据...","text/html",  "utf-8", null);
					}
						
				}else{
					UIUtils.showToast(response.messageInfo);
				}
			}
			
		});	
		

	}
}
