/*
 * Supplies web and API addresses that all depend on one mutable baseUrl. getEnvType compares
 * baseUrl with three known API hosts and returns 1, 2 or 4, or 3 for anything else. isProduction
 * is true for the same host as type 1. initUrlsForEnv then writes a full set of page addresses for
 * that type into the private fields behind the getters and into several public fields. It must
 * therefore run after baseUrl is settled and before those getters are used; until then the private
 * fields are empty strings and the public ones keep their initializers.
 */
package com.dortabex.center.application;

public class UrlConfig {
    public static String baseUrl = "https://api.gamepad-api.example/";
    public static String checkinUrl = "https://shopYOUR_SHOP_ID.youzan.com/wscump/checkin/result?kdtId=YOUR_KDT_ID&shopAutoEnter=1";
    public static String couponUrl = "https://shopYOUR_SHOP_ID.youzan.com/wscump/coupon/collection?kdt_id=YOUR_KDT_ID#/";
    public static String pointStoreUrl = "https://shopYOUR_SHOP_ID.youzan.com/wscump/pointstore/pointcenter?kdt_id=YOUR_KDT_ID";
    public static String memberCenterUrl = "https://shopYOUR_SHOP_ID.youzan.com/wscuser/membercenter?kdt_id=YOUR_KDT_ID";
    public static String creationTubeUrl = "http://www.gamepad-web.example/personal/#/creationTube";
    //任务清单
    public static String taskListUrl = "http://www.gamepad-web.example/shop/#/tasklist";
    public static String handleUrl = "http://game2.lan.gamepad-lan.example/handle/#/";
    public static String faqUrl = "https://www.gamepad-web.example/faq/index.html#/help";
    public static String inviteUrl = "https://www.gamepad-web.example/personal/#/invite";
    /**
     * Copies the reference held in memberCenterUrl when the class loads. Later assignments to
     * memberCenterUrl do not change allWelfareUrl, and initUrlsForEnv touches neither field.
     */
    public static String allWelfareUrl = memberCenterUrl;

    public static String personalCreationTubeUrl = "https://www.gamepad-web.example/personal/#/creationTube";
    //任务清单
    public static String personalTaskListUrl = "";
    public static String chatbotUrl = "https://chatbot.weixin.qq.com/webapp/YOUR_CHATBOT_ID?robotName=%E5%B0%8F%E9%80%9A";

    /**
     * All five fields stay empty strings until initUrlsForEnv runs. personalUrl is written there
     * but has no getter in this class.
     */
    private static String shopUrl = "";
    private static String mappingUrl = "";
    private static String webRootUrl = "";
    private static String personalUrl = "";
    private static String activityGamesUrl = "";

    /**
     * Joins the two strings with nothing in between, so baseUrl needs its trailing slash. With the
     * type-1 base, "pub.php" lands directly after that slash.
     */
    private static String buildUrl(String path) {
        return String.format("%s%s", baseUrl, path);
    }


    /**
     * Built on every call, so the result follows any later change to baseUrl.
     */
    public static String getPubUrl()     {
        return buildUrl("pub.php");

    }



    /**
     * Exact string match, so a base that differs only by a missing trailing slash or by http
     * versus https does not count as production.
     */
    public static boolean isProduction() {
        if (baseUrl.equals("https://api.gamepad-api.example/")) {
            return true;
        }
        return false;
    }

    /**
     * Any base not listed returns 3, and initUrlsForEnv serves that case with beta page hosts. A
     * null baseUrl throws NullPointerException at the first equals call.
     */
    public static int getEnvType() {
        if (baseUrl.equals("https://api.gamepad-api.example/")) {
            return 1;
        } else if (baseUrl.equals("http://api.lan.gamepad-lan.example/")) {
            return 2;
        } else if (baseUrl.equals("https://alpha.api.gamepad-api.example/")) {
            return 4;
        }
        return 3;
    }

    /**
     * Returns whatever initUrlsForEnv last wrote, or an empty string if it has not run yet.
     */
    public static String getShopUrl() {
        return shopUrl;
    }

    public static String getMappingUrl() {
        return mappingUrl;
    }

    public static String getWebRootUrl() {
        return webRootUrl;
    }

    public static String getActivityGamesUrl() {
        return activityGamesUrl;
    }

    public static String getPersonalCreationTubeUrl() {
        return personalCreationTubeUrl;
    }

    /*任务清单*/
    public static String getTaskListUrl() {
        return taskListUrl;
    }

