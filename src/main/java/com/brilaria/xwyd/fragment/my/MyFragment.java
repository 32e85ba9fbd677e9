/*
 * Runs the personal tab: login state, username, version name, cache size, and rows that open other
 * screens, share, open a browser, clear the cache or post an update event. Profile data comes from
 * ApiClient.getPersonInfo and is parsed into personInfo. The account, share and official-group
 * rows do nothing until that data has arrived. The profile is fetched by loadData, by
 * pull-to-refresh and by sticky LogoutEvent deliveries. Registration with EventBus happens in
 * initContentViews and is undone in onDestroy. The cache size is computed on a new background
 * thread and shown via runOnUiThread. Clearing runs on another thread and then triggers a new size
 * computation.
 */
package com.brilaria.xwyd.fragment.my;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.activity.my.FeedbackActivity;
import com.brilaria.xwyd.activity.my.NoticeMsgActivity;
import com.brilaria.xwyd.activity.my.ReadHistoryActivity;
import com.brilaria.xwyd.base.BaseLazyFragment;
import com.brilaria.xwyd.event.LogoutEvent;
import com.brilaria.xwyd.event.NovelUpdateEvent;
import com.brilaria.xwyd.model.PersonInfoModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.AppUtil;
import com.brilaria.xwyd.util.CacheUtil;
import com.brilaria.xwyd.util.IntentUtil;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{


    /**
     * Stays null until a successful fetch parses it; a later failed or empty response leaves the
     * previous value in place.
     */
    private PersonInfoModel personInfo; // 个人信息

    private LinearLayout layoutOfficialGroup; // 官方群
    private LinearLayout layoutCurVersion; // 当前版本
    private LinearLayout layoutClearCache; // 清空缓存
    private LinearLayout layoutAccountManagement; // 账户管理

    private TextView tvLoginName; // 登录名称
    private TextView tvPhoneNumber; // 手机号码
    private TextView tvReadDuration; // 阅读时长
    private TextView tvVersionName;  // 当前版本名称
    private TextView tvCacheSize;  // 当前缓存大小

    private ImageView imgLoginStatus; // 头像且登录状态

    private SwipeRefreshLayout refreshLayout;

    /**
     * Written on a background thread by loadCacheSize and read on the UI thread by showCacheSize.
     */
    private String cacheSize;

    @Override
    protected void initContentViews(View rootView) {

        rootView.findViewById(R.id.layout_my_share).setOnClickListener(this);
        rootView.findViewById(R.id.layout_read_history).setOnClickListener(this);
        rootView.findViewById(R.id.layout_msg).setOnClickListener(this);
        rootView.findViewById(R.id.layout_feedback).setOnClickListener(this);

        tvLoginName = rootView.findViewById(R.id.tv_login_name);
        tvPhoneNumber = rootView.findViewById(R.id.tv_phone_number);
        tvReadDuration = rootView.findViewById(R.id.tv_read_duration);
        layoutOfficialGroup = rootView.findViewById(R.id.layout_official_group);
        layoutOfficialGroup.setOnClickListener(this);
        layoutCurVersion = rootView.findViewById(R.id.layout_cur_version);
        layoutCurVersion.setOnClickListener(this);
        layoutClearCache = rootView.findViewById(R.id.layout_clear_cache);
        layoutClearCache.setOnClickListener(this);
        layoutAccountManagement = rootView.findViewById(R.id.layout_account_management);
        layoutAccountManagement.setOnClickListener(this);
        tvVersionName = rootView.findViewById(R.id.tv_version_name);
        tvCacheSize = rootView.findViewById(R.id.tv_cache_size);

        // The version name is substituted into the app_version format string.
        tvVersionName.setText(String.format(getString(R.string.app_version), AppUtil.getVersionName()));

        imgLoginStatus = rootView.findViewById(R.id.img_login_status);
        // The logged-out look is shown until a fetch reports otherwise.
        imgLoginStatus.setImageResource(R.mipmap.ic_my_unlogin);
        tvPhoneNumber.setText("");

        // 注册事件
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // 刷新UI
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // Sets the spinner's resting position to 300 px from the top, with no scaling animation.
        refreshLayout.setProgressViewEndTarget(false,300);
        refreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.color_red_fd5e54));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in initContentViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 监听事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onLoginEvent(LogoutEvent event){
        fetchPersonInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void loadData() {
        // loadData and onRefresh do the same two steps: recompute the cache size and refetch the
        // profile.
        refreshCacheSize();
        fetchPersonInfo();
    }

    @Override
    public void onRefresh() {
        refreshCacheSize();
        fetchPersonInfo();
    }

    /**
     * 加载数据
     */
    private void refreshCacheSize(){
        // Each call starts a fresh thread so the size computation stays off the main thread.
        new Thread(() -> loadCacheSize()).start();
    }

    /**
     * 加载缓存
     */
    private void loadCacheSize(){
        try{
            cacheSize = CacheUtil.getCacheSize(getContext());
            // An empty result leaves the label showing its previous text.
            if(!TextUtils.isEmpty(cacheSize)){
                // 在主线程更新UI
                getActivity().runOnUiThread(() -> showCacheSize());
            }
        }catch (Exception e){
            // On failure the error is only printed and the label is not touched.
            e.printStackTrace();
        }
    }

    /**
     * 显示缓存
     */
    private void showCacheSize(){
        // Reached only through runOnUiThread, because view text must be set on the main thread.
        tvCacheSize.setText(cacheSize);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Every visibility change, whether becoming visible or hidden, starts another cache-size
        // computation.
        super.setUserVisibleHint(isVisibleToUser);

        // 可见性变化时重新加载缓存大小
        refreshCacheSize();
    }

    /**
     * 查询用户信息
     */
    private void fetchPersonInfo(){
        // onSuccess updates the views. onError, onFinish and onComplete each stop the refresh
        // spinner, so it is cleared whichever of them the client calls.
        ApiClient.getPersonInfo(getContext(), new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                try{
                    // Empty data leaves both personInfo and the views unchanged.
                    if(!TextUtils.isEmpty(response.getData())){
                        personInfo = JsonUtils.fromJson(response.getData(), PersonInfoModel.class);
                        // A null parse result is skipped, but the previous personInfo has already
                        // been overwritten with that null by this point.
                        if(personInfo != null){
                            String nick = personInfo.getNick();
                            String username = personInfo.getUsername();
                            // Only is_login == 0 counts as logged out; any other value, such as 1,
                            // takes the logged-in branch.
                            if(personInfo.getIs_login() == 0){ // 没有登录
                                imgLoginStatus.setImageResource(R.mipmap.ic_my_unlogin);
                                tvLoginName.setTextColor(getResources().getColor(R.color.color_79));
                                // An empty nickname keeps whatever name text was already shown.
                                if(!TextUtils.isEmpty(nick)) {
                                    tvLoginName.setText(nick);
                                }
                                tvPhoneNumber.setText("");
                            }else{ // 登录
                                imgLoginStatus.setImageResource(R.mipmap.ic_my_login);
                                tvLoginName.setTextColor(getResources().getColor(R.color.color_red_fd5e54));
                                // When logged in, the name label shows a fixed "已登录" text and the
                                // username goes into the phone-number field.
                                tvLoginName.setText("已登录");
                                if(!TextUtils.isEmpty(username)) {
                                    tvPhoneNumber.setText(username);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    // Parse or view errors are printed and otherwise ignored.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFinish() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            protected void onComplete() {
                super.onComplete();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onStart() {

            }

            @Override
            public String getTag() {
                return null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_account_management: // 账户管理
                // This row needs the fetched profile, so a tap before the first successful fetch
                // is ignored.
                if(personInfo != null) {
                    NavigationUtils.openAccountManagement(getContext(), personInfo);
                }
                break;
            case R.id.layout_clear_cache: // 清空缓存
                // The toast appears at once, while clearing still runs on its background thread,
                // so it can show before the cache is actually empty.
                clearCache();
                ToastUtils.showLongToast(getContext(),getString(R.string.clean_up));
                break;
            case R.id.layout_cur_version: // 当前版本
                postVersionUpdateEvent();
                break;
            case R.id.layout_feedback: // 反馈页面
                IntentUtil.startActivity(getContext(), FeedbackActivity.class);
                break;
            case R.id.layout_msg: // 通知消息页面
                IntentUtil.startActivity(getContext(), NoticeMsgActivity.class);
                break;
            case R.id.layout_my_share: // 我的分享
                if(personInfo != null) {
                    NavigationUtils.share(getContext(), personInfo);
                }
                break;
            case R.id.layout_official_group: // 官方群
                if(getContext() != null && personInfo != null) {
                    // The profile's tgNum value is handed to the browser as the address to open.
                    IntentUtil.openBrowser(getContext(), personInfo.getTgNum());
                }
                break;
            case R.id.layout_read_history: // 阅读历史
                IntentUtil.startActivity(getContext(), ReadHistoryActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache(){
        // Clearing runs on a new thread so file work stays off the main thread.
        new Thread(() -> clearCacheInBackground()).start();
    }

    private void clearCacheInBackground(){
        // If the fragment is detached, clearing is skipped but the size refresh still runs.
        if(getContext() != null){
            CacheUtil.clearCache(getContext());
        }
        // This starts yet another thread from the clearing thread to recompute and show the new
        // size.
        refreshCacheSize(); // 重新加载显示
    }

    /**
     * 版本更新
     */
    private void postVersionUpdateEvent(){
        // Only posts the event; this fragment has no subscriber for NovelUpdateEvent.
        EventBus.getDefault().post(new NovelUpdateEvent());
    }
}
