/*
 * Supplies rows for a list of effects, each showing the effect's icon and name. A row also shows a
 * mark when its key matches the effect currently saved in EffectSettings. Rows are recycled
 * through a view holder stored as the view's tag, so inflation and the findViewById lookups happen
 * only for new views. The constructor also prepares Universal Image Loader display options that
 * use a default drawable while loading, for an empty URI and on failure, with memory and disk
 * caching.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class EffectListAdapter extends BaseAdapter {

    /**
     * Starts at -1, meaning no row is selected.
     */
    int selectedIndex;

    /**
     * Caches a row's child views so that a recycled row skips the findViewById lookups.
     */
    private static final class ViewHolder {

        ImageView image;
        TextView label;
        ImageView selectedMark;

        private ViewHolder() {
        }
    }

    private LayoutInflater inflater;
    private Context context;
    private List<EffectItem> items;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    public EffectListAdapter(Context context, List<EffectItem> list) {
        this.context = context;
        this.selectedIndex = -1;
        this.items = list;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.wallpaper_item_default);
        builder.showImageForEmptyUri(R.drawable.wallpaper_item_default);
        builder.showImageOnFail(R.drawable.wallpaper_item_default);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // ARGB_8888 keeps full colour and alpha at four bytes per pixel.
        this.displayOptions = builder.bitmapConfig(Bitmap.Config.ARGB_8888).build();
        // ImageLoader.getInstance returns the library's shared singleton.
        this.imageLoader = ImageLoader.getInstance();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, boxed, rather than the EffectItem, so a caller that needs
        // the item must index the list.
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // The row is inflated without a parent, so the layout_ attributes on the row's root
            // view are not applied.
            view = this.inflater.inflate(R.layout.horizontal_list_item_for_effect, null);
            viewHolder.image = (ImageView) view.findViewById(R.id.img_list_item);
            viewHolder.label = (TextView) view.findViewById(R.id.text_list_item);
            viewHolder.selectedMark = (ImageView) view.findViewById(R.id.img_list_item_selected);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Text and image are set on every call because a recycled row still shows the previous
        // item's values.
        viewHolder.label.setText(this.items.get(position).name);
        viewHolder.image.setImageResource(this.items.get(position).iconRes);
        // Mark the effect that is currently in use
        if (this.items.get(position).effectKey.equals(EffectSettings.getCurrentEffect())) {
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedMark.setVisibility(View.GONE);
        }
        return view;
    }
}
