/*
 * Drives the useful/useless vote row and the report-open button of an event detail panel. show
 * stores the event data, decides from reportEventType and the server counts whether the row
 * appears, and returns the extra bottom height in pixels; setupClickAction then fills the labels
 * and installs the click listeners. A vote click sends an eventVote RPC to one of two services,
 * chosen by whether the event is a block event, while a report-open click sends eventUpdate or
 * hands off to OnReportCallback. After a successful up vote the new count is posted as a
 * VoteNumChangeEvent on the default EventBus and reaches every registered presenter, this one
 * included, which is why show registers and destroy unregisters.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.text.TextUtils;
import android.view.View;

import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.eventbus.VoteNumChangeEvent;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.tools.ApolloUtil;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.DimenUtil;
import com.didi.sdk.keyreport.tools.HttpOmega;
import com.didi.sdk.keyreport.tools.LanguageUtils;
import com.didi.sdk.keyreport.tools.OmegaUtil;
import com.didi.sdk.keyreport.tools.RpcServiceEventVote;
import com.didi.sdk.keyreport.unity.EventDetail;
import com.didi.sdk.keyreport.unity.fromserver.EventUpdateResult;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteResult;
import com.didichuxing.foundation.rpc.RpcService;
import com.sdk.poibase.PoiBaseBamaiLog;

import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 快捷上报点赞、踩ui view.
 */

public class VoteViewPresenter {

    private static final String MSG_DO_NOT_REPEAT_VOTE = "\u60a8\u5df2\u8bc4\u8bba\uff0c\u8bf7\u52ff\u91cd\u590d\u63d0\u4ea4";
    private static final String MSG_UPDATE_SUCCESS_AND_THANKS = "\u4e0a\u62a5\u6210\u529f\uff0c\u611f\u8c22\u60a8\u7684\u53cd\u9988";
    private static final String MSG_VOTE_FAILED_AND_RETRY = "\u53cd\u9988\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5";
    private static final String MSG_VOTE_SUCCESS_AND_THANKS = "\u611f\u8c22\u60a8\u7684\u53cd\u9988";

    /**
     * Direction strings sent to the server; eventVote maps the local VOTE_TYPE_* codes to them.
     */
    private static final String OP_TYPE_UP_VOTE = "upvote";
    private static final String OP_TYPE_DOWN_VOTE = "downvote";
    private static final int VOTE_TYPE_UP = 0;
    private static final int VOTE_TYPE_DOWN = 1;

    /**
     * Base hosts of the two RPC services; block-event votes go to the second one and everything
     * else to the first.
     */
    private static final String HOST_EVENT_VOTE = "https://poi-service.example";
    private static final String HOST_EVENT_CONG = "https://route-api.example";

    private static final String LOG_TAG = "ONE_KEY_REPORT_BAMAI";
    private static final String RPC_MAP_EVENT_UPDATE = "/mapapi/eventupdate";
    private static final String RPC_MAP_EVENT_VOTE = "/mapapi/eventvote";
    /**
     * errno and updateErrno equal this value when the request succeeded.
     */
    private static final int NORMAL_ERROR_CODE = 0;

    // 上报/后台处理 - 结果 (0,成功; 1,未知错误; 2,缺少必要参数; 3,服务端没有对应的事件;4,重复投票)
    private static final int VOTE_ERRNO_SUCCESS = 0;
    private static final int VOTE_ERRNO_UNKNOWN = 1;
    private static final int VOTE_ERRNO_LOST_REQUIRED_PARAMS = 2;
    private static final int VOTE_ERRNO_UNAVAILABLE_EVENT_ID = 3;
    private static final int VOTE_ERRNO_VOTE_REPEATED = 4;

    /**
     * show adds both dp values and converts the sum to pixels: 36 + 10 = 46dp of extra bottom
     * height.
     */
    private static final float VOTE_HEIGHT = 36f;  // 高度36dp

    private static final float VOTE_MARGIN_TOP = 10f;   // 上边距10dp

    private VoteViewLayout voteViewLayout;
    private VoteViewLottieLayout voteLottieLayout;

    private EventDetail result;
    private FixInfo fixInfo;
    private String eventId;
    private String messageId;
    private RpcServiceEventVote eventVoteService, requestService;
    private RpcServiceEventVote eventCongService;

