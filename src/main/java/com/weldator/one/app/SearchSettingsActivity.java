/*
 * Settings screen listing five search engines, with a check on the one whose id matches the stored
 * choice and a native ad area below. onCreate builds the list, the Volley queue and image loader,
 * and starts the ad load. onResume reads the stored choice and attaches SettingsAdListener, whose
 * messages reach SettingsAdHandler, which fills adArea through imageLoader. A row tap stores its
 * position as the new choice, and onDestroy releases the ad and stops the queue.
 */
package com.weldator.one.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.weldator.one.app.helper.BitmapCacheProvider;
import com.weldator.one.app.model.SearchEngineItem;

import java.util.Vector;

public class SearchSettingsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{	
	/**
	 * Created in onCreate and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;
	/**
	 * Package-private so SettingsAdHandler can load the ad images through it, with bitmaps cached
	 * by the BitmapCacheProvider instance.
	 */
	ImageLoader imageLoader;

	private SharedPreferences prefs;

	// 用户选中的搜索引擎 ID, 0为默认, 其余依次往后推
	private int selectedEngineId;
	
	/**
	 * Positions in this list equal the engine ids, which onItemClick relies on when it stores a
	 * position that getView later compares with engine.id.
	 */
	Vector<SearchEngineItem> engines = new Vector<SearchEngineItem>();
	private ListView engineList;
	private LayoutInflater inflater;
	private SearchEngineAdapter adapter;
	RelativeLayout adArea;
	/**
	 * Stays null below API 10, so each use is guarded by a null check.
	 */
	DuNativeAd nativeAd;
	
	/**
	 * Created while the activity is constructed on the main thread, so ad messages are handled on
	 * the UI thread.
	 */
	Handler handler = new SettingsAdHandler(this);
	DuAdListener adListener = new SettingsAdListener(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestQueue = Volley.newRequestQueue(getApplicationContext());
        this.imageLoader = new ImageLoader(this.requestQueue, BitmapCacheProvider.getInstance());
		
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			nativeAd = new DuNativeAd(this, 10770, 2);
			nativeAd.load();
		}
		
		// Must come before setContentView, which would otherwise make requestWindowFeature throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_settings_layout);
		
		inflater = LayoutInflater.from(this);		
		
		// Ids 0 to 4 are added in order, so id 0, the default when nothing is stored, is the first
		// row.
		engines.add(new SearchEngineItem(0, R.drawable.search_engine_one, R.string.search_engine_default));
		engines.add(new SearchEngineItem(1, R.drawable.search_engine_baidu, R.string.search_engine_baidu));
		engines.add(new SearchEngineItem(2, R.drawable.search_engine_google, R.string.search_engine_google));		
		engines.add(new SearchEngineItem(3, R.drawable.search_engine_yahoo, R.string.search_engine_yahoo));	
		engines.add(new SearchEngineItem(4, R.drawable.search_engine_bing, R.string.search_engine_bing));
		
		adapter = new SearchEngineAdapter();
		engineList = (ListView) findViewById(R.id.search_engine_chooser);
		engineList.setAdapter(adapter);
		engineList.setOnItemClickListener(this);
		
		adArea = (RelativeLayout) findViewById(R.id.search_settgings_ad_area);

		final ImageView back = (ImageView) findViewById(R.id.search_engine_back);
		back.setOnClickListener(this);
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
		// commit writes synchronously, so the value read back is the tapped position; prefs is set
		// in onResume, which always runs before a row can be tapped.
		prefs.edit().putInt("SEARCH_ENGINE_SELECT_ID", position).commit();     
		selectedEngineId = prefs.getInt("SEARCH_ENGINE_SELECT_ID", 0);	  
        adapter.notifyDataSetChanged();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reading in onResume picks up the stored choice each time the screen returns, falling
		// back to 0.
		prefs = getSharedPreferences("select_engine_select", MODE_PRIVATE);
		selectedEngineId = prefs.getInt("SEARCH_ENGINE_SELECT_ID", 0);	
		if(nativeAd != null)
		nativeAd.setMobulaAdListener(adListener);
	}


	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.search_engine_back) {
			finish();
		}
	}

	private final class SearchEngineAdapter extends BaseAdapter
    {
        @Override
        public final int getCount() {
            return engines.size();
        }

        @Override
        public final Object getItem(int position) {
            return engines.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The id is the position, matching the engine id for these rows.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
        	EngineViewHolder viewHolder;

            // A new row inflates its views once and keeps them in the tag, and a recycled row
            // reuses them instead of calling findViewById again.
            if (convertView == null) {
            	viewHolder = new EngineViewHolder();
                convertView = inflater.inflate(R.layout.search_engine_item, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.engine_img);
                viewHolder.title = (TextView) convertView.findViewById(R.id.engine_txt);
                viewHolder.check = (ImageView) convertView.findViewById(R.id.engine_choose);
                convertView.setTag(viewHolder);
            } else {
            	viewHolder = (EngineViewHolder) convertView.getTag();
            }

            final SearchEngineItem engine = engines.get(position);
            viewHolder.icon.setImageResource(engine.iconResId);
            viewHolder.title.setText(engine.nameResId);

            // The flag is recomputed on every bind, so only one row shows the check; for example,
            // with selectedEngineId 2, only the third row does.
            if (engine.id == selectedEngineId)
                engine.selected = true;
            else
                engine.selected = false;

            viewHolder.check.setVisibility(engine.selected ? View.VISIBLE : View.GONE);

            return convertView;
        }
    }

    private final class EngineViewHolder {
        ImageView icon;
        TextView title;
        ImageView check;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(nativeAd != null)
		{
			nativeAd.unregisterView();
			nativeAd.destory();
		}
		// Stopping the queue drops pending image requests so none complete after the activity is
		// gone.
		requestQueue.stop();
	}
}
