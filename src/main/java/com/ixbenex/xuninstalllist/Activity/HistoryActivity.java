/*
 * Lists the stored history rows of one type, taken from the "flag" intent extra, in a grid, or
 * shows an empty-state view when there are none. Rows are queried again from HistoryBeanSqlUtil on
 * every onResume, so changes made on other screens appear on return.
 */
package com.ixbenex.xuninstalllist.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixbenex.xuninstalllist.Bean.SQL.HistoryBean;
import com.ixbenex.xuninstalllist.Bean.SQL.HistoryBeanSqlUtil;
import com.ixbenex.xuninstalllist.ImgBrowser.HistoryAdapter;
import com.ixbenex.xuninstalllist.R;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

import java.util.List;

public class HistoryActivity extends BaseActivity {

    TitleBarView mIdSettingTitle;
    LinearLayout mIdEmpty;
    GridView mIdGridview;
    private String mFlag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_history);

        initView();

        // The flag may be null if the extra is absent, and it is passed unchanged to both the
        // query and the adapter.
        mFlag = getIntent().getStringExtra("flag");

        init();
    }

    private void init() {
        mIdSettingTitle.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate makes the grid reflect deletions or additions
        // made while this screen was hidden.
        showGridView();
    }


    private void showGridView() {
        List<HistoryBean> list = HistoryBeanSqlUtil.getInstance().searchAllByType(mFlag);

        // The adapter is replaced when there are rows. When the list is empty, the grid is
        // emptied and the empty-state view is shown.
        if (list.size() > 0) {
            mIdEmpty.setVisibility(View.GONE);
            HistoryAdapter historyAdapter = new HistoryAdapter(HistoryActivity.this, list, mFlag);
            mIdGridview.setAdapter(historyAdapter);
        } else {
            mIdGridview.setAdapter(null);
            mIdEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mIdSettingTitle = findViewById(R.id.id_setting_title);
        mIdEmpty = findViewById(R.id.id_empty);
        mIdGridview = findViewById(R.id.id_gridview);
    }
}
