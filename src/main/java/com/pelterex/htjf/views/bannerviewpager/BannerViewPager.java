/*
 * A ViewPager that shows one ImageView per URL in images, filled by Picasso, and reports taps by
 * page position to an optional listener. start() installs a fresh adapter and schedules nextPage
 * on a main-looper handler. nextPage moves one page ahead with wraparound and reschedules itself
 * while there are at least two images. Detaching removes the pending callback, and the chained
 * setters return this so they can precede start().
 */
package com.pelterex.htjf.views.bannerviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pager of banner images loaded with Picasso; start() shows them and moves to the next page every
 * delay time.
 */
public class BannerViewPager extends ViewPager {
    private ArrayList<String> images = new ArrayList<String>();
    private int delayTime = 3000;
    private OnBannerClickListener listener;
    /**
     * Bound to the main looper, so setCurrentItem always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // With zero or one image the runnable returns without reposting, so paging stops until
            // start() is called again.
            if (images.size() > 1) {
                // With four images, page 3 goes to (3 + 1) % 4 = 0, a smooth scroll back to the
                // first page.
                setCurrentItem((getCurrentItem() + 1) % images.size(), true);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public interface OnBannerClickListener {
        void OnBannerClick(int position);
    }

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public BannerViewPager setImages(ArrayList<String> images) {
        this.images = images;
        return this;
    }

    public BannerViewPager setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public void start() {
        // Dropping any pending step first keeps a second start() from doubling the paging rate.
        handler.removeCallbacks(nextPage);
        // A new adapter each time makes the pager rebuild its pages from the current images list.
        setAdapter(new BannerAdapter());
        handler.postDelayed(nextPage, delayTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Picasso loads the URL asynchronously into the view that was just created.
            Picasso.with(container.getContext()).load(images.get(position)).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The captured position is the adapter position, which is also the URL's
                        // index in images.
                        listener.OnBannerClick(position);
                    }
                }
            });
            container.addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
