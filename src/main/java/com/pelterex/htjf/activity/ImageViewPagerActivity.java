/*
 * Shows a swipeable, zoomable gallery of images whose URLs and starting index come from the
 * launching intent. onCreate reads the intent, then attaches an ImagePagerAdapter that reads
 * imageUrlList and viewPager from the activity, so both must be set before the pager lays out
 * pages. Each page is a PhotoView filled from ImageUtil.readFile when that returns a bitmap, or
 * else loaded by Picasso. Tapping a photo or releasing the back key finishes the activity with the
 * same exit animation. The static instance is set in onCreate and cleared in onDestroy, and the
 * tap handler reads it.
 */
package com.pelterex.htjf.activity;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.utils.ImageUtil;
import com.pelterex.htjf.views.ImageViewPager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewPagerActivity extends BaseActivity
        implements ImageLoader.ImageListener {

    /**
     * Set in onCreate and cleared in onDestroy. The photo tap listener checks it is non-null
     * before finishing.
     */
    public static ImageViewPagerActivity instance = null;
    /**
     * Shows the 1-based index of the current page; the adapter's startUpdate rewrites it.
     */
    private TextView currentPageText;
    /**
     * Shows the total number of images; it is set once in onCreate.
     */
    private TextView pageCountText;
    /**
     * Filled only when the intent carries "netImageUrls"; it is both the adapter's data and its
     * page count.
     */
    private ArrayList<String> imageUrlList;
    /**
     * Starting page index; getIntExtra gives 0 when "position" is absent.
     */
    private int position;
    private ImageViewPager viewPager;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled only on its release, so its press event still goes to super; every other
        // key event is passed to super and its result returned.
        boolean ret = true;
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            // Called right after finish so the closing transition uses these animations instead of
            // the default ones.
            overridePendingTransition(R.anim.activity_nothing,
                    R.anim.activity_imageviewpager_out);
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_view_viewpager_activity);
        instance = this;
        if (getIntent().hasExtra("netImageUrls")) {
            position = getIntent().getIntExtra("position", 0);
            imageUrlList = getIntent().getStringArrayListExtra("netImageUrls");
        }

        viewPager = (ImageViewPager) findViewById(R.id.myImageViewPager);
        // Keeps up to three pages built on each side of the current one, so swiping within that
        // range does not rebuild or reload them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new ImagePagerAdapter());
        // Passing false jumps straight to the start page, with no animation through the earlier
        // pages.
        viewPager.setCurrentItem(position, false);
        currentPageText = (TextView) findViewById(R.id.textView1);
        pageCountText = (TextView) findViewById(R.id.textView2);
        pageCountText.setText(imageUrlList.size() + "");
        if(imageUrlList.size()<=1){
            findViewById(R.id.linearLayout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer instance that set itself first keeps
        // its reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
    }


    /**
     * Builds one PhotoView per URL on demand; the view itself is the page key, which
     * isViewFromObject compares by identity.
     */
    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
            // Runs at the start of each pager update, so currentPageText tracks the 1-based
            // current page. For example, item 0 shows "1".
            currentPageText.setText(viewPager.getCurrentItem() + 1 + "");
        }

        @Override
        public int getCount() {
            return imageUrlList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Allows zooming up to ten times the fitted size.
            photoView.setMaxScale(10);
            String bigImageUrl = imageUrlList.get(position);
            photoView.setTag(bigImageUrl);
            // The local read is tried first with the URL as its argument; only a null result sends
            // the URL to Picasso, which shows the placeholder until the load finishes.
            Bitmap bitmap = ImageUtil.readFile(bigImageUrl);
            if (bitmap != null) {
                photoView.setImageBitmap(bitmap);
            } else {
                Picasso.with(ImageViewPagerActivity.this)
                        .load(bigImageUrl)
                        .placeholder(R.mipmap.empty_photo)
                        .into(photoView);
            }
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (instance != null) {
                        finish();
                        overridePendingTransition(R.anim.activity_nothing,
                                R.anim.activity_imageviewpager_out);
                    }
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ImageViewPagerActivity.this);
                    return false;
                }
            });

            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the PhotoView returned by instantiateItem, so removing it undoes the
            // add.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {

        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
