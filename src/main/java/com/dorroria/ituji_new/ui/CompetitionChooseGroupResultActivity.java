/*
 * Shows the competition's groups for a score lookup, using the groups stored in the shared
 * Configs.info and a result-specific adapter. Only the back button is handled. Unlike the
 * group-selection screen, it never clears Configs.info.
 */
package com.dorroria.ituji_new.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.CompetitionChooseResultGroupAdapter;
import com.dorroria.ituji_new.domain.CompetitionInfo;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

import java.util.List;

/**
 * 选择组别页
 *
 */
public class CompetitionChooseGroupResultActivity extends BaseActivity implements View.OnClickListener{

    private XListView group_xlv;
    
    private CompetitionChooseResultGroupAdapter adapter;
    
    @Override
    public void loadLayout() {
        // Reuses the group-selection layout, but only the list and the title bar are bound here.
        setContentView(R.layout.competition_choose_group_layout);
    }

    @Override
    public void findView() {
        setTitleBar();
        
        initListView();
    }
    
    public void setTitleBar()
    {
        ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("成绩查询");
        left_iv.setOnClickListener(this);
    }
    
    public void initListView() 
    {
        group_xlv = (XListView) findViewById(R.id.group_xlv);
        group_xlv.setPullRefreshEnable(false); //禁用下拉刷新
        group_xlv.setPullLoadEnable(false); //禁用加载更多
        group_xlv.setFooterDividersEnabled(false);
        group_xlv.setHeaderDividersEnabled(false);
    }

    @Override
    public void initData() 
    {    
        // When Configs.info is null no adapter is attached and the list stays empty.
        if (Configs.info != null) {
            List<CompetitionInfo.CompetitionType> types = Configs.info.competitionType;
            adapter = new CompetitionChooseResultGroupAdapter(this);
            adapter.setInfos(types);
            group_xlv.setAdapter(adapter);
        }
    }
    
    @Override
    public void onClick(View v) 
    {
        switch (v.getId()) {
            
        case R.id.left_iv:
            finish();
            break;
        default:
            break;
        }
    }
    
}
