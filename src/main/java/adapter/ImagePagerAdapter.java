/*
 * Provides ViewPager pages, one per File. Each page is inflated from frame_view_pager and filled
 * by Glide from the file's absolute path. Glide's memory and disk caches are both skipped, so a
 * page rebuilt after the file changes shows the current contents.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.symedor.easyscreenshot.R;

import java.io.File;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    List<File> files;

    public ImagePagerAdapter(Context context, List<File> list) {
        this.context = context;
        this.files = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.files.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is cast to FrameLayout, so the root of frame_view_pager has to be a
        // FrameLayout. Any other root would throw ClassCastException here and in destroyItem.
        return view == ((FrameLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = this.inflater.inflate(R.layout.frame_view_pager, container, false);
        ImageView imageView = page.findViewById(R.id.ivSingleImage);
        // With a null context the page is still added, but it shows no image.
        if (this.context != null) {
            Glide.with(this.context).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).load(this.files.get(position).getAbsolutePath()).into(imageView);
        }
        // The page must be attached to the container before it is returned, as PagerAdapter
        // expects.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((FrameLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be recreated when the data set changes
        return POSITION_NONE;
    }
}
