/*
 * Static helpers that start screens with explicit Intents, most of them by sending SubActivity an
 * int under "fragment_type" and an optional Bundle under "args". The public open* methods pick the
 * page code and fill the Bundle, then call startSubPage or startSubPageForResult, which alone
 * build the SubActivity Intent. The for-result variants take an Activity because only an Activity
 * can receive the result. A few methods target their own activities with their own extra keys, and
 * the last one opens an external chat client or shows a toast. The class keeps no state, so calls
 * can be made in any order.
 */
package com.dortabex.center.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.dortabex.center.bean.ShuoyouDetail;
import com.dortabex.center.ui.activity.LiveVideoWebViewActivity;
import com.dortabex.center.ui.activity.LookHandlerActivity;
import com.dortabex.center.ui.activity.LookKeyboardActivity;
import com.dortabex.center.ui.activity.ShuoyouWebActivity;
import com.dortabex.center.ui.activity.SubActivity;
import com.dortabex.center.ui.activity.VideoPlayActivity;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

/**
 * 页面导航器
 * 提供页面跳转入口
 */
public class LoginNavigator {
    
    // ========== 底层启动方法 ==========
    
    public static void startSubPage(Context context, int pageType, Bundle args, int flags) {
        // Shared launcher for every non-result SubActivity page; the page code and the optional
        // Bundle travel as extras that SubActivity reads back.
        Intent intent = new Intent(context, SubActivity.class);
        // Zero means "no flags", so the Intent keeps its defaults; any other value goes through
        // setFlags, which replaces the whole flag set rather than adding to it.
        if (flags != 0) {
            intent.setFlags(flags);
        }
        // The key "fragment_type" must match what SubActivity reads, or no page can be chosen;
        // every SubActivity launch in this class uses it.
        intent.putExtra("fragment_type", pageType);
        // A null Bundle leaves out the "args" extra, so the page reads null for it rather than an
        // empty Bundle.
        if (args != null) {
            intent.putExtra("args", args);
        }
        // With flags of 0 and a Context that is not an Activity, Android requires
        // FLAG_ACTIVITY_NEW_TASK here, which is why several callers below pass it.
        context.startActivity(intent);
    }
    
    public static void startSubPageForResult(Activity activity, int pageType, int requestCode, Bundle args, int flags) {
        // Same Intent as startSubPage, but launched with startActivityForResult so the requestCode
        // comes back to this activity's onActivityResult.
        Intent intent = new Intent(activity, SubActivity.class);
        if (flags != 0) {
            intent.setFlags(flags);
        }
        intent.putExtra("fragment_type", pageType);
        if (args != null) {
            intent.putExtra("args", args);
        }
        activity.startActivityForResult(intent, requestCode);
    }
    
    // ========== 通用导航方法 ==========
    
    public static void openSubPage(Context context, int pageType) {
        // Thin wrappers that fix args to null and/or flags to 0 before delegating to the two
        // launchers above.
        startSubPage(context, pageType, null, 0);
    }
    
    public static void openSubPageWithFlags(Context context, int pageType, int flags) {
        startSubPage(context, pageType, null, flags);
    }
    
    public static void openSubPageWithArgs(Context context, int pageType, Bundle args) {
        startSubPage(context, pageType, args, 0);
    }
    
    public static void openSubPageForResult(Activity activity, int pageType, int requestCode) {
        startSubPageForResult(activity, pageType, requestCode, null, 0);
    }
    
    public static void openSubPageForResultWithArgs(Activity activity, int pageType, int requestCode, Bundle args) {
        startSubPageForResult(activity, pageType, requestCode, args, 0);
    }

    /**
     * LookHandlerActivity and LookKeyboardActivity get the same three strings; the two methods
     * differ only in the target class.
     */
    public static void openLookHandlerPage(Context context, String keyData, String imgUrl, String keyName) {
        Intent intent = new Intent(context, LookHandlerActivity.class);
        Bundle args = new Bundle();
        args.putString("keydata", keyData);
        args.putString("imgurl", imgUrl);
        args.putString("keyname", keyName);
        // This Bundle goes under "lookkey", not "args", so these activities must read that key.
        intent.putExtra("lookkey", args);
        context.startActivity(intent);
    }

    public static void openLookKeyboardPage(Context context, String keyData, String imgUrl, String keyName) {
        Intent intent = new Intent(context, LookKeyboardActivity.class);
        Bundle args = new Bundle();
        args.putString("keydata", keyData);
        args.putString("imgurl", imgUrl);
        args.putString("keyname", keyName);
        intent.putExtra("lookkey", args);
        context.startActivity(intent);
    }

