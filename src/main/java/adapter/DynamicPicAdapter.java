/*
 * Feeds a grid one image per URL in the given array. It builds fixed-size square ImageViews on
 * demand and reuses the recycled ones the grid hands back.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util.ImageLoader;

/**
 * Square thumbnails of a dynamic's photos in a grid.
 */
public class DynamicPicAdapter extends BaseAdapter {

    private final Context context;
    private final String[] urls;

    public DynamicPicAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object getItem(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its size and scale settings and only gets a new image. Those
        // settings are therefore applied once, when a view is first created.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // The size is 100 dp converted to pixels. On a display with density 3.0, each cell is
            // 300 px square.
            int size = (int) (100 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.loadScaledImage(imageView, urls[position]);
        return imageView;
    }
}
