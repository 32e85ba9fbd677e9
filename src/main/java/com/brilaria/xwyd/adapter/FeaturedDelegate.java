/*
 * Renders one featured block: a header with an icon and a title that opens a topic when tapped,
 * and below it a non-scrolling two-column grid of books. initView builds the grid once. bindData
 * fills the header and tags each book, so the first one renders as the large book cell across the
 * whole row and the rest are smaller cells, two per row.
 */
package com.brilaria.xwyd.adapter;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.FeaturedNovelModel;
import com.brilaria.xwyd.model.NovelBreifModel;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.GridSpacingItemDecoration;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.NetworkImageView;

import java.util.List;

public class FeaturedDelegate extends BaseItemRenderer<FeaturedNovelModel> {

	private LinearLayout moreLayout;
	private RecyclerView recyclerView;
	private NetworkImageView moreImage;
	private TextView moreTitle;
	private Featured1RecyclerViewAdapter adapter;

	@Override
	public void initView(View view) {
		moreLayout = view.findViewById(R.id.layout_more);
		recyclerView = view.findViewById(R.id.recyclerView);
		moreImage = view.findViewById(R.id.img_more);
		moreTitle = view.findViewById(R.id.tv_more_title);

		// Vertical scrolling is turned off so the grid lays out all its rows inside the outer list
		// instead of scrolling on its own. Nested scrolling is disabled below for the same reason.
		final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		recyclerView.setFocusableInTouchMode(false);
		recyclerView.setFocusable(false);
		recyclerView.requestFocus();
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setNestedScrollingEnabled(false);
		if (recyclerView.getAdapter() == null) {
			adapter = new Featured1RecyclerViewAdapter();
		}
		recyclerView.setAdapter(adapter);

		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// the first item spans the full row
				if (position == 0) {
					return 2;
				}
				// Every position after 0 takes one of the two spans. With five books the rows are
				// 0, then 1-2, then 3-4.
				return 1;
			}
		});

		recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 2, DisplayUtil.dpToPx(18.0F),
				true, false, true));
	}

	@Override
	public void bindData(FeaturedNovelModel model, int position) {

		if (model != null) {
			final String title = model.getTitle();
			final String topicId = model.getTopicId();

			// title and topicId are captured at bind time, so each bind replaces the listener with
			// that model's values.
			moreLayout.setOnClickListener(v -> goToTopic(title, topicId, v));

			String icon = model.getIcon();
			// An empty icon or title leaves the view showing whatever it had before.
			if (!TextUtils.isEmpty(icon)) {
				moreImage.setImgUrl(icon);
			}
			if (!TextUtils.isEmpty(title)) {
				moreTitle.setText(title);
			}

			List<NovelBreifModel> list = model.getList();
			if (list != null && !list.isEmpty()) {
				for (int index = 0; index < list.size(); index++) {
					NovelBreifModel m = list.get(index);
					// The type set here must agree with the span lookup, where only index 0 is the
					// full-width book cell.
					if (index == 0) {
						m.setViewRenderType(Featured1RecyclerViewAdapter.VIEW_TYPE_BOOK);
					} else {
						m.setViewRenderType(Featured1RecyclerViewAdapter.VIEW_TYPE_TYPE);
					}
				}
				// Only a non-empty list replaces the adapter contents; a null or empty list keeps
				// the previous items.
				adapter.clearItems();
				adapter.setItems(list);
			}
		}
	}

	private void goToTopic(String title, String topicId, View v) {
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(topicId)) {
			NavigationUtils.openTopic(getContext(), title, topicId);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_featured_type_1;
	}
}
