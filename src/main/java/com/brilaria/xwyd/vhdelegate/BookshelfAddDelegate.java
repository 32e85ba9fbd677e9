/*
 * Draws the bookshelf's add card, sized to fit three per row, and posts events on the default
 * EventBus when it is tapped. It carries no data, so bindData is empty.
 */
package com.brilaria.xwyd.vhdelegate;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.event.LoginEvent;
import com.brilaria.xwyd.event.UnCanSelectEvent;
import com.brilaria.xwyd.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

public class BookshelfAddDelegate extends BaseItemRenderer {
    private CardView addCard;

    @Override
    public void initView(View view) {
        addCard = view.findViewById(R.id.card_add);
        // The width is a third of the screen width after 80dp is taken off, and the height keeps a
        // 2:3 ratio. If dpToPx(80) gives 240 on a 1080-pixel screen, the card is 280 by 420.
        int width =
                (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(80.0F)) / 3;
        int height = width * 3 / 2;

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(width, height);
        addCard.setLayoutParams(layoutParams);
        addCard.setOnClickListener(v -> onAddClick(v));
    }

    private static void onAddClick(View view) {
        EventBus.getDefault().post(new UnCanSelectEvent());
        EventBus.getDefault().post(new LoginEvent());
    }

    @Override
    public void bindData(Object o, int pos) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_bookshelf_novel_add;
    }
}
