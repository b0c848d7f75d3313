/*
 * Shows the app's help page in a WebView, picking the Chinese or English page from
 * AppSettingInfo.isChinese(). onCreateContent sets the layout and title, looks up the WebView and
 * calls loadHelpPage, and the reload view's click handler calls loadHelpPage again. Each load also
 * sets up the WebView: JavaScript, DOM and database storage, the application cache and the default
 * cache mode.
 */
package com.lanlevan.quanjingpai.ui.setting;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.quanjingpai.application.annotation.BindClick;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.quanjingpai.ui.ActivityBase;

/**
 * 常见问题
 */
public class ActivityAppSettingProblem extends ActivityBase {
	static final String TAG = ActivityAppSettingProblem.class.getSimpleName();
	WebView webView;
	
	boolean needsReload = false;
	
	
	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);

		this.setContentView(R.layout.actiivty_settingproblem);
		this.setTitle(R.string.appsetting_problem_title);
		// webView must be assigned before loadHelpPage runs, because loadHelpPage uses it without
		// a null check.
		webView = ViewUtil.findViewById(this, R.id.setting_problem);

		loadHelpPage();

	}

	/**
	 * Bound to the reload view through the BindClick annotation rather than a listener set in
	 * code.
	 */
	@BindClick(R.id.common_network_reload_view)
	void onReloadClick() {
		needsReload = false;
		loadHelpPage();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void loadHelpPage() {
		if (AppSettingInfo.isChinese()) {
			webView.loadUrl("http://help.example/application/views/help/app.html");
		} else {
			webView.loadUrl("http://help.example/application/views/help/app_en.html");
		}
		// Images are fetched automatically only on API 19 and above; on older versions they are
		// not loaded automatically.
		if (Build.VERSION.SDK_INT >= 19) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}

		// Remote debugging is turned on only for debuggable builds on KitKat or later; the call is
		// static, so it affects every WebView in the process.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);

		// 使用默认缓存策略
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		// 开启DOM storage API功能
		webView.getSettings().setDomStorageEnabled(true);

		// 开启database storage API功能
		webView.getSettings().setDatabaseEnabled(true);
		// 设置数据库缓存路径
		String cacheDirPath = FileUtil.getCacheDir().getAbsolutePath();
		// Database storage goes under the directory returned by FileUtil.getCacheDir().
		webView.getSettings().setDatabasePath(cacheDirPath);

		// 开启Application Caches功能
		webView.getSettings().setAppCacheEnabled(true);

		webView.setWebViewClient(new HelpWebViewClient(this));
	}
}
