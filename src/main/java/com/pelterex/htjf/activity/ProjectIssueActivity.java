/*
 * Lists the questions handed over in the intent in a vertical RecyclerView, under a fixed title,
 * with a back button that just finishes the screen.
 */
package com.pelterex.htjf.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterex.htjf.BaseActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.CommonIssueNewAdapter;
import com.pelterex.htjf.bean.ProductDetailBeanNew;

import java.util.ArrayList;

/**
 * Shows the common questions passed in "list" (ArrayList of ProductDetailBeanNew.Problem).
 */
public class ProjectIssueActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_issue_activity);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("常见问题");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The RecyclerView lays out no rows until a layout manager is set.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CommonIssueNewAdapter adapter = new CommonIssueNewAdapter(this);
        // The extra is cast unchecked to the list type, so the adapter gets whatever the sender
        // put under "list". It is read only once, in onCreate.
        adapter.setData((ArrayList<ProductDetailBeanNew.Problem>) getIntent().getSerializableExtra("list"));
        recyclerView.setAdapter(adapter);
    }
}