    // ========== 页面导航方法 ==========

    public static void openHandleNamePage(Context context, String handleName) {
        // The handle name travels with connectType fixed at 0; callers can't choose another
        // connect type here.
        Bundle args = new Bundle();
        args.putString("handleName", handleName);
        args.putInt("connectType", 0);
        openSubPageWithArgs(context, 4183, args);
    }

    public static void openHomePage(Activity activity) {
        // The same page code 4098 is also reached by openHomePageForResult, openPackagePage and
        // openDefaultPage, so that page must handle both a missing and a present "pkgName".
        openSubPage(activity, 4098);
    }
    
    public static void openHomePageForResult(Activity activity, int requestCode) {
        openSubPageForResult(activity, 4098, requestCode);
    }
    
    public static void openPackagePage(Context context, String packageName) {
        Bundle args = new Bundle();
        // Unlike openHomePage, this call passes FLAG_ACTIVITY_NEW_TASK, so it also works from a
        // Context that is not an Activity.
        args.putString("pkgName", packageName);
        startSubPage(context, 4098, args, Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    
    public static void openDefaultPage(Context context) {
        openSubPage(context, 4098);
    }
    
    public static void openListPageForResult(Activity activity, int requestCode) {
        openSubPageForResult(activity, 4099, requestCode);
    }
    
    public static void openDetailPageForResult(Activity activity, int requestCode) {
        openSubPageForResult(activity, 4100, requestCode);
    }
    
    public static void openEditPageForResult(Activity activity, int requestCode) {
        openSubPageForResult(activity, 4103, requestCode);
    }
    
    public static void openMessagePage(Context context) {
        openSubPage(context, 4105);
    }
    
    public static void openCollectPage(Context context, Bundle args) {
        openSubPageWithArgs(context, 4113, args);
    }
    
    // ========== 搜索相关 ==========
    
    public static void openSearchPage(Context context, String searchValue, int searchType) {
        Bundle args = new Bundle();
        // The search type is stored under "position", and the receiving page must read it under
        // that key.
        args.putString("searchKey", searchValue);
        args.putInt("position", searchType);
        openSubPageWithArgs(context, 4114, args);
    }
    
    // ========== 游戏详情 ==========
    
    public static void openGamePage(Context context, String gameId, String from, boolean isOfficial) {
        Bundle args = new Bundle();
        // "enter_path" carries the caller's origin and "isFromIndex" carries isOfficial; the
        // receiver reads these keys, not the parameter names.
        args.putString("gameId", gameId);
        args.putString("enter_path", from);
        args.putBoolean("isFromIndex", isOfficial);
        openSubPageWithArgs(context, 4116, args);
    }
    
    // ========== 教程相关 ==========
    
    public static void openTutorialPage(Context context, String typeName, String id, String pageType) {
        Bundle args = new Bundle();
        // The id goes under "identification", and the pageType parameter is stored under
        // "tutorialUrl".
        args.putString("typeName", typeName);
        args.putString("identification", id);
        args.putString("tutorialUrl", pageType);
        openSubPageWithArgs(context, 4242, args);
    }
    
    public static void openReplyPage(Context context, Bundle args) {
        // The caller's Bundle is forwarded as is; if it is null, the "args" extra is left out.
        startSubPage(context, 4117, args, Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    
    public static void openSearchListPageForResult(Activity activity, int requestCode, Bundle args) {
        openSubPageForResultWithArgs(activity, 4118, requestCode, args);
    }
    
    public static void openPostPage(Context context) {
        openSubPageWithFlags(context, 4169, Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    
    public static void openNotifyPage(Context context) {
        openSubPageWithFlags(context, 4176, Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    
    public static void openTopicPage(Context context) {
        openSubPage(context, 4119);
    }
    
    public static void openFavoritePage(Context context, Bundle args) {
        openSubPageWithArgs(context, 4121, args);
    }
    
    public static void openFavoritePageInNewTask(Context context, Bundle args) {
        // Builds the Intent itself instead of using startSubPage, so "args" is put even when null,
        // and FLAG_ACTIVITY_NEW_TASK is set after the extras; either order gives the same Intent.
        Intent intent = new Intent(context, SubActivity.class);
        intent.putExtra("fragment_type", 4121);
        intent.putExtra("args", args);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openFavoriteListInNewTask(Context context, Bundle args) {
        // Same page code, Bundle and flag as openFavoritePageInNewTask, so both produce the same
        // Intent.
        Intent intent = new Intent(context, SubActivity.class);
        intent.putExtra("fragment_type", 4121);
        intent.putExtra("args", args);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    public static void openUserPage(Activity activity, Bundle args) {
        openSubPageWithArgs(activity, 4128, args);
    }
    
    public static void openGroupPage(Context context, Bundle args) {
        openSubPageWithArgs(context, 4129, args);
    }
    
    public static void openRankPage(Context context, Bundle args) {
        openSubPageWithArgs(context, 4130, args);
    }
    
    public static void openFollowPage(Context context, Bundle args) {
        openSubPageWithArgs(context, 4148, args);
    }
    
    public static void openFansPage(Context context, Bundle args) {
        openSubPageWithArgs(context, 4131, args);
    }
    
    public static void openSearchResultPageForResult(Activity activity, Bundle args, int requestCode) {
        openSubPageForResultWithArgs(activity, 4133, requestCode, args);
    }
    
    public static void openHistoryPage(Context context, Bundle args) {
        openSubPageWithArgs(context, 4134, args);
    }
    
    public static void openDraftPage(Context context, Bundle args) {
        openSubPageWithArgs(context, 4167, args);
    }

    public static void openPrivatePage(Context context) {
        openSubPageWithFlags(context, 4168, Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    
    public static void openBlockPage(Context context, Bundle args) {
        openSubPageWithArgs(context, 4136, args);
    }
    
    public static void openLikePageForResult(Activity activity, int requestCode) {
        openSubPageForResult(activity, 4137, requestCode);
    }
    
    public static void openFilePageForResult(Activity activity, int requestCode, String path) {
        // Page code 4137 is also opened by openLikePageForResult, which sends no Bundle, so the
        // page must cope with "path" being absent.
        Bundle args = new Bundle();
        args.putString("path", path);
        openSubPageForResultWithArgs(activity, 4137, requestCode, args);
    }
    
    // ========== 新任务游戏详情 ==========
    
    public static void openGamePageInNewTask(Context context, String gameId, String from, boolean isOfficial) {
        Bundle args = new Bundle();
        args.putString("gameId", gameId);
        args.putString("enter_path", from);
        args.putBoolean("isFromIndex", isOfficial);
        // Same Bundle as openGamePage but with FLAG_ACTIVITY_NEW_TASK; it is built here directly
        // instead of through startSubPage.
        Intent intent = new Intent(context, SubActivity.class);
        intent.putExtra("fragment_type", 4116);
        intent.putExtra("args", args);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    // ========== 说悠相关 ==========
    
    public static void openShuoyouWebPage(Context context, ShuoyouDetail shuoyouData) {
        Intent intent = new Intent(context, ShuoyouWebActivity.class);
        // The ShuoyouDetail object is passed whole under "shuoyou_data"; it must be a type
        // Intent.putExtra accepts so it can cross to the new activity.
        intent.putExtra("shuoyou_data", shuoyouData);
        context.startActivity(intent);
    }
    
    public static void openGameListPage(Context context) {
        openSubPage(context, 4180);
    }
    
    // ========== 原生视频播放 ==========
    
    public static void openVideoPlayPage(Context context, Bundle args) {
        Intent playIntent = new Intent(context, VideoPlayActivity.class);
        // addFlags ORs FLAG_ACTIVITY_NEW_TASK into any existing flags, while the SubActivity
        // launchers use setFlags.
        playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The caller's Bundle goes under "videoData", the same key openLiveVideoPage uses for
        // LiveVideoWebViewActivity.
        playIntent.putExtra("videoData", args);
        context.startActivity(playIntent);
    }
    
    // ========== 直播视频 ==========
    
    public static void openLiveVideoPage(Context context, Bundle args) {
        Intent intent = new Intent(context, LiveVideoWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("videoData", args);
        context.startActivity(intent);
    }
    
    public static void openAlbumPage(Context context) {
        openSubPage(context, 4185);
    }
    
    // ========== 设备相关 ==========
    
    public static void openDeviceTypePage(Context context, int deviceType) {
        Bundle args = new Bundle();
        // As in openHandleNamePage, connectType is fixed at 0 next to the caller's device type.
        args.putInt("connectType", 0);
        args.putInt("deviceType", deviceType);
        openSubPageWithArgs(context, 4227, args);
    }

    public static void openHandlePage(Context context) {
        openSubPage(context, 4184);
    }

    public static void openDetailByIdPage(Context context, String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        openSubPageWithArgs(context, 4192, args);
    }

    public static void openDetailByIdPageInNewTask(Context context, String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        Intent intent = new Intent(context, SubActivity.class);
        intent.putExtra("fragment_type", 4192);
        intent.putExtra("args", args);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    public static void openMyPostsForResult(Activity activity, int requestCode) {
        openSubPageForResult(activity, 4193, requestCode);
    }
    
    public static void openBoolResultPage(Activity activity, boolean result, int requestCode) {
        Bundle args = new Bundle();
        // The boolean is stored under "forResult" and the page opens for a result, so the request
        // code returns to this activity.
        args.putBoolean("forResult", result);
        openSubPageForResultWithArgs(activity, 4162, requestCode, args);
    }
    
    // ========== 请求类型 ==========
    
    public static void openRequestTypePage(Context context, int type, String userId) {
        Bundle args = new Bundle();
        args.putInt("requestType", type);
        args.putString("userId", userId);
        openSubPageWithArgs(context, 4233, args);
    }
    
    // ========== 用户ID ==========
    
    public static void openUserIdPage(Context context, String userId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        openSubPageWithArgs(context, 4240, args);
    }
    
    // ========== 设备名称 ==========
    
    public static void openDeviceNamePage(Context context, String deviceName) {
        Bundle args = new Bundle();
        args.putString("deviceName", deviceName);
        openSubPageWithArgs(context, 4228, args);
    }
    
    public static void openDevPage(Context context, String url) {
        Bundle args = new Bundle();
        args.putString("dev", url);
        openSubPageWithArgs(context, 4208, args);
    }

    public static void openLoginPage(Context context) {
        openSubPage(context, 4209);
    }

    // ========== 分类页面 ==========

    public static void openTypedPage(Context context, String typeName, String searchKey, String fromKey) {
        Bundle args = new Bundle();
        // typeName, searchKey and fromKey are stored under "pageType", "typeId" and "tag";
        // openTagPage uses "tag" for an int instead, on another page code.
        args.putString("pageType", typeName);
        args.putString("typeId", searchKey);
        args.putString("tag", fromKey);
        openSubPageWithArgs(context, 4210, args);
    }

    // ========== 标签页面 ==========

    public static void openTagPage(Context context, int position) {
        Bundle args = new Bundle();
        args.putInt("tag", position);
        openSubPageWithArgs(context, 4211, args);
    }

    public static void openUrlPage(Context context, String url) {
        Bundle args = new Bundle();
        // openUrlPage and openLinkPage both store the url under "url" but open different page
        // codes (4212 and 4215).
        args.putString("url", url);
        openSubPageWithArgs(context, 4212, args);
    }

    // ========== 链接页面 ==========

    public static void openLinkPage(Context context, String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        openSubPageWithArgs(context, 4215, args);
    }

    public static void openCreatePage(Context context) {
        // An empty Bundle is passed on purpose, so the "args" extra is present but empty, unlike
        // openSubPage, which leaves it out.
        Bundle args = new Bundle();
        openSubPageWithArgs(context, 4216, args);
    }

    public static void openSecurityPage(Context context) {
        Bundle args = new Bundle();
        openSubPageWithArgs(context, 4229, args);
    }

    public static void openPrivacyPage(Context context) {
        Bundle args = new Bundle();
        openSubPageWithArgs(context, 4230, args);
    }

    public static void openAboutPage(Context context) {
        Bundle args = new Bundle();
        openSubPageWithArgs(context, 4231, args);
    }

    // ========== QQ在线客服 ==========

    public static void openQqChatOrToast(Context activity) {
        // The parameter is typed Context, but the Intent below sets only FLAG_ACTIVITY_CLEAR_TOP,
        // so the caller must pass an Activity for startActivity to succeed.
        PackageManager pm = activity.getPackageManager();
        boolean tencent = false;

        // Flags 0 asks for basic PackageInfo only; the list is scanned for either of two package
        // names, and the loop stops at the first match.
        List<PackageInfo> pakageinfos = pm.getInstalledPackages(0);
        // A null list is handled the same as no match, so the code falls through to the toast.
        if (pakageinfos != null) {
            for (PackageInfo pinfo : pakageinfos) {
                if (pinfo.packageName.equals("com.tencent.mobileqq")
                        || pinfo.packageName.equals("com.tencent.tim")) {
                    tencent = true;
                    break;
                }
            }
        }

        if (tencent) {
            String url = "mqqwpa://im/chat?chat_type=crm&uin=YOUR_QQ_UIN&version=1&src_type=web&web_src=http::" + "//wpa.b.qq.com";
            // The URI uses a custom scheme, so only an app that registered for it can handle the
            // ACTION_VIEW Intent.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            activity.startActivity(intent);
        } else {
            // Shown when neither package is found; nothing is launched in that case.
            ToastUtils.show("请先安装QQ再试!");
        }
    }
}