    /**
     * Overwrites public fields as well as private ones. In environment 1, creationTubeUrl and
     * taskListUrl are reset to the same production URLs as their initializers.
     */
    public static void initUrlsForEnv() {
        // getEnvType is called again for each test, but it reads only baseUrl, so every test sees
        // the same type.
        if (UrlConfig.getEnvType() == 1) {
            shopUrl = "https://www.gamepad-web.example/shop";
            mappingUrl = "http://www.gamepad-web.example/mapping/#/";
            webRootUrl = "https://www.gamepad-web.example/";
            personalUrl = "http://www.gamepad-web.example/personal/#/";
            activityGamesUrl = "https://www.gamepad-web.example/activityGames/#/";
            UrlConfig.creationTubeUrl = "http://www.gamepad-web.example/personal/#/creationTube";
            UrlConfig.taskListUrl = "http://www.gamepad-web.example/shop/#/tasklist";
            // In this branch handleUrl replaces its LAN-host initializer with the production web
            // host.
            UrlConfig.handleUrl = "https://www.gamepad-web.example/handle/#/";
            UrlConfig.personalCreationTubeUrl = "https://www.gamepad-web.example/personal/#/creationTube";
            UrlConfig.personalTaskListUrl = "http://www.gamepad-web.example/shop/#/tasklist";
        } else if (UrlConfig.getEnvType() == 2) {
            shopUrl = "http://game2.lan.gamepad-lan.example/shop";
            mappingUrl = "http://game2.lan.gamepad-lan.example/mapping/#/";
            webRootUrl = "http://game2.lan.gamepad-lan.example/";
            personalUrl = "http://game2.lan.gamepad-lan.example/personal/#/";
            activityGamesUrl = "http://game2.lan.gamepad-lan.example/activityGames/#/";
            UrlConfig.creationTubeUrl = "http://game2.lan.gamepad-lan.example/personal/#/creationTube";
            UrlConfig.taskListUrl ="http://game2.lan.gamepad-lan.example/shop/#/tasklist";
            UrlConfig.handleUrl = "http://game2.lan.gamepad-lan.example/handle/#/";
            UrlConfig.personalCreationTubeUrl = "http://game2.lan.gamepad-lan.example/personal/#/creationTube";
            // Only type 2 points personalTaskListUrl at the personal path. Types 1, 4 and 3 use
            // the shop path.
            UrlConfig.personalTaskListUrl = "http://game2.lan.gamepad-lan.example/personal/#/tasklist";
        } else if (UrlConfig.getEnvType() == 4) {
            shopUrl = "https://alpha.www.gamepad-web.example/shop";
            mappingUrl = "https://alpha.www.gamepad-web.example/mapping/#/";
            webRootUrl = "https://alpha.www.gamepad-web.example/";
            personalUrl = "https://alpha.www.gamepad-web.example/personal/#/";
            activityGamesUrl = "https://alpha.www.gamepad-web.example/activityGames/#/";
            UrlConfig.creationTubeUrl = "https://alpha.www.gamepad-web.example/personal/#/creationTube";
            UrlConfig.taskListUrl ="https://alpha.www.gamepad-web.example/shop/#/tasklist";
            UrlConfig.handleUrl = "https://alpha.www.gamepad-web.example/handle/#/";
            UrlConfig.personalTaskListUrl = "https://alpha.www.gamepad-web.example/shop/#/tasklist";
            UrlConfig.personalCreationTubeUrl = "https://alpha.www.gamepad-web.example/personal/#/creationTube";
        } else {
            // Type 3 and any other value returned by getEnvType take this branch.
            shopUrl = "http://beta.www.gamepad-web.example/shop";
            mappingUrl = "http://beta.www.gamepad-web.example/mapping/#/";
            webRootUrl = "http://beta.www.gamepad-web.example/";
            personalUrl = "http://beta.www.gamepad-web.example/personal/#/";
            activityGamesUrl = "http://beta.www.gamepad-web.example/activityGames/#/";
            UrlConfig.creationTubeUrl = "http://beta.www.gamepad-web.example/personal/#/creationTube";
            UrlConfig.taskListUrl ="http://beta.www.gamepad-web.example/shop/#/tasklist";
            UrlConfig.handleUrl = "http://beta.www.gamepad-web.example/handle/#/";
            UrlConfig.personalCreationTubeUrl = "http://beta.www.gamepad-web.example/personal/#/creationTube";
            UrlConfig.personalTaskListUrl = "http://beta.www.gamepad-web.example/shop/#/tasklist";
        }


    }
}
