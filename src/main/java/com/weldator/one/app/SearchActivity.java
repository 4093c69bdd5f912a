/*
 * Runs a search screen: a single-line query field with an engine icon, a results area that swaps
 * between installed-app matches and a web page, and a sliding panel holding a hot-news list and a
 * native ad. onCreate wires the views, starts a SearchLoaderThread, posts a SearchRunnable to the
 * shared handler after 800 ms, and requests ads. onResume reads the chosen engine from
 * preferences, and showSearchResults later uses it to build the query URL. Result views are first
 * collected in localResultViews or webResultViews, then a show method copies one list into
 * searchResultLayout. onItemClick serves every list and grid by switching on the adapter view's
 * id.
 */
package com.weldator.one.app;

import android.animation.LayoutTransition;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.weldator.one.app.helper.AppIconCache;
import com.weldator.one.app.helper.BitmapCacheProvider;
import com.weldator.one.app.helper.CardShadowDrawable;
import com.weldator.one.app.helper.ClickReporter;
import com.weldator.one.app.helper.DensityUtils;
import com.weldator.one.app.helper.ImageViewListener;
import com.weldator.one.app.helper.InstalledAppList;
import com.weldator.one.app.helper.LocalAppScanner;
import com.weldator.one.app.helper.SearchUrls;
import com.weldator.one.app.model.HotSite;
import com.weldator.one.app.model.HotWord;
import com.weldator.one.app.view.GridViewForScrollView;
import com.weldator.one.app.view.ScrollViewFader;
import com.weldator.one.app.view.SlidingUpPanelLayout;
import com.weldator.recommend.App;
import com.weldator.recommend.AppRecommendManager;
import com.weldator.recommend.RecommendItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class SearchActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdListener, NativeAdsManager.Listener, SlidingUpPanelLayout.PanelStateListener {

	/**
	 * 0x1200 + 1 gives 0x1201, which sits in a separate range from the instance codes below
	 * (0x1101 to 0x1104), so the two sets cannot collide.
	 */
	public static int whatHotWords = 0x1200 + 1;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	LayoutInflater inflater;

	/**
	 * Static, so it outlives any one instance; onCreate compares it with the current time to set
	 * needsRefresh, and while it is still 0 the gap is always over an hour.
	 */
	static long lastLoadTime = 0;
	boolean needsRefresh = false;

	ScrollViewFader scrollFader;
	LinearLayout rootLayout;

	LinearLayout searchResultLayout;
	EditText searchEdit;
	ImageView searchEngineIcon;
	ImageView searchBarClear;
	HotNewsAdapter hotNewsAdapter;

	ListView hotNewsList;

	/**
	 * Typed as Object, but HotNewsAdapter and onItemClick cast every entry to HotWord, so only
	 * HotWord instances may be stored; getView skips null entries.
	 */
	ArrayList<Object> hotNews = new ArrayList<Object>();
	ArrayList<View> rootViews = new ArrayList<View>();

	/**
	 * Prepared result views for each mode; the show methods re-add these same view objects each
	 * time the mode switches.
	 */
	ArrayList<View> localResultViews = new ArrayList<View>();
	ArrayList<View> webResultViews = new ArrayList<View>();
	/**
	 * onItemClick indexes this list by the position clicked in hot_site_gridview, so its order
	 * must match that grid's items.
	 */
	List<HotSite> hotSites = new ArrayList<HotSite>();

	TextWatcher textWatcher = new SearchTextWatcher(this);
	/**
	 * Values 0 to 4 select both the engine icon in onResume and the URL pattern in
	 * showSearchResults; any other value leaves the icon as it was and the URL null.
	 */
	int searchEngineId = 0;

	SlidingUpPanelLayout slidingLayout;

	int whatQueryChanged = 0x1100 + 1;
	int whatQueryCleared = 0x1100 + 2;
	int whatLocalResults = 0x1100 + 3;
	int whatSearch = 0x1100 + 4;

	/**
	 * One handler shared by the text watcher, the editor listener and the delayed SearchRunnable,
	 * all created with this activity.
	 */
	Handler handler = new SearchResultHandler(this);

	/**
	 * Assigned by the LocalAppAdapter constructor, so clicks on local_app_gridview always resolve
	 * against the vector given to the most recently built adapter.
	 */
	Vector<LocalAppScanner.LocalAppEntry> localApps;

	AppIconCache localAppCache;
	/**
	 * Holds at most four apps, the set chosen by the last showSearchResults call; clicks on
	 * web_apps_gridview index into it.
	 */
	Vector<App> webApps;
	LinearLayout topEditLayout;

	InstalledAppList localAppList;

	private NativeAdsManager adsManager;
	/**
	 * The ad currently shown; onAdsLoaded replaces it and onAdLoaded compares callbacks against
	 * it.
	 */
	NativeAd nativeAd;
	FrameLayout adContainer;

	private ViewGroup topBar;
	private CardShadowDrawable topBarBackground;

	/**
	 * Read when search_ad_layout is clicked, so it must be set before that view can be tapped.
	 */
	private RecommendItem recommendItem;
	private String volleyTag = "VolleyRequest";

	// Builds the grid that shows the matching installed apps
	static View createLocalAppView(SearchActivity activity, Vector localAppVector) {
		View localView = activity.inflater.inflate(R.layout.search_local_layout, null);
		GridViewForScrollView localGridView = (GridViewForScrollView) localView.findViewById(R.id.local_app_gridview);
		localGridView.setOnItemClickListener(activity);
		localGridView.setAdapter(activity.new LocalAppAdapter(localAppVector));
		return localView;
	}

	/**
	 * Toggles rather than explicitly shows or hides, so the outcome depends on whether the
	 * keyboard is currently visible.
	 */
	static void toggleSoftKeyboard(SearchActivity activity) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, otherwise the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Built on the application context so the queue holds no reference to this activity;
		// onDestroy stops it.
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		// Bitmaps fetched for hot-news rows go through this loader, backed by the shared cache
		// from BitmapCacheProvider.
		imageLoader = new ImageLoader(requestQueue, BitmapCacheProvider.getCache());
		setContentView(R.layout.one_search);
		topEditLayout = (LinearLayout) findViewById(R.id.top_edit_layout);
		// Built from the application context; every inflate in this class and its adapters goes
		// through this one inflater.
		inflater = LayoutInflater.from(getApplicationContext());
		scrollFader = (ScrollViewFader) findViewById(R.id.search_scrllview_layout);

		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		searchResultLayout = (LinearLayout) findViewById(R.id.root_layout_search_result);
		searchEngineIcon = (ImageView) findViewById(R.id.search_engine_icon);
		searchEngineIcon.setOnClickListener(this);

		searchBarClear = (ImageView) findViewById(R.id.search_bar_clear);
		searchBarClear.setOnClickListener(this);

		searchEdit = (EditText) findViewById(R.id.search_edittext);
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.addTextChangedListener(textWatcher);
		// A single-line field sends the enter key as the search editor action instead of inserting
		// a newline, which SearchEditorActionListener then handles.
		searchEdit.setSingleLine();
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

		// Opaque light-grey card background whose three size arguments are each 2 dp converted to
		// pixels; invalidateSelf redraws after addPaddingForCorners is switched on.
		this.topBarBackground = new CardShadowDrawable(0xfff0f0f0, DensityUtils.dpToPx(2), DensityUtils.dpToPx(2),
				DensityUtils.dpToPx(2));
		topBarBackground.addPaddingForCorners = true;
		topBarBackground.invalidateSelf();

		this.topBar = ((ViewGroup) findViewById(R.id.top_edit_layout));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// getLayoutTransition returns null when the layout declares none; if the first call
			// throws, the catch skips the second line and the bar keeps whatever transition it
			// had.
			try {
				this.topBar.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
				this.topBar.setLayoutTransition(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? new LayoutTransition() : null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		this.topBar.setBackgroundDrawable(topBarBackground);
		// Minimum size keeps room for the card's shadow and corners; height pads the shadow by
		// 1.5x. With dpOne 1, shadowSize 2 and cornerRadius 2, height is (1 + 3) * 2 + 2 * max(2,
		// 4.5) = 17 px and width is (1 + 2) * 2 + 2 * max(2, 4) = 14 px.
		this.topBar.setMinimumHeight(
				(int) ((topBarBackground.dpOne + 1.5F * topBarBackground.shadowSize) * 2.0F
						+ 2.0F * Math.max(topBarBackground.shadowSize,
								topBarBackground.cornerRadius + topBarBackground.dpOne
										+ 1.5F * topBarBackground.shadowSize / 2.0F)));
		this.topBar.setMinimumWidth(
				(int) ((topBarBackground.dpOne + topBarBackground.shadowSize) * 2.0F
						+ 2.0F * Math.max(topBarBackground.shadowSize,
								topBarBackground.cornerRadius + topBarBackground.dpOne
										+ topBarBackground.shadowSize / 2.0F)));

		LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation);

		for (int i = 0; i < rootViews.size(); i++) {
			View view = rootViews.get(i);
			rootLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			rootLayout.invalidate();
		}
		// The layout animation plays on the children when rootLayout next lays them out.
		rootLayout.setLayoutAnimation(animation);

		adContainer = (FrameLayout) findViewById(R.id.hot_news_content_ad);

		slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		// Panel state drives the top bar: an expanded panel hides it, collapsed or anchored shows
		// it again, and hidden leaves it unchanged.
		slidingLayout.setPanelSlideListener(this);

		// add hot news list
		hotNewsList = (ListView) findViewById(R.id.hot_news_list);
		hotNewsList.setEmptyView(inflater.inflate(R.layout.search_hot_news_empty, null));
		hotNewsAdapter = new HotNewsAdapter();
		hotNewsList.setAdapter(hotNewsAdapter);
		hotNewsList.setOnItemClickListener(this);

		// needsRefresh is true only when strictly more than 3,600,000 ms (one hour) have passed
		// since lastLoadTime: a gap of 3,600,001 ms gives true, exactly 3,600,000 gives false.
		SearchLoaderThread loaderThread = new SearchLoaderThread(this);
		loaderThread.start();
		needsRefresh = (System.currentTimeMillis() -lastLoadTime) >3600000;


		// Runs on the main thread 800 ms after creation, once the views above are in place.
		handler.postDelayed(new SearchRunnable(this), 800);


		// Asks the manager for two native ads; results arrive through onAdsLoaded or onAdError on
		// this activity.
		adsManager = new NativeAdsManager(this, "FACEBOOK_PLACEMENT_ID", 2);
		adsManager.setListener(this);
		adsManager.loadAds();

		// A non-empty search word passed in the intent is opened straight away in an external
		// viewer using the default engine URL, regardless of the saved engine choice.
		String word = getIntent().getStringExtra("BACKGROUND_SEARCH_WORD");
		if (word != null && !word.equals(""))
			openUrl(SearchUrls.getDefaultSearchUrl(word));
	}

	@Override
	public void onPanelCollapsed(View panel) {
		topEditLayout.setVisibility(View.VISIBLE);

	}

	@Override
	public void onPanelExpanded(View panel) {
		topEditLayout.setVisibility(View.GONE);

	}

	@Override
	public void onPanelAnchored(View panel) {
		topEditLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPanelHidden(View panel) {
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onEvent(this, "one_search_enter");
		// Read on every resume, so an engine picked in SearchSettingsActivity, opened from the
		// engine icon, shows as soon as the user returns.
		SharedPreferences pref = getSharedPreferences("select_engine_select", MODE_PRIVATE);
		searchEngineId = pref.getInt("SEARCH_ENGINE_SELECT_ID", 0);
		switch (searchEngineId) {
		case 0:
			searchEngineIcon.setImageResource(R.drawable.search_engine_one);
			break;
		case 1:
			searchEngineIcon.setImageResource(R.drawable.search_engine_baidu);
			break;
		case 2:
			searchEngineIcon.setImageResource(R.drawable.search_engine_google);
			break;
		case 3:
			searchEngineIcon.setImageResource(R.drawable.search_engine_yahoo);
			break;
		case 4:
			searchEngineIcon.setImageResource(R.drawable.search_engine_bing);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onEvent(this, "one_search_exit");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each creation makes its own queue, so its dispatcher threads end with this screen.
		requestQueue.stop();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_bar_clear:
			// Clearing through setText also notifies textWatcher, exactly as if the user had
			// deleted the text.
			searchEdit.setText("");
			break;
		case R.id.search_engine_icon:
			Intent intentSearch = new Intent(this, SearchSettingsActivity.class);
			startActivity(intentSearch);
			break;

		case R.id.search_ad_layout:
			// Opens the banner target first, then reports the click on a new thread so the network
			// call stays off the UI thread.
			openUrl(recommendItem.url);
			String reportUrl = recommendItem.reportUrl;
			new Thread(new ClickReporter(reportUrl)).start();
			MobclickAgent.onEvent(this, "one_search_banner");
			break;
		}

	}

	/**
	 * ACTION_VIEW lets the system pick a handler for the URI; startActivity throws
	 * ActivityNotFoundException when no app can handle it, and a null url fails in Uri.parse.
	 */
	private void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	/**
	 * Keeps navigation inside the embedded WebView: each link is loaded in the same view and
	 * returning true stops the system from opening it elsewhere.
	 */
	private final class SearchWebViewClient extends WebViewClient {

		private SearchWebViewClient() {
		}

		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	public final void showLocalResults() {

		// Clearing first lets the same views be re-added when modes switch, since a view that
		// still has a parent cannot be added again.
		searchResultLayout.removeAllViews();
		for (int i = 0; i < this.localResultViews.size(); i++) {
			View view = this.localResultViews.get(i);
			this.searchResultLayout.addView(view);
			this.searchResultLayout.invalidate();
		}

	}

	protected final void showWebResults() {

		searchResultLayout.removeAllViews();
		for (int i = 0; i < this.webResultViews.size(); i++) {
			View view = this.webResultViews.get(i);
			this.searchResultLayout.addView(view);
			this.searchResultLayout.invalidate();
		}

	}

	/**
	 * Rebuilds webResultViews only; the caller must still call showWebResults to display them.
	 * With 7 recommended apps the list is shuffled and the first 4 kept; with 3 all are kept; with
	 * none, or a null list, only the web page view is added.
	 */
	protected final void showSearchResults(String query) {

		webResultViews.clear();
		Vector<App> webResultVector = AppRecommendManager.getRecommendList(true);
		if (webResultVector != null && webResultVector.size() > 0) {
			Collections.shuffle(webResultVector);
			webApps = new Vector<App>();
			if (webResultVector.size() > 4) {
				for (int i = 0; i < 4; i++) {
					webApps.add(webResultVector.get(i));
				}
			} else {
				webApps.addAll(webResultVector);
			}
			View showRecommendView = inflater.inflate(R.layout.search_web_recommend_layout, null);
			GridView webGridView = (GridView) showRecommendView.findViewById(R.id.web_apps_gridview);
			webGridView.setAdapter(new WebAppAdapter(webApps));
			webGridView.setOnItemClickListener(this);
			webResultViews.add(showRecommendView);

		}

		View layoutWeb = inflater.inflate(R.layout.web_search_layout, null);
		WebView webView = (WebView) layoutWeb.findViewById(R.id.web_result_search_layout);
		String url = null;
		// Queries are encoded with Uri.encode, so "red car" becomes "red%20car"; engine 0 passes
		// the raw query to SearchUrls instead.
		switch (searchEngineId) {
		case 0:
			url = SearchUrls.getDefaultSearchUrl(query);
			break;
		case 1:
			url = "http://www.baidu.com/s?wd=" + Uri.encode(query);
			break;
		case 2:
			url = "http://www.google.com/#q=" + Uri.encode(query);
			break;
		case 3:
			url = "http://m.v9.com/web?from=onelauncher&q=" + Uri.encode(query);
			break;
		case 4:
			url = "http://www.bing.com/search?q=" + Uri.encode(query);
			break;
		}
		// JavaScript is enabled before loadUrl so the first page already runs its scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new SearchWebViewClient());
		webResultViews.add(layoutWeb);

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// The activity listens to every list and grid on the screen, so the adapter view's id
		// picks which backing collection the position refers to.
		switch (adapterView.getId()) {
		case R.id.hot_news_list:
			String hotWord = ((HotWord) hotNews.get(position)).getTitle();
			openUrl(SearchUrls.getDefaultSearchUrl(hotWord));
			MobclickAgent.onEvent(this, "one_search_hot_news");
			break;
		case R.id.hot_site_gridview:
			HotSite hotSite = hotSites.get(position);
			openUrl(hotSite.url);
			MobclickAgent.onEvent(this, "one_search_hot_site");
			break;
		case R.id.local_app_gridview:
			// Looks up the package, then asks the package manager for its launcher activity and
			// starts that exact component. The screen finishes whether or not a launch happened.
			if (localApps != null && localApps.get(position) != null) {
				String packageName = this.localApps.get(position).packageName;
				PackageInfo packageInfo = null;
				try {
					packageInfo = getPackageManager().getPackageInfo(packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if (packageInfo != null) {
					Intent localIntent = new Intent(Intent.ACTION_MAIN, null);
					localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					localIntent.setPackage(packageInfo.packageName);

					ResolveInfo localResolveInfo = getPackageManager()
							.queryIntentActivities(localIntent, 0).iterator().next();
					if (localResolveInfo != null) {
						String activityPackage = localResolveInfo.activityInfo.packageName;
						String activityName = localResolveInfo.activityInfo.name;
						Intent startIntent = new Intent(Intent.ACTION_MAIN);
						startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						startIntent.setComponent(new ComponentName(activityPackage, activityName));
						startActivity(startIntent);
					}
				}
				MobclickAgent.onEvent(this, "one_search_local_apps");
				this.finish();
			}
			break;
		case R.id.web_apps_gridview:
			// Positions line up with webApps because WebAppAdapter was built from that same
			// vector.
			App webApp = this.webApps.get(position);
			if (webApp != null) {
				openUrl(webApp.getDownloadUrl());
				MobclickAgent.onEvent(this, "one_search_web_app");
			}
			break;
		}

	}

	/**
	 * Rows reuse their views through a holder stored in the view tag. Titles are set directly,
	 * while images load asynchronously through imageLoader.
	 */
	final class HotNewsAdapter extends BaseAdapter {
		private HotNewsAdapter() {
		}

		public final int getCount() {
			return hotNews.size();
		}

		public final Object getItem(int position) {
			return hotNews.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView, ViewGroup parent) {

			HotNewsHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_hot_news_list_item, null);
				holder = new HotNewsHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.title = ((TextView) convertView.findViewById(R.id.title));
				convertView.setTag(holder);
			} else {
				holder = (HotNewsHolder) convertView.getTag();
			}

			if (hotNews.get(position) != null && holder != null) {
				HotWord hotWord = (HotWord) hotNews.get(position);
				holder.title.setText(hotWord.getTitle());
				try {
					String iconUrl = "http:" + hotWord.getImgUrl();
					ImageViewListener listener = new ImageViewListener(holder.image, getApplicationContext());
					imageLoader.get(iconUrl, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return convertView;
		}

		final class HotNewsHolder {
			TextView title;
			ImageView image;
		}
	}

	/**
	 * Keeps no data of its own: the constructor writes the outer localApps field and every method
	 * reads it, so a newer adapter also changes what older ones report.
	 */
	private final class LocalAppAdapter extends BaseAdapter {

		public LocalAppAdapter(Vector<LocalAppScanner.LocalAppEntry> entries) {

			localApps = entries;
		}

		public final int getCount() {
			return localApps.size();
		}

		public final Object getItem(int position) {
			return localApps.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView, ViewGroup parent) {

			LocalAppHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_local_result_item, null);
				holder = new LocalAppHolder();
				holder.title = ((TextView) convertView.findViewById(R.id.local_app_title));
				holder.image = ((ImageView) convertView.findViewById(R.id.local_app_img));

				convertView.setTag(holder);
			} else {
				holder = (LocalAppHolder) convertView.getTag();
			}

			if (localApps.get(position) != null) {
				LocalAppScanner.LocalAppEntry localApp = localApps.get(position);
				holder.title.setText(localApp.title);
				// Icons are bitmaps already held in the entry, so no loading happens here.
				holder.image.setImageBitmap(localApp.icon);
			}
			return convertView;
		}

		final class LocalAppHolder {
			TextView title;
			ImageView image;
		}
	}

	/**
	 * Unlike the local adapter, holds its own reference to the vector it was given, and reuses the
	 * hot-site item layout for its rows.
	 */
	private final class WebAppAdapter extends BaseAdapter {
		private Vector<App> apps;

		public WebAppAdapter(Vector<App> inRecommendApps) {
			apps = inRecommendApps;
		}

		public final int getCount() {
			return apps.size();
		}

		public final Object getItem(int position) {
			return apps.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView, ViewGroup parent) {

			WebAppHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_hot_site_item, null);
				holder = new WebAppHolder();
				holder.title = ((TextView) convertView.findViewById(R.id.hot_site_title));
				holder.image = ((ImageView) convertView.findViewById(R.id.hot_site_img));

				convertView.setTag(holder);
			} else {
				holder = (WebAppHolder) convertView.getTag();
			}

			if (apps.get(position) != null) {
				App webApp = apps.get(position);
				holder.title.setText(webApp.getTitle());
				holder.image.setImageBitmap(webApp.getIcon(SearchActivity.this));
			}
			return convertView;
		}

		final class WebAppHolder {
			TextView title;
			ImageView image;
		}
	}

	/**
	 * The first back press collapses an expanded or anchored panel; only a press with the panel
	 * already collapsed or hidden leaves the screen.
	 */
	@Override
	public void onBackPressed() {

		if (slidingLayout != null
				&& (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
						|| slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
			slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onError(Ad ad, AdError error) {
		Log.d("Dev_launcher_sa", "========onError======");
	}

	/**
	 * Reacts only when the callback concerns the ad currently held; callbacks for any other ad are
	 * ignored.
	 */
	@Override
	public void onAdLoaded(Ad ad) {
		if (this.nativeAd != null && this.nativeAd == ad) {
			Log.d("Dev_launcher_sa", "========onAdLoaded======");
			this.nativeAd.unregisterView();
		}
	}

	@Override
	public void onAdClicked(Ad ad) {
		Log.d("Dev_launcher_sa", "========onAdClicked======");
	}

	/**
	 * Takes the next ad from the manager, listens to its events, and displays it. Each display
	 * appends a new view to adContainer without removing earlier ones.
	 */
	@Override
	public void onAdsLoaded() {
		Log.d("Dev_launcher_sa", "========onAdsLoaded======");
		nativeAd = adsManager.nextNativeAd();
		nativeAd.setAdListener(this);
		showNativeAd();
	}

	@Override
	public void onAdError(AdError error) {
		Log.d("Dev_launcher_sa", "========onAdError======" + error.getErrorCode());
		Log.d("Dev_launcher_sa", "========onAdError======" + error.toString());
	}

	public void onLoggingImpression(Ad ad) {

	}

	/**
	 * Synchronized on the activity. Cover height is scaled to the screen width and capped at a
	 * third of the screen: a 1200x628 cover on a 1080x1920 screen gives 1080 / 1200 * 628 = 565
	 * px, under the 640 px cap, while a 1000x1000 cover gives 1080, capped to 640. A zero cover
	 * width makes the quotient infinite, so the height falls to the cap.
	 */
	private synchronized void showNativeAd() {
		if (nativeAd != null) {

			View adView = inflater.inflate(R.layout.ad_unit, null);
			NativeAd nativeAd = this.nativeAd;
			ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
			TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
			TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
			MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.nativeAdMedia);

			nativeAdTitle.setText(nativeAd.getAdTitle());
			nativeAdBody.setText(nativeAd.getAdBody());
			NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
			NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
			int width = adCoverImage.getWidth();
			int height = adCoverImage.getHeight();

			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics metric = new DisplayMetrics();
			display.getMetrics(metric);
			int screenWidth = metric.widthPixels;
			int screenHeight = metric.heightPixels;
			int expectedHeight = (int) (((double) screenWidth / width) * height);
			if (expectedHeight > screenHeight / 3) {
				expectedHeight = screenHeight / 3;
			}

			nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, expectedHeight));

			nativeAdMedia.setNativeAd(nativeAd);
			// Registering the whole ad view makes all of it respond to taps as part of the ad.
			nativeAd.registerViewForInteraction(adView);
			adContainer.addView(adView);

		}
	}

}
