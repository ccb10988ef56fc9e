/*
 * Builds and sends the SDK's tracking events: one method per event, each producing an event id, an
 * event type and a set of custom keys. A BuryPoint wraps one BusinessParam and fills in some of
 * its fields when constructed. Every event starts from createBuilder, which copies the shared
 * param fields into a fresh OnesdkLogBean.Builder. The builder is handed to
 * OneSdkManager.logEvent, or to logEventTo in two methods. Static helpers let the encryption-error
 * reporter turn an exception chain into class names, a root type and a short classified message,
 * and add optional keys only when they carry a value. Because createBuilder reads the param on
 * every call, changes to the shared BusinessParam after construction show up in later events.
 */
package com.didi.safety.onesdk.business;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.business.model.RandomPositionParam;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.report.OnesdkLogBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps no state of its own besides the wrapped param, so one instance can serve many events as
 * long as that param holds the current flow's values; the static helpers need no instance at all.
 */
public class BuryPoint {

    /**
     * Upper bound on how many links of a cause chain the three chain walkers below examine; it
     * also ends walks through cause cycles longer than a self-reference, which the per-step
     * identity checks alone would not stop.
     */
    public static final int MAX_CAUSE_DEPTH = 8;
    /**
     * Maximum number of characters kept from the matched interface message; longer text is simply
     * cut at this length, with no marker added, after line breaks become spaces and the ends are
     * trimmed.
     */
    public static final int MAX_DETAIL_LENGTH = 160;

    /**
     * The same object the caller passed in, not a copy: the constructor writes into it and
     * createBuilder reads it on every event, so later edits to its fields by anyone holding it
     * reach later events.
     */
    public BusinessParam param;


    /**
     * Normalizes the param in place before any event is built. A non-empty custom host from
     * OneSdkManager replaces token and forces bizCode to 99991, so events then carry the host
     * where the token would be; a null or empty host leaves both as given. A null param throws
     * NullPointerException at the first field write.
     */
    public BuryPoint(BusinessParam param) {
        this.param = param;
        if (!TextUtils.isEmpty(OneSdkManager.getCustomHost())) {
            this.param.token = OneSdkManager.getCustomHost();
            this.param.bizCode = 99991;
        }
        // Stored as text because createBuilder hands it to withIsUseCamera2; concatenating with an
        // empty string turns, for example, a status of 2 into "2".
        this.param.apolloStatus = ApolloHolder.getStatus() + "";
        // Zero means not set: only then is the process mode from OneSdkManager taken, so a caller
        // that already chose a non-zero mode keeps it.
        if(this.param.sdkMode == 0){
            this.param.sdkMode = OneSdkManager.getProcessMode();
        }
        // Encoded as the string "1" or "0" and later sent through withCameraPermissionBackloaded.
        this.param.sdkSwitch = OneSdkManager.isCameraPermissionBackloaded() ? "1" : "0";
    }

    /**
     * Starts every event with the shared fields read from param at call time plus the current
     * host. Several setters take differently named fields: bizType goes to withCollectCard,
     * captureSwitch to withAlivePlan, apolloStatus to withIsUseCamera2, sdkSwitch to
     * withCameraPermissionBackloaded, sdkVersion to withPreid, debugLevel to withFeatureNumbers
     * and flowTag to withIsRealTimeUpload; algo and captureSeq become custom keys. Being final,
     * subclasses cannot change this common base. Callers add the event id and type themselves.
     */
    public final OnesdkLogBean.Builder createBuilder() {
        return new OnesdkLogBean.Builder()
                .withOneid(param.oneId)
                .withToken(param.token)
                .withBizCode(param.bizCode)
                .withHost(OneSdkManager.getHost())
                .withProduct(param.sdkMode)
                .withCardArray(param.cardArray)
                .withCollectCard(param.bizType)
                .withAlivePlan(param.captureSwitch)
                .withPageid(param.pageType)
                .withIsUseCamera2(param.apolloStatus)
                .withCameraPermissionBackloaded(param.sdkSwitch)
                .withPreid(param.sdkVersion)
                .withPageid(param.pageType)
                .withOneStopModel(param.oneStopModel)
                .withFeatureNumbers(param.debugLevel)
                .withIsRealTimeUpload(param.flowTag)
                .addCustomParam("algo", param.algo)
                .addCustomParam("captureSeq", param.captureSeq);
    }

    /**
     * Adds up to three keys named from prefix, each only when it carries meaning: Result and
     * ReasonCode for non-empty strings, FileSize for a size of zero or more. With prefix "video1",
     * null strings and 2048 only video1FileSize = 2048 is added; with -1 nothing at all is added.
     * builder must be non-null.
     */
    public static void addResultWithReason(OnesdkLogBean.Builder builder,
                                           String prefix,
                                           String result,
                                           String reasonCode,
                                           long fileSize) {
        addIfNotEmpty(builder, prefix + "Result", result);
        addIfNotEmpty(builder, prefix + "ReasonCode", reasonCode);
        // Zero is still reported, which keeps an empty file apart from an unknown size.
        if (fileSize >= 0) {
            builder.addCustomParam(prefix + "FileSize", fileSize);
        }
    }

