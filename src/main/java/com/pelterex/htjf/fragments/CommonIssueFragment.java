/*
 * Shows a fixed list of product problems passed in through the fragment arguments, with no network
 * request. onCreateView inflates the layout and reads the serialized list under the "list" key,
 * then initView attaches a vertical RecyclerView to a CommonIssueAdapter fed that list.
 */
package com.pelterex.htjf.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.CommonIssueAdapter;
import com.pelterex.htjf.bean.ProductDetailBean;

import java.util.ArrayList;

/**
 * 常见问题
 */
public class CommonIssueFragment extends Fragment {

    private LinearLayout mFragmentLayout;
    private RecyclerView mRecyclerView;
    private CommonIssueAdapter commonIssueAdapter;
    private ArrayList<ProductDetailBean.Problem> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mFragmentLayout = (LinearLayout) inflater
                .inflate(R.layout.common_issue_fragment, null);

        // The arguments must hold an ArrayList of ProductDetailBean.Problem under "list"; this
        // cast replaces the empty list the field started with.
        list = (ArrayList<ProductDetailBean.Problem>) getArguments().getSerializable("list");

        initView();
        return mFragmentLayout;
    }

    private void initView(){
        mRecyclerView = (RecyclerView)mFragmentLayout.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        commonIssueAdapter = new CommonIssueAdapter(getActivity());
        // Runs after the list is read in onCreateView, so the adapter gets the passed problems
        // rather than the empty starting list.
        commonIssueAdapter.setData(list);
        mRecyclerView.setAdapter(commonIssueAdapter);
    }
}
