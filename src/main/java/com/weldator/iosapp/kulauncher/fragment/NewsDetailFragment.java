/*
 * Shows one TrendingNews article in a WebView, with a percentage progress label, a back button and
 * a native ad area. onAttach takes the article from the arguments. onCreateView configures and
 * loads the WebView, wiring DetailWebViewClient and DetailWebChromeClient back to this fragment,
 * and starts the ad load that AdLoadListener and AdShowRunnable complete. The back button
 * broadcasts "action_launcher_remove_web_detail" for a receiver to act on. Pause and resume are
 * forwarded to the WebView, and the WebView and ad are torn down on destroy.
 */
package com.weldator.iosapp.kulauncher.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.weldator.iosapp.kulauncher.LauncherApp;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.one.app.model.TrendingNews;

public final class NewsDetailFragment extends Fragment implements View.OnClickListener {
	
	/** WebView将用于显示具体的新闻内容 */
	WebView webView;
	/** 新闻内容加载进度 */
	TextView progressText;
	private Context context;
	/** 当前新闻信息 */
	private TrendingNews news;
	private ImageView backButton;
	/**
	 * Set only when the WebView's onPause actually ran, so onResume resumes only a WebView that
	 * was paused.
	 */
	private boolean webPaused = false;

	/**
	 * 判断设备版本
	 * 获取当前新闻信息
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		int version = getSdkVersion();
		// Turns on window hardware acceleration from API 14 upward. If getSdkVersion fails to
		// parse, it returns 0 and this step is skipped.
		if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // support for API >= 14
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		Bundle bundle = getArguments();
		// The argument "trending_bundle" must hold a serializable TrendingNews, because
		// onCreateView loads news.getUrl().
		if(bundle.containsKey("trending_bundle")){
			news = (TrendingNews) bundle.getSerializable("trending_bundle");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.news_details_layout, container, false);
		// The image loader lives on Home and is created on first use here, before AdShowRunnable
		// uses it for the ad icon.
		if(LauncherApp.getInstance().getHome().imageLoader == null){
			LauncherApp.getInstance().getHome().imageLoader = LauncherApp.createImageLoader(context);
		}

		progressText = (TextView) rootView.findViewById(R.id.trending_details_progress);
		backButton = (ImageView) rootView.findViewById(R.id.trending_details_back);
		backButton.setOnClickListener(this);
		webView = (WebView) rootView.findViewById(R.id.trending_details_webview);
		
		
		// below API 19 images are loaded once the page has finished
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.requestFocus();
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Together with clearCache(false), which clears the in-memory cache but keeps disk files,
		// each article is fetched fresh from the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(false);
		webView.setWebViewClient(new DetailWebViewClient(this));
		webView.setWebChromeClient(new DetailWebChromeClient(this));
		webView.loadUrl(news.getUrl());
		
		//加载广告View
		initAdView();
		return rootView;
	}

	/**
	 * adType and adPlacementId are passed unchanged to the DuNativeAd constructor in initAdView.
	 */
	private final int adType = 2;
	private final int adPlacementId = 10645;
	DuNativeAd nativeAd;

	View rootView;
	/**
	 * Created with the fragment, so ad callbacks always refer back to this instance.
	 */
	DuAdListener adListener = new AdLoadListener(this);
	//-------------------------------- 广告相关开始 -----------------------------------------
	ImageView adCloseButton = null;
	View adLayout = null;
	View adContainer = null;

	/**
	 * 加载广告数据
	 */
	private void initAdView() {
		// Built with the application context, so the ad does not hold a reference to the activity.
		nativeAd = new DuNativeAd(LauncherApp.context, adPlacementId, adType);
		nativeAd.setMobulaAdListener(adListener);
		nativeAd.load();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			if (webView != null) {
				// Called through reflection, so any failure lands in the catch and is only
				// printed. In that case webPaused stays false and onResume does nothing.
				webView.getClass().getMethod("onPause").invoke(webView, (Object[])null);
				webPaused = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		try {
			if (webPaused) {
				if (webView != null) {
					webView.getClass().getMethod("onResume").invoke(webView, (Object[])null);
				}
				// Cleared even when webView has already been released, so a later resume does not
				// retry.
				webPaused = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// This fragment does not remove itself. It relies on a receiver of this action to take
			// it off screen.
			Intent intent = new Intent("action_launcher_remove_web_detail");
			context.sendBroadcast(intent);
		} 
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (webView != null) {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(View.GONE);
			webView.destroy();
			webView = null;
		}
		// onDestroyView has normally already unregistered and destroyed the same ad, and nativeAd
		// is not cleared in between.
		if(nativeAd != null){
			nativeAd.unregisterView();
			nativeAd.destory();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * Parses the string form of the SDK level, and returns 0 when it is not a number.
	 */
	private static int getSdkVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(nativeAd != null) {
			nativeAd.unregisterView();
			nativeAd.destory();
		}
	}
}
