/*
 * Builds and sends every API request the app makes. Most public methods only name an action and
 * its parameter pairs and call post. post adds the device id, encodes the JSON body and passes the
 * call from the ApiService that RetrofitManager creates to requestData. getChapterContent and
 * getUrlList skip post and hand a URL call straight to RetrofitManager. Results reach callers only
 * through the callback passed in; a null Context falls back to the BaseApplication instance.
 */
package com.brilaria.xwyd.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brilaria.xwyd.base.BaseApplication;
import com.google.gson.JsonObject;

import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The app's API requests. Each one POSTs {"action": name, "device": device id, params...} to
 * "api" (chapter text: GET by URL on the "content" domain; host list: GET on the "github" domain)
 * and hands the reply to RetrofitManager.requestData.
 */
public class ApiClient {

    /**
     * Content type of every POST body. RequestBody.create encodes the JSON text in this charset,
     * so non-ASCII values such as search keywords go out as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // ---------------- 阅读/详情 ----------------

    public static void getChapterList(Context context, int bookId, int lastOrderNo, ResponseCallback2 callback) {
        // Both ints go out as JSON numbers. Given bookId 42 and lastOrderNo 100, the body becomes
        // {"action":"getChapterList","device":"<id>","bookId":42,"lastOrderNo":100}.
        post(context, callback, "getChapterList", "bookId", bookId, "lastOrderNo", lastOrderNo);
    }

    public static void getChapterContent(Context context, String filePath, ResponseCallback2 callback) {
        // No JSON body and no device id: filePath itself is the request URL, passed to getByUrl.
        RetrofitManager.getInstance().requestData(context(context), service().getByUrl(filePath), callback);
    }

    public static void fetchChapter(Context context, int bookId, int chapterId, ResponseCallback2 callback) {
        // chapterId is an int and goes out as a number, unlike the String ids of the bookshelf and
        // history removals.
        post(context, callback, "fetchChapter", "bookId", bookId, "chapterId", chapterId);
    }

    public static void getNovelDetail(Context context, int novelId, ResponseCallback2 callback) {
        post(context, callback, "getNovelDetail", "novelId", novelId);
    }

    public static void addToBookshelf(Context context, int bookId, ResponseCallback2 callback) {
        post(context, callback, "addToBookshelf", "bookId", bookId);
    }

    public static void getNovelCatalog(Context context, int novelId, int page, ResponseCallback2 callback) {
        post(context, callback, "getNovelCatalog", "novelId", novelId, "page", page);
    }

    // ---------------- 书架/阅读历史 ----------------

    public static void getBookshelfHeader(Context context, ResponseCallback2 callback) {
        post(context, callback, "getBookshelfHeader");
    }

    public static void getBookshelfNovels(Context context, ResponseCallback2 callback) {
        post(context, callback, "getBookshelfNovels");
    }

    public static void removeFromBookshelf(Context context, String bookId, ResponseCallback2 callback) {
        // bookId is a String here, so the body carries "bookId":"42" as a JSON string.
        // addToBookshelf sends the same key as the number 42.
        post(context, callback, "removeFromBookshelf", "bookId", bookId);
    }

    public static void getReadHistory(Context context, ResponseCallback2 callback) {
        post(context, callback, "getReadHistory");
    }

    public static void deleteFromHistory(Context context, String bookId, ResponseCallback2 callback) {
        post(context, callback, "deleteFromHistory", "bookId", bookId);
    }

    // ---------------- 精选 ----------------

    public static void getFeaturedBanners(Context context, ResponseCallback2 callback) {
        post(context, callback, "getFeaturedBanners");
    }

    public static void getFeaturedList(Context context, ResponseCallback2 callback) {
        post(context, callback, "getFeaturedList");
    }

    public static void getBoyBanners(Context context, ResponseCallback2 callback) {
        post(context, callback, "getBoyBanners");
    }

    public static void getBoyFeaturedList(Context context, ResponseCallback2 callback) {
        post(context, callback, "getBoyFeaturedList");
    }

    public static void getGirlBanners(Context context, ResponseCallback2 callback) {
        post(context, callback, "getGirlBanners");
    }

    public static void getGirlFeaturedList(Context context, ResponseCallback2 callback) {
        post(context, callback, "getGirlFeaturedList");
    }

    public static void reportAdClick(Context context, String adId, ResponseCallback2 callback) {
        post(context, callback, "reportAdClick", "adId", adId);
    }

    public static void getTopicNovels(Context context, String topicId, ResponseCallback2 callback) {
        post(context, callback, "getTopicNovels", "topicId", topicId);
    }

    public static void getAuthorDetail(Context context, String authorId, ResponseCallback2 callback) {
        post(context, callback, "getAuthorDetail", "authorId", authorId);
    }

    public static void getUpdateList(Context context, int channel, int page, ResponseCallback2 callback) {
        // channel and page both go out as JSON numbers, in that order after action and device.
        post(context, callback, "getUpdateList", "channel", channel, "page", page);
    }

    // ---------------- 列表 ----------------

    public static void getEndBanners(Context context, ResponseCallback2 callback) {
        post(context, callback, "getEndBanners");
    }

    public static void getEndNovels(Context context, int screenHeight, int page, ResponseCallback2 callback) {
        // The caller's screenHeight is sent to the server as a plain number field next to page.
        post(context, callback, "getEndNovels", "screenHeight", screenHeight, "page", page);
    }

    public static void getLiteratureNovels(Context context, int page, ResponseCallback2 callback) {
        post(context, callback, "getLiteratureNovels", "page", page);
    }

    public static void getRankFirstList(Context context, ResponseCallback2 callback) {
        post(context, callback, "getRankFirstList");
    }

    public static void getRankList(Context context, ResponseCallback2 callback) {
        post(context, callback, "getRankList");
    }

    public static void getRankNovelList(Context context, int rankType, ResponseCallback2 callback) {
        post(context, callback, "getRankNovelList", "rankType", rankType);
    }

    public static void getSortInfo(Context context, ResponseCallback2 callback) {
        post(context, callback, "getSortInfo");
    }

    public static void getDailyUpdateList(Context context, int sortId, int page, ResponseCallback2 callback) {
        post(context, callback, "getDailyUpdateList", "sortId", sortId, "page", page);
    }

    public static void getPopularList(Context context, int sortId, int page, ResponseCallback2 callback) {
        post(context, callback, "getPopularList", "sortId", sortId, "page", page);
    }

    public static void search(Context context, String keyword, ResponseCallback2 callback) {
        // A null keyword is left out of the body entirely, so the request then carries only action
        // and device.
        post(context, callback, "search", "keyword", keyword);
    }

    public static void getRecommendList(Context context, ResponseCallback2 callback) {
        post(context, callback, "getRecommendList");
    }

    // ---------------- 公告/消息 ----------------

    public static void getNoticeList(Context context, int page, int type, ResponseCallback2 callback) {
        post(context, callback, "getNoticeList", "page", page, "type", type);
    }

    public static void markNoticeRead(Context context, String noticeId, ResponseCallback2 callback) {
        post(context, callback, "markNoticeRead", "noticeId", noticeId);
    }

    // ---------------- 账号 ----------------

    public static void getPersonInfo(Context context, ResponseCallback2 callback) {
        post(context, callback, "getPersonInfo");
    }

    public static void login(Context context, String mobile, String password, ResponseCallback2 callback) {
        post(context, callback, "login", "mobile", mobile, "password", password);
    }

    public static void sendVerifyCode(Context context, String phone, int type, ResponseCallback2 callback) {
        post(context, callback, "sendVerifyCode", "phone", phone, "type", type);
    }

    public static void bindAccount(Context context, String phone, String code, String password, ResponseCallback2 callback) {
        post(context, callback, "bindAccount", "phone", phone, "code", code, "password", password);
    }

    public static void checkPhoneExist(Context context, String phone, ResponseCallback2 callback) {
        post(context, callback, "checkPhoneExist", "phone", phone);
    }

    public static void submitInviteCode(Context context, String code, ResponseCallback2 callback) {
        post(context, callback, "submitInviteCode", "code", code);
    }

    public static void resetPassword(Context context, String account, String code, String newPassword, ResponseCallback2 callback) {
        post(context, callback, "resetPassword", "account", account, "code", code, "newPassword", newPassword);
    }

    public static void changePassword(Context context, String userToken, String oldPassword, String newPassword, ResponseCallback2 callback) {
        // The user token travels as an ordinary body field named userToken; post adds no token of
        // its own.
        post(context, callback, "changePassword", "userToken", userToken, "oldPassword", oldPassword, "newPassword", newPassword);
    }

    public static void logout(Context context, String phone, ResponseCallback2 callback) {
        post(context, callback, "logout", "phone", phone);
    }

    public static void replaceBinding(Context context, String phone, String code, String password, ResponseCallback2 callback) {
        post(context, callback, "replaceBinding", "phone", phone, "code", code, "password", password);
    }

    public static void submitFeedback(Context context, String content, ResponseCallback2 callback) {
        post(context, callback, "submitFeedback", "content", content);
    }

    // ---------------- 应用 ----------------

    public static void getLineConfig(Context context, ResponseCallback2 callback) {
        post(context, callback, "getLineConfig");
    }

    public static void handleShareText(Context context, String text, ResponseCallback2 callback) {
        post(context, callback, "handleShareText", "text", text);
    }

    public static void getUrlList(Context context, UrlListCallback callback) {
        // The host list takes a separate path, fetchUrlList with a UrlListCallback, instead of
        // requestData.
        RetrofitManager.getInstance().fetchUrlList(context(context), service().getLatestLine(), callback);
    }

    // ---------------- 内部 ----------------

    /**
     * POST {"action", "device", key1: value1, ...}; numbers stay JSON numbers, anything else is
     * sent as a string (null values are left out).
     */
    private static void post(Context context, ResponseCallback2 callback, String action, Object... keyValues) {
        // Resolved once, so the device id lookup and the request use the same context.
        Context ctx = context(context);
        JsonObject json = new JsonObject();
        json.addProperty("action", action);
        // action and device are added before the caller's pairs, and addProperty replaces an
        // existing member. A pair whose key is "action" or "device" would therefore overwrite
        // these values.
        json.addProperty("device", getDeviceId(ctx));
        // Walks the pairs two at a time. The i + 1 < length test drops a trailing key that has no
        // value: with three varargs, only the first pair is sent.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // String.valueOf makes any key object usable, and a null key becomes the text "null".
            String key = String.valueOf(keyValues[i]);
            Object value = keyValues[i + 1];
            // int arguments arrive boxed as Integer and land here, so they stay JSON numbers
            // rather than strings.
            if (value instanceof Number) {
                json.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                json.addProperty(key, (Boolean) value);
            } else if (value != null) {
                // Any other object, such as a String, is sent as its String.valueOf text.
                json.addProperty(key, String.valueOf(value));
            }
        }
        // The body is the compact JSON text of the object in insertion order: action, device, then
        // the pairs.
        RequestBody body = RequestBody.create(JSON, json.toString());
        // Success and error handling are left to RetrofitManager.requestData and the callback;
        // post returns nothing.
        RetrofitManager.getInstance().requestData(ctx, service().postRequest(body), callback);
    }

    private static ApiService service() {
        // Asks RetrofitManager for the ApiService on every call.
        return RetrofitManager.getInstance().createService(ApiService.class);
    }

    private static Context context(Context context) {
        // Falls back to the application object, so callers without an Activity context can still
        // reach preferences and requests.
        return context != null ? context : BaseApplication.getInstance();
    }

    /**
     * A random UUID made once and kept in the SharedPreferences "device" under "device_id".
     */
    private static synchronized String getDeviceId(Context context) {
        // Only reachable when BaseApplication.getInstance() also returned null; the device field
        // is then sent empty.
        if (context == null) {
            return "";
        }
        // MODE_PRIVATE limits the file to this app. The id survives restarts but not clearing the
        // app's data or reinstalling it.
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        // isEmpty covers both a missing key (the null default) and a stored empty value, and
        // either case creates a new UUID.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // apply writes to disk in the background but updates the in-memory value at once. The
            // synchronized method therefore keeps two threads from each creating a different id.
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
