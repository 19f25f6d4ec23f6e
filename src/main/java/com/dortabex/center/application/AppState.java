/*
 * Holds process-wide state as public static fields that any class reads or assigns directly, with
 * no accessors, locking or persistence. The fields cover consent and update flags, handle
 * connection and tutorial state, timer text, device identity and mapping settings, and web page
 * addresses. Values last only while the process runs. Most fields start at the Java default
 * (false, 0 or null) unless an initializer is given. isApi26OrAbove is the only computed value: it
 * is evaluated once, through AppInfoUtils, when the class is first loaded, and it does not change
 * afterwards unless something assigns it.
 */
package com.dortabex.center.application;

import com.dortabex.center.bean.ActivationTutorialNewRowsBean;
import com.dortabex.center.bean.HandleInfo;
import com.dortabex.center.bean.PhoneCourseBean;
import com.dortabex.center.bean.ZFpsTip;
import com.dortabex.center.business.otto.DistinguishChangeEvent;
import com.dortabex.center.utils.AppInfoUtils;

import java.util.List;

public class AppState {

    /**
     * Starts true, so any code that reads it before an assignment sees consent as already given.
     */
    public static boolean consentGranted = true;

    /**
     * These flags and the counter start at false and 0 until some caller assigns them.
     */
    public static boolean pendingUpdate;

    public static boolean isSyncing;

    public static int retryCount;

    public static boolean isDeviceBound;

    public static boolean isFirstLaunch;

    /**
     * Null until assigned, so readers must check it before use.
     */
    public static PhoneCourseBean currentPhoneCourse;

    public static boolean isHandleConnected;
    /**
     * Null until a list is assigned, so readers must null-check it before iterating or indexing.
     */
    public static List<HandleInfo> handleInfoList;
    public static boolean isTutorialShown;
    public static int selectedHandleIndex;
    public static boolean isSearching;
    /**
     * These two event slots share a type but are separate references, and both stay null until
     * assigned.
     */
    public static DistinguishChangeEvent lastDistinguishEvent;
    public static DistinguishChangeEvent pendingDistinguishEvent;


    public static boolean isInitialized;
    public static boolean isBluetoothScanning;
    public static boolean isFpsTipShown;
    public static ZFpsTip currentFpsTip;
    public static boolean isShowingSplash;
    /** 当前激活教程内容 */
    public static ActivationTutorialNewRowsBean activationTutorialRows;
    public static int activationTutorialStep;


    public static boolean isNetworkAvailable;

    public static boolean isPlayingVideo;

    public static boolean isUpdateChecked;

    public static boolean isTouchEnabled;

    public static String deviceId;
    public static String deviceName;
    public static int connectionState;

    /**
     * Starts at 2, not at the int default of 0.
     */
    public static int batteryLevel = 2;

    /**
     * The three parts are held as text and each starts as two zeros rather than an empty string.
     */
    public static String hourText = "00";
    public static String minuteText = "00";
    public static String secondText = "00";

    /**
     * Numeric readings are kept as strings, starting at "0". The script name starts empty, not
     * null.
     */
    public static String sensorValueA = "0";
    public static String sensorValueB = "0";
    public static String lastScriptName = "";

    public static String lastScanResult = "";
    public static String lastErrorMessage = "";
    public static int pollIntervalMs;
    /**
     * A float fraction, with the trigger threshold below stored the same way.
     */
    public static float joystickDeadZone = 0.22f;
    public static boolean isVibrationEnabled = true;
    /**
     * A second set of hour, minute and second strings, independent of the first, also starting at
     * two zeros.
     */
    public static String lightHourText = "00";
    public static String lightMinuteText = "00";
    public static String lightSecondText = "00";

    public static int gestureStartX;
    public static int gestureStartY;
    public static int comboLevel = 2;
    /** 系统版本是否为 Android O（API 26）及以上 */
    public static boolean isApi26OrAbove = AppInfoUtils.getSdkVersion() >= android.os.Build.VERSION_CODES.O;
    public static int defaultMappingLayer = 2;
    /**
     * Explicitly zero, the same as the Java default.
     */
    public static int currentProfileIndex = 0;

    public static float triggerThreshold = 0.80f;
    public static boolean isAutoRotateOn = false;
    public static String pendingLoginToken = "";

    public static String lastRemark = "";

    public static String pendingNoticeText = "";
    public static boolean isDownloadPaused = false;
    public static boolean isNotificationShown = true;
    public static int shortcutCount = 0;
    public static int batchCount = 0;
    public static boolean isReconnecting = false;
    public static int unreadMessageCount = 0;
    public static boolean isGuideShown = false;
    public static boolean isVideoMuted = false;
    public static boolean isAutoSaveOn = false;
    public static boolean isCalibrating = false;
    public static boolean isRecordingMacro = false;
    public static boolean isKeyLocked = false;
    public static boolean isAdShown = false;
    public static boolean isRotationLocked = false;
    public static String lastSearchKeyword = "";
    public static boolean mainCreated;
    /**
     * Kept as text starting at "0", so callers parse it before doing arithmetic.
     */
    public static String gameMoney = "0";
    public static String handleName = "";
    public static int otherDeviceClass;
    /** How a game is opened: 1 native, 2 through the mapping. */
    public static int openMode;
    public static boolean openModeSelected;
    public static boolean useOverlayWindow;
    public static String connectedDeviceName = "";
    public static String connectedDeviceAddress = "";
    /** 1 regular pad, 2 stick direction, 3 one-sided. */
    public static int deviceType;
    public static int appMode;
    public static String activatorVersion = "0";
    /**
     * Starts at 2, not 0.
     */
    public static int maxHandleCount = 2;
    public static int rockerListType;
    public static int screenWidth;
    public static int screenHeight;
    public static String templateKeyPrefix = "";
    /**
     * Holds a fixed model string by default instead of the running device's own model.
     */
    public static String defaultDeviceModel = "Lenovo TB-J706F";
    // 版本4
    public static String userAgreementAUrl = "https://www.gamepad-web.example/userAgreementA.html?version=4";
    /**
     * Both agreement addresses carry the same version query parameter, so changing the version
     * means editing both strings. The privacy policy address carries none.
     */
    public static String userAgreementBUrl = "https://www.gamepad-web.example/userAgreementB.html?version=4";

    public static String privacyPolicyUrl = "https://www.gamepad-web.example/privacyPolicy.html";
}
