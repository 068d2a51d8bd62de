/*
 * Shows three swipeable first-run pages, each inflated with an image and a caption. Only the last
 * page reveals its start button, which opens MainActivity and closes the guide.
 */
package com.pelterex.htjf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterex.htjf.R;

/**
 * First-run pages; the last one's button opens MainActivity.
 */
public class GuideActivity extends Activity {

    /**
     * Parallel to IMAGES by index. getCount uses this length, so both arrays must stay the same
     * size.
     */
    private static final String[] TEXTS = {"安全稳健 放心理财", "多种产品 灵活选择", "收益明晰 随时查看"};
    private static final int[] IMAGES = {R.mipmap.jijinxing, R.mipmap.pinghengxing, R.mipmap.chengzhangxing};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        ViewPager pager = (ViewPager) findViewById(R.id.guidePager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TEXTS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the page view itself, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guide_page, container, false);
                ((ImageView) page.findViewById(R.id.guideImage)).setImageResource(IMAGES[position]);
                ((TextView) page.findViewById(R.id.guideText)).setText(TEXTS[position]);
                // Only the last page's button is made visible and wired; on other pages it keeps
                // whatever visibility the layout gives it.
                if (position == TEXTS.length - 1) {
                    View start = page.findViewById(R.id.start);
                    start.setVisibility(View.VISIBLE);
                    start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(GuideActivity.this, MainActivity.class));
                            // Finishing takes the guide off the back stack, so Back from
                            // MainActivity does not return to it.
                            finish();
                        }
                    });
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Drops pages the pager no longer keeps; they are inflated again when scrolled
                // back into range.
                container.removeView((View) object);
            }
        });
    }
}
