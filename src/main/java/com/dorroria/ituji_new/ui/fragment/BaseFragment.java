package com.dorroria.ituji_new.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments; initUI is the hook some tabs override to bind their views.
 */
public class BaseFragment extends Fragment {

	/**
	 * Empty by default, so tabs with nothing to bind need not override it.
	 */
	public void initUI(View view) {
	}
}
