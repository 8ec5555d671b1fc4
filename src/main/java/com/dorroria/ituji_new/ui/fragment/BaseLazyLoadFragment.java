package com.dorroria.ituji_new.ui.fragment;

/**
 * Pager tab that loads its data only once it becomes visible: isVisible follows the pager's
 * visible hint, and each time the tab is shown lazyLoad is called (subclasses check their own
 * prepared and loaded flags).
 */
public abstract class BaseLazyLoadFragment extends BaseFragment {

	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A tab that is left gets false here, so isVisible drops as well.
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
