/*
 * Renders the bookshelf header card with today's day and month and a featured novel's topic and
 * author, and opens that novel's detail page on a tap. bindData stores the model in a field that
 * the click handler reads later, so a tap acts on the last non-null model bound.
 */
package com.brilaria.xwyd.vhdelegate;

import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.BookshelfHeaderNovelModel;
import com.brilaria.xwyd.util.DateUtils;
import com.brilaria.xwyd.util.NavigationUtils;

public class BookshelfHeaderDelegate extends BaseItemRenderer<BookshelfHeaderNovelModel> {
    private CardView headerCard;
    private TextView dayText;
    private TextView monthText;
    private TextView topicText;
    private TextView authorText;
    private BookshelfHeaderNovelModel model;

    @Override
    public void initView(View view) {
        dayText = view.findViewById(R.id.tv_day);
        monthText = view.findViewById(R.id.tv_month);
        topicText = view.findViewById(R.id.tv_topic);
        authorText = view.findViewById(R.id.tv_author);
        headerCard = view.findViewById(R.id.card_header);
        headerCard.setOnClickListener(v -> onHeaderClick(v));
        // Day and month are read once when the view is created, not on each bind.
        dayText.setText(DateUtils.currentDay());
        // parseInt drops any leading zero, so a month string "03" shows as "3月".
        int month = Integer.parseInt(DateUtils.currentMonth());
        monthText.setText(month + "月");
    }

    private void onHeaderClick(View view) {
        // A tap before any non-null bind does nothing.
        if (model != null) {
            NavigationUtils.openNovelDetail(getContext(), model.getBookId());
        }
    }

    @Override
    public void bindData(BookshelfHeaderNovelModel bookshelfHeaderNovelModel, int pos) {
        // A null model keeps both the previous model and the previous texts.
        if (bookshelfHeaderNovelModel != null) {
            model = bookshelfHeaderNovelModel;

            String topicIntro = model.getTopic_intro();
            if (!TextUtils.isEmpty(topicIntro)) {
                topicText.setText(topicIntro);
            }
            String author = model.getAuthor();
            if (!TextUtils.isEmpty(author)) {
                authorText.setText("—— " + author);
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_bookshelf_header;
    }
}
