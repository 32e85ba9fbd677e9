/*
 * Builds explicit intents for the app's screens and reads their extras back on arrival. Every
 * open/start method goes through intentFor, attaches extras under the KEY_ constants and hands the
 * intent to start. The receiving activity's getter then reads the same key from getIntent(), with
 * a default when the extra is absent. Writer and reader depend on one constant, so changing a
 * key's value changes both sides at once. All getters except getSortId need a non-null activity.
 */
package com.brilaria.xwyd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brilaria.xwyd.activity.main.AuthorDetailActivity;
import com.brilaria.xwyd.activity.main.EndActivity;
import com.brilaria.xwyd.activity.main.NovelCatalogActivity;
import com.brilaria.xwyd.activity.main.NovelDetailActivity;
import com.brilaria.xwyd.activity.main.RankListActivity;
import com.brilaria.xwyd.activity.main.ReadActivity;
import com.brilaria.xwyd.activity.main.SortListActivity;
import com.brilaria.xwyd.activity.main.TopicListActivity;
import com.brilaria.xwyd.activity.main.UpdateListActivity;
import com.brilaria.xwyd.activity.my.AccountManagementActivity;
import com.brilaria.xwyd.activity.my.LoginActivity;
import com.brilaria.xwyd.activity.my.NoticeDetailActivity;
import com.brilaria.xwyd.activity.my.RegisterActivity;
import com.brilaria.xwyd.activity.my.RepalceLoginActivity;
import com.brilaria.xwyd.activity.my.RepalcePasswordActivity;
import com.brilaria.xwyd.activity.my.RetrievePasswordActivity;
import com.brilaria.xwyd.activity.web.WebViewActivity;
import com.brilaria.xwyd.model.AdBannerModel;
import com.brilaria.xwyd.model.NoticeModel;
import com.brilaria.xwyd.model.PersonInfoModel;
import com.brilaria.xwyd.service.DownloadApkService;

/**
 * Starts the app's screens and reads their extras back; each writer and reader share one key.
 */
public class NavigationUtils {

    /**
     * KEY_NOVEL_ID is written by both openNovelDetail and startCatalogActivity, so getNovelId
     * serves both screens. KEY_BOOK_ID is written only by startReadActivity.
     */
    private static final String KEY_BOOK_ID = "bookId";
    private static final String KEY_CHAPTER_INDEX = "chapterIndex";
    private static final String KEY_NOVEL_ID = "novelId";
    private static final String KEY_URL = "url";
    private static final String KEY_LAST_PAGE = "lastPage";
    private static final String KEY_RANK_NAME = "rankName";
    private static final String KEY_RANK_ID = "rankId";
    private static final String KEY_NAME = "name";
    private static final String KEY_SORT_ID = "sortId";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TOPIC_ID = "topicId";
    private static final String KEY_AUTHOR_ID = "authorId";
    private static final String KEY_NOTICE = "notice";
    private static final String KEY_PERSON_INFO = "personInfo";
    private static final String KEY_PHONE = "phone";

    private static Intent intentFor(Context context, Class<?> cls) {
        // A null context cannot resolve the component; start() then does nothing.
        return context == null ? new Intent() : new Intent(context, cls);
    }

    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // An activity started from an application or service context needs FLAG_ACTIVITY_NEW_TASK.
        // An Activity context starts it in the caller's own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // Reader

    public static void startReadActivity(Context context, int bookId, int chapterIndex) {
        // ReadActivity reads both extras back through getBookId and getSavedChapterIndex.
        Intent intent = intentFor(context, ReadActivity.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_CHAPTER_INDEX, chapterIndex);
        start(context, intent);
    }

    /**
     * -1 means no book id was passed. openNovelDetail writes its id under KEY_NOVEL_ID, so this
     * getter does not see that id.
     */
    public static int getBookId(Activity activity) {
        return activity.getIntent().getIntExtra(KEY_BOOK_ID, -1);
    }

    public static int getSavedChapterIndex(Activity activity) {
        return activity.getIntent().getIntExtra(KEY_CHAPTER_INDEX, 0);
    }

    // Novel detail and catalog

    public static void openNovelDetail(Context context, int bookId) {
        Intent intent = intentFor(context, NovelDetailActivity.class);
        intent.putExtra(KEY_NOVEL_ID, bookId);
        start(context, intent);
    }

    public static void startCatalogActivity(Context context, int novelId) {
        Intent intent = intentFor(context, NovelCatalogActivity.class);
        intent.putExtra(KEY_NOVEL_ID, novelId);
        start(context, intent);
    }

    /**
     * Returns -1 when neither openNovelDetail nor startCatalogActivity supplied the id.
     */
    public static int getNovelId(Activity activity) {
        return activity.getIntent().getIntExtra(KEY_NOVEL_ID, -1);
    }

    // Ads and web pages

    /**
     * Type "0" opens jump_url in the web page, type "1" downloads the APK at jump_url.
     */
    public static void openAdBanner(Context context, AdBannerModel model) {
        // A banner with no jump URL is dropped before any intent is built, so the null-context
        // branch of intentFor is never reached here.
        if (context == null || model == null || TextUtils.isEmpty(model.getJump_url())) {
            return;
        }
        String type = model.getType();
        // Types other than "0" and "1", null included, do nothing.
        if ("0".equals(type)) {
            // The empty lastPage makes getLastPage on the web screen return an empty string, not
            // null.
            startWebPage(context, model.getJump_url(), "");
        } else if ("1".equals(type)) {
            // The download goes to DownloadApkService under the literal keys "download_url" and
            // "name", not the KEY_ constants. It uses startService directly because the task flag
            // applies only to activities.
            Intent intent = intentFor(context, DownloadApkService.class);
            intent.putExtra("download_url", model.getJump_url());
            intent.putExtra("name", model.getName());
            context.startService(intent);
        }
    }

