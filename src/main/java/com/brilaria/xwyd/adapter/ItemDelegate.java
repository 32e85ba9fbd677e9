/*
 * Row delegate contract; init looks up child views, so it runs after createView.
 */
package com.brilaria.xwyd.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface ItemDelegate<T> {
	View createView(ViewGroup parent);

	void init();

	void bindData(T data, int position);

	void onRecycle();
}
