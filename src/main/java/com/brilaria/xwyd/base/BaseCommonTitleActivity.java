/*
 * Base screen made of a status-bar spacer, a title bar and a content area. getLayoutId picks the
 * frame or linear base layout from getLayoutType. initViews, called by BaseActivity.onCreate, then
 * finds the shared views, shows or hides the title bar, adds a back icon, sizes the spacer to the
 * status bar, writes the title and inflates getContentLayoutId into the content area. Subclasses
 * change the result through the overridable getters and can add title buttons with the add*Item
 * methods.
 */
package com.brilaria.xwyd.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.config.AppConfig;

public abstract class BaseCommonTitleActivity extends BaseActivity{

    private static final int LAYOUT_LINEARLAYOUT = 0;
    protected static final int LAYOUT_FRAMELAYOUT = 1;

    private LinearLayout titleContainer;
    protected FrameLayout titleLayout;
    protected LinearLayout titleLeftLayout;
    protected LinearLayout titleRightLayout;
    protected TextView titleView;
    protected View topView;
    private FrameLayout mainContainer;

    /**
     * 默认linearLayout布局
     */
    protected int getLayoutType() {
        return LAYOUT_LINEARLAYOUT;
    }

    @Override
    protected int getLayoutId() {
        // Any layout type other than LAYOUT_FRAMELAYOUT, including the default 0, selects the
        // linear base layout.
        return getLayoutType() == LAYOUT_FRAMELAYOUT ? R.layout.activity_framelayout_base : R.layout.activity_linearlayout_base;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViews();
    }

    /**
     * 查找视图
     */
    private void findViews() {
        titleContainer = findViewById(R.id.title_container);
        topView = findViewById(R.id.topView);
        mainContainer = findViewById(R.id.main_container);
        titleLayout = findViewById(R.id.layout_title);
        titleLeftLayout = findViewById(R.id.layout_left);
        titleRightLayout = findViewById(R.id.layout_right);
        titleView = findViewById(R.id.tv_title);
        // Runs only after every field above is found, since the title bar setup uses
        // titleContainer, titleLeftLayout and topView.
        initTitleBar();
        // Resolves to this class's String overload, which writes into titleView with the title
        // color.
        setTitle(getTitleText());
        initMainContainer();
    }

    /**
     * 初始化标题栏
     */
    protected void initTitleBar() {
        setupTitleBar();
        setTopViewHeight();
    }

    /**
     * 设置标题栏的背景色与是否显示
     */
    private void setupTitleBar() {
        if (isTitleBarVisible()) {
            titleContainer.setVisibility(View.VISIBLE);
            // getTitleBackgroundColor returns a color resource id, which is resolved to a color
            // value here.
            titleContainer.setBackgroundColor(getResources().getColor(getTitleBackgroundColor()));
            if(shouldShowBackButton()){
                setupBackButton();
            }
        } else {
            // A hidden title bar gets no back button and takes no layout space.
            titleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示返回按钮,默认显示
     * @return false 不显示，true 显示
     */
    private boolean shouldShowBackButton(){
        return true;
    }
    /**
     * 设置返回按钮
     */
    private void setupBackButton() {
        addImageItem(titleLeftLayout, getBackIconRes())
                .setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both the back key and the back icon end here.
        finish();
    }

    /**
     * 新增一个按钮
     */
    protected View addImageItem(ViewGroup container, int iconRes) {
        // Inflated with the container for layout params but not attached, then added explicitly;
        // each call appends another item, so calling it twice shows two icons.
        View itemView = getLayoutInflater().inflate(R.layout.common_title_img_item, container, false);
        container.addView(itemView);
        ImageView imageView = itemView.findViewById(R.id.imgView);
        imageView.setImageResource(iconRes);
        return itemView;
    }

    protected View addRightTextItem(String text) {
        return addTextItem(titleRightLayout, text);
    }

    protected View addRightImageItem(int iconRes) {
        return addImageItem(titleRightLayout, iconRes);
    }

    /**
     * 新增一个文字按钮
     */
    protected View addTextItem(ViewGroup container, String text) {
        View itemView = getLayoutInflater().inflate(R.layout.common_title_text_item, container, false);
        container.addView(itemView);
        TextView textView = itemView.findViewById(R.id.textView);
        textView.setText(text);
        return itemView;
    }

    /**
     * 设置顶部view与状态栏一样高
     */
    protected void setTopViewHeight() {
        // Height comes from AppConfig.statusBarHeight set by BaseApplication; when the platform
        // dimen was not found it is 0 and the spacer collapses.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.statusBarHeight);
        topView.setLayoutParams(params);
    }

    /**
     * 设置主内容
     */
    protected void initMainContainer() {
        mainContainer.setBackgroundColor(getResources().getColor(getMainBackgroundColor()));
        // Passing mainContainer as root attaches the subclass layout to it directly.
        getLayoutInflater().inflate(getContentLayoutId(), mainContainer);
    }

    /**
     * 设置标题title，使用默认的文本颜色
     */
    public void setTitle(String title) {
        setTitleAndColor(title, getResources().getColor(getTitleTextColor()));
    }

    /**
     * 设置标题title，自定义文本颜色
     */
    private void setTitleAndColor(String title, int color) {
        titleView.setText(title);
        titleView.setTextColor(color);
    }

    /**
     * 以下方法可以在子类中重写自定义属性
     */

    /**
     * 提供给子类自定义布局
     */
    protected abstract int getContentLayoutId();

    /**
     * 主内容背景颜色
     */
    private int getMainBackgroundColor() {
        return R.color.color_f6;
    }

    /**
     * 标题栏的背景颜色
     */
    protected int getTitleBackgroundColor() {
        return R.color.color_f6;
    }

    /**
     * 标题栏的文字
     */
    protected String getTitleText() {
        // The empty default leaves the title text blank.
        return "";
    }

    /**
     * 标题文字颜色
     */
    protected int getTitleTextColor() {
        return R.color.color_48;
    }

    /**
     * 是否展示标题栏布局
     */
    public boolean isTitleBarVisible() {
        return true;
    }

    /**
     * 返回图标
     */
    protected int getBackIconRes() {
        return R.mipmap.ic_back;
    }
}