    public static void startWebPage(Context context, String url, String lastPage) {
        Intent intent = intentFor(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_LAST_PAGE, lastPage);
        start(context, intent);
    }

    /**
     * Null when the intent carries no lastPage extra.
     */
    public static String getLastPage(Activity activity) {
        return activity.getIntent().getStringExtra(KEY_LAST_PAGE);
    }

    // Lists

    public static void openRankList(Context context, String rankName, int rankId) {
        Intent intent = intentFor(context, RankListActivity.class);
        intent.putExtra(KEY_RANK_NAME, rankName);
        intent.putExtra(KEY_RANK_ID, rankId);
        start(context, intent);
    }

    /**
     * getRankTitle and getRankType read the two extras that openRankList writes. A missing rank id
     * gives 0.
     */
    public static String getRankTitle(Activity activity) {
        return activity.getIntent().getStringExtra(KEY_RANK_NAME);
    }

    public static int getRankType(Activity activity) {
        return activity.getIntent().getIntExtra(KEY_RANK_ID, 0);
    }

    public static void openSortList(Context context, String name, int sortId) {
        Intent intent = intentFor(context, SortListActivity.class);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_SORT_ID, sortId);
        start(context, intent);
    }

    /**
     * Unlike the other getters, a null activity gives 0 here instead of throwing.
     */
    public static int getSortId(Activity activity) {
        if (activity == null) {
            return 0;
        }
        return activity.getIntent().getIntExtra(KEY_SORT_ID, 0);
    }

    public static void openUpdateList(Context context, int channel) {
        Intent intent = intentFor(context, UpdateListActivity.class);
        intent.putExtra(KEY_CHANNEL, channel);
        start(context, intent);
    }

    public static void openFinishedList(Context context, int channel) {
        Intent intent = intentFor(context, EndActivity.class);
        intent.putExtra(KEY_CHANNEL, channel);
        start(context, intent);
    }

    /**
     * Display height in pixels.
     */
    public static int getScreenHeight(Activity activity) {
        // Fills a fresh DisplayMetrics from the window's default display. The activity must not be
        // null.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static void openTopic(Context context, String title, String topicId) {
        Intent intent = intentFor(context, TopicListActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_TOPIC_ID, topicId);
        start(context, intent);
    }

    public static void openAuthorDetail(Context context, String authorId) {
        Intent intent = intentFor(context, AuthorDetailActivity.class);
        intent.putExtra(KEY_AUTHOR_ID, authorId);
        start(context, intent);
    }

    // Notices and account

    public static void openNotice(Context context, NoticeModel model) {
        Intent intent = intentFor(context, NoticeDetailActivity.class);
        // getNoticeModel reads the model back with getSerializableExtra and a cast, so a missing
        // extra gives null.
        intent.putExtra(KEY_NOTICE, model);
        start(context, intent);
    }

    public static NoticeModel getNoticeModel(Activity activity) {
        return (NoticeModel) activity.getIntent().getSerializableExtra(KEY_NOTICE);
    }

    public static void openAccountManagement(Context context, PersonInfoModel personInfo) {
        Intent intent = intentFor(context, AccountManagementActivity.class);
        // getPersonInfo reads this back the same way, giving null when it is absent.
        intent.putExtra(KEY_PERSON_INFO, personInfo);
        start(context, intent);
    }

    public static PersonInfoModel getPersonInfo(Activity activity) {
        return (PersonInfoModel) activity.getIntent().getSerializableExtra(KEY_PERSON_INFO);
    }

    /**
     * Shares an invite text through the system chooser.
     */
    public static void share(Context context, PersonInfoModel personInfo) {
        if (context == null) {
            return;
        }
        // The send intent is wrapped in a chooser so that the system picker appears every time.
        // The chooser, not the send intent, goes through start and gets the task flag.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, "惜文阅读");
        send.putExtra(Intent.EXTRA_TEXT, "我正在用惜文阅读看小说，海量好书免费读，快来和我一起看吧！");
        start(context, Intent.createChooser(send, "分享到"));
    }

    /**
     * The five phone entry points differ only in the target screen. All of them carry the number
     * under KEY_PHONE for getPhone.
     */
    public static void toBindNewPhone(Context context, String phone) {
        startWithPhone(context, RegisterActivity.class, phone);
    }

    public static void toBindExistingPhone(Context context, String phone) {
        startWithPhone(context, LoginActivity.class, phone);
    }

    public static void startReplaceLogin(Context context, String phone) {
        startWithPhone(context, RepalceLoginActivity.class, phone);
    }

    public static void openForgetPassword(Context context, String phone) {
        startWithPhone(context, RetrievePasswordActivity.class, phone);
    }

    public static void startResetPassword(Context context, String phone) {
        startWithPhone(context, RepalcePasswordActivity.class, phone);
    }

    /**
     * Null when the intent has no phone extra, or when the caller passed a null phone.
     */
    public static String getPhone(Activity activity) {
        return activity.getIntent().getStringExtra(KEY_PHONE);
    }

    private static void startWithPhone(Context context, Class<?> cls, String phone) {
        Intent intent = intentFor(context, cls);
        intent.putExtra(KEY_PHONE, phone);
        start(context, intent);
    }
}
