/*
 * Pages through a list of author models, inflating one author card per page. Each card shows a
 * random background, the avatar, name, introduction and work count. Tapping a card opens the
 * author's detail through NavigationUtils, using the id at that page's position. instantiateItem
 * adds each page to the container and destroyItem removes it, and the inflated view is itself the
 * key that isViewFromObject compares.
 */
package com.brilaria.xwyd.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.model.AuthorBreifModel;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.NetworkImageView;

import java.util.List;
import java.util.Random;

public class MyAdapter extends PagerAdapter {

    private Context context;
    private List<AuthorBreifModel> authors;
    /**
     * Four backgrounds; instantiateItem draws its random index from 0 to 3 to fit this length.
     */
    private int[] backgroundResIds = new int[]{R.mipmap.bg_img_author_blue,R.mipmap.bg_img_author_red,R.mipmap.bg_img_author_orange,R.mipmap.bg_img_author_purple};


    public MyAdapter(Context context, List<AuthorBreifModel> authors) {
        this.context = context;
        this.authors = authors;
    }

    @Override
    public int getCount() {
        // The list is held as passed, so its current size is the page count.
        return authors.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent; the addView call below attaches it.
        View view = View.inflate(container.getContext(), R.layout.item_novel_author, null);

        ImageView backImg = view.findViewById(R.id.img_bg_auhtor);
        FrameLayout item = view.findViewById(R.id.layout_item);
        NetworkImageView faceImg = view.findViewById(R.id.img_auhtor_avatar);
        TextView authorName = view.findViewById(R.id.tv_author_name);
        TextView authorInfo = view.findViewById(R.id.tv_brief_intro);
        TextView works = view.findViewById(R.id.unm);
        LinearLayout layout = view.findViewById(R.id.layout_content);

        item.setOnClickListener(v -> onAuthorClick(position, v));

        // A new background is drawn each time a page is instantiated, so a page can change colour
        // when it is recreated after leaving the offscreen range.
        Random random = new Random();
        int index = random.nextInt(4);
        backImg.setImageResource(backgroundResIds[index]);
        AuthorBreifModel data = authors.get(position);
        // A null entry leaves every view of the card at its layout default.
        if (authors.get(position) != null) {
            String img = data.getImg();
            // A null or empty value leaves the matching view's layout image or text in place, and
            // the same holds for name and introduction below.
            if (!TextUtils.isEmpty(img)) {
                faceImg.setImgUrl(img);
            }
            String name = data.getName();
            if (!TextUtils.isEmpty(name)) {
                authorName.setText(name);
            }
            String introduction = data.getIntroduction();
            if (!TextUtils.isEmpty(introduction)) {
                authorInfo.setText(introduction);

            }
            // The count is always set, followed by a fixed suffix; for example, a count of 3 shows
            // as 3个作品.
            works.setText(data.getNum() +"个作品");

        }


        container.addView(view);

        return view;
    }

    private void onAuthorClick(int position, View v) {
        // The author is looked up at click time, so the entry at this position must still exist
        // and be non-null when tapped.
        NavigationUtils.openAuthorDetail(context, authors.get(position).getId());
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
