/*
 * Shows a project plan text passed in the arguments under "plan" in one TextView, with no network
 * request; onCreateView inflates the layout and initView fills in the text.
 */
package com.pelterex.htjf.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelterex.htjf.R;

/**
 * 项目方案
 */
public class PlanDetailFragment extends Fragment{

    private RelativeLayout mFragmentLayout;
    private TextView plan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mFragmentLayout = (RelativeLayout) inflater
                .inflate(R.layout.plan_detail_fragment, null);

        initView();
        return mFragmentLayout;
    }

    private void initView(){
        plan = (TextView) mFragmentLayout.findViewById(R.id.plan);
        // Read once when the view is made, so a later change to the arguments shows only in a new
        // view.
        String content = getArguments().getString("plan");
        plan.setText(content);
    }
}
