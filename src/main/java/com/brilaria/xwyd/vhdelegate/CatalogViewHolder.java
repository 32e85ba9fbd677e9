/*
 * Renders one chapter row of a book catalog, with an icon showing whether the chapter needs no
 * download or is already cached. The caller marks the current chapter with highlight.
 */
package com.brilaria.xwyd.vhdelegate;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.TxtChapter;
import com.brilaria.xwyd.widget.bookview.cache.DownloadChecker;

public class CatalogViewHolder extends BaseItemRenderer<TxtChapter> {

    private TextView chapterView;

    public CatalogViewHolder() {
        super();
    }

    @Override
    public void initView(View itemView) {
        chapterView = itemView.findViewById(R.id.tv_chapter_catalog);
    }

    @Override
    public void bindData(TxtChapter chapter, int position) {

        Drawable loadIcon;
        // A chapter with no link gets the loaded icon, and so does a downloaded chapter. A linked
        // chapter with no book id, or one not found as downloaded, gets the unloaded icon.
        if (chapter.getLink() == null) {
            loadIcon = ContextCompat.getDrawable(getContext(), R.drawable.selector_category_load);
        } else if (chapter.getBookId() != null && DownloadChecker.isDownloaded(chapter.getBookId(), chapter.getTitle())) {
            loadIcon = ContextCompat.getDrawable(getContext(), R.drawable.selector_category_load);
        } else {
            loadIcon = ContextCompat.getDrawable(getContext(), R.drawable.selector_category_unload);
        }
        // Selection and text color are reset on every bind, so highlight must be called after
        // bindData for the highlight to last.
        chapterView.setSelected(false);
        chapterView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_b4));
        chapterView.setCompoundDrawablesWithIntrinsicBounds(loadIcon, null, null, null);
        chapterView.setText(chapter.getTitle());
    }

    public void highlight() {
        chapterView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_red_fd5e54));
        chapterView.setSelected(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_catalog;
    }
}
