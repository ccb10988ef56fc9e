/*
 * Holds the string keys for bridge calls made from the JS layer as public static final constants,
 * with no methods or instance state. Each constant's value is spelled exactly like its field name,
 * so code can name a key by identifier instead of repeating a raw literal. Because each field is a
 * String set from a literal, it is a compile-time constant: the compiler copies the value into
 * every class that reads it, and the constants can serve as case labels in a switch on a String.
 */
package com.didi.dimina.container.bridge;

/**
 * 记录JS中调用的bridge名字
 */
public class InternalJSMethod {
    /**
     * The constants are neither sorted nor grouped by feature, and their order has no effect on
     * any value. Keep each value identical to its field name, as every entry here does, so a
     * search for the identifier also finds the literal and the reverse.
     */
    public static final String reportUncaughtError = "reportUncaughtError";
    public static final String trace = "trace";
    public static final String traceRaven = "traceRaven";
    public static final String reportAnalytics = "reportAnalytics";
    public static final String checkBridgeExist = "checkBridgeExist";
    public static final String getSdkReportPoint = "getSdkReportPoint";
    public static final String dataFromApollo = "dataFromApollo";
    public static final String invokeServiceReady = "invokeServiceReady";
    public static final String invokeBusinessReady = "invokeBusinessReady";
    /**
     * logDebug, logInfo, logWarn and logError are four separate strings, one per level name, so
     * code that matches one of them does not match the others.
     */
    public static final String logDebug = "logDebug";
    public static final String logInfo = "logInfo";
    public static final String logWarn = "logWarn";
    public static final String logError = "logError";
    /**
     * Keys ending in Canvas are spread through the whole list rather than kept in one block, so
     * searching for that suffix is the reliable way to find all of them.
     */
    public static final String restoreCanvas = "restoreCanvas";
    public static final String scaleCanvas = "scaleCanvas";
    public static final String strokeCanvas = "strokeCanvas";
    public static final String fillCanvas = "fillCanvas";
    public static final String bezierCurveToCanvas = "bezierCurveToCanvas";
    public static final String closePathCanvas = "closePathCanvas";
    public static final String miterLimitCanvas = "miterLimitCanvas";
    public static final String getContextCanvas = "getContextCanvas";
    public static final String fillTextCanvas = "fillTextCanvas";
    public static final String strokeTextCanvas = "strokeTextCanvas";
    public static final String scanCode = "scanCode";
    public static final String saveCanvas = "saveCanvas";
    public static final String beginPathCanvas = "beginPathCanvas";
    public static final String quadraticCurveToCanvas = "quadraticCurveToCanvas";
    public static final String strokeStyleCanvas = "strokeStyleCanvas";
    /**
     * getLaunchOptionsSync and getLaunchOptionSync further down differ only by one letter s. They
     * are two distinct keys that never compare equal, and changing either value leaves the other
     * untouched. getEnterOptionsSync is a third, separate key.
     */
    public static final String getLaunchOptionsSync = "getLaunchOptionsSync";
    public static final String translateCanvas = "translateCanvas";
    public static final String arcCanvas = "arcCanvas";
    /**
     * fileSystemReadFileSync and fileSystemReadFile are separate keys, as are fileSystemWriteFile
     * and fileSystemWriteFileSync near the end. The Sync suffix is part of the string, so the two
     * values in each pair never compare equal.
     */
    public static final String fileSystemReadFileSync = "fileSystemReadFileSync";
    public static final String showTabBarRedDot = "showTabBarRedDot";
    public static final String hideTabBarRedDot = "hideTabBarRedDot";
    public static final String setTabBarStyle = "setTabBarStyle";
    public static final String fontCanvas = "fontCanvas";
    /**
     * removeStorageSync, clearStorageSync, setStorageSync, getStorageInfoSync and getStorageSync
     * each have a twin without the suffix declared later (removeStorage, clearStorage, setStorage,
     * getStorageInfo, getStorage). Every one of the ten is its own key.
     */
    public static final String removeStorageSync = "removeStorageSync";
    public static final String clearStorageSync = "clearStorageSync";
    public static final String isPointInPathCanvas = "isPointInPathCanvas";
    /**
     * Paired with getBatteryInfo further down; the two strings differ by the Sync suffix and are
     * distinct keys.
     */
    public static final String getBatteryInfoSync = "getBatteryInfoSync";
    public static final String textAlignCanvas = "textAlignCanvas";
    public static final String setStorageSync = "setStorageSync";
    public static final String shadowColorCanvas = "shadowColorCanvas";
    public static final String getStorageInfoSync = "getStorageInfoSync";
    public static final String toScreenLocation = "toScreenLocation";
    public static final String getStorageSync = "getStorageSync";
    public static final String moveToCanvas = "moveToCanvas";
    public static final String shadowOffsetXCanvas = "shadowOffsetXCanvas";
    public static final String fillStyleCanvas = "fillStyleCanvas";
    public static final String shadowOffsetYCanvas = "shadowOffsetYCanvas";
    public static final String setKeepScreenOn = "setKeepScreenOn";
    public static final String takePhotoCamera = "takePhotoCamera";
    public static final String setCenterOffset = "setCenterOffset";
    public static final String shadowBlurCanvas = "shadowBlurCanvas";
    /**
     * offNetworkStatusChange pairs with onNetworkStatusChange as two separate strings. The same
     * on/off split holds for the location change, BLE connection state, BLE characteristic value,
     * Bluetooth adapter state and Bluetooth device found keys. Each half of a pair must be kept
     * and renamed on its own.
     */
    public static final String offNetworkStatusChange = "offNetworkStatusChange";
    public static final String moveToLocation = "moveToLocation";
    public static final String setTransformCanvas = "setTransformCanvas";
    public static final String saveSnapshot = "saveSnapshot";
    public static final String getFileInfo = "getFileInfo";
    public static final String hideNavigationBar = "hideNavigationBar";
    public static final String translateMarker = "translateMarker";
    public static final String lineWidthCanvas = "lineWidthCanvas";
    public static final String getSavedFileInfo = "getSavedFileInfo";
    /**
     * Second of the two near-identical launch option keys; see getLaunchOptionsSync above.
     */
    public static final String getLaunchOptionSync = "getLaunchOptionSync";
    public static final String hideSnapshot = "hideSnapshot";
    public static final String enableApollo = "enableApollo";
    public static final String updateAudioInstanceState = "updateAudioInstanceState";
    public static final String getJSModuleLazyParameter = "getJSModuleLazyParameter";
    public static final String setBackgroundFetchToken = "setBackgroundFetchToken";
    public static final String getBackgroundFetchData = "getBackgroundFetchData";
    public static final String onNetworkStatusChange = "onNetworkStatusChange";
    @Deprecated
    public static final String reportMiniProgram = "reportMiniProgram";
    public static final String showNavigationBar = "showNavigationBar";
    public static final String getScale = "getScale";
    public static final String lineCapCanvas = "lineCapCanvas";
    /**
     * stopRecord and stopRecordCamera, like startRecord and startRecordCamera, are distinct keys.
     * String equality compares the whole value, so the shorter name never equals the longer one.
     */
    public static final String stopRecord = "stopRecord";
    public static final String stopRecordCamera = "stopRecordCamera";
    public static final String lineToCanvas = "lineToCanvas";
    /**
     * Download, upload, request and socket tasks each use a create key and a matching operate key,
     * declared apart from each other in the list. The eight strings are all distinct.
     */
    public static final String createDownloadTask = "createDownloadTask";
    public static final String hideCapsuleButton = "hideCapsuleButton";
    public static final String createUploadTask = "createUploadTask";
    public static final String destroyCanvas = "destroyCanvas";
    public static final String includePoints = "includePoints";
    public static final String operateRequestTask = "operateRequestTask";
    public static final String loadJSFileToDataThread = "loadJSFileToDataThread";
    public static final String lineJoinCanvas = "lineJoinCanvas";
    public static final String removeTabBarBadge = "removeTabBarBadge";
    public static final String createRequestTask = "createRequestTask";
    public static final String showCapsuleButton = "showCapsuleButton";
    public static final String switchTabLoadJSFileToDataThreadFinish = "switchTabLoadJSFileToDataThreadFinish";
    public static final String getMenuButtonBoundingClientRect = "getMenuButtonBoundingClientRect";
    public static final String getAppAuthorizeSetting = "getAppAuthorizeSetting";
    public static final String firstLaunchDuration = "firstLaunchDuration";
    public static final String startRecordCamera = "startRecordCamera";
    public static final String startBluetoothDevicesDiscovery = "startBluetoothDevicesDiscovery";
    /**
     * vibrateLong and vibrateShort further down are two separate keys.
     */
    public static final String vibrateLong = "vibrateLong";
    public static final String onLocationChange = "onLocationChange";
    public static final String startWifi = "startWifi";
    public static final String clipCanvas = "clipCanvas";
    public static final String createBLEConnection = "createBLEConnection";
    public static final String clearRectCanvas = "clearRectCanvas";
    public static final String getConnectedWifi = "getConnectedWifi";
    /**
     * show/hide pairs are split across the list, among them the loading, toast, popup, tab bar,
     * tab bar red dot, navigation bar, capsule button and share entrance keys. Each member of a
     * pair is its own constant.
     */
    public static final String showLoading = "showLoading";
    public static final String hideLoading = "hideLoading";
    public static final String onBLEConnectionStateChange = "onBLEConnectionStateChange";
    public static final String getUserInfo = "getUserInfo";
    public static final String closeBLEConnection = "closeBLEConnection";
    public static final String showModal = "showModal";
    public static final String compressVideo = "compressVideo";
    public static final String getBLEDeviceRSSI = "getBLEDeviceRSSI";
    public static final String offBLEConnectionStateChange = "offBLEConnectionStateChange";
    public static final String request = "request";
    public static final String onCheckForUpdate = "onCheckForUpdate";
    public static final String openBluetoothAdapter = "openBluetoothAdapter";
    public static final String createSocketTask = "createSocketTask";
    public static final String operateDownloadTask = "operateDownloadTask";
    public static final String getBatteryInfo = "getBatteryInfo";
    public static final String removeStorage = "removeStorage";
    public static final String showToast = "showToast";
    public static final String setStorage = "setStorage";
    public static final String operateUploadTask = "operateUploadTask";
    public static final String applyUpdate = "applyUpdate";
    /**
     * getSystemInfo and getSystemInfoSync just below are distinct keys that differ only by the
     * Sync suffix.
     */
    public static final String getSystemInfo = "getSystemInfo";
    public static final String writeBLECharacteristicValue = "writeBLECharacteristicValue";
    public static final String getVideoInfo = "getVideoInfo";
    public static final String setNavigationBarButton = "setNavigationBarButton";
    public static final String getSystemInfoSync = "getSystemInfoSync";
    public static final String hidePopup = "hidePopup";
    public static final String setNavigationBarClickListener = "setNavigationBarClickListener";
    public static final String getStorageInfo = "getStorageInfo";
    public static final String getSystemSetting = "getSystemSetting";
    public static final String setGuestureBack = "setGuestureBack";
    public static final String getAccountInfoSync = "getAccountInfoSync";
    public static final String setLoopLottie = "setLoopLottie";
    public static final String cancelAnimationLottie = "cancelAnimationLottie";
    public static final String getStorage = "getStorage";
    public static final String showPopup = "showPopup";
    public static final String playAnimationLottie = "playAnimationLottie";
    public static final String operateSocketTask = "operateSocketTask";
    public static final String getFuzzyLocation = "getFuzzyLocation";
    public static final String startLocationUpdate = "startLocationUpdate";
    public static final String getBLEDeviceCharacteristics = "getBLEDeviceCharacteristics";
    public static final String makePhoneCall = "makePhoneCall";
    public static final String setClipboardData = "setClipboardData";
    public static final String hideShareEntrance = "hideShareEntrance";
    public static final String getLocation = "getLocation";
    public static final String exitMiniProgram = "exitMiniProgram";
    public static final String startPullDownRefresh = "startPullDownRefresh";
    public static final String getClipboardData = "getClipboardData";
    public static final String navigateToMiniProgram = "navigateToMiniProgram";
    public static final String switchTab = "switchTab";
    public static final String onBLECharacteristicValueChange = "onBLECharacteristicValueChange";
    /**
     * Like every value here, this string is case-sensitive: a string with the same letters in a
     * different case does not equal it.
     */
    public static final String setBLEMTU = "setBLEMTU";
    public static final String openAndroidSystemLocationSetting = "openAndroidSystemLocationSetting";
    public static final String readBLECharacteristicValue = "readBLECharacteristicValue";
    public static final String disablePullDownRefresh = "disablePullDownRefresh";
    public static final String getSetting = "getSetting";
    public static final String launch = "launch";
    public static final String onBluetoothAdapterStateChange = "onBluetoothAdapterStateChange";
    public static final String reLaunch = "reLaunch";
    public static final String notifyBLECharacteristicValueChange = "notifyBLECharacteristicValueChange";
    public static final String redirectTo = "redirectTo";
    public static final String openAppAuthorizeSetting = "openAppAuthorizeSetting";
    public static final String navigateBack = "navigateBack";
    public static final String closeBluetoothAdapter = "closeBluetoothAdapter";
    public static final String authorize = "authorize";
    public static final String setPassportConfig = "setPassportConfig";
    public static final String openSystemBluetoothSetting = "openSystemBluetoothSetting";
    public static final String passportLogin = "passportLogin";
    public static final String uploadFile = "uploadFile";
    public static final String clearStorage = "clearStorage";
    public static final String getBluetoothAdapterState = "getBluetoothAdapterState";
    public static final String login = "login";
    public static final String logout = "logout";
    public static final String onBluetoothDeviceFound = "onBluetoothDeviceFound";
    public static final String loadSubPackage = "loadSubPackage";
    public static final String setScreenBrightness = "setScreenBrightness";
    public static final String preloadSubPackage = "preloadSubPackage";
    public static final String getWifiList = "getWifiList";
    public static final String offLocationChange = "offLocationChange";
    public static final String getConnectedBluetoothDevices = "getConnectedBluetoothDevices";
    public static final String hideTabBar = "hideTabBar";
    public static final String saveVideoToPhotosAlbum = "saveVideoToPhotosAlbum";
    public static final String unlink = "unlink";
    public static final String enablePullDownRefresh = "enablePullDownRefresh";
    public static final String getBluetoothDevices = "getBluetoothDevices";
    public static final String onSocketStateChange = "onSocketStateChange";
    public static final String getSavedFileList = "getSavedFileList";
    public static final String stopPullDownRefresh = "stopPullDownRefresh";
    public static final String navigateTo = "navigateTo";
    public static final String getScreenBrightness = "getScreenBrightness";
    public static final String toDataURLCanvas = "toDataURLCanvas";
    public static final String fillRectCanvas = "fillRectCanvas";
    public static final String heightCanvas = "heightCanvas";
    public static final String drawImageCanvas = "drawImageCanvas";
    public static final String downloadFile = "downloadFile";
    public static final String strokeRectCanvas = "strokeRectCanvas";
    public static final String widthCanvas = "widthCanvas";
    public static final String vibrateShort = "vibrateShort";
    public static final String setNavigationTitleColor = "setNavigationTitleColor";
    public static final String startRecord = "startRecord";
    public static final String chooseImage = "chooseImage";
    public static final String setNavigationBarColor = "setNavigationBarColor";
    public static final String transformCanvas = "transformCanvas";
    public static final String fileSystemReadFile = "fileSystemReadFile";
    public static final String srcLottie = "srcLottie";
    public static final String businessAuthorize = "businessAuthorize";
    public static final String requestPrePayment = "requestPrePayment";
    public static final String chooseVideo = "chooseVideo";
    public static final String addPhoneContact = "addPhoneContact";
    public static final String getCurrentPages = "getCurrentPages";
    public static final String closePayment = "closePayment";
    public static final String saveImageToPhotosAlbum = "saveImageToPhotosAlbum";
    public static final String getCenterLocation = "getCenterLocation";
    public static final String closePrePayment = "closePrePayment";
    public static final String previewImage = "previewImage";
    public static final String showActionSheet = "showActionSheet";
    public static final String setNavigationBarTitle = "setNavigationBarTitle";
    public static final String openMapApp = "openMapApp";
    public static final String requestPayment = "requestPayment";
    public static final String hideToast = "hideToast";
    public static final String chooseMedia = "chooseMedia";
    public static final String closeDimina = "closeDimina";
    public static final String removeSavedFile = "removeSavedFile";
    public static final String disableAlertBeforeUnload = "disableAlertBeforeUnload";
    public static final String getImageInfo = "getImageInfo";
    public static final String stopWifi = "stopWifi";
    public static final String chooseContact = "chooseContact";
    public static final String stopBluetoothDevicesDiscovery = "stopBluetoothDevicesDiscovery";
    public static final String setTabBarBadge = "setTabBarBadge";
    public static final String showShareEntrance = "showShareEntrance";
    public static final String openLocation = "openLocation";
    public static final String saveFile = "saveFile";
    public static final String getNetworkType = "getNetworkType";
    public static final String audioInstanceStop = "audioInstanceStop";
    /**
     * customShare lacks the share prefix carried by shareWeixinTimeline through shareSavePicture
     * below, so a prefix test on "share" would not include it.
     */
    public static final String customShare = "customShare";
    public static final String offBluetoothDeviceFound = "offBluetoothDeviceFound";
    public static final String compressImage = "compressImage";
    public static final String offBluetoothAdapterStateChange = "offBluetoothAdapterStateChange";
    public static final String audioInstancePlay = "audioInstancePlay";
    public static final String rotateCanvas = "rotateCanvas";
    public static final String showPickerView = "showPickerView";
    public static final String getEnterOptionsSync = "getEnterOptionsSync";
    public static final String getBLEDeviceServices = "getBLEDeviceServices";
    public static final String makeBluetoothPair = "makeBluetoothPair";
    public static final String rectCanvas = "rectCanvas";
    public static final String enableAlertBeforeUnload = "enableAlertBeforeUnload";
    public static final String offBLECharacteristicValueChange = "offBLECharacteristicValueChange";
    public static final String fileSystemWriteFile = "fileSystemWriteFile";
    public static final String fileSystemWriteFileSync = "fileSystemWriteFileSync";
    public static final String openSetting = "openSetting";
    /**
     * The share-prefixed keys form a run to shareSavePicture, but setTabBarItem and
     * stopLocationUpdate sit inside that run and showTabBar follows it. Position in the list says
     * nothing about which group a key belongs to.
     */
    public static final String shareWeixinTimeline = "shareWeixinTimeline";
    public static final String shareWeixinAppmsg = "shareWeixinAppmsg";
    public static final String shareAlipayFriend = "shareAlipayFriend";
    public static final String shareQqAppmsg = "shareQqAppmsg";
    public static final String stopLocationUpdate = "stopLocationUpdate";
    public static final String shareQzone = "shareQzone";
    public static final String shareAlipayLife = "shareAlipayLife";
    public static final String shareMessage = "shareMessage";
    public static final String shareSinaWeibo = "shareSinaWeibo";
    public static final String setTabBarItem = "setTabBarItem";
    public static final String shareFacebook = "shareFacebook";
    public static final String shareTwitter = "shareTwitter";
    public static final String shareWhatsApp = "shareWhatsApp";
    public static final String shareEmail = "shareEmail";
    public static final String shareSavePicture = "shareSavePicture";
    public static final String showTabBar = "showTabBar";
    /**
     * A new key is added as one more constant of this form. Since the fields are compile-time
     * constants copied into reading classes, any class that reads a changed value must be
     * recompiled to see the new string.
     */
    public static final String navigateToDimina = "navigateToDimina";
}
