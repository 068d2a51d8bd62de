/*
 * Shows the holding total and cumulative earnings passed in by the launching intent, above a
 * three-tab pager of investment record lists. onCreate sets up the header and then initView.
 * initView reads the extras, fills the titles and fragments lists in matching order, and hands
 * them to the inner FragmentPagerAdapter, which the TabLayout mirrors. Both lists are read by the
 * adapter, so they must be filled before setAdapter and kept index-aligned. The analytics session
 * is reported in onResume and onPause.
 */
package com.pelterex.htjf.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterex.htjf.BaseFragmentActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.fragments.MyInveRecordFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的投资
 */
public class MyInvestActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 持有总额
     */
    private TextView chiyouzican;
    /**
     * 累计收益
     */
    private TextView leijishouyi;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_invest_activity);
        initHead();
        initView();
        initListener();
    }

    private void initHead() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInvestActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("我的投资");
    }

    private void initView() {
        chiyouzican = (TextView) findViewById(R.id.chiyouzican);
        leijishouyi = (TextView) findViewById(R.id.leijishouyi);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // With a limit of three, all three tabs stay alive once created, so swiping never rebuilds
        // their lists.
        viewPager.setOffscreenPageLimit(3);

        // The caller must put extras in the intent. The two amounts are shown exactly as passed,
        // with no formatting.
        Bundle extras = this.getIntent().getExtras();
        chiyouzican.setText(extras.getString("zongjican"));
        leijishouyi.setText(extras.getString("leijishouyi"));

        // Tab order comes from this list and must match the fragments list index by index: tab 0
        // pairs with status 1, tab 1 with status 0, and tab 2 with status 2.
        titles = new ArrayList<>();
        titles.add("收益中");
        titles.add("投标中");
        titles.add("已结清");

        fragments = new ArrayList<>();
        MyInveRecordFragment earningFragment = new MyInveRecordFragment();
        Bundle earningArgs = new Bundle();
        // The "status" argument is the only difference between the three fragment instances. Tab
        // order is not status order.
        earningArgs.putInt("status", 1);
        earningFragment.setArguments(earningArgs);
        fragments.add(earningFragment);

        MyInveRecordFragment biddingFragment = new MyInveRecordFragment();
        Bundle biddingArgs = new Bundle();
        biddingArgs.putInt("status", 0);
        biddingFragment.setArguments(biddingArgs);
        fragments.add(biddingFragment);


        MyInveRecordFragment settledFragment = new MyInveRecordFragment();
        Bundle settledArgs = new Bundle();
        settledArgs.putInt("status", 2);
        settledFragment.setArguments(settledArgs);
        fragments.add(settledFragment);

        // Fixed mode gives each of the three tabs an equal share of the width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(new MyInvestFragmentAdapter(getSupportFragmentManager()));
        // Tabs are built from the adapter's getPageTitle, so this must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private class MyInvestFragmentAdapter extends FragmentPagerAdapter {

        public MyInvestFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment at this position is not
            // already in the manager, and here it hands back the prebuilt instance.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from titles, so fragments must hold at least as many entries.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For positions 0 to 2 the modulo returns the same index. It only keeps a larger
            // position inside the list.
            return titles.get(position % titles.size());
        }
    }
}
