/*
 * Base for AppCompat screens that fixes the setup order in onCreate: create the dialog,
 * loadLayout, install the toolbar from getToolbar, then initView and initData. getChildTitle
 * supplies a string resource; when it is 0 or less, the toolbar title is made transparent. The
 * toolbar becomes the action bar with a white-tinted up arrow, and tapping that arrow acts as
 * Back.
 */
package com.dorroria.ituji_new.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dorroria.ituji_new.widget.IDialog;
import com.sysazo.qxzs.R;

public abstract class AppBaseCompatActivity extends AppCompatActivity {
	
	public IDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new IDialog();
		// loadLayout must set the content view before getToolbar runs, so that the toolbar view
		// exists. initView and initData run after the action bar is installed.
		loadLayout();
		initToolBar(getToolbar());
		initView();
		initData();
	}
	
	private void initToolBar(Toolbar toolbar) {
		int child_title = getChildTitle();
		// A positive value is used as a title resource id. Otherwise the title text colour is made
		// transparent, which hides any default title.
		if (child_title > 0) {
			toolbar.setTitle(child_title);
			toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		}else {
			toolbar.setTitleTextColor(getResources().getColor(R.color.transparent));
		}
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setBackArrowColor();
	}

	private void setBackArrowColor() {
		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // android.R.id.home is the up arrow. It is handled as Back and reported as consumed; every
        // other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public abstract void initData();

	public abstract void initView();

	public abstract void loadLayout();
	
	public abstract int getChildTitle();
	
	public abstract Toolbar getToolbar();
}
