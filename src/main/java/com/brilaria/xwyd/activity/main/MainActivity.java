/*
 * Hosts the four-page home screen and runs a set of startup checks. initData binds the views and
 * preloads the slide animations. initListeners then builds the pager with its custom tabs, asks
 * the server for line configuration and scans the clipboard. Selection-mode changes arrive as
 * EventBus events that show or hide the top and bottom action bars, and the bar buttons post
 * events back; the activity only receives events between onStart and onStop. A differing server
 * version opens an update dialog whose confirm path stores the APK address in downloadUrl before
 * any permission request, so the permission callback can start the download later.
 */
package com.brilaria.xwyd.activity.main;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.config.AppConfig;
import com.brilaria.xwyd.adapter.CommonPagerAdapter;
import com.brilaria.xwyd.base.BaseActivity;
import com.brilaria.xwyd.base.BaseApplication;
import com.brilaria.xwyd.dialog.UpdateDialog;
import com.brilaria.xwyd.event.AllSelectEvent;
import com.brilaria.xwyd.event.CancelSelectEvent;
import com.brilaria.xwyd.event.CanSelectEvent;
import com.brilaria.xwyd.event.DataLoadedEvent;
import com.brilaria.xwyd.event.LoginEvent;
import com.brilaria.xwyd.event.NovelUpdateEvent;
import com.brilaria.xwyd.event.SelectedCountEvent;
import com.brilaria.xwyd.fragment.bookshelf.BookshelfFragment;
import com.brilaria.xwyd.fragment.featured.FeaturedFragment;
import com.brilaria.xwyd.fragment.my.MyFragment;
import com.brilaria.xwyd.fragment.sort.SortFragment;
import com.brilaria.xwyd.model.OpenScreenAd;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.model.LineConfigModel;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ApiConfig;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.service.DownloadApkService;
import com.brilaria.xwyd.service.DownloadService;
import com.brilaria.xwyd.util.AppUtil;
import com.brilaria.xwyd.util.ConfigPrefs;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.util.ToastUtils;
import com.brilaria.xwyd.widget.CustomViewPager;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,EasyPermissions.PermissionCallbacks
{
    /**
     * Scrolling is disabled in initData, so pages change only through tab taps or setCurrentItem
     * calls.
     */
    private CustomViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Spacer that initData sizes to AppConfig.statusBarHeight, so the top bar is laid out below
     * the status bar.
     */
    private View topView;
    private TextView tvCancel;
    private TextView tvSelectNum;
    private LinearLayout llTop;

    private TextView tvSelectAll;
    private TextView tvDelete;
    private LinearLayout llBottom;
    /**
     * tabTitles and tabIcons are parallel arrays indexed by tab position. Their order must follow
     * the fragment order in initViewPager, and setupTabs loops over tabTitles.length, so both
     * arrays need as many entries as the adapter has pages.
     */
    private int[] tabTitles = new int[] {R.string.bookshelf,R.string.featured,R
            .string.sort,R.string.my};
    private int[] tabIcons = new int[] {
           R.drawable.ic_bookshelf_selector,R.drawable.ic_featured_selector,R.drawable
            .ic_sort_selector,
            R.drawable.ic_my_selector};

    /**
     * True while the pages are in multi-select mode. updateBottomBar shows both action bars when
     * this is true and hides them when it is false.
     */
    private boolean selectMode = false;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at zero
     * makes the first press always show the hint, because the current time minus zero is far above
     * 2000.
     */
    private long lastBackTime = 0;
    private Animation slideTopIn,slideTopOut,slideBottomIn,slideBottomOut;
    /**
     * Loads each of the four slide animations once and keeps it, so repeated show and hide calls
     * reuse the same Animation objects. updateBottomBar passes these fields straight to
     * startAnimation, so they must be loaded before it runs.
     */
    private void loadAnimations()
    {
        if(slideTopIn == null)
        {
            slideTopIn = AnimationUtils.loadAnimation(this,R.anim.slide_top_in);
        }
        if(slideTopOut == null)
        {
            slideTopOut = AnimationUtils.loadAnimation(this,R.anim.slide_top_out);
        }
        if(slideBottomIn == null)
        {
            slideBottomIn = AnimationUtils.loadAnimation(this,R.anim.slide_bottom_in);
        }
        if(slideBottomOut == null)
        {
            slideBottomOut = AnimationUtils.loadAnimation(this,R.anim.slide_bottom_out);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData()
    {
        viewPager=findViewById(R.id.viewPager);
        viewPager.setCanScroll(false);
        tabLayout=findViewById(R.id.tabLayout);

        tvSelectAll = findViewById(R.id.tv_select_all);
        tvSelectAll.setOnClickListener(this);
        tvDelete= findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(this);
        llBottom = findViewById(R.id.ll_bottom);
        // Both action bars start hidden. updateBottomBar treats llTop's visibility as the record
        // of whether the bars are currently shown.
        llBottom.setVisibility(View.GONE);

        topView = findViewById(R.id.topView);
        topView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,AppConfig.statusBarHeight));

        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvSelectNum = findViewById(R.id.tv_select_num);
        llTop = findViewById(R.id.ll_top);
        llTop.setVisibility(View.GONE);

        loadAnimations();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The guard is needed because EventBus throws if an already registered subscriber
        // registers again.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Events posted while the activity is stopped are not received. onResume therefore
        // re-applies the current selectMode to the bars.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only when the state changes. It hides the bars when selectMode is false and the top bar
     * is visible, and shows them when selectMode is true and the top bar is gone, so repeated
     * calls such as the one in onResume never restart an animation. When showing, the views are
     * made VISIBLE before the in animations start, so the animations have something to draw.
     */
    private void updateBottomBar()
    {
        if(!selectMode)
        {
            if(llTop.getVisibility() == View.VISIBLE){
                llTop.startAnimation(slideTopOut);
                llBottom.startAnimation(slideBottomOut);
                llTop.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);

            }
        }else{
            if(llTop.getVisibility() == View.GONE){
                llTop.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.VISIBLE);
                llTop.startAnimation(slideTopIn);
                llBottom.startAnimation(slideBottomIn);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event)
    {
        // Index 1 is the second fragment added in initViewPager, the same page initViewPager
        // selects by default.
        viewPager.setCurrentItem(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCanSelectEvent(CanSelectEvent event)
    {
        // State 1 flips the mode, so two such events in a row turn it on and then off again. Any
        // other state forces the mode off: with the mode off, state 1 turns it on; then state 0
        // turns it off.
        if(event.getState() == 1){
            selectMode = !selectMode;
        }else{
            selectMode = false;
        }
        updateBottomBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCountEvent(SelectedCountEvent event)
    {
        if(event != null){
            int count = event.getCount();
            // A negative count is ignored and leaves the previous label in place; a count of zero
            // is still shown.
            if(count >= 0){
                tvSelectNum.setText("已选中"+count+"本");
            }
        }
    }
   @Override
    protected void onResume() {
        super.onResume();
       updateBottomBar();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionUpdateEvent(NovelUpdateEvent event)
    {
        // Passes type 1 so that a matching or empty server version shows the already-latest toast
        // instead of staying silent.
        checkVersion(1);
    }

    @Override
    public void onClick(View v)
    {
        // None of these buttons changes selectMode directly; each posts an event for the pages to
        // handle. The mode only changes when a CanSelectEvent comes back. The delete button posts
        // a DataLoadedEvent.
        switch (v.getId()){
            case R.id.tv_cancel:
                EventBus.getDefault().post(new CancelSelectEvent());
                break;
            case R.id.tv_delete:
                EventBus.getDefault().post(new DataLoadedEvent());
                break;
            case R.id.tv_select_all:
                EventBus.getDefault().post(new AllSelectEvent());
                break;
        }
    }

    @Override
    protected void initListeners()
    {
        // The pager is built before the network and clipboard work begins. Type 0 keeps the
        // version check silent when the app is up to date.
        initViewPager();
        checkVersion(0);
        checkClipboard();
    }

    private void checkClipboard()
    {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // An empty clipboard returns here. The clip is then fetched a second time for the scan.
        if(clipboard.getPrimaryClip() == null){
            return;
        }
        ClipData clip = clipboard.getPrimaryClip();

        int clipItemCount = clip.getItemCount();
        if(clipItemCount > 0){
            // Every item is scanned, so a clip holding several matching text items calls
            // ApiClient.handleShareText once per match. Only text starting with the literal prefix
            // "lanshu" is passed on.
            for(int i=0;i<clipItemCount;i++){
                ClipData.Item item = clip.getItemAt(i);
                if(item != null){
                    // 非文本内容（如 Uri、Intent）没有文字
                    CharSequence itemText = item.getText();
                    String text = itemText == null ? null : itemText.toString();
                    if(!TextUtils.isEmpty(text) && text.startsWith("lanshu")){
                        ApiClient.handleShareText(this,text,null);
                    }

                }
            }
        }
    }

    /**
     * Fetches line configuration and applies its parts in order: the content address and spare
     * lines, then the version comparison, then the open-screen ad. Any exception while parsing or
     * applying is printed and swallowed, so a failure in an earlier step also skips the later
     * ones.
     */
    private void checkVersion(int type)
    {
        //type 0：进入app首页，1：手动检测
        ApiClient.getLineConfig(this, new ResponseCallback2()
        {
            @Override
            public void onSuccess(Response response)
            {
                try
                {
                    if(!TextUtils.isEmpty(response.getData()))
                    {
                        LineConfigModel responseModel = JsonUtils.fromJson(response.getData(), LineConfigModel.class);
                        if(responseModel != null)
                        {
                            String content_url = responseModel.getContent_url();
                            if(!TextUtils.isEmpty(content_url))
                            {
                                // Updates both the static base address and the RetrofitUrlManager
                                // "content" domain, so requests built from either one use the new
                                // host.
                                ApiConfig.baseUrl = content_url;
                                RetrofitUrlManager.getInstance().putDomain("content",ApiConfig.baseUrl);

                                // Joins the line URLs with commas and no trailing comma; lines a,
                                // b and c are stored as "a,b,c". With no lines the empty string is
                                // stored, replacing any earlier value.
                                StringBuffer strB = new StringBuffer();
                                if(responseModel.getLine() != null && responseModel.getLine().size() > 0){
                                    for (int i = 0;i < responseModel.getLine().size();i++){
                                        if(i == responseModel.getLine().size() - 1){
                                            strB.append(responseModel.getLine().get(i).getUrl());
                                        }else{
                                            strB.append(responseModel.getLine().get(i).getUrl() + ",");
                                        }
                                    }

                                }

                               ConfigPrefs.setSpareUrl(MainActivity.this,strB.toString());
                            }

                            String version = responseModel.getVersion();
                            if(!TextUtils.isEmpty(version)){

                                // Any difference in the version string opens the dialog, not only
                                // a higher one. For example, server "1.2" against installed "1.3"
                                // still prompts.
                                if(!version.equals(AppUtil.getVersionName()))
                                {
                                    UpdateDialog updateDialog = new UpdateDialog(MainActivity.this);
                                    if(!TextUtils.isEmpty(version)){
                                        updateDialog.setVersionName("V"+version);
                                    }
                                    String updateNotice = responseModel.getUpdateNotice();
                                    if(!TextUtils.isEmpty(updateNotice)){
                                        updateDialog.setVersionContent(updateNotice);
                                    }

                                    // The lambda captures this dialog instance, so startUpdate can
                                    // dismiss it.
                                    updateDialog.setOnUpdateListener(() -> startUpdate(responseModel,updateDialog));

                                    // The response arrives asynchronously, so the isFinishing
                                    // check stops a dialog from being shown on an activity that is
                                    // closing.
                                    if(!updateDialog.isShowing() && !isFinishing()){
                                        updateDialog.show();
                                    }
                                }else {
                                    if(type == 1){
                                        ToastUtils.showLongToast(MainActivity.this,"已是最新版本");
                                    }
                                }
                            }else{
                                if(type == 1){
                                    ToastUtils.showLongToast(MainActivity.this,"已是最新版本");
                                }
                            }
                            //开屏广告
                            OpenScreenAd ad = responseModel.getAd();
                            // Runs for both startup and manual checks, whatever the version
                            // outcome was.
                            if(ad != null){
                                Intent intent = new Intent(MainActivity.this, DownloadService.class);
                                intent.putExtra("open_screen_ad",ad);
                                startService(intent);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Stores the Android address in the outer downloadUrl field before calling
            // downloadApk, because onPermissionsGranted reads that field if a permission request
            // interrupts. The dialog is dismissed even when no address is present.
            private void startUpdate(LineConfigModel responseModel,UpdateDialog updateDialog)
            {
                if(responseModel.getDownload() != null && responseModel.getDownload().getAndroid() != null){
                    downloadUrl = responseModel.getDownload().getAndroid();
                    downloadApk(downloadUrl);
                }
                updateDialog.dismiss();
            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public String getErrorMessage()
            {
                return getString(R.string.get_data_fail);
            }
        });
    }
    private String downloadUrl;
    /**
     * First checks that the system download manager package is enabled. If it is disabled in any
     * of the three listed ways, the user is sent to its settings page and nothing is downloaded,
     * even after they re-enable it.
     */
    private void downloadApk(String url)
    {
        String packageName = "com.android.providers.downloads";

        PackageManager packageManager = getPackageManager();
            /*
             * COMPONENT_ENABLED_STATE_DISABLED--组件被禁用
             * COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED--组件在使用前被禁用
             * COMPONENT_ENABLED_STATE_DISABLED_USER--组件已被用户禁用
             * */
        int enabledSetting = packageManager.getApplicationEnabledSetting(packageName);
        if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED ||
                enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
        {
            //添加提示dialog
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("系统下载管理器被禁止，需手动打开")
                    .setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + packageName));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Fallback when no screen handles the app-details action: opens the
                            // general application list instead.
                            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                        }
                    })
                    .setNegativeButton("取消",(dialog, which) -> dialog.dismiss())
                    .create().show();
        }else {

            // Below API 23 the storage permission is granted at install time, so the download
            // starts directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                //小于6.0
                startDownload(url);
            } else {

                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(this, perms))
                {
                    //已有权限
                    startDownload(url);
                } else { //没有权限
                    // Request code 1000 is not checked in the callbacks, so every grant or denial
                    // routed through EasyPermissions starts the download or shows the denial
                    // toast.
                    EasyPermissions.requestPermissions(this, "惜文下载需要写文件权限", 1000, perms);
                }
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //把申请权限的回调交由EasyPermissions处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms)
    {
        // Reads the field set in startUpdate, because the permission result arrives after
        // downloadApk has already returned.
        startDownload(downloadUrl);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms)
    {
        ToastUtils.showLongToast(this,"已拒绝开启写权限，停止下载");
    }

    private void startDownload(String url)
    {
        // DownloadApkService receives the address and a display name as extras under the keys
        // "download_url" and "name".
        Intent intent = new Intent(this, DownloadApkService.class);
        intent.putExtra("download_url",url);
        intent.putExtra("name", "惜文阅读");
        startService(intent);
    }

    private void initViewPager()
    {
        // The order here fixes the tab positions: 0 bookshelf, 1 featured, 2 sort, 3 my. It must
        // match tabTitles and tabIcons.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new BookshelfFragment());
        fragmentList.add(new FeaturedFragment());
        fragmentList.add(new SortFragment());
        fragmentList.add(new MyFragment());

        CommonPagerAdapter commonPagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(commonPagerAdapter);

        // setupWithViewPager builds the tabs from the adapter, so setupTabs must run after it for
        // the custom views to stick.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();
        setPageChangeListener();
        viewPager.setCurrentItem(1);//默认显示
    }

    private void setPageChangeListener()
    {
        //切换页面时作相应处理
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // reset() clears any earlier bar settings before these are applied again on every
                // page switch: dark status-bar font and a white navigation bar.
                ImmersionBar.with(MainActivity.this).reset()
                        .statusBarColorTransformEnable(true)
                        .keyboardEnable(false)
                        .navigationBarColor(R.color.white)
                        .statusBarDarkFont(true, 0.2f)
                        .init();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    protected void setupTabs()
    {
        // If the adapter has fewer pages than tabTitles, getTabAt returns null. The catch absorbs
        // that and stops the loop at that position.
        try{
            for (int t = 0; t < tabTitles.length; t++) {
                View tabView = createTabView(t);
                TabLayout.Tab tabAt = tabLayout.getTabAt(t);
                tabAt.setCustomView(tabView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private View createTabView(int position)
    {
        // Because it is inflated with no parent, the item's root layout params are dropped, and
        // the TabLayout decides the view's size.
        View tabItem = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
        ImageView imgTab = tabItem.findViewById(R.id.img_tab_item);
        imgTab.setImageResource(tabIcons[position]);
        TextView tvTab = tabItem.findViewById(R.id.tv_tab_item);
        tvTab.setText(getResources().getString(tabTitles[position]));
        return tabItem;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release and the event is consumed, so the default back behavior
        // never runs on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            handleBackPress();
            //消费掉系统按钮事件及监听
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    //连续两次按退出键才退出APP
    public void handleBackPress()
    {
        // Two presses within 2000 ms exit the app. For example, a press at t=10000 shows the hint;
        // a second press at 11500 closes all activities, while one at 12500 shows the hint again
        // and restarts the window.
        if(System.currentTimeMillis() - lastBackTime > 2000){
            ToastUtils.show(this,"再按一次退出程序");
            lastBackTime = System.currentTimeMillis();
        }else {
            BaseApplication.getInstance().finishAllActivities();
        }
    }
}
