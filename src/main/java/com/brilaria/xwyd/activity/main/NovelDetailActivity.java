/*
 * Shows one novel's detail page. initData gets the novel id from NavigationUtils, closes the page
 * when the id is -1 or below, and binds every view. initListeners then starts loadDetail, which
 * fills the header, counts, intro, ad banner and recommendation grid from one response. The parsed
 * detailModel is kept in a field so the ad click handler can read the ad info later. Clicks on the
 * read, catalog and add-to-shelf views all go through onClick. A successful add to the shelf locks
 * the button and posts a RefreshEvent.
 */
package com.brilaria.xwyd.activity.main;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.wasabeef.glide.transformations.BlurTransformation;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.MayLikeRecyclerViewAdapter;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.event.RefreshEvent;
import com.brilaria.xwyd.model.NovelDetailModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.DateUtils;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.NumberFormatUtil;
import com.brilaria.xwyd.util.ToastUtils;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.brilaria.xwyd.widget.NetworkImageView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.List;

/**
 * 小说详情
 */
public class NovelDetailActivity extends BaseCommonTitleActivity implements View.OnClickListener {

    /**
     * Id of the novel shown. Every request and navigation call on this page uses it, and it is
     * fixed once initData has run.
     */
    private int novelId;

    private TextView novelName;
    private TextView novelInfo;
    private TextView fullFlag;
    private NetworkImageView coverImage;
    private TextView freeReadButton, addToShelfButton;
    private TextView bookshelfCount, downloadCount, readCount, briefIntro, catalogText;
    private ImageView headerBackground;

    private LinearLayout catalogLayout;
    private LinearLayout moreLayout;

    private RecyclerView recyclerView;
    private MayLikeRecyclerViewAdapter mayLikeAdapter;

    private MultipleStatusLayout statusLayout;
    private NetworkImageView adImage;

    /**
     * Last parsed detail response. The ad click handler reads its ad info when the banner is
     * tapped, not when the banner is bound.
     */
    private NovelDetailModel detailModel;

    @Override
    protected void initData() {
        super.initData();

        novelId = NavigationUtils.getNovelId(this);

        // An id of -1 or below closes the page and returns before any view is looked up.
        if (novelId <= -1) {
            finish();
            return;
        }

        // Resets the immersion bar, uses light status bar text and a white navigation bar for this
        // page.
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(false)
                .navigationBarColor(R.color.white)
                .init();

        headerBackground = findViewById(R.id.img_bg_header);
        // The header uses a Glide blur with radius 20 and sampling 3. loadDetail later loads the
        // cover into the same view with the same blur.
        Glide.with(this).load("").apply(RequestOptions.bitmapTransform(new BlurTransformation(20, 3))).into(headerBackground);


        novelName = findViewById(R.id.tv_novel_name);
        novelInfo = findViewById(R.id.content);
        fullFlag = findViewById(R.id.tv_full_flag);
        coverImage = findViewById(R.id.img_novel_cover);
        freeReadButton = findViewById(R.id.btn_free_read);
        freeReadButton.setOnClickListener(this);
        addToShelfButton = findViewById(R.id.btn_add_in_bookshelf);
        // Placeholder label. It stays until a detail response sets the real shelf label and
        // clickable state.
        addToShelfButton.setText("--");
        addToShelfButton.setOnClickListener(this);
        bookshelfCount = findViewById(R.id.tv_bookshelf_num);
        downloadCount = findViewById(R.id.tv_download_num);
        readCount = findViewById(R.id.tv_read_num);
        briefIntro = findViewById(R.id.tv_brief_intro);
        catalogText = findViewById(R.id.tv_catalog);
        catalogLayout = findViewById(R.id.layout_catalog);
        catalogLayout.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        // Four columns in the recommendation grid.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        mayLikeAdapter = new MayLikeRecyclerViewAdapter();
        recyclerView.setAdapter(mayLikeAdapter);

        moreLayout = findViewById(R.id.layout_more);
        moreLayout.setOnClickListener(this);

        adImage = findViewById(R.id.img_ad);
        adImage.setBackgroundColor(getResources().getColor(R.color.white));
        // Banner width is the screen width less 20dp on each side. Height keeps a 130:710 ratio
        // with integer division, for example width 1040 gives 1040 * 130 / 710 = 190.
        int width = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(20) * 2;
        int height = width * 130 / 710;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, DisplayUtil.dpToPx(5), 0, DisplayUtil.dpToPx(15));
        adImage.setLayoutParams(params);
        // The banner stays hidden until a response brings ad info with a non-null image.
        adImage.setVisibility(View.GONE);