    /**
     * Uses TextUtils.isEmpty, so null and "" leave the key absent instead of blank;
     * whitespace-only strings are still added.
     */
    public static void addIfNotEmpty(OnesdkLogBean.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.addCustomParam(key, value);
        }
    }

    /**
     * For -1 nothing is added, for 0 the key gets 0 and for 7 it gets 1, so a reader can tell an
     * unknown flag, with no key, from a false one.
     */
    public static void addIntResult(OnesdkLogBean.Builder builder, String key, int value) {
        // negative values are skipped, the rest is reported as 0 or 1
        if (value < 0) {
            return;
        }
        builder.addCustomParam(key, value == 0 ? 0 : 1);
    }

    /**
     * Static entry point that needs no BuryPoint from the caller: it builds one from the current
     * OneSdkParam and sends one interface_encrypt_error_log event naming the interceptor type,
     * stage, reason, cipher and path, plus the cause chain and a classified message when error is
     * given. Everything sits inside one catch of Throwable, so calling it never throws; any
     * failure just drops the event.
     */
    public static void reportInterfaceEncryptError(String interceptorType,
                                                   String stage,
                                                   String reason,
                                                   String cipherName,
                                                   String path,
                                                   Throwable error) {
        try {
            // A fresh param keeps this event apart from any page's BusinessParam; only four
            // identity fields are copied and the rest keep their defaults, such as algo and
            // captureSwitch of -1 and flowTag "0".
            BusinessParam businessParam = new BusinessParam();
            OneSdkParam sdkParam = OneSdkManager.getParam();
            // With no OneSdkParam yet, the event is still sent with those defaults and null
            // identity fields.
            if (sdkParam != null) {
                businessParam.oneId = sdkParam.oneId;
                businessParam.token = sdkParam.token;
                businessParam.bizCode = sdkParam.bizCode;
                businessParam.cardArray = sdkParam.cardArray;
            }
            // Going through the constructor also applies the custom-host override and fills the
            // mode and switch fields; the cipher name is sent under request_type.
            OnesdkLogBean.Builder builder = new BuryPoint(businessParam)
                    .createBuilder()
                    .withEventid("interface_encrypt_error_log")
                    .withEventtype("log")
                    .addCustomParam("interceptor_type", interceptorType)
                    .addCustomParam("stage", stage)
                    .addCustomParam("reason", reason)
                    .addCustomParam("request_type", cipherName)
                    .addCustomParam("path", path);
            // Every cause-related key depends on a non-null error; with null only the stage,
            // reason, cipher and path keys describe the failure.
            if (error != null) {
                builder.addCustomParam("exception_type", error.getClass().getSimpleName());
                // cause_type names only the direct cause; root_cause_type and exception_chain
                // below look further down the chain.
                if (error.getCause() != null) {
                    builder.addCustomParam("cause_type", error.getCause().getClass().getSimpleName());
                }
                builder.addCustomParam("root_cause_type", getRootCauseType(error))
                        .addCustomParam("exception_chain", buildExceptionChain(error));
                // error_code and error_detail are added together and only when some message in the
                // chain starts with "Interface ", so the empty-message branch of classifyErrorCode
                // is never reached from here.
                String errorMessage = findInterfaceMessage(error);
                if (!TextUtils.isEmpty(errorMessage)) {
                    builder.addCustomParam("error_code", classifyErrorCode(errorMessage))
                            .addCustomParam("error_detail", errorMessage);
                }
            }
            // A failure in build or logEvent is swallowed by the catch below, like any failure
            // before it.
            OneSdkManager.logEvent(builder.build());
        } catch (Throwable ignored) {
            // Reporting failures are ignored.
        }
    }

    /**
     * Joins the simple class names of error and its causes with '>', outermost first: an
     * IOException caused by an IllegalStateException caused by a NullPointerException gives
     * "IOException>IllegalStateException>NullPointerException". At most MAX_CAUSE_DEPTH names are
     * listed, so a twenty-deep chain is cut after its first eight; a null error yields an empty
     * string.
     */
    public static String buildExceptionChain(Throwable error) {
        StringBuilder builder = new StringBuilder();
        Throwable current = error;
        int depth = 0;
        while (current != null && depth < MAX_CAUSE_DEPTH) {
            // The separator goes before every name but the first, so no '>' leads or trails the
            // result.
            if (builder.length() > 0) {
                builder.append('>');
            }
            // getSimpleName returns an empty string for an anonymous class, which then shows up as
            // two '>' in a row.
            builder.append(current.getClass().getSimpleName());
            Throwable next = current.getCause();
            // A cause that is its own cause would repeat forever; stopping here lists it once.
            if (next == current) {
                break;
            }
            current = next;
            depth++;
        }
        return builder.toString();
    }

    /**
     * Follows getCause until a link has no cause, names itself, or MAX_CAUSE_DEPTH steps are
     * taken, and returns that link's simple class name. A three-deep chain reports its third
     * class; a ten-deep chain stops after eight steps at the ninth link. An error with no cause
     * gives its own name; null gives an empty string.
     */
    public static String getRootCauseType(Throwable error) {
        Throwable current = error;
        int depth = 0;
        // The three cause checks guard different ends of the walk: no cause, a self-cause, and the
        // step limit that also ends longer cycles.
        while (current != null && current.getCause() != null && current.getCause() != current && depth < MAX_CAUSE_DEPTH) {
            current = current.getCause();
            depth++;
        }
        return current == null ? "" : current.getClass().getSimpleName();
    }

    /**
     * Scans error and up to seven of its causes for messages starting with "Interface " and keeps
     * the deepest one found, since each later match overwrites the earlier. If the outer message
     * is "Interface A failed" and its cause says "Interface A: body is null", the cause's text is
     * returned. The result has CR and LF turned into spaces, is trimmed and is cut to
     * MAX_DETAIL_LENGTH; with no match it is an empty string.
     */
    public static String findInterfaceMessage(Throwable error) {
        String match = null;
        Throwable current = error;
        int depth = 0;
        while (current != null && depth < MAX_CAUSE_DEPTH) {
            String message = current.getMessage();
            // Only a case-sensitive prefix with the trailing space counts; a message that mentions
            // the word further in, or starts with "interface", is ignored.
            if (message != null && message.startsWith("Interface ")) {
                match = message;
            }
            // Same self-cause guard as buildExceptionChain, so a looping cause is read once rather
            // than up to eight times.
            Throwable next = current.getCause();
            if (next == current) {
                break;
            }
            current = next;
            depth++;
        }
        if (match == null) {
            return "";
        }
        // Trimming after the replacement drops a trailing line break entirely, while each interior
        // CR or LF stays as one space; "a\r\nb" becomes "a  b".
        match = match.replace('\r', ' ').replace('\n', ' ').trim();
        // Measured in UTF-16 chars, so a 200-char message keeps exactly its first 160.
        if (match.length() > MAX_DETAIL_LENGTH) {
            match = match.substring(0, MAX_DETAIL_LENGTH);
        }
        return match;
    }

    /**
     * Maps a message to a fixed code by case-sensitive substring tests checked top to bottom,
     * returning the first hit, so the order decides overlapping phrases. "Interface x: decrypt
     * returned empty result" becomes decrypt_result_empty only because that test comes before the
     * broader "returned empty result" one; swapping them would yield encrypt_result_empty. Null,
     * empty and unmatched messages all give "unknown".
     */
    public static String classifyErrorCode(String errorMessage) {
        if (errorMessage == null || errorMessage.length() == 0) {
            return "unknown";
        }
        // Both phrasings map to one code; "body stream is null" does not contain "body is null",
        // hence the two tests.
        if (errorMessage.contains("body stream is null") || errorMessage.contains("body is null")) {
            return "body_null";
        }
        if (errorMessage.contains("body is empty")) {
            return "body_empty";
        }
        // "request body exceeds" is listed on its own because it does not contain "request
        // exceeds" as a substring; any of the three size phrases gives body_too_large.
        if (errorMessage.contains("request exceeds")
                || errorMessage.contains("request body exceeds")
                || errorMessage.contains("response exceeds")) {
            return "body_too_large";
        }
        // Phrase matching is exact in case, so "aes key is empty" would not match and would fall
        // through to later tests.
        if (errorMessage.contains("AES key is empty")) {
            return "aes_key_empty";
        }
        if (errorMessage.contains("enRes is empty")) {
            return "encrypted_response_empty";
        }
        if (errorMessage.contains("decrypt returned empty result")) {
            return "decrypt_result_empty";
        }
        // Reached only after the decrypt test, so what lands here is any other empty-result
        // message, including "result is empty".
        if (errorMessage.contains("returned empty result") || errorMessage.contains("result is empty")) {
            return "encrypt_result_empty";
        }
        // The multipart group starts here; its specific phrases come before the broad "boundary"
        // test below.
        if (errorMessage.contains("too many parts")) {
            return "multipart_too_many_parts";
        }
        if (errorMessage.contains("text fields are too large")) {
            return "multipart_fields_too_large";
        }
        if (errorMessage.contains("part name is empty")) {
            return "multipart_part_name_empty";
        }
        if (errorMessage.contains("field is duplicated")) {
            return "multipart_field_duplicated";
        }
        if (errorMessage.contains("content type is null")) {
            return "multipart_content_type_null";
        }
        // Matches any mention of "boundary"; because it follows the more specific multipart tests,
        // "too many parts in boundary" still yields multipart_too_many_parts, while "boundary
        // header is invalid" stops here before the header test.
        if (errorMessage.contains("boundary")) {
            return "multipart_boundary_invalid";
        }
        if (errorMessage.contains("header is invalid")) {
            return "multipart_header_invalid";
        }
        if (errorMessage.contains("multipart fields failed")) {
            return "multipart_fields_encrypt_failed";
        }
        // The two generic failure phrases come last, so a more specific phrase in the same message
        // wins: "encrypt request failed: body is empty" gives body_empty.
        if (errorMessage.contains("decrypt response failed")) {
            return "response_decrypt_failed";
        }
        if (errorMessage.contains("encrypt request failed")) {
            return "request_encrypt_failed";
        }
        return "unknown";
    }

    /**
     * Sends collpg_video_success_log on page collpg with the three given values;
     * reportCollpgVideoSuccessResult shares this event id but sends audio_* keys and no page.
     */
    public void reportCollpgVideoSuccessLog(int result,long videoStart,long videoEnd){
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_video_success_log")
                        .withEventtype("log")
                        .withPageid("collpg")
                        .addCustomParam("video_length",result)
                        .addCustomParam("video_start",videoStart)
                        .addCustomParam("video_end",videoEnd)
                        .build()
        );
    }

    /**
     * Sends collpg_video_info as a tk event; the two strings are passed as given under the generic
     * status and message keys, with no parsing.
     */
    public void reportCollpgVideoInfo(String videolength,String framecount){
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_video_info")
                        .withEventtype("tk")
                        .addCustomParam("status",videolength)
                        .addCustomParam("message",framecount)
                        .build()
        );
    }

    /**
     * Sends album_pic_select_error_log with only the shared fields from createBuilder; nothing
     * about the failed selection is attached.
     */
    public void reportAlbumPicSelectError(){
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("album_pic_select_error_log")
                        .withEventtype("log")
                        .build()
        );
    }

    /**
     * Sends album_pic_compress_log with msg passed as given; the caller decides what the
     * compression detail text contains.
     */
    public void reportAlbumPicCompress(String msg){
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("album_pic_compress_log")
                        .withEventtype("log")
                        .addCustomParam("msg", msg)
                        .build()
        );
    }

    /**
     * Sends global_appeal_submit_sw as a sw event with element pg; the submit click itself goes
     * out separately as global_appeal_submit_ck.
     */
    public void reportGlobalAppealSubmitSw() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_submit_sw")
                        .withEventtype("sw")
                        .withElementid("pg")
                        .build()
        );
    }

    /**
     * Sends upload_error_log with eventId under the code key.
     */
    public void reportUploadError(int eventId,int[] ids){
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("upload_error_log")
                        .withEventtype("log")
                        .addCustomParam("code",eventId)
                        .build()
        );
    }




    /**
     * Sends user_event_log for one user action: container id, view id, the action number and a
     * content string, all passed as given.
     */
    public void reportUserEvent(String id,String viewId,int action,String content){
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("user_event_log")
                        .withEventtype("log")
                        .addCustomParam("container",id)
                        .addCustomParam("viewid",viewId)
                        .addCustomParam("action",action)
                        .addCustomParam("content",content)
                        .build()
        );
    }

    /**
     * Sends page_lifecycle_log with the container id and the lifecycle status; each lifecycle step
     * the caller reports becomes its own event.
     */
    public void reportPageLifecycle(String id,String status){
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("page_lifecycle_log")
                        .withEventtype("log")
                        .addCustomParam("container",id)
                        .addCustomParam("lifecycle",status)
                        .build()
        );
    }

    /**
     * Sends biometric_auth_tk with code under subCode and the downgrade flag under isDowngrade;
     * reportSdkExitDowngrade uses the same three key names beside exitCode.
     */
    public void reportBiometricAuth(int code, String subMessage,int isdowngrade){
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventtype("tk")
                        .withEventid("biometric_auth_tk")
                        .addCustomParam("subCode",code)
                        .addCustomParam("subMessage",subMessage)
                        .addCustomParam("isDowngrade",isdowngrade)
                        .build()
        );
    }

    /**
     * Sends album_upload_bt_sw with the vioce value; reportAlbumUploadSw sends the same id without
     * vioce but on page guidepg.
     */
    public void reportAlbumUploadSwVoice(int vioce){
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("album_upload_bt_sw")
                        .withEventtype("sw")
                        .addCustomParam("vioce", vioce)
                        .build()
        );
    }

    /**
     * Sends quit_confirm_dl_no_bt_ck with element collpg; reportQuitConfirmNoBtCkWithName and
     * reportQuitConfirmNoBtCkCode send the same id with element quit_confirm_dl_no_bt, the latter
     * adding code.
     */
    public void reportQuitConfirmNoBtCk(){
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("quit_confirm_dl_no_bt_ck")
                        .withEventtype("ck")
                        .withElementid("collpg")
                        .build()
        );
    }

    /**
     * Same event id as reportQuitConfirmNoBtCk but with the button's own element id, so the two
     * can be told apart only by element.
     */
    public void reportQuitConfirmNoBtCkWithName(){
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("quit_confirm_dl_no_bt_ck")
                        .withEventtype("ck")
                        .withElementid("quit_confirm_dl_no_bt")
                        .build()
        );
    }

    /**
     * Sends init_tk with success code ERROR_100000 and one CollectCard per guide card.
     * is_conti_shoot is 1 on every entry when the list holds two or more cards and 0 for a single
     * card; the two hide flags invert their page switches. For two cards where the first has
     * algoModelSwitch true and guidePageSwitch false, the first entry reads is_conti_shoot 1,
     * is_algo_check 1, hide_guidepg 1. A null or empty list sends an empty collectCard list.
     */
    public void reportInitTkCollectCards(long startTime,
                                         long endTime,
                                         List<GuideResponseResult.Card> cardList,
                                         String diDiHeadRid){
        // Created before the guard so the event still carries a list, empty, when there are no
        // cards.
        List<CollectCard> list = new LinkedList<>();
        if(cardList != null && !cardList.isEmpty()) {
            // A failure inside the loop, such as a null card, is swallowed; cards converted before
            // it stay in the list and the event is still sent.
            try {
                for (int i = 0; i < cardList.size(); i++) {
                    CollectCard collectCard = new CollectCard();
                    // Derived from the list size alone, so it holds the same value for every
                    // entry.
                    collectCard.is_conti_shoot = cardList.size() > 1 ? 1 : 0;
                    collectCard.is_algo_check = cardList.get(i).algoModelSwitch ? 1 : 0;
                    // Inverted: a true page switch means the page is shown and is reported as hide
                    // 0; the upload page flag on the next line works the same way.
                    collectCard.hide_guidepg = cardList.get(i).guidePageSwitch ? 0 : 1;
                    collectCard.hide_uploadpg = cardList.get(i).confirmUploadPageSwitch ? 0 : 1;
                    list.add(collectCard);
                }
            } catch (Throwable e) {
            }
        }
        // Logging sits outside the try, so an exception while building or sending this event
        // reaches the caller.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("init_tk")
                        .withEventtype("tk")
                        .addCustomParam("start_time",startTime)
                        .addCustomParam("code",OneSdkError.ERROR_100000.code)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("didi_header_rid", diDiHeadRid)
                        .addCustomParam("collectCard", list)
                        .build());
    }

    /**
     * Reports a failing code and its message as all_error_code; ERROR_100000, the code the init
     * and model success reporters send, is dropped so this event only records other codes.
     */
    public void reportAllErrorCodeMessage(int code ,String msg){
        if(code == OneSdkError.ERROR_100000.code){
            return;
        }
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("all_error_code")
                        .withEventtype("tk")
                        .addCustomParam("code",code)
                        .addCustomParam("message",msg)
                        .build()
        );
    }

    /**
     * Sends init_tk from the collect JSON: oneStopModel and featureNumbers go both to the builder
     * setters and into custom keys, and missing JSON keys fall back to org.json defaults, an empty
     * string, 0, false or NaN for doubles. A null collect or any other exception ends the method
     * silently through the catch, so no event is sent.
     */
    public void reportInitTk(long startTime,
                             long endTime,
                             JSONObject collect,
                             String diDiHeadRid) {
        try {
            // optString gives "" for a missing key, which the two ternaries below send as "0".
            String oneStopModel = collect.optString("oneStopModel");
            // A missing featureNumbers gives 0 through optInt; this value is sent through
            // withFeatureNumbers and read again for the custom key.
            int debugLevel = collect.optInt("featureNumbers");
            OnesdkLogBean.Builder builder = createBuilder()
                    .withEventid("init_tk")
                    .withEventtype("tk")
                    .withOneStopModel(TextUtils.isEmpty(oneStopModel) ? "0" : oneStopModel)
                    .withFeatureNumbers(debugLevel)
                    .addCustomParam("start_time", startTime)
                    .addCustomParam("code", OneSdkError.ERROR_100000.code)
                    .addCustomParam("end_time", endTime)
                    .addCustomParam("didi_header_rid", diDiHeadRid)
                    .addCustomParam("waterMarking", collect.optInt("waterMarking"))
                    .addCustomParam("mark", collect.optString("mark"))
                    .addCustomParam("videoCapture", collect.optString("videoCapture"))
                    .addCustomParam("antiAttack", collect.optBoolean("antiAttack"))
                    .addCustomParam("secure", collect.optString("secure"))
                    .addCustomParam("oneStopModel", TextUtils.isEmpty(oneStopModel) ? "0" : oneStopModel)
                    .addCustomParam("featureNumbers", collect.optInt("featureNumbers"))
                    .addCustomParam("bizToken", collect.optString("bizToken"))
                    .addCustomParam("livenessId", collect.optInt("livenessId"));
            // The steady block is optional; without it none of its five offset and ratio keys is
            // added, and a ratio missing inside it becomes NaN through optDouble.
            JSONObject steady = collect.optJSONObject("steady");

            if(steady != null){
                builder.addCustomParam("isNeedOffset", steady.optString("isNeedOffset"))
                .addCustomParam("offsetY", steady.optString("offsety"))
                .addCustomParam("max_ratios", steady.optDouble("maxRatios"))
                .addCustomParam("min_ratios", steady.optDouble("minRatios"))
                .addCustomParam("satisfy_ratios", steady.optDouble("satisfyRatios"));
            }
            // Inside the try, so a failure in build or logEvent is swallowed too, unlike
            // reportInitTkCollectCards.
            OneSdkManager.logEvent(builder.build());
        } catch (Throwable e) {
        }
    }

    /**
     * Sends init_tk with a caller-supplied code and message and no config keys, unlike the other
     * init_tk methods, which fix the code to ERROR_100000.
     */
    public void reportInitTkSimple(int code,
                                   String msg,
                                   long startTime,
                                   long endTime,
                                   String diDiHeadRid){
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("init_tk")
                        .withEventtype("tk")
                        .addCustomParam("start_time",startTime)
                        .addCustomParam("code", code)
                        .addCustomParam("msg", msg)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("didi_header_rid", diDiHeadRid)
                        .build());
    }

    /**
     * Sends sdk_ex with only the exit code; the Downgrade and WithCode variants add sub codes
     * under the same event id.
     */
    public void reportSdkExit(int exitCode) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("sdk_ex")
                        .withEventtype("ex")
                        .addCustomParam("exitCode", exitCode)
                        .build());
    }

    /**
     * subCode, subMessage and isDowngrade use the same key names as reportBiometricAuth, here next
     * to exitCode under sdk_ex.
     */
    public void reportSdkExitDowngrade(int exitCode,int code,String subMessage,int isdowngrade) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("sdk_ex")
                        .withEventtype("ex")
                        .addCustomParam("exitCode", exitCode)
                        .addCustomParam("subCode", code)
                        .addCustomParam("subMessage", subMessage)
                        .addCustomParam("isDowngrade",isdowngrade)
                        .build());
    }

    /**
     * Adds code next to exitCode under sdk_ex, without the sub message or downgrade keys.
     */
    public void reportSdkExitWithCode(int exitCode, int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("sdk_ex")
                        .withEventtype("ex")
                        .addCustomParam("exitCode", exitCode)
                        .addCustomParam("code", code)
                        .build());
    }

    /**
     * Sends query_unsigned_tk with a success flag and timing; the other two query_unsigned_tk
     * methods carry code and msg instead.
     */
    public void reportQueryUnsignedSuccess(int isSuccess, long startTime, long endTime) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("query_unsigned_tk")
                        .withEventtype("tk")
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("isSuccess", isSuccess)
                        .addCustomParam("end_time", endTime)
                        .build());
    }

    /**
     * Same event id as reportQueryUnsignedSuccess; the cde argument goes under code and the
     * request id under the header rid key.
     */
    public void reportQueryUnsignedResult(int cde, String msg, long startTime, long endTime, String didiHeader) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("query_unsigned_tk")
                        .withEventtype("tk")
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("code", cde)
                        .addCustomParam("msg", msg)
                        .addCustomParam("didi_header_rid", didiHeader)
                        .addCustomParam("end_time", endTime)
                        .build());
    }


    /**
     * Sends query_unsigned_tk pinned to page agreementpg. The keys differ from the parameter
     * names: status goes under code, signing under msg and isAll under status.
     */
    public void reportQueryUnsignedTk(int status, String signing, int isAll, String docId, long startTimeMs, long endTimeMs, String rid) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("query_unsigned_tk")
                        .withEventtype("tk")
                        .withPageid("agreementpg")
                        .addCustomParam("start_time", startTimeMs)
                        .addCustomParam("code", status)
                        .addCustomParam("msg", signing)
                        .addCustomParam("didi_header_rid", rid)
                        .addCustomParam("end_time", endTimeMs)
                        .addCustomParam("status", isAll)
                        .addCustomParam("docId", docId)
                        .build());
    }

    /**
     * Sends album_choose_tk with the result code and the vioce value.
     */
    public void reportAlbumChooseTk(int vioce, int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("album_choose_tk")
                        .withEventtype("tk")
                        .addCustomParam("code", code)
                        .addCustomParam("vioce", vioce)
                        .build());
    }

    /**
     * Sends guidepg_link_ck with vioce; reportGuidepgLinkBtCk sends the differently named
     * guidepg_link_bt_ck with an element id instead.
     */
    public void reportGuidepgLinkCk(int vioce) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("guidepg_link_ck")
                        .withEventtype("ck")
                        .addCustomParam("vioce", vioce)
                        .build());
    }

    /**
     * Sends collpg_light_bt_ck with its element id; whether the light was turned on or off is not
     * included.
     */
    public void reportCollpgLightBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_light_bt_ck")
                        .withEventtype("ck")
                        .withElementid("collpg_light_bt")
                        .build());
    }

    /**
     * Sends collpg_shoot_bt_ck as a ck event; reportCollpgShootBtCkMode reuses this id as a tk
     * event with a mode key.
     */
    public void reportCollpgShootBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_shoot_bt_ck")
                        .withEventtype("ck")
                        .withElementid("collpg_shoot_bt")
                        .build());
    }

    /**
     * Sends collpg_shoot_bt_sw with only the shared fields and the tk type.
     */
    public void reportCollpgShootBtSw() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_shoot_bt_sw")
                        .withEventtype("tk")
                        .build());
    }

    /**
     * Same id as reportCollpgShootBtCk but typed tk and carrying mode, so consumers must look at
     * the type to separate the two.
     */
    public void reportCollpgShootBtCkMode(int mode) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_shoot_bt_ck")
                        .withEventtype("tk")
                        .addCustomParam("mode", mode)
                        .build());
    }

    /**
     * Sends album_upload_bt_ck on page guidepg; reportAlbumUploadBtCkWithNum sends the same id
     * with vioce and a click count in place of the page.
     */
    public void reportAlbumUploadBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("album_upload_bt_ck")
                        .withEventtype("ck")
                        .withPageid("guidepg")
                        .build());
    }

    /**
     * clickBtnNum is passed as given; counting the clicks is up to the caller.
     */
    public void reportAlbumUploadBtCkWithNum(int vioce, int clickBtnNum) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("album_upload_bt_ck")
                        .withEventtype("ck")
                        .addCustomParam("vioce", vioce)
                        .addCustomParam("clickBtnNum", clickBtnNum)
                        .build());
    }

    /**
     * Sends album_upload_bt_sw on page guidepg; reportAlbumUploadSwVoice sends the same id with
     * vioce instead.
     */
    public void reportAlbumUploadSw() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("album_upload_bt_sw")
                        .withEventtype("sw")
                        .withPageid("guidepg")
                        .build());
    }

    /**
     * Sends collpg_algo_result_tk with the result under algoresult; reportCollpgAlgoResultLog
     * sends a separate log event with a status.
     */
    public void reportCollpgAlgoResultTk(int result) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_algo_result_tk")
                        .withEventtype("tk")
                        .addCustomParam("algoresult", result)
                        .build());
    }

    /**
     * Sends upload_tk with timing, code, message and the five face-position values from
     * numberParams, which must be non-null or a NullPointerException is thrown before anything is
     * logged. oneStopModel and featureNumbers go both to the builder setters, already filled by
     * createBuilder from param, and into custom keys.
     */
    public void reportUploadTk(int code, String uploadfailed, int vioce, long startTime, long endTime, String oneStopModel, int featureNumbers, RandomPositionParam numberParams, String diDiHeadRid) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("upload_tk")
                        .withEventtype("tk")
                        .withFeatureNumbers(featureNumbers)
                        .withOneStopModel(oneStopModel)
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("vioce", vioce)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("code", code)
                        .addCustomParam("msg", uploadfailed)
                        .addCustomParam("didi_header_rid", diDiHeadRid)
                        .addCustomParam("oneStopModel",oneStopModel)
                        .addCustomParam("featureNumbers",featureNumbers)
                        .addCustomParam("isNeedOffset",numberParams.getIsNeedOffset())
                        .addCustomParam("offsetY",numberParams.getOffsetY())
                        .addCustomParam("max_ratios",numberParams.getMaxRatios())
                        .addCustomParam("min_ratios",numberParams.getMinRatios())
                        .addCustomParam("satisfy_ratios",numberParams.getSatisfyRatios())
                        .build());
    }

    /**
     * Sends upload_tk with the upload mode and the actual album image size as a double, next to
     * timing, code, message and rid.
     */
    public void reportUploadTkAlbumSize(int code, String uploadfailed, int vioce, long startTime, long endTime, int uploadMode, double albumUploadImgActualSize, String diDiHeadRid) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("upload_tk")
                        .withEventtype("tk")
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("vioce", vioce)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("code", code)
                        .addCustomParam("msg", uploadfailed)
                        .addCustomParam("didi_header_rid", diDiHeadRid)
                        .addCustomParam("uploadMode", uploadMode)
                        .addCustomParam("albumUploadImgActualSize", albumUploadImgActualSize)
                        .build());
    }

    /**
     * Sends upload_tk with only timing, vioce, code, message and the request id; none of the mode
     * or size keys of the other upload_tk methods.
     */
    public void reportUploadTkWithRid(int code, String uploadfailed, int vioce, long startTime, long endTime, String diDiHeadRid) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("upload_tk")
                        .withEventtype("tk")
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("vioce", vioce)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("didi_header_rid", diDiHeadRid)
                        .addCustomParam("code", code)
                        .addCustomParam("msg", uploadfailed)
                        .build());
    }

    /**
     * Sends upload_tk with the upload mode under the key mode, while the AlbumSize, Img and ImgKb
     * variants name it uploadMode.
     */
    public void reportUploadTkMode(int code, String uploadfailed, int vioce, long startTime, long endTime, int uploadMode, String diDiHeadRid) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("upload_tk")
                        .withEventtype("tk")
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("vioce", vioce)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("code", code)
                        .addCustomParam("msg", uploadfailed)
                        .addCustomParam("mode", uploadMode)
                        .addCustomParam("didi_header_rid", diDiHeadRid)
                        .build());
    }

    /**
     * Sends vioce_bt_ck with element vioce_bt; the resulting on or off state is not included.
     */
    public void reportVioceBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("vioce_bt_ck")
                        .withEventtype("ck")
                        .withElementid("vioce_bt")
                        .build());
    }

    /**
     * Sends quit_bt_ck with element quit; reportQuitBtCkCode adds a code to the same event.
     */
    public void reportQuitBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("quit_bt_ck")
                        .withEventtype("ck")
                        .withElementid("quit")
                        .build());
    }

    /**
     * Same id and element as reportQuitBtCk plus code, letting the caller say which state the quit
     * came from.
     */
    public void reportQuitBtCkCode(int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("quit_bt_ck")
                        .withEventtype("ck")
                        .withElementid("quit")
                        .addCustomParam("code", code)
                        .build());
    }

    /**
     * Sends start_modelchecking_tk with only the shared fields, as a start marker; results go out
     * through other model-checking events.
     */
    public void reportStartModelChecking() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("start_modelchecking_tk")
                        .withEventtype("tk")
                        .build());
    }

    /**
     * Sends wsgenv_data_tk with start and end; errorMsg goes under status, errorCode under type,
     * length as wsgenvLength and time as synchTime.
     */
    public void reportWsgenvDataTk(String errorCode, String errorMsg, int length, int time, long start, long end) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("wsgenv_data_tk")
                        .withEventtype("tk")
                        .addCustomParam("start_time", start)
                        .addCustomParam("end_time", end)
                        .addCustomParam("status", errorMsg)
                        .addCustomParam("type",errorCode)
                        .addCustomParam("wsgenvLength", length)
                        .addCustomParam("synchTime", time)
                        .build());
    }

    /**
     * Sends collpg_starvid_tk as a tk event carrying vid; reportCollpgStarvidSw sends the same id
     * as a sw event with no extra keys.
     */
    public void reportCollpgStarvidTk(int vid) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_starvid_tk")
                        .withEventtype("tk")
                        .addCustomParam("algo", vid)
                        .build());
    }

    /**
     * Sends collpg_endvid_tk with threshold, counts and timing, always with code ERROR_700008; the
     * Ok and Threshold variants send ERROR_100000 and reportCollpgEndvidFailed sends
     * VIDEO_END_ERROR under the same id.
     */
    public void reportCollpgEndvid(long startTime, long endTime, float videoPicThreshold, int videoPicAllCount, int videoPicFailCount) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_endvid_tk")
                        .withEventtype("tk")
                        .addCustomParam("threshold", videoPicThreshold)
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("allcount", videoPicAllCount)
                        .addCustomParam("failcount", videoPicFailCount)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("code", OneSdkError.ERROR_700008.code)
                        .build());
    }

    /**
     * Sends collpg_endvid_tk with code ERROR_100000 and no timing or threshold.
     */
    public void reportCollpgEndvidOk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_endvid_tk")
                        .withEventtype("tk")
                        .addCustomParam("code", OneSdkError.ERROR_100000.code)
                        .build());
    }

    /**
     * Success form of collpg_endvid_tk that also carries timing and the threshold as a float.
     */
    public void reportCollpgEndvidThreshold(long startTime, long endTime,float videoThreshold) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_endvid_tk")
                        .withEventtype("tk")
                        .addCustomParam("code", OneSdkError.ERROR_100000.code)
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("threshold", videoThreshold)
                        .build());
    }

    /**
     * Sends collpg_sw with element pg and the source number passed as given.
     */
    public void reportCollpgSw(int source) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_sw")
                        .withEventtype("sw")
                        .withElementid("pg")
                        .addCustomParam("source", source)
                        .build());
    }

    /**
     * Sends guidepg_sw with only the shared fields; reportGuidepgSwType sends the same id with
     * type and status.
     */
    public void reportGuidepgSw() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("guidepg_sw")
                        .withEventtype("sw")
                        .build());
    }

    /**
     * Sends uploadpg_sw with only the shared fields; reportUploadpgSwMode adds uploadMode.
     */
    public void reportUploadpgSw() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_sw")
                        .withEventtype("sw")
                        .build());
    }

    /**
     * Same id as reportUploadpgSw plus the upload mode.
     */
    public void reportUploadpgSwMode(int uploadMode) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_sw")
                        .withEventtype("sw")
                        .addCustomParam("uploadMode", uploadMode)
                        .build());
    }

    /**
     * Same event id as reportCollpgStarvidTk, typed sw and with no extra keys.
     */
    public void reportCollpgStarvidSw() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_starvid_tk")
                        .withEventtype("sw")
                        .build());
    }

    /**
     * focustype is 1 when blend is true and 2 otherwise, and status is 1 when open is true; open
     * true, blend false and index 3 send focustype 2, status 1, autoSeq 3.
     */
    public void reportCollpgFocusTk(boolean open, boolean blend, int index, long startTime, long endTime) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_focus_tk")
                        .withEventtype("tk")
                        .addCustomParam("focustype", blend ? 1 : 2)
                        .addCustomParam("status", open ? 1 : 0)
                        .addCustomParam("autoSeq", index)
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("end_time", endTime)
                        .build());
    }

    /**
     * Sends guidepg_link_bt_ck with its element id and no vioce, unlike reportGuidepgLinkCk.
     */
    public void reportGuidepgLinkBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("guidepg_link_bt_ck")
                        .withEventtype("ck")
                        .withElementid("guidepg_link_bt")
                        .build());
    }

    /**
     * Sends guidepg_action_bt_ck with vioce; reportGuidepgActionBtCkStatus sends the same id and
     * element with status instead.
     */
    public void reportGuidepgActionBtCk(int vioce) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("guidepg_action_bt_ck")
                        .withEventtype("ck")
                        .withElementid("guidepg_action_bt")
                        .addCustomParam("vioce", vioce)
                        .build());
    }

    /**
     * Sends collpg_checkAgreement_bt_ck on page collpg with the link passed as given under
     * linkUrl.
     */
    public void reportCollpgCheckAgreementBtCk(String link) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_checkAgreement_bt_ck")
                        .withEventtype("ck")
                        .withElementid("collpg_checkAgreement_bt")
                        .withPageid("collpg")
                        .addCustomParam("linkUrl", link)
                        .build());
    }

    /**
     * Sends collpg_action_tk on page collpg with isNeedOffset fixed to the string "0";
     * reportCollpgActionTkWithOffset sends the caller's value and four more numbers. appSwtich
     * goes under actionType and captureSwitch under alivePlan.
     */
    public void reportCollpgActionTk(int result, String msg, int captureSwitch, int appSwtich, long startTime, long endTime) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_action_tk")
                        .withEventtype("tk")
                        .withPageid("collpg")
                        .addCustomParam("code", result)
                        .addCustomParam("msg", msg)
                        .addCustomParam("actionType", appSwtich)
                        .addCustomParam("alivePlan", captureSwitch)
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("isNeedOffset", "0")
                        .build());
    }

    /**
     * Same event and keys as reportCollpgActionTk plus the offset and three ratio values as
     * floats, with isNeedOffset taken from the caller.
     */
    public void reportCollpgActionTkWithOffset(int result, String msg, int captureSwitch, int appSwtich, long startTime, long endTime,String isNeedOffset,float offsetY,float maxRatios,float minRatios,float satisfyRatios) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_action_tk")
                        .withEventtype("tk")
                        .withPageid("collpg")
                        .addCustomParam("code", result)
                        .addCustomParam("msg", msg)
                        .addCustomParam("actionType", appSwtich)
                        .addCustomParam("alivePlan", captureSwitch)
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("isNeedOffset", isNeedOffset)
                        .addCustomParam("offsetY", offsetY)
                        .addCustomParam("max_ratios", maxRatios)
                        .addCustomParam("min_ratios", minRatios)
                        .addCustomParam("satisfy_ratios", satisfyRatios)
                        .build());
    }

    /**
     * Sends collpg_algo_start_log with only the shared fields, as a start marker.
     */
    public void reportCollpgAlgoStartLog() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_algo_start_log")
                        .withEventtype("log")
                        .build());
    }

    /**
     * Sends collpg_face_detect_log with only the shared fields and no page, unlike the two face
     * events below.
     */
    public void reportCollpgFaceDetectLog() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_face_detect_log")
                        .withEventtype("log")
                        .build());
    }

    /**
     * Sends collpg_face_sus_log on page collpg with no extra keys.
     */
    public void reportCollpgFaceSusLog() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_face_sus_log")
                        .withEventtype("log")
                        .withPageid("collpg")
                        .build());
    }

    /**
     * Sends collpg_face_timeout_log on page collpg with no extra keys.
     */
    public void reportCollpgFaceTimeout() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_face_timeout_log")
                        .withEventtype("log")
                        .withPageid("collpg")
                        .build());
    }

    /**
     * Sends collpg_color_tk on page collpg with the camera type under code and the color string
     * under msg.
     */
    public void reportCollpgColorTk(int cameraType, String colorString, int previewFrameWidth, int previewFrameHeight, long currentTimeMillis, long elapsedRealtime) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_color_tk")
                        .withEventtype("tk")
                        .withPageid("collpg")
                        .addCustomParam("code", cameraType)
                        .addCustomParam("msg", colorString)
                        .addCustomParam("color", previewFrameHeight)
                        .addCustomParam("start_time", currentTimeMillis)
                        .addCustomParam("end_time", elapsedRealtime)
                        .build());
    }

    /**
     * Sends collpg_interrupt_face_err_log; frameCount goes under face_flag and deviceBusyTimes
     * under times.
     */
    public void reportCollpgInterruptFaceErr(int deviceBusyTimes, int frameCount) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_interrupt_face_err_log")
                        .withEventtype("log")
                        .addCustomParam("face_flag", frameCount)
                        .addCustomParam("times", deviceBusyTimes)
                        .build());
    }

    /**
     * The decibel list is passed as the list object; decibelList, an int, goes under times.
     */
    public void reportCollpgInterruptDecibelErr(int decibelList, ArrayList<Double> arrayList) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_interrupt_decibel_err_log")
                        .withEventtype("log")
                        .addCustomParam("decibels", arrayList)
                        .addCustomParam("times", decibelList)
                        .build());
    }

    /**
     * Sends its status number as a log event under the apolloStatus key, separately from the
     * string form createBuilder sends.
     */
    public void reportApolloStatus(int apolloStatus) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("apollo_status_log")
                        .withEventtype("log")
                        .addCustomParam("apolloStatus", apolloStatus)
                        .build());
    }

    /**
     * Shares collpg_video_success_log with reportCollpgVideoSuccessLog but uses audio_length,
     * audio_start and audio_end and adds result, source and decibels.
     */
    public void reportCollpgVideoSuccessResult(int result, int source, ArrayList<Double> arrayList, int videoLength, long videoStart, long videoEnd) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_video_success_log")
                        .withEventtype("log")
                        .addCustomParam("result", result)
                        .addCustomParam("source", source)
                        .addCustomParam("decibels", arrayList)
                        .addCustomParam("audio_length", videoLength)
                        .addCustomParam("audio_start", videoStart)
                        .addCustomParam("audio_end", videoEnd)
                        .build());
    }

    /**
     * Sends collpg_vidfail_dl_sw with its element id and the event number under code.
     */
    public void reportCollpgVidfailSw(int event) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_vidfail_dl_sw")
                        .withEventtype("sw")
                        .withElementid("collpg_vidfail_dl")
                        .addCustomParam("code", event)
                        .build());
    }

    /**
     * Sends collpg_vidfail_dl_ok_bt_ck with the ok value under code.
     */
    public void reportCollpgVidfailOkBtCk(int ok) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_vidfail_dl_ok_bt_ck")
                        .withEventtype("ck")
                        .withElementid("collpg_vidfail_dl_ok_bt")
                        .addCustomParam("code", ok)
                        .build());
    }

    /**
     * Sends sessionidDemote_log carrying the given message as its only custom value.
     */
    public void reportSessionIdDemote(String errorMessage) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("sessionidDemote_log")
                        .withEventtype("log")
                        .addCustomParam("oneId", errorMessage)
                        .build());
    }

    /**
     * Sends customBuriedPoint_log; tag goes under errType and msg under colorString whatever the
     * tag is.
     */
    public void reportCustomBuriedPoint(String tag, String msg) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("customBuriedPoint_log")
                        .withEventtype("log")
                        .addCustomParam("errType", tag)
                        .addCustomParam("colorString", msg)
                        .build());
    }

    /**
     * Sends quit_confirm_dl_yes_bt_ck with element collpg; the WithName and Code variants use
     * element quit_confirm_dl_yes_bt.
     */
    public void reportQuitConfirmYesBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("quit_confirm_dl_yes_bt_ck")
                        .withEventtype("ck")
                        .withElementid("collpg")
                        .build());
    }

    /**
     * Sends appealpg_sw on page appealpg with no extra keys.
     */
    public void reportAppealpgSw() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("appealpg_sw")
                        .withEventtype("sw")
                        .withPageid("appealpg")
                        .build());
    }

    /**
     * Both low_pic_upload_log methods send the same keys and differ in the fixed event value
     * before_quality or after_quality; here the code comes first in the arguments, in the After
     * variant the trace id does.
     */
    public void reportLowPicUploadBefore(int event, String data) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("low_pic_upload_log")
                        .withEventtype("tk")
                        .withElementid("collpg")
                        .addCustomParam("event", "before_quality")
                        .addCustomParam("error", event)
                        .addCustomParam("traceid", data)
                        .build());
    }

    /**
     * The after-quality twin of reportLowPicUploadBefore; mind the reversed argument order when
     * calling it.
     */
    public void reportLowPicUploadAfter(String traceid, int event) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("low_pic_upload_log")
                        .withEventtype("tk")
                        .withElementid("collpg")
                        .addCustomParam("event", "after_quality")
                        .addCustomParam("error", event)
                        .addCustomParam("traceid", traceid)
                        .build());
    }

    /**
     * Sends appealpg_sumit_bt_ck on page appealpg; reportAppealpgEidBtCk uses the same id with
     * another element id.
     */
    public void reportAppealpgSubmitBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("appealpg_sumit_bt_ck")
                        .withEventtype("ck")
                        .withElementid("appealpg_sumit_bt")
                        .withPageid("appealpg")
                        .build());
    }

    /**
     * Sends appealpg_eidsessionid_tk on page uploadpg; the session id goes under msg and the
     * response code under code.
     */
    public void reportAppealpgEidSessionTk(int response, String eidSessionId, long startTime, long endTime) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("appealpg_eidsessionid_tk")
                        .withEventtype("tk")
                        .withPageid("uploadpg")
                        .addCustomParam("code", response)
                        .addCustomParam("msg", eidSessionId)
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("end_time", endTime)
                        .build());
    }

    /**
     * Sends eid_err_dl_retry_bt_ck; voice goes under code and code under the lower-case key
     * eidcode.
     */
    public void reportEidErrRetryBtCk(int voice, int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_err_dl_retry_bt_ck")
                        .withEventtype("ck")
                        .withElementid("eid_err_dl_retry_bt_ck")
                        .addCustomParam("code", voice)
                        .addCustomParam("eidcode", code)
                        .build());
    }

    /**
     * Same id as reportEidErrRetryBtCk, with the api text under api and the event number under
     * code.
     */
    public void reportEidErrRetryApi(String errorMessage, int event) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_err_dl_retry_bt_ck")
                        .withEventtype("ck")
                        .withElementid("eid_err_dl_retry_bt_ck")
                        .addCustomParam("api", errorMessage)
                        .addCustomParam("code", event)
                        .build());
    }

    /**
     * Sends eid_err_dl_exit_bt_ck; message goes under code and code under eidCode, written with a
     * capital C here.
     */
    public void reportEidErrExitBtCk(int message, int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_err_dl_exit_bt_ck")
                        .withEventtype("ck")
                        .withElementid("eid_err_dl_exit_bt_ck")
                        .addCustomParam("code", message)
                        .addCustomParam("eidCode", code)
                        .build());
    }

    /**
     * Same id as reportEidErrExitBtCk with the api text under api and the number under code.
     */
    public void reportEidErrExitApi(String code, int message) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_err_dl_exit_bt_ck")
                        .withEventtype("ck")
                        .withElementid("eid_err_dl_exit_bt_ck")
                        .addCustomParam("api", code)
                        .addCustomParam("code", message)
                        .build());
    }

    /**
     * Sends eid_err_dl_iknow_bt_ck with code and eidCode; reportEidErrIknowBtCk sends only code.
     */
    public void reportEidErrIknowBtCkWithEidCode(int code, int eidCode) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_err_dl_iknow_bt_ck")
                        .withEventtype("ck")
                        .withElementid("eid_err_dl_iknow_bt_ck")
                        .addCustomParam("code", code)
                        .addCustomParam("eidCode", eidCode)
                        .build());
    }

    /**
     * Same id and element as reportEidErrIknowBtCkWithEidCode without eidCode.
     */
    public void reportEidErrIknowBtCk(int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_err_dl_iknow_bt_ck")
                        .withEventtype("ck")
                        .withElementid("eid_err_dl_iknow_bt_ck")
                        .addCustomParam("code", code)
                        .build());
    }

    /**
     * Sends eid_err_dl_sw with the detect status under code; the EidCode and Api variants add one
     * more key to the same id.
     */
    public void reportEidErrSw(int detectStatus) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_err_dl_sw")
                        .withEventtype("sw")
                        .withElementid("eid_err_dl_sw")
                        .addCustomParam("code", detectStatus)
                        .build());
    }

    /**
     * message goes under code and code under eidCode within eid_err_dl_sw.
     */
    public void reportEidErrSwEidCode(int message, int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_err_dl_sw")
                        .withEventtype("sw")
                        .withElementid("eid_err_dl_sw")
                        .addCustomParam("code", message)
                        .addCustomParam("eidCode", code)
                        .build());
    }

    /**
     * token goes under api and the detect status under code within eid_err_dl_sw.
     */
    public void reportEidErrSwApi(String token, int detectStatus) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_err_dl_sw")
                        .withEventtype("sw")
                        .withElementid("eid_err_dl_sw")
                        .addCustomParam("api", token)
                        .addCustomParam("code", detectStatus)
                        .build());
    }

    /**
     * Sends eid_check_suc_dl_sw with no extra keys.
     */
    public void reportEidCheckSucDl() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_check_suc_dl_sw")
                        .withEventtype("sw")
                        .withElementid("eid_check_suc_dl_sw")
                        .build());
    }

    /**
     * Sends eid_nfc_detect_start with no extra keys.
     */
    public void reportEidNfcDetectStart() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_nfc_detect_start")
                        .withEventtype("tk")
                        .build());
    }

    /**
     * Sends eid_nfc_detect_success with no extra keys.
     */
    public void reportEidNfcDetectSuccess() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_nfc_detect_success")
                        .withEventtype("tk")
                        .build());
    }

    /**
     * Sends eid_collpg_findnfc_bt_ck; reportCollpgFindNfcBtCk sends the differently named
     * collpg_findnfc_bt_ck.
     */
    public void reportEidNfcFindBtClick() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_collpg_findnfc_bt_ck")
                        .withEventtype("ck")
                        .withElementid("eid_collpg_findnfc_bt_ck")
                        .build());
    }

    /**
     * Sends eid_quit_bt_ck with element quit, the same element reportQuitBtCk uses.
     */
    public void reportEidQuitBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_quit_bt_ck")
                        .withEventtype("ck")
                        .withElementid("quit")
                        .build());
    }

    /**
     * Sends eid_quit_confirm_dl_yes_bt_ck with a matching element id and no extra keys.
     */
    public void reportEidQuitConfirmYesBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_quit_confirm_dl_yes_bt_ck")
                        .withEventtype("ck")
                        .withElementid("eid_quit_confirm_dl_yes_bt_ck")
                        .build());
    }

    /**
     * Sends eid_quit_confirm_dl_no_bt_ck with a matching element id and no extra keys.
     */
    public void reportEidQuitConfirmNoBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_quit_confirm_dl_no_bt_ck")
                        .withEventtype("ck")
                        .withElementid("eid_quit_confirm_dl_no_bt_ck")
                        .build());
    }

    /**
     * Sends eid_user_cancel_dl_sw with a matching element id and no extra keys.
     */
    public void reportEidUserCancelSw() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_user_cancel_dl_sw")
                        .withEventtype("sw")
                        .withElementid("eid_user_cancel_dl_sw")
                        .build());
    }

    /**
     * Sends eid_http_tk with token under api, the status under code and orderNumber under message;
     * timing uses camelCase startTime and endTime, where most events here use start_time and
     * end_time.
     */
    public void reportEidHttpTk(String token, int detectStatus, String orderNumber, long start, long end, String didiHeaderRid) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_http_tk")
                        .withEventtype("tk")
                        .withElementid("eid_http_tk")
                        .addCustomParam("api", token)
                        .addCustomParam("code", detectStatus)
                        .addCustomParam("message", orderNumber)
                        .addCustomParam("startTime", start)
                        .addCustomParam("endTime", end)
                        .addCustomParam("didi_header_rid", didiHeaderRid)
                        .build());
    }

    /**
     * Sends eid_collpg_sw with element pg and no extra keys.
     */
    public void reportEidCollpgSw() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_collpg_sw")
                        .withEventtype("sw")
                        .withElementid("pg")
                        .build());
    }

    /**
     * Sends eid_guidepg_sw with no extra keys.
     */
    public void reportEidGuidepgSw() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_guidepg_sw")
                        .withEventtype("sw")
                        .build());
    }

    /**
     * Sends eid_guidepg_action_bt_ck with a matching element id.
     */
    public void reportEidGuidepgActionBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_guidepg_action_bt_ck")
                        .withEventtype("ck")
                        .withElementid("eid_guidepg_action_bt_ck")
                        .build());
    }

    /**
     * Sends collpg_take_photo_log with code ERROR_100000; reportTakePhotoError sends
     * TAKE_PHOTO_ERROR with msg and reportTakePhoto sends no code.
     */
    public void reportTakePhotoCode(){
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_take_photo_log")
                        .withEventtype("log")
                        .withElementid("collpg")
                        .addCustomParam("code", OneSdkError.ERROR_100000.code)
                        .build());
    }

    /**
     * Sends collpg_findnfc_bt_ck with its element id and no extra keys.
     */
    public void reportCollpgFindNfcBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_findnfc_bt_ck")
                        .withEventtype("ck")
                        .withElementid("collpg_findnfc_bt")
                        .build());
    }

    /**
     * Sends collpg_overtime_dl_sw with element overtime_dl; the dialog's ok click is
     * reportOvertimeOkBtCk.
     */
    public void reportCollpgOvertimeSw() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_overtime_dl_sw")
                        .withEventtype("sw")
                        .withElementid("overtime_dl")
                        .build());
    }

    /**
     * Sends uploadpg_recap_bt_ck; reportUploadpgRecapBtCkMode adds uploadMode to the same id.
     */
    public void reportUploadpgRecapBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_recap_bt_ck")
                        .withEventtype("ck")
                        .withElementid("uploadpg_recap_bt")
                        .build());
    }

    /**
     * Same id and element as reportUploadpgRecapBtCk plus uploadMode.
     */
    public void reportUploadpgRecapBtCkMode(int uploadMode) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_recap_bt_ck")
                        .withEventtype("ck")
                        .withElementid("uploadpg_recap_bt")
                        .addCustomParam("uploadMode", uploadMode)
                        .build());
    }

    /**
     * Sends uploadpg_upload_bt_ck; reportUploadpgUploadBtCkMode adds uploadMode.
     */
    public void reportUploadpgUploadBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_upload_bt_ck")
                        .withEventtype("ck")
                        .withElementid("uploadpg_upload_bt")
                        .build());
    }

    /**
     * Same id and element as reportUploadpgUploadBtCk plus uploadMode.
     */
    public void reportUploadpgUploadBtCkMode(int uploadMode) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_upload_bt_ck")
                        .withEventtype("ck")
                        .withElementid("uploadpg_upload_bt")
                        .addCustomParam("uploadMode", uploadMode)
                        .build());
    }

    /**
     * Sends uploadpg_enlarge_bt_ck with its element id and no extra keys.
     */
    public void reportUploadpgEnlargeBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_enlarge_bt_ck")
                        .withEventtype("ck")
                        .withElementid("uploadpg_enlarge_bt")
                        .build());
    }

    /**
     * Sends uploadpg_err_dl_recap_bt_ck with code; reportUploadpgErrRecapBtCkEid adds eidcode.
     */
    public void reportUploadpgErrRecapBtCk(int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_err_dl_recap_bt_ck")
                        .withEventtype("ck")
                        .withElementid("uploadpg_err_dl_recap_bt")
                        .addCustomParam("code", code)
                        .build());
    }

    /**
     * Sends uploadpg_err_dl_exit_bt_ck on page collpg with element uploadpg_err_dl, exactly like
     * reportUploadpgErrDlExitBtCk; reportUploadpgErrExitBtCkCode uses page uploadpg and adds code.
     */
    public void reportUploadpgErrExitBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_err_dl_exit_bt_ck")
                        .withEventtype("ck")
                        .withElementid("uploadpg_err_dl")
                        .withPageid("collpg")
                        .build());
    }

    /**
     * Sends uploadpg_err_dl_retry_bt_ck on page collpg with element uploadpg_err_dl.
     */
    public void reportUploadpgErrRetryBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_err_dl_retry_bt_ck")
                        .withEventtype("ck")
                        .withElementid("uploadpg_err_dl")
                        .withPageid("collpg")
                        .build());
    }

    /**
     * Sends uploadpg_err_dl_ok_bt_ck with code; reportUploadpgErrOkBtCkEid adds eidcode.
     */
    public void reportUploadpgErrOkBtCk(int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_err_dl_ok_bt_ck")
                        .withEventtype("ck")
                        .withElementid("uploadpg_err_dl_ok_bt")
                        .addCustomParam("code", code)
                        .build());
    }

    /**
     * Sends uploadpg_getocr_tk with timing, the event number under code and data under msg.
     */
    public void reportUploadpgGetOcr(int event, String data, long start, long end) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_getocr_tk")
                        .withEventtype("tk")
                        .addCustomParam("start_time", start)
                        .addCustomParam("end_time", end)
                        .addCustomParam("code", event)
                        .addCustomParam("msg", data)
                        .build());
    }

    /**
     * Sends agreementpg_agree_bt_ck on page agreementpg with the signed doc id under docId.
     */
    public void reportAgreementAgreeBtCk(String docIdSign) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("agreementpg_agree_bt_ck")
                        .withEventtype("ck")
                        .withElementid("agreementpg_agree_bt")
                        .withPageid("agreementpg")
                        .addCustomParam("docId", docIdSign)
                        .build());
    }

    /**
     * Sends agreementpg_checkEntireAgreement_bt_ck on page agreementpg; no link is sent, unlike
     * reportCollpgCheckAgreementBtCk.
     */
    public void reportAgreementCheckEntireBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("agreementpg_checkEntireAgreement_bt_ck")
                        .withEventtype("ck")
                        .withElementid("agreementpg_checkEntireAgreement_bt")
                        .withPageid("agreementpg")
                        .build());
    }

    /**
     * Sends agreementpg_exit_bt_ck on page agreementpg with no extra keys.
     */
    public void reportAgreementExitBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("agreementpg_exit_bt_ck")
                        .withEventtype("ck")
                        .withElementid("agreementpg_exit_bt")
                        .withPageid("agreementpg")
                        .build());
    }

    /**
     * Sends agreementpg_sw on page agreementpg with no extra keys.
     */
    public void reportAgreementSw() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("agreementpg_sw")
                        .withEventtype("sw")
                        .withPageid("agreementpg")
                        .build());
    }

    /**
     * Sends track_collect_data_log on page collpg; the arguments come video first, audio second,
     * and each goes under its own size key.
     */
    public void reportTrackCollectData(long videoSize, long audioSize) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("track_collect_data_log")
                        .withEventtype("log")
                        .withPageid("collpg")
                        .addCustomParam("audio_size", audioSize)
                        .addCustomParam("video_size", videoSize)
                        .build());
    }

    /**
     * Sends video_encode_time; videoTime goes under take_time and endTime under encode_size, both
     * as strings.
     */
    public void reportVideoEncodeTime(String videoTime, String endTime) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("video_encode_time")
                        .withEventtype("log")
                        .addCustomParam("take_time", videoTime)
                        .addCustomParam("encode_size", endTime)
                        .build());
    }

    /**
     * The OneSdkParam argument must be non-null; its bizType, bizCode and oneId are sent as custom
     * keys next to the shared ones from this object's own param, and timestamp is the wall-clock
     * time of this call.
     */
    public void reportTriggerBluetooth(OneSdkParam param) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("trigger_bluetooth_log")
                        .withEventtype("log")
                        .withPageid("collpg")
                        .addCustomParam("biz_type", param.bizType)
                        .addCustomParam("biz_code", param.bizCode)
                        .addCustomParam("oneId", param.oneId)
                        .addCustomParam("timestamp", System.currentTimeMillis())
                        .build());
    }

    /**
     * Sends color_info_log with errMsg under msg.
     */
    public void reportColorInfo(String errMsg) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("color_info_log")
                        .withEventtype("log")
                        .addCustomParam("msg", errMsg)
                        .build());
    }

    /**
     * Sends sync_param_miss_log on page agreementpg with the node name and doc id.
     */
    public void reportSyncParamMissLog(String eventNode, String docId) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("sync_param_miss_log")
                        .withEventtype("log")
                        .withPageid("agreementpg")
                        .addCustomParam("node", eventNode)
                        .addCustomParam("docId", docId)
                        .build());
    }

    /**
     * Sends doudi_bt_sw as a tk event with result under mode; reportDoudiBtCk mirrors it for the
     * click.
     */
    public void reportDoudiBtSw(int result) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("doudi_bt_sw")
                        .withEventtype("tk")
                        .addCustomParam("mode", result)
                        .build());
    }

    /**
     * Sends doudi_bt_ck as a tk event with result under mode.
     */
    public void reportDoudiBtCk(int result) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("doudi_bt_ck")
                        .withEventtype("tk")
                        .addCustomParam("mode", result)
                        .build());
    }

    /**
     * Sends appealResultpg_sw on page appealpgResult.
     */
    public void reportAppealResultSw() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("appealResultpg_sw")
                        .withEventtype("sw")
                        .withPageid("appealpgResult")
                        .build());
    }

    /**
     * Sends appealResultpg_known_bt_ck on page appealpgResult with its element id.
     */
    public void reportAppealResultKnownBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("appealResultpg_known_bt_ck")
                        .withEventtype("ck")
                        .withElementid("appealResultpg_known_bt")
                        .withPageid("appealpgResult")
                        .build());
    }

    /**
     * Sends wsgenv_cache with no extra keys.
     */
    public void reportWsgenvCache() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("wsgenv_cache")
                        .withEventtype("tk")
                        .build());
    }

    /**
     * Sends upload_tk with IMGkb as a float; reportUploadTkImgKb sends the same keys with a
     * double.
     */
    public void reportUploadTkImg(int code, String uploadfailed, int vioce, long startTime, long endTime, int uploadMode, float IMGkb, String diDiHeadRid) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("upload_tk")
                        .withEventtype("tk")
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("vioce", vioce)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("code", code)
                        .addCustomParam("msg", uploadfailed)
                        .addCustomParam("didi_header_rid", diDiHeadRid)
                        .addCustomParam("uploadMode", uploadMode)
                        .addCustomParam("IMGkb", IMGkb)
                        .build());
    }

    /**
     * Sends uploadpg_err_dl_sw with element uploadpg_err_dl and the event number under code;
     * reportUploadpgErrSwEid adds eidcode.
     */
    public void reportUploadpgErrSw(int event) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_err_dl_sw")
                        .withEventtype("sw")
                        .withElementid("uploadpg_err_dl")
                        .addCustomParam("code", event)
                        .build());
    }

    /**
     * Sends light_sensor_log with the sensor text under msg.
     */
    public void reportLightSensorLog(String sensorData) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("light_sensor_log")
                        .withEventtype("log")
                        .addCustomParam("msg", sensorData)
                        .build());
    }

    /**
     * Sends collpg_detect_end on page collpg; failureType goes under alivePlan and livenessActive
     * under liveness_end.
     */
    public void reportCollpgDetectEnd(int failureType, String livenessActive) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_detect_end")
                        .withEventtype("tk")
                        .withPageid("collpg")
                        .addCustomParam("alivePlan", failureType)
                        .addCustomParam("liveness_end", livenessActive)
                        .build());
    }

    /**
     * crashInfo must be non-null; each of the four keys is read from the map by the same name, and
     * a map without that entry passes null.
     */
    public void reportVerifyCameraCrash(Map<String, Object> crashInfo) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("verify_camera_crash")
                        .withEventtype("log")
                        .addCustomParam("isUseCamera2", crashInfo.get("isUseCamera2"))
                        .addCustomParam("isSpecifyDefaultId", crashInfo.get("isSpecifyDefaultId"))
                        .addCustomParam("mCameraId", crashInfo.get("mCameraId"))
                        .addCustomParam("mSpecifyCameraId", crashInfo.get("mSpecifyCameraId"))
                        .build());
    }

    /**
     * Sends camera_selection_log, whatever the method name says; eleven entries are copied from
     * crashInfo under the same names, each null when absent, and crashInfo must be non-null.
     */
    public void reportTakePhotoCameraLog(Map<String, Object> crashInfo) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("camera_selection_log")
                        .withEventtype("log")
                        .addCustomParam("requestedFacing", crashInfo.get("requestedFacing"))
                        .addCustomParam("resolvedCameraId", crashInfo.get("resolvedCameraId"))
                        .addCustomParam("actualCameraId", crashInfo.get("actualCameraId"))
                        .addCustomParam("actualFacing", crashInfo.get("actualFacing"))
                        .addCustomParam("openSuccess", crashInfo.get("openSuccess"))
                        .addCustomParam("cameraCount", crashInfo.get("cameraCount"))
                        .addCustomParam("cameraList", crashInfo.get("cameraList"))
                        .addCustomParam("cameraFixHit", crashInfo.get("cameraFixHit"))
                        .addCustomParam("enumerationError", crashInfo.get("enumerationError"))
                        .addCustomParam("deviceBrand", crashInfo.get("deviceBrand"))
                        .addCustomParam("deviceModel", crashInfo.get("deviceModel"))
                        .build()
        );
    }

    /**
     * Sends camera_wb_supported with the camera id under cameratype and s under status.
     */
    public void reportCameraWbSupported(String mCameraId, String s) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("camera_wb_supported")
                        .withEventtype("log")
                        .addCustomParam("cameratype", mCameraId)
                        .addCustomParam("status", s)
                        .build());
    }

    /**
     * Sends camera_torch_status with the same two keys as reportCameraWbSupported.
     */
    public void reportCameraTorch(String mCameraId, String s) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("camera_torch_status")
                        .withEventtype("log")
                        .addCustomParam("cameratype", mCameraId)
                        .addCustomParam("status", s)
                        .build());
    }

    /**
     * Sends global_fpp_init_callback as a log event with the bio type, token, liveness id, code
     * and message; the china twin pins page guidepg and uses type en.
     */
    public void reportGlobalFppInit(int bioType, String bizToken, String livenessId, int errCode, String message) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_fpp_init_callback")
                        .withEventtype("log")
                        .addCustomParam("bioType", bioType)
                        .addCustomParam("bizToken", bizToken)
                        .addCustomParam("livenessId", livenessId)
                        .addCustomParam("code", errCode)
                        .addCustomParam("message", message)
                        .build());
    }

    /**
     * Sends global_fpp_start as a log event with the bio type, token and liveness id.
     */
    public void reportGlobalFppStart(int bioType, String bizToken, String livenessId) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_fpp_start")
                        .withEventtype("log")
                        .addCustomParam("bioType", bioType)
                        .addCustomParam("bizToken", bizToken)
                        .addCustomParam("livenessId", livenessId)
                        .build());
    }

    /**
     * Sends global_fpp_detect_callback; innerLog goes under detectPath.
     */
    public void reportGlobalFppDetect(int bioType, String bizToken, String livenessId, int errCode, String message, String innerLog) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_fpp_detect_callback")
                        .withEventtype("log")
                        .addCustomParam("bioType", bioType)
                        .addCustomParam("bizToken", bizToken)
                        .addCustomParam("livenessId", livenessId)
                        .addCustomParam("code", errCode)
                        .addCustomParam("message", message)
                        .addCustomParam("detectPath", innerLog)
                        .build());
    }

    /**
     * Sends global_fpp_verify_request as a tk event; the china twin pins page uploadpg.
     */
    public void reportGlobalFppVerifyRequest(int bioType, String bizToken, String livenessId) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_fpp_verify_request")
                        .withEventtype("tk")
                        .addCustomParam("bioType", bioType)
                        .addCustomParam("bizToken", bizToken)
                        .addCustomParam("livenessId", livenessId)
                        .build());
    }

    /**
     * Sends global_fpp_verify_callback as tk with code, message and the sub code and sub message
     * as strings.
     */
    public void reportGlobalFppVerifyCallback(int bioType, String bizToken, String livenessId, int errCode, String message, String subCode, String subMsg) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_fpp_verify_callback")
                        .withEventtype("tk")
                        .addCustomParam("bioType", bioType)
                        .addCustomParam("bizToken", bizToken)
                        .addCustomParam("livenessId", livenessId)
                        .addCustomParam("code", errCode)
                        .addCustomParam("message", message)
                        .addCustomParam("subCode", subCode)
                        .addCustomParam("subMessage", subMsg)
                        .build());
    }

    /**
     * Pins page guidepg and type en; otherwise the same keys as reportGlobalFppInit.
     */
    public void reportChinaFppInit(int bioType, String bizToken, String livenessId, int errCode, String message) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("china_fpp_init_callback")
                        .withPageid("guidepg")
                        .withEventtype("en")
                        .addCustomParam("bioType", bioType)
                        .addCustomParam("bizToken", bizToken)
                        .addCustomParam("livenessId", livenessId)
                        .addCustomParam("code", errCode)
                        .addCustomParam("message", message)
                        .build());
    }

    /**
     * Pins page guidepg and type en with the three ids.
     */
    public void reportChinaFppStart(int bioType, String bizToken, String livenessId) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("china_fpp_start")
                        .withPageid("guidepg")
                        .withEventtype("en")
                        .addCustomParam("bioType", bioType)
                        .addCustomParam("bizToken", bizToken)
                        .addCustomParam("livenessId", livenessId)
                        .build());
    }

    /**
     * Pins page guidepg but is typed log, unlike the other china events; innerLog goes under
     * detectPath.
     */
    public void reportChinaFppDetect(int bioType, String bizToken, String livenessId, int errCode, String message, String innerLog) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("china_fpp_detect_callback")
                        .withPageid("guidepg")
                        .withEventtype("log")
                        .addCustomParam("bioType", bioType)
                        .addCustomParam("bizToken", bizToken)
                        .addCustomParam("livenessId", livenessId)
                        .addCustomParam("code", errCode)
                        .addCustomParam("message", message)
                        .addCustomParam("detectPath", innerLog)
                        .build());
    }

    /**
     * Pins page uploadpg and type en.
     */
    public void reportChinaFppVerifyRequest(int bioType, String bizToken, String livenessId) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("china_fpp_verify_request")
                        .withPageid("uploadpg")
                        .withEventtype("en")
                        .addCustomParam("bioType", bioType)
                        .addCustomParam("bizToken", bizToken)
                        .addCustomParam("livenessId", livenessId)
                        .build());
    }

    /**
     * Pins page uploadpg and type en; same keys as reportGlobalFppVerifyCallback.
     */
    public void reportChinaFppVerifyCallback(int bioType, String bizToken, String livenessId, int errCode, String message, String subCode, String subMsg) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("china_fpp_verify_callback")
                        .withPageid("uploadpg")
                        .withEventtype("en")
                        .addCustomParam("bioType", bioType)
                        .addCustomParam("bizToken", bizToken)
                        .addCustomParam("livenessId", livenessId)
                        .addCustomParam("code", errCode)
                        .addCustomParam("message", message)
                        .addCustomParam("subCode", subCode)
                        .addCustomParam("subMessage", subMsg)
                        .build());
    }

    /**
     * Sends global_appeal_capture_sw with type ck.
     */
    public void reportGlobalAppealCaptureSw() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_capture_sw")
                        .withEventtype("ck")
                        .build());
    }

    /**
     * Sends global_appeal_single_guide_sw as a sw event.
     */
    public void reportGlobalAppealSingleGuideSw() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_single_guide_sw")
                        .withEventtype("sw")
                        .build());
    }

    /**
     * Sends global_appeal_single_capture_ck as a ck event.
     */
    public void reportGlobalAppealSingleCapture() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_single_capture_ck")
                        .withEventtype("ck")
                        .build());
    }

    /**
     * Sends global_appeal_result_sw with sucFail under status.
     */
    public void reportGlobalAppealResultSw(int sucFail) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_result_sw")
                        .withEventtype("sw")
                        .addCustomParam("status", sucFail)
                        .build());
    }

    /**
     * Sends global_appeal_result_reappeal_ck with no extra keys.
     */
    public void reportGlobalAppealResultReappeal() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_result_reappeal_ck")
                        .withEventtype("ck")
                        .build());
    }

    /**
     * Sends global_appeal_result_exit_ck with no extra keys.
     */
    public void reportGlobalAppealResultExit() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_result_exit_ck")
                        .withEventtype("ck")
                        .build());
    }

    /**
     * Sends global_appeal_card_capture_ck with no extra keys.
     */
    public void reportGlobalAppealCardCaptureCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_card_capture_ck")
                        .withEventtype("ck")
                        .build());
    }

    /**
     * Sends global_appeal_card_back_ck with no extra keys.
     */
    public void reportGlobalAppealCardBackCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_card_back_ck")
                        .withEventtype("ck")
                        .build());
    }

    /**
     * Sends global_appeal_card_ok_ck with no extra keys.
     */
    public void reportGlobalAppealCardOkCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_card_ok_ck")
                        .withEventtype("ck")
                        .build());

    }

    /**
     * Sends global_appeal_card_recapture_ck with no extra keys.
     */
    public void reportGlobalAppealCardRecaptureCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_card_recapture_ck")
                        .withEventtype("ck")
                        .build());
    }

    /**
     * Sends global_appeal_config_request; the matching result goes out through
     * reportGlobalAppealConfigCallback.
     */
    public void reportGlobalAppealConfigRequest() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_config_request")
                        .withEventtype("tk")
                        .build());
    }

    /**
     * Sends global_appeal_config_callback with code and msg under message.
     */
    public void reportGlobalAppealConfigCallback(int code,String msg) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_config_callback")
                        .withEventtype("tk")
                        .addCustomParam("code",code)
                        .addCustomParam("message",msg)
                        .build());
    }

    /**
     * The materials array is handed to the builder as the array object itself, not joined into a
     * string.
     */
    public void reportGlobalAppealConfigSw(String[] materials) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_config_sw")
                        .withEventtype("sw")
                        .withElementid("pg")
                        .addCustomParam("materials", materials)
                        .build());
    }

    /**
     * Sends global_appeal_config_next_ck with value under type.
     */
    public void reportGlobalAppealConfigNextCk(String value) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_config_next_ck")
                        .withEventtype("ck")
                        .addCustomParam("type", value)
                        .build());
    }

    /**
     * Sends global_appeal_submit_callback with type ck, code and msg under message.
     */
    public void reportGlobalAppealSubmitCallback(int code,String msg) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_submit_callback")
                        .withEventtype("ck")
                        .addCustomParam("code",code)
                        .addCustomParam("message",msg)
                        .build());
    }

    /**
     * Sends global_appeal_submit_item_log with type ck and value under type.
     */
    public void reportGlobalAppealSubmitItem(String value) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_submit_item_log")
                        .withEventtype("ck")
                        .addCustomParam("type", value)
                        .build());
    }

    /**
     * Sends global_appeal_submit_ck with no extra keys.
     */
    public void reportGlobalAppealSubmitCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_submit_ck")
                        .withEventtype("ck")
                        .build());
    }

    /**
     * Sends global_preguide_request; the result goes out through reportGlobalPreguideCallback.
     */
    public void reportGlobalPreguideRequest() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_preguide_request")
                        .withEventtype("log")
                        .build());
    }

    /**
     * Sends global_preguide_callback with code and msg under message.
     */
    public void reportGlobalPreguideCallback(int code,String msg) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_preguide_callback")
                        .withEventtype("log")
                        .addCustomParam("code",code)
                        .addCustomParam("message",msg)
                        .build());
    }

    /**
     * Sends global_window_token_invalid with element collpg.
     */
    public void reportGlobalWindowTokenInvalid() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_window_token_invalid")
                        .withEventtype("log")
                        .withElementid("collpg")
                        .build());
    }

    /**
     * Sends x1_rule_check_tk with timing, code and msg.
     */
    public void reportX1RuleCheckTk(int code,String msg,long start,long end) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("x1_rule_check_tk")
                        .withEventtype("tk")
                        .addCustomParam("start_time",start)
                        .addCustomParam("end_time",end)
                        .addCustomParam("code",code)
                        .addCustomParam("msg",msg)
                        .build());
    }

    /**
     * Sends collpg_take_photo_log with code TAKE_PHOTO_ERROR and the error text under msg.
     */
    public void reportTakePhotoError(String msg) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_take_photo_log")
                        .withEventtype("log")
                        .withElementid("collpg")
                        .addCustomParam("code", OneSdkError.TAKE_PHOTO_ERROR.code)
                        .addCustomParam("msg", msg)
                        .build());
    }

    /**
     * Routes through OneSdkManager.logEventTo with key as its first argument instead of logEvent;
     * reportBiometricChange is the only other method that does so.
     */
    public void reportFailReportTk(String key, int code, String msg, long startTime, long endTime) {
        OneSdkManager.logEventTo(key,
                createBuilder()
                        .withEventid("failReport_tk")
                        .withEventtype("tk")
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("code", code)
                        .addCustomParam("msg", msg)
                        .build());
    }

    /**
     * Sends collpg_action_config on page collpg; the actionLabel array is passed as the array
     * object.
     */
    public void reportCollpgActionConfig(int alivePlan, int[] actionLabel) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_action_config")
                        .withEventtype("tk")
                        .withPageid("collpg")
                        .addCustomParam("alivePlan", alivePlan)
                        .addCustomParam("actionLabel", actionLabel)
                        .build());
    }

    /**
     * Sends collpg_fpp_fail_type on page collpg with the alive plan and failure type string.
     */
    public void reportCollpgFppFailType(int alivePlan, String failType) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_fpp_fail_type")
                        .withEventtype("log")
                        .withPageid("collpg")
                        .addCustomParam("alivePlan", alivePlan)
                        .addCustomParam("fail_type", failType)
                        .build());
    }

    /**
     * Same ERROR_100000 filter as reportAllErrorCodeMessage, with only the code sent.
     */
    public void reportAllErrorCode(int code) {
        if (code == OneSdkError.ERROR_100000.code) {
            return;
        }
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("all_error_code")
                        .withEventtype("tk")
                        .addCustomParam("code", code)
                        .build());
    }

    /**
     * Same filter, adding uploadMode to all_error_code.
     */
    public void reportAllErrorCodeMode(int code, int uploadMode) {
        if (code == OneSdkError.ERROR_100000.code) {
            return;
        }
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("all_error_code")
                        .withEventtype("tk")
                        .addCustomParam("code", code)
                        .addCustomParam("uploadMode", uploadMode)
                        .build());
    }

    /**
     * Sends appealpg_takePhoto_bt_ck on page appealpg with its element id.
     */
    public void reportAppealpgTakePhotoBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("appealpg_takePhoto_bt_ck")
                        .withEventtype("ck")
                        .withElementid("appealpg_takePhoto_bt")
                        .withPageid("appealpg")
                        .build());
    }

    /**
     * Sends global_appeal_config_back_ck with the type string.
     */
    public void reportGlobalAppealConfigBackCk(String type) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("global_appeal_config_back_ck")
                        .withEventtype("ck")
                        .addCustomParam("type", type)
                        .build());
    }

    /**
     * Sends the same id, element and page as reportUploadpgErrExitBtCk.
     */
    public void reportUploadpgErrDlExitBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_err_dl_exit_bt_ck")
                        .withEventtype("ck")
                        .withElementid("uploadpg_err_dl")
                        .withPageid("collpg")
                        .build());
    }

    /**
     * Sends wsgenv_start_log with start_time and type; reportWsgenvDataTk carries the outcome.
     */
    public void reportWsgenvStart(String type, long startTime) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("wsgenv_start_log")
                        .withEventtype("log")
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("type", type)
                        .build());
    }

    /**
     * Sends collpg_algo_result_log with status, separate from collpg_algo_result_tk.
     */
    public void reportCollpgAlgoResultLog(int status) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_algo_result_log")
                        .withEventtype("log")
                        .addCustomParam("status", status)
                        .build());
    }

    /**
     * Sends guidepg_next_bt_ck with its element id and status.
     */
    public void reportGuidepgNextBtCk(int status) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("guidepg_next_bt_ck")
                        .withEventtype("ck")
                        .withElementid("guidepg_next_bt")
                        .addCustomParam("status", status)
                        .build());
    }

    /**
     * Sends collpg_no_face on page collpg with the alive plan.
     */
    public void reportCollpgNoFace(int alivePlan) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_no_face")
                        .withEventtype("log")
                        .withPageid("collpg")
                        .addCustomParam("alivePlan", alivePlan)
                        .build());
    }

    /**
     * Sends image_watermark_log with the given oneId under oneid, which may differ from the oneId
     * createBuilder sends.
     */
    public void reportImageWatermark(String oneId, long time) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("image_watermark_log")
                        .withEventtype("log")
                        .addCustomParam("oneid", oneId)
                        .addCustomParam("time", time)
                        .build());
    }

    /**
     * Same id and element as reportQuitConfirmNoBtCkWithName plus code.
     */
    public void reportQuitConfirmNoBtCkCode(int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("quit_confirm_dl_no_bt_ck")
                        .withEventtype("ck")
                        .withElementid("quit_confirm_dl_no_bt")
                        .addCustomParam("code", code)
                        .build());
    }

    /**
     * Same id as reportGuidepgSw with type and status added.
     */
    public void reportGuidepgSwType(String type, int status) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("guidepg_sw")
                        .withEventtype("sw")
                        .addCustomParam("type", type)
                        .addCustomParam("status", status)
                        .build());
    }

    /**
     * Sends overtime_dl_ok_bt_ck with its element id.
     */
    public void reportOvertimeOkBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("overtime_dl_ok_bt_ck")
                        .withEventtype("ck")
                        .withElementid("overtime_dl_ok_bt")
                        .build());
    }

    /**
     * Same id as reportQuitConfirmYesBtCk but with element quit_confirm_dl_yes_bt.
     */
    public void reportQuitConfirmYesBtCkWithName() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("quit_confirm_dl_yes_bt_ck")
                        .withEventtype("ck")
                        .withElementid("quit_confirm_dl_yes_bt")
                        .build());
    }

    /**
     * Sends collpg_camera_info_log with the camera info string.
     */
    public void reportCameraInfo(String cameraInfo) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_camera_info_log")
                        .withEventtype("log")
                        .addCustomParam("cameraInfo", cameraInfo)
                        .build());
    }

    /**
     * Same id and element as reportGuidepgActionBtCk with status instead of vioce.
     */
    public void reportGuidepgActionBtCkStatus(int status) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("guidepg_action_bt_ck")
                        .withEventtype("ck")
                        .withElementid("guidepg_action_bt")
                        .addCustomParam("status", status)
                        .build());
    }

    /**
     * Sends uploadpg_err_dl_appeal_bt_ck on page uploadpg with code.
     */
    public void reportUploadpgErrAppealBtCk(int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_err_dl_appeal_bt_ck")
                        .withEventtype("ck")
                        .withElementid("uploadpg_err_dl_appeal_bt")
                        .withPageid("uploadpg")
                        .addCustomParam("code", code)
                        .build());
    }

    /**
     * Sends uploadpg_err_dl_try_bt_ck with element uploadpg_err_dl and no page, unlike the retry
     * click.
     */
    public void reportUploadpgErrTryBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_err_dl_try_bt_ck")
                        .withEventtype("ck")
                        .withElementid("uploadpg_err_dl")
                        .build());
    }

    /**
     * Same id and element as reportQuitConfirmYesBtCkWithName plus code.
     */
    public void reportQuitConfirmYesBtCkCode(int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("quit_confirm_dl_yes_bt_ck")
                        .withEventtype("ck")
                        .withElementid("quit_confirm_dl_yes_bt")
                        .addCustomParam("code", code)
                        .build());
    }

    /**
     * Sends camera_permission_log with code and msg.
     */
    public void reportCameraPermission(int code, String msg) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("camera_permission_log")
                        .withEventtype("log")
                        .addCustomParam("code", code)
                        .addCustomParam("msg", msg)
                        .build());
    }

    /**
     * Sends an init_tk variant with the success code that attaches the guideRecording and
     * guideAgreement objects as JSON text when present and leaves each key out when absent. A null
     * collect or other failure is swallowed by the catch and no event is sent.
     */
    public void reportInitTkGuide(long startTime,
                                  long endTime,
                                  JSONObject collect,
                                  String diDiHeadRid) {
        try {
            OnesdkLogBean.Builder builder = createBuilder()
                    .withEventid("init_tk")
                    .withEventtype("tk")
                    .addCustomParam("start_time", startTime)
                    .addCustomParam("code", OneSdkError.ERROR_100000.code)
                    .addCustomParam("didi_header_rid", diDiHeadRid)
                    .addCustomParam("end_time", endTime);
            // optJSONObject returns null both for a missing key and for a value that is not an
            // object, so either case drops the key.
            JSONObject guideRecording = collect.optJSONObject("guideRecording");
            if (guideRecording != null) {
                builder.addCustomParam("guideRecording", guideRecording.toString());
            }
            JSONObject guideAgreement = collect.optJSONObject("guideAgreement");
            if (guideAgreement != null) {
                builder.addCustomParam("guideAgreement", guideAgreement.toString());
            }
            OneSdkManager.logEvent(builder.build());
        } catch (Throwable e) {
        }
    }

    /**
     * Same id as reportUploadpgErrExitBtCk but with element uploadpg_err_dl_exit_bt, page uploadpg
     * and a code.
     */
    public void reportUploadpgErrExitBtCkCode(int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_err_dl_exit_bt_ck")
                        .withEventtype("ck")
                        .withElementid("uploadpg_err_dl_exit_bt")
                        .withPageid("uploadpg")
                        .addCustomParam("code", code)
                        .build());
    }

    /**
     * Sends upload_tk on page collpg with status added to the common upload keys.
     */
    public void reportUploadTkStatus(int code, String msg, int status, int vioce, long startTime, long endTime, String diDiHeadRid) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("upload_tk")
                        .withEventtype("tk")
                        .withPageid("collpg")
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("vioce", vioce)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("code", code)
                        .addCustomParam("msg", msg)
                        .addCustomParam("didi_header_rid", diDiHeadRid)
                        .addCustomParam("status", status)
                        .build());
    }

    /**
     * Sends randomerror_log with four values from positionParam, which must be non-null, and the
     * code; the offset and four edge values come from config and are left out when config is null.
     */
    public void reportRandomError(PhotoFrameConfig config, RandomPositionParam positionParam, int code) {
        OnesdkLogBean.Builder builder = createBuilder()
                .withEventid("randomerror_log")
                .withEventtype("log")
                .addCustomParam("isNeedOffset", positionParam.getIsNeedOffset())
                .addCustomParam("max_ratios", positionParam.getMaxRatios())
                .addCustomParam("min_ratios", positionParam.getMinRatios())
                .addCustomParam("satisfy_ratios", positionParam.getSatisfyRatios())
                .addCustomParam("code", code);
        if (config != null) {
            builder.addCustomParam("offsetY", config.offsetY)
                    .addCustomParam("top", config.top)
                    .addCustomParam("bottom", config.bottom)
                    .addCustomParam("right", config.right)
                    .addCustomParam("left", config.left);
        }
        OneSdkManager.logEvent(builder.build());
    }

    /**
     * Sends camera_use_log with msg and the boolean as given.
     */
    public void reportCameraUse(String msg, boolean otherSideCamera) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("camera_use_log")
                        .withEventtype("log")
                        .addCustomParam("msg", msg)
                        .addCustomParam("otherSideCamera", otherSideCamera)
                        .build());
    }

    /**
     * Sends collpg_video_start_log with audioLength under audio_length.
     */
    public void reportCollpgVideoStart(int audioLength) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_video_start_log")
                        .withEventtype("log")
                        .addCustomParam("audio_length", audioLength)
                        .build());
    }

    /**
     * Sends device_status_log on page collpg with the memory and battery text.
     */
    public void reportDeviceStatus(String memoryInfo, String batteryInfo) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("device_status_log")
                        .withEventtype("log")
                        .withPageid("collpg")
                        .addCustomParam("memoryInfo", memoryInfo)
                        .addCustomParam("batteryInfo", batteryInfo)
                        .build());
    }

    /**
     * Sends upload_tk on page collpg with the common upload keys and no mode or size.
     */
    public void reportUploadTkCollpg(int code, String msg, int vioce, long startTime, long endTime, String diDiHeadRid) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("upload_tk")
                        .withEventtype("tk")
                        .withPageid("collpg")
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("vioce", vioce)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("code", code)
                        .addCustomParam("msg", msg)
                        .addCustomParam("didi_header_rid", diDiHeadRid)
                        .build());
    }

    /**
     * Sends collpg_audio_bt_ck on page collpg with its element id.
     */
    public void reportCollpgAudioBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_audio_bt_ck")
                        .withEventtype("ck")
                        .withElementid("collpg_audio_bt")
                        .withPageid("collpg")
                        .build());
    }

    /**
     * Sends detect_process_null_log with two stack-trace strings as given.
     */
    public void reportDetectProcessNull(String npeStackTrace, String finishStackTrace) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("detect_process_null_log")
                        .withEventtype("log")
                        .addCustomParam("npeStackTrace", npeStackTrace)
                        .addCustomParam("finishStackTrace", finishStackTrace)
                        .build());
    }

    /**
     * Sends collpg_audio_record_log with no extra keys.
     */
    public void reportCollpgAudioRecord() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_audio_record_log")
                        .withEventtype("log")
                        .build());
    }

    /**
     * Double form of reportUploadTkImg with the same keys.
     */
    public void reportUploadTkImgKb(int code, String uploadfailed, int vioce, long startTime, long endTime, int uploadMode, double IMGkb, String diDiHeadRid) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("upload_tk")
                        .withEventtype("tk")
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("vioce", vioce)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("code", code)
                        .addCustomParam("msg", uploadfailed)
                        .addCustomParam("didi_header_rid", diDiHeadRid)
                        .addCustomParam("uploadMode", uploadMode)
                        .addCustomParam("IMGkb", IMGkb)
                        .build());
    }

    /**
     * Sends collpg_bioassay_tk on page collpg with the alive plan through withAlivePlan and the
     * five position values; numberParams must be non-null.
     */
    public void reportCollpgBioassay(int code, String msg, int alivePlan, long startTime, long endTime, RandomPositionParam numberParams) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_bioassay_tk")
                        .withEventtype("tk")
                        .withPageid("collpg")
                        .withAlivePlan(alivePlan)
                        .addCustomParam("code", code)
                        .addCustomParam("msg", msg)
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("isNeedOffset", numberParams.getIsNeedOffset())
                        .addCustomParam("offsetY", numberParams.getOffsetY())
                        .addCustomParam("max_ratios", numberParams.getMaxRatios())
                        .addCustomParam("min_ratios", numberParams.getMinRatios())
                        .addCustomParam("satisfy_ratios", numberParams.getSatisfyRatios())
                        .build());
    }

    /**
     * Reports all_error_code with CUSTOM_ERROR and the message; it has no success filter, since
     * its code is fixed.
     */
    public void reportAllErrorCodeDetail(String errorMessage) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("all_error_code")
                        .withEventtype("tk")
                        .addCustomParam("code", OneSdkError.CUSTOM_ERROR.code)
                        .addCustomParam("errorMessage", errorMessage)
                        .build());
    }

    /**
     * The caller picks the second key, so the key set of face_pic_log varies per call.
     */
    public void reportFacePic(int code, String key, String value) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("face_pic_log")
                        .withEventtype("log")
                        .addCustomParam("code", code)
                        .addCustomParam(key, value)
                        .build());
    }

    /**
     * Sends track_audio_tip_done_log; reportAudioTipStart marks the start.
     */
    public void reportAudioTipDone() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("track_audio_tip_done_log")
                        .withEventtype("log")
                        .build());
    }

    /**
     * Shares appealpg_sumit_bt_ck with reportAppealpgSubmitBtCk; the two differ only in element
     * id.
     */
    public void reportAppealpgEidBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("appealpg_sumit_bt_ck")
                        .withEventtype("ck")
                        .withElementid("appealpg_Eid_bt_ck")
                        .withPageid("appealpg")
                        .build());
    }

    /**
     * reportCollpgBioassay plus the allCount array passed as the array object.
     */
    public void reportCollpgBioassayAllCount(int code, String msg, int alivePlan, long startTime, long endTime, RandomPositionParam numberParams, int[] allCount) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_bioassay_tk")
                        .withEventtype("tk")
                        .withPageid("collpg")
                        .withAlivePlan(alivePlan)
                        .addCustomParam("code", code)
                        .addCustomParam("msg", msg)
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("isNeedOffset", numberParams.getIsNeedOffset())
                        .addCustomParam("offsetY", numberParams.getOffsetY())
                        .addCustomParam("max_ratios", numberParams.getMaxRatios())
                        .addCustomParam("min_ratios", numberParams.getMinRatios())
                        .addCustomParam("satisfy_ratios", numberParams.getSatisfyRatios())
                        .addCustomParam("allCount", allCount)
                        .build());
    }

    /**
     * Flattens a realtime-upload snapshot into realTime_errorCustomLog_log; snapshot must be
     * non-null. Fixed keys come first, and optional ones are added through the helpers, so a
     * missing value leaves its key out instead of sending a blank.
     */
    public void reportRealTimeUpload(RealTimeUploadTraceManager.Snapshot snapshot) {
        // source is "H5" when OneSdkManager holds an H5 callback at this moment and "SDK"
        // otherwise; boolean snapshot flags are sent as 1 or 0.
        OnesdkLogBean.Builder builder = createBuilder()
                .withEventid("realTime_errorCustomLog_log")
                .withEventtype("log")
                .addCustomParam("schemaVersion", 2)
                .addCustomParam("source", OneSdkManager.getH5Callback() != null ? "H5" : "SDK")
                .addCustomParam("configSource", snapshot.scene)
                .addCustomParam("serverRealtimeUpload", snapshot.realtimeConfig)
                .addCustomParam("serverVideoCapture", snapshot.globalConfig)
                .addCustomParam("apolloVideo1Enabled", snapshot.domesticEnabled ? 1 : 0)
                .addCustomParam("apolloOriginalPicEnabled", snapshot.globalEnabled ? 1 : 0)
                .addCustomParam("expectedVideo1", snapshot.needVideo1 ? 1 : 0)
                .addCustomParam("expectedVideo2", snapshot.realtimeEnabled ? 1 : 0)
                .addCustomParam("expectedOriginalPic", snapshot.needVideo2 ? 1 : 0)
                .addCustomParam("video1Attempted", snapshot.video1Recorded ? 1 : 0)
                .addCustomParam("video2Attempted", snapshot.video2Recorded ? 1 : 0)
                .addCustomParam("finalResult", snapshot.errorCode);
        // Empty or null strings from here on leave their key out.
        addIfNotEmpty(builder, "finalReasonCode", snapshot.status);
        // Result and reason are null, so only the size key can appear, for example video1FileSize
        // when video1Size is zero or more.
        addResultWithReason(builder, "video1", null, null, snapshot.video1Size);
        addResultWithReason(builder, "video2", null, null, snapshot.video2Size);
        addResultWithReason(builder, "originalPic", null, null, snapshot.originalPicSize);
        addIfNotEmpty(builder, "zipResult", snapshot.pendingStatus);
        addIfNotEmpty(builder, "zipReasonCode", snapshot.pendingReason);
        // A negative ready value leaves the has key out; any other value is sent as 0 or 1.
        addIntResult(builder, "hasVideo1", snapshot.video1Ready);
        addIntResult(builder, "hasVideo2", snapshot.video2Ready);
        addIntResult(builder, "hasOriginalPic", snapshot.originalPicReady);
        addIfNotEmpty(builder, "attachResult", snapshot.uploadUrl);
        addIfNotEmpty(builder, "attachReasonCode", snapshot.uploadMessage);
        OneSdkManager.logEvent(builder.build());
    }

    /**
     * code is always MODEL_INIT_ERROR; the algorithm's own code goes under algoCode and algo is
     * fixed to 1.
     */
    public void reportModelInitFailed(int pattern, int algoCode, String msg) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("model_init_log")
                        .withEventtype("log")
                        .addCustomParam("algo", 1)
                        .addCustomParam("pattern", pattern)
                        .addCustomParam("code", OneSdkError.MODEL_INIT_ERROR.code)
                        .addCustomParam("algoCode", algoCode)
                        .addCustomParam("msg", msg)
                        .build());
    }

    /**
     * Sends track_audio_tip_start_log with no extra keys.
     */
    public void reportAudioTipStart() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("track_audio_tip_start_log")
                        .withEventtype("log")
                        .build());
    }

    /**
     * Sends appealpg_Eid_tk on page appealpg with code, msg and timing.
     */
    public void reportAppealpgEidTk(int code, String msg, long startTime, long endTime) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("appealpg_Eid_tk")
                        .withEventtype("tk")
                        .withPageid("appealpg")
                        .addCustomParam("code", code)
                        .addCustomParam("msg", msg)
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("end_time", endTime)
                        .build());
    }

    /**
     * Sends first_modelchecking_content_tk with status and five float scores.
     */
    public void reportFirstModelCheckingContent(int status, float headScore, float tailScore, float score, float plateBlurScore, float plateIncompleteScore) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("first_modelchecking_content_tk")
                        .withEventtype("tk")
                        .addCustomParam("status", status)
                        .addCustomParam("head_score", headScore)
                        .addCustomParam("tail_score", tailScore)
                        .addCustomParam("score", score)
                        .addCustomParam("plate_blur_score", plateBlurScore)
                        .addCustomParam("plate_incomplete_score", plateIncompleteScore)
                        .build());
    }

    /**
     * Failure form of collpg_endvid_tk with VIDEO_END_ERROR, msg, timing and threshold.
     */
    public void reportCollpgEndvidFailed(long startTime, long endTime, float threshold, String msg) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_endvid_tk")
                        .withEventtype("tk")
                        .addCustomParam("code", OneSdkError.VIDEO_END_ERROR.code)
                        .addCustomParam("msg", msg)
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("threshold", threshold)
                        .build());
    }

    /**
     * Success counterpart of reportModelInitFailed with code ERROR_100000 and no msg.
     */
    public void reportModelInitSuccess(int pattern) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("model_init_log")
                        .withEventtype("log")
                        .addCustomParam("algo", 1)
                        .addCustomParam("pattern", pattern)
                        .addCustomParam("code", OneSdkError.ERROR_100000.code)
                        .build());
    }

    /**
     * Sends track_auth_sync_task with code, message and the request id.
     */
    public void reportAuthSyncTask(int code, String message, String diDiHeadRid) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("track_auth_sync_task")
                        .withEventtype("tk")
                        .addCustomParam("code", code)
                        .addCustomParam("message", message)
                        .addCustomParam("didi_header_rid", diDiHeadRid)
                        .build());
    }

    /**
     * have is sent as 1 or 0.
     */
    public void reportEidHaveNfc(boolean have) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_have_nfc")
                        .withEventtype("tk")
                        .addCustomParam("have", have ? 1 : 0)
                        .build());
    }

    /**
     * Sends ten counts under matching names, passed straight through.
     */
    public void reportModelCheckingProcess(int status, int allFrameCount, int noCarFrameCount, int noCardFrameCount, int noMatchFrameCount,
                                           int noFuzzyFrameCount, int incompleteFrameCount, int toFarFrameCount, int toCloseFrameCount, int toDarkFrameCount) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collect_modelcheckingprocess_tk")
                        .withEventtype("tk")
                        .addCustomParam("status", status)
                        .addCustomParam("allFrameCount", allFrameCount)
                        .addCustomParam("noCarFrameCount", noCarFrameCount)
                        .addCustomParam("noCardFrameCount", noCardFrameCount)
                        .addCustomParam("noMatchFrameCount", noMatchFrameCount)
                        .addCustomParam("noFuzzyFrameCount", noFuzzyFrameCount)
                        .addCustomParam("incompleteFrameCount", incompleteFrameCount)
                        .addCustomParam("toFarFrameCount", toFarFrameCount)
                        .addCustomParam("toCloseFrameCount", toCloseFrameCount)
                        .addCustomParam("toDarkFrameCount", toDarkFrameCount)
                        .build());
    }

    /**
     * Sends recruit_bt with element recruit_bt_ck and code.
     */
    public void reportRecruitBt(int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("recruit_bt")
                        .withEventtype("ck")
                        .withElementid("recruit_bt_ck")
                        .addCustomParam("code", code)
                        .build());
    }

    /**
     * Delegates, so the event is open_camera_time_log with type Camera1 and status success; time
     * passes unchanged.
     */
    public void reportCamera1OpenTime(long time) {
        reportOpenCameraTime("Camera1", "success", time);
    }

    /**
     * Routes through logEventTo with key, like reportFailReportTk, under id
     * biometricChangeReport_tk.
     */
    public void reportBiometricChange(String key, int code, String msg, long startTime, long endTime) {
        OneSdkManager.logEventTo(key,
                createBuilder()
                        .withEventid("biometricChangeReport_tk")
                        .withEventtype("tk")
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("code", code)
                        .addCustomParam("msg", msg)
                        .build());
    }

    /**
     * Sends appealpg_eid_missing_log on page uploadpg.
     */
    public void reportAppealpgEidMissing() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("appealpg_eid_missing_log")
                        .withEventtype("log")
                        .withPageid("uploadpg")
                        .build());
    }

    /**
     * Sends model_info_log with the info string.
     */
    public void reportModelInfo(String info) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("model_info_log")
                        .withEventtype("log")
                        .addCustomParam("info", info)
                        .build());
    }

    /**
     * Sends repeat_entry_log with the given oneId and tag.
     */
    public void reportRepeatEntry(int tag, String oneId) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("repeat_entry_log")
                        .withEventtype("log")
                        .addCustomParam("oneId", oneId)
                        .addCustomParam("tag", tag)
                        .build());
    }

    /**
     * Shared by reportCamera1OpenTime; sends camera type, status and time.
     */
    public void reportOpenCameraTime(String cameraType, String status, long time) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("open_camera_time_log")
                        .withEventtype("log")
                        .addCustomParam("cameratype", cameraType)
                        .addCustomParam("status", status)
                        .addCustomParam("time", time)
                        .build());
    }

    /**
     * Sends camera2_temperature_state with the two strings.
     */
    public void reportCamera2TemperatureState(String hardwareLevel, String supportWbStatus) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("camera2_temperature_state")
                        .withEventtype("log")
                        .addCustomParam("hardwareLevel", hardwareLevel)
                        .addCustomParam("supportWbStatus", supportWbStatus)
                        .build());
    }

    /**
     * open is sent as 1 or 0.
     */
    public void reportEidOpenNfc(boolean open) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_open_nfc")
                        .withEventtype("tk")
                        .addCustomParam("open", open ? 1 : 0)
                        .build());
    }

    /**
     * Passes a null model type, so model_type is left out.
     */
    public void reportModelLoadEnd(int code, String message, long startTime) {
        reportModelLoadEndWithType(code, message, startTime, null);
    }

    /**
     * Sends resultpg_enlarge_bt with element resultpg_enlarge_bt_ck.
     */
    public void reportResultpgEnlargeBt() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("resultpg_enlarge_bt")
                        .withEventtype("ck")
                        .withElementid("resultpg_enlarge_bt_ck")
                        .build());
    }

    /**
     * Sends collpg_preview_log with code PREVIEW_ERROR; reportPreviewSuccess sends ERROR_100000
     * under the same id.
     */
    public void reportPreviewFailed(int previewSeq, boolean otherSideCamera, String msg) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_preview_log")
                        .withEventtype("log")
                        .addCustomParam("previewSeq", previewSeq)
                        .addCustomParam("code", OneSdkError.PREVIEW_ERROR.code)
                        .addCustomParam("msg", msg)
                        .addCustomParam("otherSideCamera", otherSideCamera)
                        .build());
    }

    /**
     * Sends camera_auto_focus_status with the camera type and status.
     */
    public void reportCameraAutoFocus(String cameraType, String status) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("camera_auto_focus_status")
                        .withEventtype("log")
                        .addCustomParam("cameratype", cameraType)
                        .addCustomParam("status", status)
                        .build());
    }

    /**
     * Same id as reportUploadpgErrOkBtCk plus eidcode.
     */
    public void reportUploadpgErrOkBtCkEid(int code, int eidCode) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_err_dl_ok_bt_ck")
                        .withEventtype("ck")
                        .withElementid("uploadpg_err_dl_ok_bt")
                        .addCustomParam("code", code)
                        .addCustomParam("eidcode", eidCode)
                        .build());
    }

    /**
     * end_time is stamped with System.currentTimeMillis() when this runs, so call it right after
     * loading ends; start_time comes from the caller, and end minus start is the load time only if
     * both use that clock. A null modelType leaves model_type out.
     */
    public void reportModelLoadEndWithType(int code, String message, long startTime, Integer modelType) {
        OnesdkLogBean.Builder builder = createBuilder()
                .withEventid("model_load_end_log")
                .withEventtype("log")
                .addCustomParam("code", code)
                .addCustomParam("message", message)
                .addCustomParam("start_time", startTime)
                .addCustomParam("end_time", System.currentTimeMillis());
        if (modelType != null) {
            builder.addCustomParam("model_type", modelType);
        }
        OneSdkManager.logEvent(builder.build());
    }

    /**
     * Sends resultpg_ok_bt_ck with code.
     */
    public void reportResultpgOkBtCk(int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("resultpg_ok_bt_ck")
                        .withEventtype("ck")
                        .withElementid("resultpg_ok_bt")
                        .addCustomParam("code", code)
                        .build());
    }

    /**
     * Success form of collpg_preview_log with no msg.
     */
    public void reportPreviewSuccess(int previewSeq, boolean otherSideCamera) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_preview_log")
                        .withEventtype("log")
                        .addCustomParam("previewSeq", previewSeq)
                        .addCustomParam("code", OneSdkError.ERROR_100000.code)
                        .addCustomParam("otherSideCamera", otherSideCamera)
                        .build());
    }

    /**
     * Sends camera_error_status with type, status and message.
     */
    public void reportCameraError(String cameraType, String status, String message) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("camera_error_status")
                        .withEventtype("log")
                        .addCustomParam("cameratype", cameraType)
                        .addCustomParam("status", status)
                        .addCustomParam("message", message)
                        .build());
    }

    /**
     * Same id as reportUploadpgErrRecapBtCk plus eidcode.
     */
    public void reportUploadpgErrRecapBtCkEid(int code, int eidCode) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_err_dl_recap_bt_ck")
                        .withEventtype("ck")
                        .withElementid("uploadpg_err_dl_recap_bt")
                        .addCustomParam("code", code)
                        .addCustomParam("eidcode", eidCode)
                        .build());
    }

    /**
     * Sends model_load_start_log with code and message; no start time is stamped here.
     */
    public void reportModelLoadStart(int code, String message) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("model_load_start_log")
                        .withEventtype("log")
                        .addCustomParam("code", code)
                        .addCustomParam("message", message)
                        .build());
    }

    /**
     * Sends resultpg_recap_bt_ck with code.
     */
    public void reportResultpgRecapBtCk(int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("resultpg_recap_bt_ck")
                        .withEventtype("ck")
                        .withElementid("resultpg_recap_bt")
                        .addCustomParam("code", code)
                        .build());
    }

    /**
     * Sends a_encoder_exception_log with msg.
     */
    public void reportEncoderException(String msg) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("a_encoder_exception_log")
                        .withEventtype("log")
                        .addCustomParam("msg", msg)
                        .build());
    }

    /**
     * Sends camera_image_status with the camera type and msg.
     */
    public void reportCameraImageStatus(String cameraType, String msg) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("camera_image_status")
                        .withEventtype("log")
                        .addCustomParam("cameratype", cameraType)
                        .addCustomParam("msg", msg)
                        .build());
    }

    /**
     * Sends eid_uploadpg_err_dl_shoot_bt_ck with no extra keys.
     */
    public void reportEidUploadpgErrShootBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_uploadpg_err_dl_shoot_bt_ck")
                        .withEventtype("ck")
                        .build());
    }

    /**
     * Same ERROR_100000 filter as reportAllErrorCode, on eid_all_error_code.
     */
    public void reportEidAllErrorCode(int code) {
        if (code == OneSdkError.ERROR_100000.code) {
            return;
        }
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_all_error_code")
                        .withEventtype("tk")
                        .addCustomParam("code", code)
                        .build());
    }

    /**
     * Sends resultpg_vin_bt_ck with its element id.
     */
    public void reportResultpgVinBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("resultpg_vin_bt_ck")
                        .withEventtype("ck")
                        .withElementid("resultpg_vin_bt")
                        .build());
    }

    /**
     * focus is sent as 1 or 0.
     */
    public void reportQualifiedFrame(boolean focus) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_qualified_frame_log")
                        .withEventtype("log")
                        .addCustomParam("focus", focus ? 1 : 0)
                        .build());
    }

    /**
     * Sends device_camera_log with the front and back camera values.
     */
    public void reportDeviceCamera(int frontCamera, int backCamera) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("device_camera_log")
                        .withEventtype("log")
                        .addCustomParam("front_camera", frontCamera)
                        .addCustomParam("back_camera", backCamera)
                        .build());
    }

    /**
     * Same id as reportUploadpgErrSw plus eidcode.
     */
    public void reportUploadpgErrSwEid(int code, int eidCode) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_err_dl_sw")
                        .withEventtype("sw")
                        .withElementid("uploadpg_err_dl")
                        .addCustomParam("code", code)
                        .addCustomParam("eidcode", eidCode)
                        .build());
    }

    /**
     * Filtered like reportEidAllErrorCode, adding eidCode.
     */
    public void reportEidAllErrorCodeWithEid(int code, int eidCode) {
        if (code == OneSdkError.ERROR_100000.code) {
            return;
        }
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_all_error_code")
                        .withEventtype("tk")
                        .addCustomParam("code", code)
                        .addCustomParam("eidCode", eidCode)
                        .build());
    }

    /**
     * Sends resultpg_vin_recap_bt_ck with its element id.
     */
    public void reportResultpgVinRecapBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("resultpg_vin_recap_bt_ck")
                        .withEventtype("ck")
                        .withElementid("resultpg_vin_recap_bt")
                        .build());
    }

    /**
     * Sends screenImageError with no msg; reportScreenImageErrorMsg adds one.
     */
    public void reportScreenImageError() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("screenImageError")
                        .withEventtype("log")
                        .build());
    }

    /**
     * Sends camera_open_status with the type and status.
     */
    public void reportCameraOpenStatus(String cameraType, String status) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("camera_open_status")
                        .withEventtype("log")
                        .addCustomParam("cameratype", cameraType)
                        .addCustomParam("status", status)
                        .build());
    }

    /**
     * Sends eid_uploadpg_err_dl_shoot_bt_sw.
     */
    public void reportEidUploadpgErrShootBtSw() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_uploadpg_err_dl_shoot_bt_sw")
                        .withEventtype("sw")
                        .build());
    }

    /**
     * Filtered like reportEidAllErrorCode, adding api.
     */
    public void reportEidAllErrorCodeApi(String api, int code) {
        if (code == OneSdkError.ERROR_100000.code) {
            return;
        }
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_all_error_code")
                        .withEventtype("tk")
                        .addCustomParam("api", api)
                        .addCustomParam("code", code)
                        .build());
    }

    /**
     * Sends resultpg_X1_bt_ck with its element id.
     */
    public void reportResultpgX1BtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("resultpg_X1_bt_ck")
                        .withEventtype("ck")
                        .withElementid("resultpg_X1_bt")
                        .build());
    }

    /**
     * Same id as reportScreenImageError with msg.
     */
    public void reportScreenImageErrorMsg(String msg) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("screenImageError")
                        .withEventtype("log")
                        .addCustomParam("msg", msg)
                        .build());
    }

    /**
     * Sends camera_recording_status with only status; reportCameraRecordingStatusType adds the
     * type.
     */
    public void reportCameraRecordingStatus(String status) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("camera_recording_status")
                        .withEventtype("log")
                        .addCustomParam("status", status)
                        .build());
    }

    /**
     * Sends example_bt_ck with its element id.
     */
    public void reportExampleBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("example_bt_ck")
                        .withEventtype("ck")
                        .withElementid("example_bt")
                        .build());
    }

    /**
     * Same id as reportEidHttpTk with the literal code 100000 and the session id under
     * eidSessionid.
     */
    public void reportEidHttpSuccess(String api, long startTime, long endTime, String eidSessionId, String didiHeaderRid) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_http_tk")
                        .withEventtype("tk")
                        .withElementid("eid_http_tk")
                        .addCustomParam("api", api)
                        .addCustomParam("code", 100000)
                        .addCustomParam("startTime", startTime)
                        .addCustomParam("endTime", endTime)
                        .addCustomParam("eidSessionid", eidSessionId)
                        .addCustomParam("didi_header_rid", didiHeaderRid)
                        .build());
    }

    /**
     * Sends screen_error_tk with the frame count and two scores.
     */
    public void reportScreenError(int screenFrame, float screenLicenseScore, float licenseScore) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("screen_error_tk")
                        .withEventtype("tk")
                        .addCustomParam("screenFrame", screenFrame)
                        .addCustomParam("screenLicenseScore", screenLicenseScore)
                        .addCustomParam("license_score", licenseScore)
                        .build());
    }

    /**
     * Sends collpg_take_photo_log with no code or msg.
     */
    public void reportTakePhoto() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_take_photo_log")
                        .withEventtype("log")
                        .withElementid("collpg")
                        .build());
    }

    /**
     * Same id as reportCameraRecordingStatus with cameratype added.
     */
    public void reportCameraRecordingStatusType(String cameraType, String status) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("camera_recording_status")
                        .withEventtype("log")
                        .addCustomParam("cameratype", cameraType)
                        .addCustomParam("status", status)
                        .build());
    }

    /**
     * Sends collpg_facecode_stat_tk on page collpg with the alive plan, the five position values
     * from numberParams, which must be non-null, and the code-count map as given.
     */
    public void reportCollpgFacecodeStat(int code, String msg, int alivePlan, long startTime, long endTime, RandomPositionParam numberParams,
                                         Map<String, Integer> codeCountDic, String result, int fallbackCode, int faceMovedOut,
                                         int multipleFacesHit, int faceMovedOutStrict) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_facecode_stat_tk")
                        .withEventtype("tk")
                        .withPageid("collpg")
                        .withAlivePlan(alivePlan)
                        .addCustomParam("code", code)
                        .addCustomParam("msg", msg)
                        .addCustomParam("start_time", startTime)
                        .addCustomParam("end_time", endTime)
                        .addCustomParam("isNeedOffset", numberParams.getIsNeedOffset())
                        .addCustomParam("offsetY", numberParams.getOffsetY())
                        .addCustomParam("max_ratios", numberParams.getMaxRatios())
                        .addCustomParam("min_ratios", numberParams.getMinRatios())
                        .addCustomParam("satisfy_ratios", numberParams.getSatisfyRatios())
                        .addCustomParam("codeCountDic", codeCountDic)
                        .addCustomParam("result", result)
                        .addCustomParam("fallbackCode", fallbackCode)
                        .addCustomParam("faceMovedOut", faceMovedOut)
                        .addCustomParam("multipleFacesHit", multipleFacesHit)
                        .addCustomParam("faceMovedOutStrict", faceMovedOutStrict)
                        .build());
    }

    /**
     * Sends eid_check_suc_dl_iknow_bt_ck with its element id.
     */
    public void reportEidCheckSucIknowBtCk() {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_check_suc_dl_iknow_bt_ck")
                        .withEventtype("ck")
                        .withElementid("eid_check_suc_dl_iknow_bt_ck")
                        .build());
    }

    /**
     * Sends sdk_en with type en and code.
     */
    public void reportSdkEnter(int code) {
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("sdk_en")
                        .withEventtype("en")
                        .addCustomParam("code", code)
                        .build());
    }

    @Keep
    public static class CollectCard {
        /**
         * Each of the four fields holds 0 or 1; the two hide flags are the inverse of the card's
         * page switches.
         */
        public int hide_guidepg;
        public int hide_uploadpg;
        public int is_algo_check;
        public int is_conti_shoot;

        private CollectCard() {}
    }

    /**
     * Public, unvalidated fields shared by a flow's events. BuryPoint's constructor overwrites
     * token and bizCode when a custom host is set, always overwrites apolloStatus and sdkSwitch,
     * and fills sdkMode when it is 0.
     */
    public static class BusinessParam {
        public String oneId;
        public String token;
        /**
         * May be replaced by the constructor when a custom host is set.
         */
        public int bizCode;
        public List<String> cardArray;
        public String bizType;
        public String pageType;
        public String sdkVersion;
        public String oneStopModel;
        /**
         * Sent by createBuilder as the custom key captureSeq.
         */
        public int captureSeq;
        public String apolloStatus;
        public String sdkSwitch;
        /**
         * 0 means not set; the constructor then takes the process mode.
         */
        public int sdkMode;
        public int alivePlan = -1;
        public int algoModelSwitch;
        public String cardName;
        public int featureNumbers;
        public String isRealTimeUpload;
        public String realTimeUpload;
        public String sessionId;
        public String requestId;
        public String pageId;
        public String pageName;
        public int stage;
        public int flowType;
        /**
         * Default -1 is sent as algo when nobody sets it.
         */
        public int algo = -1;
        /**
         * Default -1 goes to withAlivePlan.
         */
        public int captureSwitch = -1;
        /**
         * Sent through withFeatureNumbers.
         */
        public int debugLevel = 0;
        /**
         * Text default "0", sent through withIsRealTimeUpload.
         */
        public String flowTag = "0";
    }

    /** Records the "on_agreement_agree" event with its arguments. */
    public void onAgreementAgree(String docId) {
        // docId goes under the generic key arg0, while reportAgreementAgreeBtCk sends it as docId
        // under another id.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("on_agreement_agree")
                        .withEventtype("tk")
                        .addCustomParam("arg0", docId)
                        .build());
    }

    /** Records the "on_agreement_exit" event with its arguments. */
    public void onAgreementExit() {
        // Sent as a tk event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("on_agreement_exit")
                        .withEventtype("tk")
                        .build());
    }

    /** Records the "on_agreement_link_click" event with its arguments. */
    public void onAgreementLinkClick() {
        // Sent as a ck event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("on_agreement_link_click")
                        .withEventtype("ck")
                        .build());
    }

    /** Records the "on_agreement_show" event with its arguments. */
    public void onAgreementShow() {
        // Sent as a sw event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("on_agreement_show")
                        .withEventtype("sw")
                        .build());
    }

    /** Records the "eid_error" event with its arguments. */
    public void reportEidError(int errorCode) {
        // errorCode is sent under arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_error")
                        .withEventtype("tk")
                        .addCustomParam("arg0", errorCode)
                        .build());
    }

    /** Records the "error" event with its arguments. */
    public void reportError(int arg0) {
        // traceError and trackError send the same id, type and key, so the three events cannot be
        // told apart.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("error")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .build());
    }

    /** Records the "error_dialog" event with its arguments. */
    public void reportErrorDialog(int errorCode, int subErrorCode) {
        // errorCode and subErrorCode are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("error_dialog")
                        .withEventtype("tk")
                        .addCustomParam("arg0", errorCode)
                        .addCustomParam("arg1", subErrorCode)
                        .build());
    }

    /** Records the "error_with_type" event with its arguments. */
    public void reportErrorWithType(int arg0, int arg1) {
        // The two ints are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("error_with_type")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .build());
    }

    /** Records the "guidepg_close_ck" event with its arguments. */
    public void reportGuidepgCloseCk() {
        // Sent as a ck event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("guidepg_close_ck")
                        .withEventtype("ck")
                        .build());
    }

    /** Records the "page_error" event with its arguments. */
    public void reportPageError(String pageName, int errorCode) {
        // The page name and code are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("page_error")
                        .withEventtype("tk")
                        .addCustomParam("arg0", pageName)
                        .addCustomParam("arg1", errorCode)
                        .build());
    }

    /** Records the "request_result" event with its arguments. */
    public void reportRequestResult(String arg0, int arg1, String arg2, long arg3, long arg4, String arg5) {
        // The six values are sent positionally as arg0 to arg5; their meaning rests with the
        // caller.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("request_result")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .addCustomParam("arg2", arg2)
                        .addCustomParam("arg3", arg3)
                        .addCustomParam("arg4", arg4)
                        .addCustomParam("arg5", arg5)
                        .build());
    }

    /** Records the "track_auth_sync" event with its arguments. */
    public void reportTrackAuthSync(int code, String message, String syncUrl) {
        // Sends code, message and URL as arg0 to arg2 under track_auth_sync, distinct from
        // track_auth_sync_task.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("track_auth_sync")
                        .withEventtype("tk")
                        .addCustomParam("arg0", code)
                        .addCustomParam("arg1", message)
                        .addCustomParam("arg2", syncUrl)
                        .build());
    }

    /** Records the "uploadpg_err_exit_bt_ck_upload" event with its arguments. */
    public void reportUploadpgErrExitBtCkUpload(int errorCode) {
        // errorCode is sent as arg0 under a tk type.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("uploadpg_err_exit_bt_ck_upload")
                        .withEventtype("tk")
                        .addCustomParam("arg0", errorCode)
                        .build());
    }

    /** Records the "agreement_click" event with its arguments. */
    public void traceAgreementClick(String url) {
        // url is sent as arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("agreement_click")
                        .withEventtype("ck")
                        .addCustomParam("arg0", url)
                        .build());
    }

    /** Records the "auth_failed" event with its arguments. */
    public void traceAuthFailed(int arg0, String arg1, long arg2, long arg3, String arg4) {
        // Five positional values sent as arg0 to arg4.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("auth_failed")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .addCustomParam("arg2", arg2)
                        .addCustomParam("arg3", arg3)
                        .addCustomParam("arg4", arg4)
                        .build());
    }

    /** Records the "auth_success" event with its arguments. */
    public void traceAuthSuccess(int arg0, String arg1, int arg2, String arg3, long arg4, long arg5, String arg6) {
        // Seven positional values sent as arg0 to arg6.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("auth_success")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .addCustomParam("arg2", arg2)
                        .addCustomParam("arg3", arg3)
                        .addCustomParam("arg4", arg4)
                        .addCustomParam("arg5", arg5)
                        .addCustomParam("arg6", arg6)
                        .build());
    }

    /** Records the "compare_response" event with its arguments. */
    public void traceCompareResponse(long arg0, long arg1, org.json.JSONObject arg2, String arg3) {
        // arg2 passes the JSONObject itself.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("compare_response")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .addCustomParam("arg2", arg2)
                        .addCustomParam("arg3", arg3)
                        .build());
    }

    /** Records the "dark_mark_finished" event with its arguments. */
    public void traceDarkMarkFinished(String oneId, long time) {
        // reportImageWatermark sends the same pair under oneid and time.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("dark_mark_finished")
                        .withEventtype("tk")
                        .addCustomParam("arg0", oneId)
                        .addCustomParam("arg1", time)
                        .build());
    }

    /** Records the "error" event with its arguments. */
    public void traceError(int errorCode) {
        // Same id and key as reportError and trackError.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("error")
                        .withEventtype("tk")
                        .addCustomParam("arg0", errorCode)
                        .build());
    }

    /** Records the "exit" event with its arguments. */
    public void traceExit(int errorCode) {
        // trackExit sends the same id without arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("exit")
                        .withEventtype("tk")
                        .addCustomParam("arg0", errorCode)
                        .build());
    }

    /** Records the "fpp_init" event with its arguments. */
    public void traceFppInit(int bioType, String bizToken, String livenessId) {
        // Sends the three ids as arg0 to arg2.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("fpp_init")
                        .withEventtype("tk")
                        .addCustomParam("arg0", bioType)
                        .addCustomParam("arg1", bizToken)
                        .addCustomParam("arg2", livenessId)
                        .build());
    }

    /** Records the "fpp_pre_detect" event with its arguments. */
    public void traceFppPreDetect(int bioType, String bizToken, String livenessId, int errorCode, String errorMessage) {
        // Sends the three ids as arg0 to arg2, then the error code and message as arg3 and arg4.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("fpp_pre_detect")
                        .withEventtype("tk")
                        .addCustomParam("arg0", bioType)
                        .addCustomParam("arg1", bizToken)
                        .addCustomParam("arg2", livenessId)
                        .addCustomParam("arg3", errorCode)
                        .addCustomParam("arg4", errorMessage)
                        .build());
    }

    /** Records the "fpp_resource" event with its arguments. */
    public void traceFppResource(int code, String message, long startTime, int resourceType) {
        // Sends the code, message, start time and resource type as arg0 to arg3.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("fpp_resource")
                        .withEventtype("tk")
                        .addCustomParam("arg0", code)
                        .addCustomParam("arg1", message)
                        .addCustomParam("arg2", startTime)
                        .addCustomParam("arg3", resourceType)
                        .build());
    }

    /** Records the "guide_error" event with its arguments. */
    public void traceGuideError(int arg0, String arg1, long arg2, long arg3, String arg4) {
        // Five positional values sent as arg0 to arg4.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("guide_error")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .addCustomParam("arg2", arg2)
                        .addCustomParam("arg3", arg3)
                        .addCustomParam("arg4", arg4)
                        .build());
    }

    /** Records the "nfc_support" event with its arguments. */
    public void traceNfcSupport(boolean nfcSupported) {
        // The boolean is sent as given.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("nfc_support")
                        .withEventtype("tk")
                        .addCustomParam("arg0", nfcSupported)
                        .build());
    }

    /** Records the "quit_dialog_cancel" event with its arguments. */
    public void traceQuitDialogCancel() {
        // Sent as a tk event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("quit_dialog_cancel")
                        .withEventtype("tk")
                        .build());
    }

    /** Records the "quit_dialog_confirm" event with its arguments. */
    public void traceQuitDialogConfirm() {
        // Sent as a tk event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("quit_dialog_confirm")
                        .withEventtype("tk")
                        .build());
    }

    /** Records the "quit_dialog_show" event with its arguments. */
    public void traceQuitDialogShow(int arg0, String arg1) {
        // Sent as a sw event with the two values as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("quit_dialog_show")
                        .withEventtype("sw")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .build());
    }

    /** Records the "security_collect_start" event with its arguments. */
    public void traceSecurityCollectStart(String flag, long startTime) {
        // traceSecurityCollectEnd carries the outcome under named keys.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("security_collect_start")
                        .withEventtype("tk")
                        .addCustomParam("arg0", flag)
                        .addCustomParam("arg1", startTime)
                        .build());
    }

    /** Records the "active_area" event with its arguments. */
    public void trackActiveArea(String arg0, String arg1) {
        // The two strings are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("active_area")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .build());
    }

    /** Records the "active_size" event with its arguments. */
    public void trackActiveSize(String arg0, String arg1) {
        // The two strings are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("active_size")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .build());
    }

    /** Records the "alert_confirm_click" event with its arguments. */
    public void trackAlertConfirmClick() {
        // Sent as a ck event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("alert_confirm_click")
                        .withEventtype("ck")
                        .build());
    }

    /** Records the "alert_show" event with its arguments. */
    public void trackAlertShow() {
        // Sent as a sw event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("alert_show")
                        .withEventtype("sw")
                        .build());
    }

    /** Records the "camera_info" event with its arguments. */
    public void trackCameraInfo(java.util.Map<String,Object> arg0) {
        // The map is passed as the map object itself.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("camera_info")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .build());
    }

    /** Records the "camera_open" event with its arguments. */
    public void trackCameraOpen(String cameraId, String cameraFacing) {
        // The camera id and facing are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("camera_open")
                        .withEventtype("tk")
                        .addCustomParam("arg0", cameraId)
                        .addCustomParam("arg1", cameraFacing)
                        .build());
    }

    /** Records the "camera_params" event with its arguments. */
    public void trackCameraParams(java.util.Map<String,Object> arg0) {
        // The map is passed as the map object itself.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("camera_params")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .build());
    }

    /** Records the "capture_progress" event with its arguments. */
    public void trackCaptureProgress() {
        // Sent as a tk event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("capture_progress")
                        .withEventtype("tk")
                        .build());
    }

    /** Records the "degrade_dialog_show" event with its arguments. */
    public void trackDegradeDialogShow() {
        // Sent as a sw event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("degrade_dialog_show")
                        .withEventtype("sw")
                        .build());
    }

    /** Records the "detect_overtime_show" event with its arguments. */
    public void trackDetectOvertimeShow() {
        // Sent as a sw event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("detect_overtime_show")
                        .withEventtype("sw")
                        .build());
    }

    /** Records the "view_click" event: the page class, the clicked view's id name, and its text. */
    public void trackViewClick(String page, String viewId, int count, String text) {
        // count is sent as well, under the key count.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("view_click")
                        .withEventtype("ck")
                        .addCustomParam("page", page)
                        .addCustomParam("viewId", viewId)
                        .addCustomParam("count", count)
                        .addCustomParam("text", text)
                        .build());
    }

    /** Records the "dialog_cancel_click" event with its arguments. */
    public void trackDialogCancelClick(int detectCode) {
        // detectCode is sent as arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("dialog_cancel_click")
                        .withEventtype("ck")
                        .addCustomParam("arg0", detectCode)
                        .build());
    }

    /** Records the "dialog_confirm_click" event with its arguments. */
    public void trackDialogConfirmClick(int detectCode) {
        // detectCode is sent as arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("dialog_confirm_click")
                        .withEventtype("ck")
                        .addCustomParam("arg0", detectCode)
                        .build());
    }

    /** Records the "dialog_show" event with its arguments. */
    public void trackDialogShow(int arg0) {
        // The int is sent as arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("dialog_show")
                        .withEventtype("sw")
                        .addCustomParam("arg0", arg0)
                        .build());
    }

    /** Records the "eid_quit_confirm_click" event with its arguments. */
    public void trackEidQuitConfirmClick() {
        // Sent as a ck event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_quit_confirm_click")
                        .withEventtype("ck")
                        .build());
    }

    /** Records the "eid_quit_continue_click" event with its arguments. */
    public void trackEidQuitContinueClick() {
        // Sent as a ck event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_quit_continue_click")
                        .withEventtype("ck")
                        .build());
    }

    /** Records the "eid_quit_show" event with its arguments. */
    public void trackEidQuitShow() {
        // Sent as a sw event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("eid_quit_show")
                        .withEventtype("sw")
                        .build());
    }

    /** Records the "error" event with its arguments. */
    public void trackError(int arg0) {
        // Same id and key as reportError.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("error")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .build());
    }

    /** Records the "error_code" event with its arguments. */
    public void trackErrorCode(int errorCode) {
        // Sent under id error_code, which is separate from error.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("error_code")
                        .withEventtype("tk")
                        .addCustomParam("arg0", errorCode)
                        .build());
    }

    /** Records the "error_dialog_close_click" event with its arguments. */
    public void trackErrorDialogCloseClick(int errorCode, int subErrorCode) {
        // The error code and sub error code are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("error_dialog_close_click")
                        .withEventtype("ck")
                        .addCustomParam("arg0", errorCode)
                        .addCustomParam("arg1", subErrorCode)
                        .build());
    }

    /** Records the "error_dialog_retry_click" event with its arguments. */
    public void trackErrorDialogRetryClick(int errorCode, int subErrorCode) {
        // The error code and sub error code are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("error_dialog_retry_click")
                        .withEventtype("ck")
                        .addCustomParam("arg0", errorCode)
                        .addCustomParam("arg1", subErrorCode)
                        .build());
    }

    /** Records the "error_dialog_show" event with its arguments. */
    public void trackErrorDialogShow(int errorCode, int subErrorCode) {
        // The error code and sub error code are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("error_dialog_show")
                        .withEventtype("sw")
                        .addCustomParam("arg0", errorCode)
                        .addCustomParam("arg1", subErrorCode)
                        .build());
    }

    /** Records the "error_result" event with its arguments. */
    public void trackErrorResult(int errorCode) {
        // errorCode is sent as arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("error_result")
                        .withEventtype("tk")
                        .addCustomParam("arg0", errorCode)
                        .build());
    }

    /** Records the "exit" event with its arguments. */
    public void trackExit() {
        // Sent without arg0, unlike traceExit.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("exit")
                        .withEventtype("tk")
                        .build());
    }

    /** Records the "focus_result" event with its arguments. */
    public void trackFocusResult(boolean success, boolean needCallback, int method, long startTime, long endTime) {
        // The two booleans, the method and the timing are sent as arg0 to arg4.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("focus_result")
                        .withEventtype("tk")
                        .addCustomParam("arg0", success)
                        .addCustomParam("arg1", needCallback)
                        .addCustomParam("arg2", method)
                        .addCustomParam("arg3", startTime)
                        .addCustomParam("arg4", endTime)
                        .build());
    }

    /** Records the "max_zoom" event with its arguments. */
    public void trackMaxZoom(String arg0, String arg1) {
        // The two strings are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("max_zoom")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .build());
    }

    /** Records the "method_call" event with its arguments. */
    public void trackMethodCall(String arg0, String arg1) {
        // The two strings are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("method_call")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .build());
    }

    /** Records the "nfc_dialog_click" event with its arguments. */
    public void trackNfcDialogClick(int errorCode) {
        // errorCode is sent as arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("nfc_dialog_click")
                        .withEventtype("ck")
                        .addCustomParam("arg0", errorCode)
                        .build());
    }

    /** Records the "nfc_dialog_show" event with its arguments. */
    public void trackNfcDialogShow(int errorCode) {
        // errorCode is sent as arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("nfc_dialog_show")
                        .withEventtype("sw")
                        .addCustomParam("arg0", errorCode)
                        .build());
    }

    /** Records the "page_error_exit_click" event with its arguments. */
    public void trackPageErrorExitClick(String pageName, int errorCode) {
        // The page name and code are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("page_error_exit_click")
                        .withEventtype("ck")
                        .addCustomParam("arg0", pageName)
                        .addCustomParam("arg1", errorCode)
                        .build());
    }

    /** Records the "page_error_retry_click" event with its arguments. */
    public void trackPageErrorRetryClick(String pageName, int errorCode) {
        // The page name and code are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("page_error_retry_click")
                        .withEventtype("ck")
                        .addCustomParam("arg0", pageName)
                        .addCustomParam("arg1", errorCode)
                        .build());
    }

    /** Records the "page_error_show" event with its arguments. */
    public void trackPageErrorShow(String pageName, int errorCode) {
        // The page name and code are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("page_error_show")
                        .withEventtype("sw")
                        .addCustomParam("arg0", pageName)
                        .addCustomParam("arg1", errorCode)
                        .build());
    }

    /** Records the "page_show" event with its arguments. */
    public void trackPageShow(int arg0) {
        // The int is sent as arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("page_show")
                        .withEventtype("sw")
                        .addCustomParam("arg0", arg0)
                        .build());
    }

    /** Records the "photo_error" event with its arguments. */
    public void trackPhotoError(String error) {
        // The error text is sent as arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("photo_error")
                        .withEventtype("tk")
                        .addCustomParam("arg0", error)
                        .build());
    }

    /** Records the "photo_start" event with its arguments. */
    public void trackPhotoStart() {
        // Sent as a tk event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("photo_start")
                        .withEventtype("tk")
                        .build());
    }

    /** Records the "photo_success" event with its arguments. */
    public void trackPhotoSuccess() {
        // Sent as a tk event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("photo_success")
                        .withEventtype("tk")
                        .build());
    }

    /** Records the "picture_size" event with its arguments. */
    public void trackPictureSize(String arg0, String arg1) {
        // The two strings are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("picture_size")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .build());
    }

    /** Records the "preview_show" event with its arguments. */
    public void trackPreviewShow() {
        // Sent as a sw event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("preview_show")
                        .withEventtype("sw")
                        .build());
    }

    /** Records the "preview_size" event with its arguments. */
    public void trackPreviewSize(String arg0, String arg1, String arg2) {
        // The three strings are sent as arg0 to arg2.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("preview_size")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .addCustomParam("arg2", arg2)
                        .build());
    }

    /** Records the "quit_capture_confirm_click" event with its arguments. */
    public void trackQuitCaptureConfirmClick(int detectCode) {
        // detectCode is sent as arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("quit_capture_confirm_click")
                        .withEventtype("ck")
                        .addCustomParam("arg0", detectCode)
                        .build());
    }

    /** Records the "quit_capture_continue_click" event with its arguments. */
    public void trackQuitCaptureContinueClick(int detectCode) {
        // detectCode is sent as arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("quit_capture_continue_click")
                        .withEventtype("ck")
                        .addCustomParam("arg0", detectCode)
                        .build());
    }

    /** Records the "quit_confirm_click" event with its arguments. */
    public void trackQuitConfirmClick() {
        // Sent as a ck event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("quit_confirm_click")
                        .withEventtype("ck")
                        .build());
    }

    /** Records the "quit_continue_click" event with its arguments. */
    public void trackQuitContinueClick() {
        // Sent as a ck event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("quit_continue_click")
                        .withEventtype("ck")
                        .build());
    }

    /** Records the "record_algo" event with its arguments. */
    public void trackRecordAlgo(int arg0) {
        // The int is sent as arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("record_algo")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .build());
    }

    /** Records the "record_error" event with its arguments. */
    public void trackRecordError(long arg0, long arg1, float arg2, String arg3) {
        // The four values are sent as arg0 to arg3.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("record_error")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .addCustomParam("arg2", arg2)
                        .addCustomParam("arg3", arg3)
                        .build());
    }

    /** Records the "record_state" event with its arguments. */
    public void trackRecordState(String state, String message) {
        // The state and message are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("record_state")
                        .withEventtype("tk")
                        .addCustomParam("arg0", state)
                        .addCustomParam("arg1", message)
                        .build());
    }

    /** Records the "retry" event with its arguments. */
    public void trackRetry() {
        // Sent as a tk event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("retry")
                        .withEventtype("tk")
                        .build());
    }

    /** Records the "retry_click" event with its arguments. */
    public void trackRetryClick() {
        // Sent as a ck event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("retry_click")
                        .withEventtype("ck")
                        .build());
    }

    /** Records the "service_error_iknow_click" event with its arguments. */
    public void trackServiceErrorIknowClick(int errorCode, int serviceErrorCode) {
        // The two codes are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("service_error_iknow_click")
                        .withEventtype("ck")
                        .addCustomParam("arg0", errorCode)
                        .addCustomParam("arg1", serviceErrorCode)
                        .build());
    }

    /** Records the "service_error_reread_click" event with its arguments. */
    public void trackServiceErrorRereadClick(int errorCode, int serviceErrorCode) {
        // The two codes are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("service_error_reread_click")
                        .withEventtype("ck")
                        .addCustomParam("arg0", errorCode)
                        .addCustomParam("arg1", serviceErrorCode)
                        .build());
    }

    /** Records the "service_error_show" event with its arguments. */
    public void trackServiceErrorShow(int errorCode, int serviceErrorCode) {
        // The two codes are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("service_error_show")
                        .withEventtype("sw")
                        .addCustomParam("arg0", errorCode)
                        .addCustomParam("arg1", serviceErrorCode)
                        .build());
    }

    /** Records the "setting_time" event with its arguments. */
    public void trackSettingTime(String arg0, String arg1, long arg2) {
        // The three values are sent as arg0 to arg2.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("setting_time")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .addCustomParam("arg2", arg2)
                        .build());
    }

    /** Records the "surface_show" event with its arguments. */
    public void trackSurfaceShow() {
        // Sent as a sw event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("surface_show")
                        .withEventtype("sw")
                        .build());
    }

    /** Records the "take_photo_upload_click" event with its arguments. */
    public void trackTakePhotoUploadClick() {
        // Sent as a ck event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("take_photo_upload_click")
                        .withEventtype("ck")
                        .build());
    }

    /** Records the "timeout_iknow_click" event with its arguments. */
    public void trackTimeoutIknowClick() {
        // Sent as a ck event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("timeout_iknow_click")
                        .withEventtype("ck")
                        .build());
    }

    /** Records the "tip_show" event with its arguments. */
    public void trackTipShow(int arg0) {
        // The int is sent as arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("tip_show")
                        .withEventtype("sw")
                        .addCustomParam("arg0", arg0)
                        .build());
    }

    /** Records the "torch_click" event with its arguments. */
    public void trackTorchClick() {
        // Sent as a ck event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("torch_click")
                        .withEventtype("ck")
                        .build());
    }

    /** Records the "upload_start" event with its arguments. */
    public void trackUploadStart() {
        // Sent as a tk event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("upload_start")
                        .withEventtype("tk")
                        .build());
    }

    /** Records the "voice_click" event with its arguments. */
    public void trackVoiceClick() {
        // Sent as a ck event with only the shared fields.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("voice_click")
                        .withEventtype("ck")
                        .build());
    }

    /** Records the "zoom" event with its arguments. */
    public void trackZoom(String arg0, String arg1) {
        // The two strings are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("zoom")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .build());
    }

    /** Records the "collpg_bioassay_tk_all" event with its arguments. */
    public void reportCollpgBioassayTkAll(int arg0, Object arg1, int arg2, long arg3, long arg4, com.didi.safety.onesdk.business.model.RandomPositionParam arg5, java.util.Map<String,Integer> arg6) {
        // arg5 passes the position object whole and arg6 the map whole, unlike
        // reportCollpgBioassay, which unpacks the position values.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("collpg_bioassay_tk_all")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .addCustomParam("arg2", arg2)
                        .addCustomParam("arg3", arg3)
                        .addCustomParam("arg4", arg4)
                        .addCustomParam("arg5", arg5)
                        .addCustomParam("arg6", arg6)
                        .build());
    }

    /** Records the "fpp_detect_finish" event with its arguments. */
    public void traceFppDetectFinish(int arg0, String arg1, String arg2, int arg3, String arg4, String arg5) {
        // Six positional values sent as arg0 to arg5.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("fpp_detect_finish")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .addCustomParam("arg2", arg2)
                        .addCustomParam("arg3", arg3)
                        .addCustomParam("arg4", arg4)
                        .addCustomParam("arg5", arg5)
                        .build());
    }

    /** Records the "fpp_track_info" event with its arguments. */
    public void traceFppTrackInfo(String trackInfo) {
        // The track info text is sent as arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("fpp_track_info")
                        .withEventtype("tk")
                        .addCustomParam("arg0", trackInfo)
                        .build());
    }

    /** Records the "detect_fail_click" event with its arguments. */
    public void trackDetectFailClick(int errorCode) {
        // errorCode is sent as arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("detect_fail_click")
                        .withEventtype("ck")
                        .addCustomParam("arg0", errorCode)
                        .build());
    }

    /** Records the "detect_fail_show" event with its arguments. */
    public void trackDetectFailShow(int errorCode) {
        // errorCode is sent as arg0.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("detect_fail_show")
                        .withEventtype("sw")
                        .addCustomParam("arg0", errorCode)
                        .build());
    }

    /** Records the "model_change" event with its arguments. */
    public void trackModelChange(String name, int apolloVersion) {
        // The name and version are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("model_change")
                        .withEventtype("tk")
                        .addCustomParam("arg0", name)
                        .addCustomParam("arg1", apolloVersion)
                        .build());
    }

    /** Records the "preview_error" event with its arguments. */
    public void trackPreviewError(int previewCount, int apolloVersion, String error) {
        // The count, version and error text are sent as arg0 to arg2.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("preview_error")
                        .withEventtype("tk")
                        .addCustomParam("arg0", previewCount)
                        .addCustomParam("arg1", apolloVersion)
                        .addCustomParam("arg2", error)
                        .build());
    }

    /** Records the "preview_success" event with its arguments. */
    public void trackPreviewSuccess(int previewCount, int apolloVersion) {
        // The count and version are sent as arg0 and arg1.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("preview_success")
                        .withEventtype("tk")
                        .addCustomParam("arg0", previewCount)
                        .addCustomParam("arg1", apolloVersion)
                        .build());
    }

    /** Records the "compare_request" event: the compare answer with the face-position settings. */
    public void traceCompareRequest(int code, String message, String data, long requestTime, long responseTime,
                                    String oneStopModel, int featureNumbers, com.didi.safety.onesdk.business.model.RandomPositionParam position, String path) {
        // Keys are named here rather than positional; position passes the object whole instead of
        // its five getters.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("compare_request")
                        .withEventtype("tk")
                        .addCustomParam("code", code)
                        .addCustomParam("message", message)
                        .addCustomParam("data", data)
                        .addCustomParam("requestTime", requestTime)
                        .addCustomParam("responseTime", responseTime)
                        .addCustomParam("oneStopModel", oneStopModel)
                        .addCustomParam("featureNumbers", featureNumbers)
                        .addCustomParam("position", position)
                        .addCustomParam("path", path)
                        .build());
    }

    /** Records the "security_collect_end" event of a security collection. */
    public void traceSecurityCollectEnd(String flag, String status, int length, int appId, long start, long end) {
        // start and end go under those short keys, not start_time and end_time.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("security_collect_end")
                        .withEventtype("tk")
                        .addCustomParam("flag", flag)
                        .addCustomParam("status", status)
                        .addCustomParam("length", length)
                        .addCustomParam("appId", appId)
                        .addCustomParam("start", start)
                        .addCustomParam("end", end)
                        .build());
    }

    /** Records the "face_count" event: status and the picture counts. */
    public void traceFaceCount(int status, int[] counts) {
        // Arrays.toString turns {3, 1} into "[3, 1]" and a null array into "null", so the counts
        // arrive as text.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("face_count")
                        .withEventtype("tk")
                        .addCustomParam("status", status)
                        .addCustomParam("counts", java.util.Arrays.toString(counts))
                        .build());
    }

    /** Records the "request_success" event with its arguments. */
    public void reportRequestSuccess(String arg0, long arg1, long arg2, String arg3, String arg4) {
        // Five positional values sent as arg0 to arg4.
        OneSdkManager.logEvent(
                createBuilder()
                        .withEventid("request_success")
                        .withEventtype("tk")
                        .addCustomParam("arg0", arg0)
                        .addCustomParam("arg1", arg1)
                        .addCustomParam("arg2", arg2)
                        .addCustomParam("arg3", arg3)
                        .addCustomParam("arg4", arg4)
                        .build());
    }
}
