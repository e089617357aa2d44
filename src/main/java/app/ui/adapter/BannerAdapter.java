/*
 * Feeds a ViewPager one page per banner: instantiateItem inflates the slide layout and starts
 * loading the banner's image URL into it. It then adds the page to the container and returns the
 * page view itself as the page key, which isViewFromObject compares by identity and destroyItem
 * removes. The page count is the size of the list given at construction.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.ws.areon.Model.AppBanner.AppBannerResponse;
import com.ws.areon.R;

import java.util.List;

/**
 * Welcome-screen slides: one image per AppBannerResponse.
 */
public class BannerAdapter extends PagerAdapter {

    Context context;
    List<AppBannerResponse> banners;

    public BannerAdapter(Context context, List<AppBannerResponse> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_banner_layout, container, false);
        ImageView image = view.findViewById(R.id.imgBanner);
        String url = banners.get(position).getBannerImage();
        // A null or empty URL leaves the image view as inflated, with no load started.
        if (url != null && !url.isEmpty()) {
            Picasso.get().load(url).into(image);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
