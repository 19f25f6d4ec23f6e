/*
 * Wraps each backend action as one method on a lazily created shared instance. Every public method
 * passes a fixed action name and its own arguments to the private request. request starts from the
 * common and extra params, appends the arguments in the order the method lists them, builds the
 * URL from the pub URL, the action and those params, and executes it with the caller's callback.
 * Nothing here parses the answer: the caller picks T. Values are added by position, so reordering
 * a method's arguments in its request call changes the params that go out.
 */
package com.dortabex.center.api;

import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;

/**
 * The backend calls several screens share; each is one request to pub.php with the common
 * params, the stored account and the given values in order.
 */
public class ApiClient {

    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    private static ApiClient instance;

    /**
     * Synchronized, so two threads that both arrive first still get one instance; later calls only
     * return the field.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Used by every public method; action names both the backend action and the request tag, and
     * values may be empty.
     */
    private <T> void request(String action, ResponseCallback<T> callback, Object... values) {
        // The common and extra params go in first, so the caller's values always follow them.
        RequestParamsBuilder params = new RequestParamsBuilder().addCommonParams().addExtraParams();
        // Each value is added as passed, in order; with no values, as in getPackageMapping, only
        // the common and extra params go out.
        for (Object value : values) {
            params.add(value);
        }
        // The action is used three times: in the URL, as the tag and as the second argument to
        // execute.
        new HttpRequest.RequestBuilder()
                .setUrl(RequestUrlBuilder.build(UrlConfig.getPubUrl(), action, params))
                .setTag(action)
                .build()
                .execute(callback, action);
    }


    /** Asks the backend to send a verification code (type 1 phone, 2 email) for a scene. */
    public <T> void requestVerifyCode(int type, String target, int scene, ResponseCallback<T> callback) {
        // Sends type, then target, then scene.
        request("requestVerifyCode", callback, type, target, scene);
    }

    /** The account's real-name verification. */
    public <T> void queryVerifyStatus(String account, ResponseCallback<T> callback) {
        request("queryVerifyStatus", callback, account);
    }

    public <T> void bindEmail(Object accountId, String email, Object accountType, String code, ResponseCallback<T> callback) {
        request("bindEmail", callback, accountId, email, accountType, code);
    }

    public <T> void getPackageMapping(ResponseCallback<T> callback) {
        // Passes no values, so the request carries only the common and extra params.
        request("packageMapping", callback);
    }

    public <T> void reportLinkRef(Object refId, ResponseCallback<T> callback) {
        request("linkRef", callback, refId);
    }

    /** The count of unread community messages. */
    public <T> void getCommunityMessageNum(String account, ResponseCallback<T> callback) {
        request("getCommunityMessageNum", callback, account);
    }

    public <T> void requestBanner(int type, ResponseCallback<T> callback) {
        request("banner", callback, type);
    }

    public <T> void getTopicPostList(String account, Object topicsId, int page, ResponseCallback<T> callback) {
        request("bbsTopicPostList", callback, account, topicsId, page);
    }

    public <T> void publishPost(String account, String postId, Object postType, String title, String content, String regionId, String topicsId, String images, String videoUrl, String videoCover, String activeId, String keyMap, String keys, ResponseCallback<T> callback) {
        // Thirteen values go out in exactly this order, from account to keys; the parameter list
        // and this call must be changed together.
        request("bbsPostPublish", callback, account, postId, postType, title, content, regionId, topicsId, images, videoUrl, videoCover, activeId, keyMap, keys);
    }

    public <T> void reportShare(Object activeId, Object shareType, ResponseCallback<T> callback) {
        request("activityShare", callback, activeId, shareType);
    }

    public <T> void searchRegions(Object account, String keyword, ResponseCallback<T> callback) {
        request("bbsRegionSearch", callback, account, keyword);
    }

    public <T> void getPostDetail(Object postId, ResponseCallback<T> callback) {
        request("bbsPostDetail", callback, postId);
    }

    public <T> void getCollectionStatus(Object postId, ResponseCallback<T> callback) {
        request("bbsCollectionStatus", callback, postId);
    }

    public <T> void deletePost(Object postId, ResponseCallback<T> callback) {
        request("bbsPostDel", callback, postId);
    }

    public <T> void toggleCollection(Object postId, ResponseCallback<T> callback) {
        request("bbsCollections", callback, postId);
    }

    public <T> void submitTipOff(Object operationId, Object tag, int type, ResponseCallback<T> callback) {
        request("bbsReport", callback, operationId, tag, type);
    }

    public <T> void getVideoDetail(Object vid, ResponseCallback<T> callback) {
        request("videoDetail", callback, vid);
    }

    public <T> void sendVideoComment(Object level, String content, Object vid, Object commentId, Object userId, ResponseCallback<T> callback) {
        request("videoComment", callback, level, content, vid, commentId, userId);
    }

    public <T> void getKeySquareList(int page, int size, Object registerCode, ResponseCallback<T> callback) {
        // Sends three values; the overload below uses the same action and appends keyClientType
        // and keyType after them.
        request("bbsKeySquareList", callback, page, size, registerCode);
    }

    /** The square's key posts of one platform: client type and key type. */
    public <T> void getKeySquareList(int page, int size, Object registerCode, int keyClientType, int keyType, ResponseCallback<T> callback) {
        request("bbsKeySquareList", callback, page, size, registerCode, keyClientType, keyType);
    }

    public <T> void getKeySquareIndex(Object registerCode, ResponseCallback<T> callback) {
        request("bbsKeyIndex", callback, registerCode);
    }

    public <T> void getCloudKeys(String keyType, ResponseCallback<T> callback) {
        // This method and the two below differ only in their action name; each sends keyType as
        // its only value.
        request("cloudKeyList", callback, keyType);
    }

    public <T> void getIosCloudKeys(String keyType, ResponseCallback<T> callback) {
        request("cloudKeyIosList", callback, keyType);
    }

    public <T> void getOtherCloudKeys(String keyType, ResponseCallback<T> callback) {
        request("cloudKeyOtherList", callback, keyType);
    }

    public <T> void deleteCloudKeys(String keys, ResponseCallback<T> callback) {
        // Sends keys as a single string value; deleteCloudKeysByIds does the same with ids under
        // its own action.
        request("cloudKeyDel", callback, keys);
    }

    public <T> void deleteCloudKeysByIds(String ids, ResponseCallback<T> callback) {
        request("cloudKeyDelByIds", callback, ids);
    }

    public <T> void renameCloudKey(Object templateId, Object templateMd5, String name, ResponseCallback<T> callback) {
        // Sends the template's id and md5 before the new name; renameCloudTemplate sends only the
        // id and the name.
        request("cloudKeyRename", callback, templateId, templateMd5, name);
    }

    public <T> void renameCloudTemplate(Object templateId, String name, ResponseCallback<T> callback) {
        request("cloudTemplateRename", callback, templateId, name);
    }

    public <T> void getCloudKeyDetail(Object templateId, Object templateMd5, ResponseCallback<T> callback) {
        request("cloudKeyDetail", callback, templateId, templateMd5);
    }

    public <T> void getRegionTopInfo(Object regionId, ResponseCallback<T> callback) {
        request("bbsRegionTop", callback, regionId);
    }

    public <T> void followRegion(Object regionId, ResponseCallback<T> callback) {
        request("bbsRegionFollow", callback, regionId);
    }

    public <T> void reportRegionLinkClick(Object id, ResponseCallback<T> callback) {
        request("bbsRegionLinkClick", callback, id);
    }
}