    private HashMap<String, String> omegaAttrs;

    /**
     * Set by handleVoteBtnClick and cleared once the vote response is handled or fails, so only
     * one vote request is pending at a time.
     */
    private volatile boolean isEventVoteClicked = false;

    /**
     * upNum is the count shown on the useful button, always the server count plus one when set by
     * setupClickAction or onVoteNumChange; downNum keeps the server count as is.
     */
    private int upNum;
    private int downNum;

    /**
     * Read inside the eventVote callback to decide whether the local up count changes.
     */
    private volatile int mCurrentVoteType = VOTE_TYPE_UP;

    private View parentView;

    /**
     * Button labels taken from experiment config at construction, falling back to the string
     * resources.
     */
    private String mBtnUsefullTextValue;
    private String mBtnUseLessTextValue;

    private int reportEventType;
    private boolean isUserExp;

    private OnReportCallback onReportCallback;
    /**
     * Set in show and on each vote click; the vote callback's getTime returns their difference.
     */
    private long receiveDetailTime;
    private long clickBtnTime;

    /**
     * Lets the host take over the report-open click when isUserExp is true.
     */
    public interface OnReportCallback {
        void onReportAction();
    }

    /**
     * Creates both RPC services up front; eventUpdate and eventVote rebuild a service if its field
     * is null.
     */
    public VoteViewPresenter(View parentView,VoteViewLayout voteViewLayout,VoteViewLottieLayout voteLottieLayout) {
        this.parentView = parentView;
        this.voteViewLayout = voteViewLayout;
        this.voteLottieLayout = voteLottieLayout;
        eventVoteService = NetworkParameter.getRpcService1(parentView.getContext(), RpcServiceEventVote.class, HOST_EVENT_VOTE);
        eventCongService = NetworkParameter.getRpcService1(parentView.getContext(), RpcServiceEventVote.class, HOST_EVENT_CONG);
        mBtnUsefullTextValue = ApolloUtil.getExpirmentValue(ApolloUtil.ONE_KEY_REPORT_ROAD_CONDITION_CONTROL_VALUE,
                ApolloUtil.ROAD_CONTROL_USEFUL_EXPIRMENT_PARM, parentView.getContext().getResources().getString(R.string.button_useful_text));
        mBtnUseLessTextValue = ApolloUtil.getExpirmentValue(ApolloUtil.ONE_KEY_REPORT_ROAD_CONDITION_CONTROL_VALUE,
                ApolloUtil.ROAD_CONTROL_USELESS_EXPIRMENT_PARM,
                parentView.getContext().getResources().getString(R.string.button_useless_text));
    }

    /**
     * Formats a count for a label: a negative number gives "0", 0 to 99 is shown as is, and
     * anything above 99 gives "99+". For example 5 gives "5" and 150 gives "99+".
     */
    private String checkNum(int num) {
        if (num < 0)
            return String.valueOf(0);
        else if (num <= 99)
            return String.valueOf(num);
        else
            return "99+";
    }

    /**
     * Sends the report-open update using fixInfo, eventId and result as stored by show, so show
     * must run first. Success needs both errno and updateErrno equal to NORMAL_ERROR_CODE; a null
     * response or any other code is tracked as a failure and shows the retry error toast.
     */
    private void eventUpdate() {
        if (eventVoteService == null) {
            eventVoteService = NetworkParameter.getRpcService1(parentView.getContext(), RpcServiceEventVote.class, HOST_EVENT_VOTE);
        }
        HashMap<String, Object> eventUpdateParameter =
                NetworkParameter.getEventUpdateParameter(fixInfo, eventId, result.reportTypeServer, result.buttonType, "", parentView.getContext());
        eventVoteService.eventUpdate(eventUpdateParameter, "", null, null, null, new RpcService.Callback<EventUpdateResult>() {
            @Override
            public void onSuccess(EventUpdateResult response) {

                PoiBaseBamaiLog.logFormat(LOG_TAG, "eventUpdate  success for result", response == null ? "value == null" : response);
                if (response != null && response.errno == NORMAL_ERROR_CODE) {
                    // 更新成功
                    if (response.updateErrno == NORMAL_ERROR_CODE) {
                        return;
                    }
                }
                // 更新失败
                HttpOmega.trackMapHttpResRetFail(RPC_MAP_EVENT_UPDATE);
                UglyToast.showLongError(parentView.getContext(),
                        LanguageUtils.getLocalizedString(parentView.getContext(), R.string.msg_vote_failed_and_retry), true);
            }

            @Override
            public void onFailure(IOException e) {
                HttpOmega.trackMapHttpResException(RPC_MAP_EVENT_UPDATE, e);

                UglyToast.showLongError(parentView.getContext(),
                        LanguageUtils.getLocalizedString(parentView.getContext(), R.string.msg_vote_failed_and_retry), true);
                PoiBaseBamaiLog.logFormat(LOG_TAG, "eventupdate_failuer exception", e == null ? "exception is empty" : e.getMessage());
            }
        });
    }