        statusLayout = findViewById(R.id.multipleStatusLayout);
        // Retry runs the same request as the first load.
        statusLayout.setOnRetryClickListener(this::onRetryClick);
    }

    private void onRetryClick(View view) {
        loadDetail();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The first detail request starts here, after initData has bound statusLayout and the
        // other views that loadDetail fills.
        loadDetail();
    }

    /**
     * Loads the novel detail and fills the page. Loading shows first. A response with data and
     * info shows content, any other success shows the empty view, and errors, failures and no
     * network each get their own view. An exception while binding shows the error view, whose retry
     * sends the request again.
     */
    private void loadDetail() {
        statusLayout.showLoading();
        ApiClient.getNovelDetail(this, novelId, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                try {
                    if (!TextUtils.isEmpty(response.getData())) {
                        // Parse errors end in the catch below and show the error view. A null
                        // model or null info shows the empty view instead.
                        detailModel = JsonUtils.fromJson(response.getData(), NovelDetailModel.class);
                        if (null != detailModel && null != detailModel.getInfo()) {
                            statusLayout.showContent();
                            String title = detailModel.getInfo().getTitle();
                            if (!TextUtils.isEmpty(title)) {
                                novelName.setText(title);
                            }

                            // The subtitle is author, class name, word count and a time, joined
                            // with " · ". The time is the last chapter time text when it is
                            // non-empty, otherwise created_at formatted by DateUtils.
                            int createdTime = detailModel.getInfo().getCreated_at();
                            String strLastCharpterTime = detailModel.getInfo().getStrLastCharpterTime();
                            if (!TextUtils.isEmpty(strLastCharpterTime)) {
                                novelInfo.setText(detailModel.getInfo().getAuthor() + " · " + detailModel.getInfo().getClsName() + " · " + detailModel.getInfo().getWordCnt() + " · " + strLastCharpterTime);
                            } else {
                                novelInfo.setText(detailModel.getInfo().getAuthor() + " · " + detailModel.getInfo().getClsName() + " · " + detailModel.getInfo().getWordCnt() + " · " + DateUtils.formatTimestamp(createdTime));
                            }

                            String img = detailModel.getInfo().getImg();
                            if (!TextUtils.isEmpty(img)) {
                                coverImage.setImgUrl(img);
                                // Skips the blurred header load once the activity is finishing, so
                                // no Glide request is tied to a page that is closing.
                                if (!isFinishing()) {
                                    Glide.with(NovelDetailActivity.this).load(img).apply(new RequestOptions().placeholder(R.mipmap.img_default).error(R.mipmap.img_default).transform(new BlurTransformation(20, 3))).into(headerBackground);
                                }
                            }

                            // The shelf flag decides the label and whether the button takes
                            // clicks. A shelved novel's button is not clickable, so onClick does
                            // not reach addToBookshelf from it.
                            if (detailModel.getInfo().isShelf()) {
                                addToShelfButton.setText("已加入书架");
                                addToShelfButton.setClickable(false);
                            } else {
                                addToShelfButton.setText("加入书架");
                                addToShelfButton.setClickable(true);
                            }

                            // The full flag view is only ever made visible here. An empty flag
                            // leaves it as the layout defines it.
                            String flag = detailModel.getInfo().getFullFlag();
                            if (!TextUtils.isEmpty(flag)) {
                                fullFlag.setVisibility(View.VISIBLE);
                                fullFlag.setText(flag);
                            }

                            // Counts of zero or below leave the layout's default text. Only
                            // positive values are formatted.
                            long loveCount = detailModel.getInfo().getLoveCnt();
                            if (loveCount > 0) {
                                bookshelfCount.setText(NumberFormatUtil.formatCount(loveCount));
                            }

                            long downCount = detailModel.getInfo().getDownCnt();
                            if (downCount > 0) {
                                downloadCount.setText(NumberFormatUtil.formatCount(downCount));
                            }

                            // Unlike the two counts above, the read count is always written, even
                            // when it is zero.
                            Long readCnt = detailModel.getInfo().getReadCnt();
                            readCount.setText(NumberFormatUtil.formatCount(readCnt));

                            // Binds the banner only when both the ad info and its image are
                            // non-null. The click listener is set at the same point.
                            if (detailModel.getAd_info() != null) {
                                if (detailModel.getAd_info().getImg() != null) {
                                    String imgUrl = detailModel.getAd_info().getImg();
                                    adImage.setVisibility(View.VISIBLE);
                                    adImage.setImgUrl(imgUrl);
                                    adImage.setOnClickListener(this::onAdClick);
                                }
                            }

                            String brief = detailModel.getInfo().getIntro();
                            if (!TextUtils.isEmpty(brief)) {
                                briefIntro.setText(brief);
                            }

                            String lastChapter = detailModel.getInfo().getLastChapter();
                            // The catalog row shows the latest chapter name in parentheses after
                            // the label.
                            catalogText.setText("最新章节(" + lastChapter + ")");

                            // Recommendations get render type 1 each. Then the adapter's old items
                            // are cleared and replaced with them. An empty or null guess list
                            // leaves the grid as it was.
                            if (detailModel.getGuess() != null && !detailModel.getGuess().isEmpty()) {
                                List<NovelDetailModel.GuessModel> models = detailModel.getGuess();
                                if (models != null && !models.isEmpty()) {
                                    for (NovelDetailModel.GuessModel guess : models) {
                                        guess.setViewRenderType(1);
                                    }
                                    mayLikeAdapter.clearData();
                                    mayLikeAdapter.addItems(models);
                                }
                            }
                        } else {
                            statusLayout.showEmpty();
                        }
                    } else {
                        statusLayout.showEmpty();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    statusLayout.showError();
                }
            }

            // Reads detailModel at click time. The click is reported only when the ad id is
            // non-empty, but the banner opens in either case.
            private void onAdClick(View view) {
                String id = detailModel.getAd_info().getId();
                if (!TextUtils.isEmpty(id)) {
                    reportAdClick(id);
                }
                NavigationUtils.openAdBanner(NovelDetailActivity.this, detailModel.getAd_info());
            }

            @Override
            public void onError(Throwable e) {
                statusLayout.showError();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public String getFailMessage() {
                return getResources().getString(R.string.get_novel_detail_fail);
            }

            @Override
            public void onFailure() {
                statusLayout.showError();
            }

            @Override
            public void onNoNetwork() {
                statusLayout.showNoNetwork();
            }
        });
    }

    private void reportAdClick(String adId) {
        // No callback is given, so this page does not act on the result of the report.
        ApiClient.reportAdClick(this, adId, null);
    }

    @Override
    public void onClick(View v) {
        // Each view id maps to one action. The read button opens the reader for this novel with 0
        // as the last argument. Ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_free_read:
                NavigationUtils.startReadActivity(this, novelId, 0);
                break;
            case R.id.layout_catalog:
                NavigationUtils.startCatalogActivity(this, novelId);
                break;
            case R.id.btn_add_in_bookshelf:
                addToBookshelf();
                break;
            default:
                break;
        }
    }

    /**
     * The loading dialog is closed in onComplete, onError and onNoNetwork. On success the button
     * gets the shelved label and state, a RefreshEvent goes out and a toast confirms.
     */
    private void addToBookshelf() {
        showLoadingDialog("正在加入书架...");
        showLoadingDialog();
        ApiClient.addToBookshelf(this, novelId, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                addToShelfButton.setText("已加入书架");
                addToShelfButton.setClickable(false);
                // Posts on the default EventBus so other subscribers to RefreshEvent can reload
                // their data.
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
                ToastUtils.showLongToast(NovelDetailActivity.this, getString(R.string.add_in_bookshelf_success));
            }

            @Override
            public String getFailMessage() {
                return getString(R.string.add_in_bookshelf_fail);
            }

            @Override
            public void onNoNetwork() {
                dismissLoadingDialog();
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                // On error the dialog is closed and a failure toast is shown. The button keeps its
                // label and stays clickable.
                ToastUtils.showLongToast(NovelDetailActivity.this, getString(R.string.add_in_bookshelf_fail));
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_novel_detail_intro;
    }

    @Override
    protected int getTitleBackgroundColor() {
        // The title bar background is transparent. Together with the light status bar text set in
        // initData, this sits over the blurred header.
        return R.color.transparent;
    }

    @Override
    protected int getLayoutType() {
        return LAYOUT_FRAMELAYOUT;
    }
}
