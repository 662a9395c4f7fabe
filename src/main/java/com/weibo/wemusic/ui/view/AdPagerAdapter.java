/*
 * Pages a CardAdList through a ViewPager, with one center-cropped ImageView per ad. Each page
 * loads its ad's image URL through ImageManager, with a default drawable, and destroyItem removes
 * that view again. The page object is the view itself.
 */
package com.weibo.wemusic.ui.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.card.CardAd;
import com.weibo.wemusic.data.model.card.CardAdList;

final class AdPagerAdapter extends PagerAdapter {
    final AutoScrollAdView autoScrollAdView;
    private final CardAdList ads;

    AdPagerAdapter(final AutoScrollAdView autoScrollAdView, final CardAdList carAds) {
        this.autoScrollAdView = autoScrollAdView;
        ads = carAds;
    }

    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return ads.getAdNum();
    }

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // position indexes getAdList() directly, so getAdNum must not exceed that list's size.
        ImageManager.builder(((CardAd) ads.getAdList().get(position)).getImageUrl())
        .setDefaultDrawable(autoScrollAdView.getResources().getDrawable(R.drawable.a_discover_card_720292))
        .setDisplayMode(2)
        .into(imageView);
        
        container.addView(imageView);
        return imageView;
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        // instantiateItem returns the ImageView as the page key, so the check is plain identity.
        return view == object;
    }
}