    /**
     * Sends one vote. Block events go through eventCongService with messageId as the event id,
     * others through eventVoteService with the given eventId; requestService keeps whichever
     * service was picked last.
     */
    private void eventVote(final String eventId, final int voteType) {
        if (isBlockEvent()) {
            if (eventCongService == null) {
                PoiBaseBamaiLog.logFormat(LOG_TAG, "create eventCongService");
                eventCongService = NetworkParameter.getRpcService1(parentView.getContext(), RpcServiceEventVote.class, HOST_EVENT_CONG);
            }
            PoiBaseBamaiLog.logFormat(LOG_TAG, "requestService is eventCongService");
            requestService = eventCongService;
        } else {
            if (eventVoteService == null) {
                PoiBaseBamaiLog.logFormat(LOG_TAG, "create eventVoteService");
                eventVoteService = NetworkParameter.getRpcService1(parentView.getContext(), RpcServiceEventVote.class, HOST_EVENT_VOTE);
            }
            PoiBaseBamaiLog.logFormat(LOG_TAG, "requestService is eventVoteService");
            requestService = eventVoteService;
        }

        String upOrDown = OP_TYPE_UP_VOTE;
        if (voteType == VOTE_TYPE_DOWN) {
            upOrDown = OP_TYPE_DOWN_VOTE;
        }

        // isBlockEvent depends only on reportEventType, so this choice always matches the service
        // chosen above.
        String evtId = isBlockEvent() ? messageId : eventId;

        HashMap<String, Object> eventVoteResultParameter = NetworkParameter.getEventVoteResultParameter(fixInfo, evtId, upOrDown, parentView.getContext());
        requestService.eventVote(eventVoteResultParameter, new RpcService.Callback<EventVoteResult>() {
            private long getTime() {
                return clickBtnTime - receiveDetailTime;
            }

            @Override
            public void onSuccess(EventVoteResult response) {
                PoiBaseBamaiLog.logFormat(LOG_TAG, "eventVote success", response == null ? "value == null" : response);
                // A null response or a nonzero transport errno is handled like a failed vote,
                // which also clears the click guard.
                if (response == null || response.errno != NORMAL_ERROR_CODE) {
                    HttpOmega.trackMapHttpResRetFail(RPC_MAP_EVENT_VOTE);
                    handleEventVoteFailed();
                    return;
                }
                switch (response.voteErrno) {
                    case VOTE_ERRNO_SUCCESS:
                        // Only an up vote changes the count locally; a successful down vote leaves
                        // the labels as they are.
                        if (mCurrentVoteType == VOTE_TYPE_UP) {
                            upNum = upNum + 1;
                            // Posts the count before the increment because onVoteNumChange adds
                            // one again: with upNum 4 before the vote it becomes 5, the event
                            // carries 4, and the receiver sets upNum to 4 + 1 = 5, matching the
                            // label set here.
                            EventBus.getDefault().post(new VoteNumChangeEvent(upNum - 1, downNum));
                            String numTxt = mBtnUsefullTextValue + "(" + checkNum(upNum) + ")";
                            voteViewLayout.setVoteUpText(numTxt);
                            // 当前,上报点赞没有成功文案弹窗
                        }
                        break;
                    case VOTE_ERRNO_VOTE_REPEATED:
                        // 重复投票不提示
                        break;
                    case VOTE_ERRNO_UNKNOWN:
                    case VOTE_ERRNO_LOST_REQUIRED_PARAMS:
                    case VOTE_ERRNO_UNAVAILABLE_EVENT_ID:
                        handleEventVoteFailed();
                        break;
                    default:
                        break;
                }
                // Reached for every voteErrno, so the guard is cleared even for repeated or
                // unknown codes.
                isEventVoteClicked = false;
            }

            @Override
            public void onFailure(IOException e) {
                HttpOmega.trackMapHttpResException(RPC_MAP_EVENT_VOTE, e);
                // handleEventVoteFailed clears the click guard, so a network error does not block
                // later votes.
                handleEventVoteFailed();
                PoiBaseBamaiLog.logError(LOG_TAG, "Response failure in eventVote: " + e);
            }
        });
    }


