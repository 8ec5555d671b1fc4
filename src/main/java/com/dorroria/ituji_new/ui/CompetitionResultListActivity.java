/*
 * Shows competition results in a list whose header holds a search box. initData attaches the
 * full-list adapter. Submitting a non-empty keyword with the search action swaps in a second
 * adapter, and emptying the box swaps the full list back. The typed text only decides whether to
 * switch; it is not handed to either adapter. initData relies on findView having run first,
 * because it uses title_tv and group_xlv.
 */
package com.dorroria.ituji_new.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.CompetitionResultAdapter;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

/**
 * 赛事查询页面
 */
public class CompetitionResultListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * adapter is the full list built in initData; searchAdapter is created on the first search and
	 * reused after that.
	 */
	private CompetitionResultAdapter adapter, searchAdapter;
	private XListView group_xlv;
	private TextView title_tv, pay_tv;

	@Override
	public void loadLayout() {
		setContentView(R.layout.competition_apply_info_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		initListView();
		// The layout is shared with the enrollment screen, so its pay button is hidden here.
		findViewById(R.id.pay_tv).setVisibility(View.GONE);
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		left_iv.setOnClickListener(this);
	}

	public void initListView() {
		group_xlv = (XListView) findViewById(R.id.p_xlv);
		group_xlv.setPullRefreshEnable(false);
		group_xlv.setPullLoadEnable(false);
		group_xlv.setFooterDividersEnabled(false);
		group_xlv.setHeaderDividersEnabled(false);
		initHeadView();
	}

	public void initHeadView() {
		// The header is inflated with no parent and added to the list, so the search box scrolls
		// with the results.
		View view = LayoutInflater.from(this).inflate(
				R.layout.competition_result_list_headview_layout, null);
		EditText search_et = (EditText) view.findViewById(R.id.search_et);
		group_xlv.addHeaderView(view);
		setEditTextListener(search_et);
	}

	public void setEditTextListener(final EditText search_et) {
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 3: search action
				if (actionId == 3) {
					// Trimming means a keyword of only spaces counts as empty, and the method
					// returns without switching adapters.
					String keyText = search_et.getText().toString().trim();
					if (TextUtils.isEmpty(keyText))
						return false;

					// Later searches reuse the same instance, setting the count to 15 before it is
					// attached again.
					if (searchAdapter != null) {
						searchAdapter.setTestCount(15);
						group_xlv.setAdapter(searchAdapter);
					} else {
						searchAdapter = new CompetitionResultAdapter(
								CompetitionResultListActivity.this);
						group_xlv.setAdapter(searchAdapter);
					}
				}
				// Returning false leaves the action unconsumed, so the keyboard's default handling
				// still runs.
				return false;
			}
		});
		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only an empty box triggers a switch; typing new text keeps the current adapter
				// until the search action fires.
				if (s.length() <= 0)
					group_xlv.setAdapter(adapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
	}

	@Override
	public void initData() {
		// Without a "title" extra, the title keeps the text from the layout.
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title))
			title_tv.setText(title);

		adapter = new CompetitionResultAdapter(this);
		group_xlv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;

		default:
			break;
		}
	}
}