    /**
     * Clears the click guard so the user can vote again and shows the retry toast through the
     * application context.
     */
    private void handleEventVoteFailed() {
        isEventVoteClicked = false;
        UglyToast.showLongError(parentView.getContext().getApplicationContext(),
                LanguageUtils.getLocalizedString(parentView.getContext().getApplicationContext(), R.string.msg_vote_failed_and_retry), true);

    }

    /**
     * Time of the last accepted report-open click; clicks less than 1000 ms later are dropped.
     */
    private long lastClickTime = 0;

    private void handleReportOpenBtnClick() {
        eventUpdate();
    }

    /**
     * Ignores the click while a vote is pending; the type is stored before sending so the callback
     * reads the direction of this request.
     */
    private void handleVoteBtnClick(int voteType) {
        if (!isEventVoteClicked) {
            isEventVoteClicked = true;
            mCurrentVoteType = voteType;
            eventVote(eventId, voteType);
        }
    }

    // 此类事件投票走 eventCongService，并以 messageId 作为事件id
    private boolean isBlockEvent() {
        return reportEventType == CommonUtil.REPORT_TYPE_BLOCK || reportEventType == CommonUtil.REPORT_TYPE_BLOCK_LIVE
                || reportEventType == CommonUtil.REPORT_TYPE_BLOCK_LIVE_SLOW;
    }

    private void showCompleteToast(String msgKey) {
        UglyToast.showLongCompleteMessage(true, parentView.getContext().getApplicationContext(), msgKey);
    }

    /**
     * Checks registration first, so it can be called even when show never ran; also stops and
     * hides all animations.
     */
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (voteLottieLayout != null) {
            voteLottieLayout.cancelAnimation();
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public boolean isUserExp() {
        return isUserExp;
    }

    /**
     * Runs on the main thread for counts posted after a successful up vote. It copies the posted
     * counts into result and shows upNum as the posted count plus one, the same offset
     * setupClickAction uses, so the label stays consistent across presenters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoteNumChange(VoteNumChangeEvent mEvent) {
        result.upNum = mEvent.upNum;
        result.downNum = mEvent.downNum;

        upNum = result.upNum + 1;
        String usefulBtnTag = mBtnUsefullTextValue + "(" + checkNum(upNum) + ")";

        downNum = mEvent.downNum;

        voteViewLayout.setVoteUpText(usefulBtnTag);
        voteViewLayout.setVoteDownText(mBtnUseLessTextValue);
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setOnReportCallback(OnReportCallback onReportCallback) {
        this.onReportCallback = onReportCallback;
    }

    public void setUserExp(boolean userExp) {
        this.isUserExp = userExp;
    }

    /**
     * Fills the labels from result and installs the three click listeners, so result must have
     * been set by show. upNum is the server count plus one: a server count of -1 gives 0 and the
     * label drops the count, while 0 gives "(1)".
     */
    public void setupClickAction() {
        String numTxt;
        upNum = result.upNum + 1;

        if (upNum > 0) {
            numTxt = mBtnUsefullTextValue + "(" + checkNum(upNum) + ")";
        } else {
            numTxt = mBtnUsefullTextValue;
        }

        downNum = result.downNum;
        voteViewLayout.setVoteUpText(numTxt);
        voteViewLayout.setVoteDownText(mBtnUseLessTextValue);

        // Outside user-exp mode, the report-open button and its animation appear only when the
        // server sent a description; in user-exp mode their visibility is not touched here.
        if (!isUserExp()) {
            if (TextUtils.isEmpty(result.reportButtonDescription)) {
                voteViewLayout.setReportOpenVisibility(View.GONE);
                voteLottieLayout.setReportOpenAnimVisibility(View.GONE);
            } else {
                voteViewLayout.setReportOpenVisibility(View.VISIBLE);
                voteViewLayout.setReportOpenText(result.reportButtonDescription);
            }
        }

        voteViewLayout.setOnVoteUpClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBtnTime = System.currentTimeMillis();
                // A block event only sends a vote in user-exp mode; otherwise the click just plays
                // the animation and is tracked.
                if (!isBlockEvent() || isUserExp()) {
                    handleVoteBtnClick(VOTE_TYPE_UP);
                }
                voteLottieLayout.startThumbsUpAnim();

                OmegaUtil.map_report_window_useful_ck(omegaAttrs);
            }
        });
        voteViewLayout.setOnVoteDownClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBtnTime = System.currentTimeMillis();
                if (!isBlockEvent() || isUserExp()) {
                    handleVoteBtnClick(VOTE_TYPE_DOWN);
                }
                voteLottieLayout.startThumbsDownAnim();

                OmegaUtil.map_report_window_useless_ck(omegaAttrs);
            }
        });
        voteViewLayout.setOnReportOpenClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // A click within one second of the last accepted one returns before any action or
                // tracking.
                if (currentTime - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = currentTime;
                // In user-exp mode the host callback handles the action and no animation plays;
                // otherwise the animation always plays, but block events send no update.
                if (isUserExp()) {
                    if (onReportCallback != null) {
                        onReportCallback.onReportAction();
                    }
                } else {
                    voteLottieLayout.startReportOpenAnim();
                    if (!isBlockEvent()) {
                        handleReportOpenBtnClick();
                    }
                }
                OmegaUtil.map_report_window_update_ck(omegaAttrs);
            }
        });
    }

    /**
     * Entry point for each event detail: registers for count events, records the time, stores the
     * event data and builds the tracking attributes. Returns the extra bottom height in pixels for
     * the vote row, or 0 when the row is hidden.
     */
    public  int show(FixInfo fixInfo, EventDetail result, String eventId, int reportEventType, HashMap<String, String> map, boolean isOurMap,
                      boolean manualHdling) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        receiveDetailTime = System.currentTimeMillis();
        this.reportEventType = reportEventType;
        this.fixInfo = fixInfo;
        this.result = result;
        this.eventId = eventId;
        // Copies map so adding entrance_status below leaves the caller's map unchanged.
        this.omegaAttrs = new HashMap<>(map);
        if (isOurMap) {
            omegaAttrs.put("entrance_status", "1");
        } else {
            omegaAttrs.put("entrance_status", "2");
        }

        // 如果不符合标准显示点赞点踩，则设置隐藏状态，否则显示并添加action
        int bottomHeight = 0;
        // Only the listed types and block events can show the vote row, and it stays hidden when
        // both server counts are negative; for example upNum -1 with downNum 0 still shows the
        // row.
        if (reportEventType == CommonUtil.REPORT_TYPE_ACCIDENT || reportEventType == CommonUtil.REPORT_TYPE_TRAFFIC_CONTROL
                || reportEventType == CommonUtil.REPORT_TYPE_CONSTRUCTION || reportEventType == CommonUtil.REPORT_TYPE_ROAD_CLOSURE
                || reportEventType == CommonUtil.REPORT_TYPE_SNOW || isBlockEvent()) {
            if (result.upNum < 0 && result.downNum < 0) {
                voteViewLayout.setVisibility(View.GONE);
            } else {
                // Converts the 46dp total to pixels for the current display density.
                int bottomExtraHeight = DimenUtil.dip2px(parentView.getContext(), VOTE_HEIGHT + VOTE_MARGIN_TOP);
                bottomHeight += bottomExtraHeight;
                voteViewLayout.setVisibility(View.VISIBLE);
                setupClickAction();
            }
        } else {
            voteViewLayout.setVisibility(View.GONE);
        }
        return bottomHeight;
    }
}
