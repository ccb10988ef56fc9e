/*
 * Drives NaviAssistManager through its states under Robolectric. The first test feeds
 * speech-client status callbacks straight into the assistant's listener, waits for the action
 * request to reach the shared local VoiceAssistantServer, and checks that the answer comes back to
 * the executor field. The second test moves the state to IDLE while a request is in flight and
 * checks that the answer is discarded. The third checks that VoiceManager keeps only the latest
 * location. requestsBefore records how many requests the shared server held when each test began.
 */
package com.didi.map.sdk.assistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.event.MyEventBusIndex;
import com.didi.map.sdk.assistant.event.RestartEvent;
import com.didi.map.sdk.assistant.nav.IActionExecutor;
import com.didi.map.sdk.assistant.nav.IDriverInfo;
import com.didi.map.sdk.assistant.nav.ISelfDrivingPageInfo;
import com.didi.map.sdk.assistant.state.State;
import com.didi.map.sdk.assistant.voiceassist.DidiVoiceAssistant;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import localserver.VoiceAssistantServer;

/**
 * The turn of the assistant moves idle -> ready -> listening -> text sent -> action, as the speech
 * client reports, and the event bus index delivers the restart that takes it back to idle.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantStateTest {

    private VoiceAssistantServer service;
    private int requestsBefore;
    private final List<String> actions = new ArrayList<>();
    /** Held here as a page holds its executor: the manager keeps it only weakly. */
    private final IActionExecutor executor = result -> actions.add(result.action);

    @Before
    public void setUp() throws Exception {
        service = VoiceTestSupport.service();
        // The server is shared by every test in the run, so its request list keeps earlier tests'
        // entries; checks compare against this baseline instead of zero.
        requestsBefore = service.actionRequests.size();
    }

    /** A manager of the record page's order for driver 42, with the given phone and token. */
    private NaviAssistManager manager(String phone, String token) {
        NaviAssistManager manager = new NaviAssistManager(RuntimeEnvironment.getApplication());
        manager.setActionExecutor(executor);
        // The driver id is fixed at "42" while phone and token come from the caller, so a test can
        // pass empty values; the second argument is a lambda that returns an empty string.
        manager.setDriverAndOrder(new IDriverInfo() {
            @Override
            public String getDriverName() {
                return null;
            }

            @Override
            public String getDriverPhone() {
                return phone;
            }

            @Override
            public String getDriverToken() {
                return token;
            }

            @Override
            public String getDriverId() {
                return "42";
            }
        }, () -> "");
        // Only the order id is set here; every POI getter returns null, so the page info carries
        // no places.
        manager.setPageInfo(new ISelfDrivingPageInfo() {
            @Override
            public List<RpcPoiBaseInfo> getPois() {
                return null;
            }

            @Override
            public RpcPoiBaseInfo getEndPoi() {
                return null;
            }

            @Override
            public RpcPoiBaseInfo getStartPoi() {
                return null;
            }

            @Override
            public String getOrderId() {
                return "rec_page";
            }
        });
        return manager;
    }

    @Test
    public void turnFollowsTheSpeechClientAndRestartsThroughTheIndex() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The record-audio permission is granted to the application before
        // initVoiceAssistantInternal runs.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        NaviAssistManager manager = manager("13800000000", "token");
        manager.initVoiceAssistantInternal(new NaviAssistConfig(), new TestViewCallback(), false);
        // The bus is built with the generated index. The check right after post() below relies on
        // the manager's subscriber having run during post() itself, with no looper idle in
        // between.
        EventBus bus = EventBus.builder().addIndex(new MyEventBusIndex()).build();
        bus.register(manager);
        // Starting from IDLE means the status callback below is the only thing that can move the
        // state to READYTOLISTEN.
        manager.setState(State.IDLE);

        // The cast holds only if initVoiceAssistantInternal made a DidiVoiceAssistant; its
        // speechListener is then called directly in place of the speech client.
        DidiVoiceAssistant assistant = (DidiVoiceAssistant) manager.voiceAssistant;
        assistant.speechListener.onEventStatusChange(2002, "小滴小滴");
        assertEquals(State.READYTOLISTEN, manager.getState());
        assistant.speechListener.onEventStatusChange(1001, null);
        assertEquals(State.LISTENING, manager.getState());
        // The result JSON carries the best hypothesis in content.nbest and a session id in
        // asr_param.sid. Until the service answers, the state stays SENTTEXT.
        assistant.speechListener.onEventStatusChange(1007,
                "{\"content\":{\"nbest\":[\"望京SOHO\"]},\"asr_param\":{\"sid\":\"s1\"}}");
        assertEquals(State.SENTTEXT, manager.getState());
        // The executor runs only after the local service has answered, so this polls for up to 10
        // s, idling the main looper each round.
        VoiceTestSupport.waitFor(() -> !actions.isEmpty(), 10000);
        assertEquals(State.PROCESSINTENT, manager.getState());
        assertEquals("sug_func_start", actions.get(0));

        bus.post(new RestartEvent());
        assertEquals(State.IDLE, manager.getState());
        manager.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultForAnAbandonedTurnIsDropped() throws Exception {
        // Here requestAction is called directly from SENTTEXT, with no speech client, using an
        // empty phone and token.
        NaviAssistManager manager = manager("", "");
        manager.setConfig(new NaviAssistConfig());
        manager.setState(State.SENTTEXT);
        manager.requestAction("望京SOHO", null);
        // the user cancels before the answer arrives
        manager.setState(State.IDLE);
        // Waits until the shared server has recorded one more request, then sleeps 300 ms and
        // idles the looper. Any answer and its main-thread delivery would therefore have run
        // before the checks.
        VoiceTestSupport.waitFor(() -> service.actionRequests.size() > requestsBefore, 10000);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, actions.size());
        assertEquals(State.IDLE, manager.getState());
    }

    @Test
    public void endPointFollowsTheDriversLatestLocation() {
        VoiceManager voice = VoiceManager.getInstance();
        // The second call replaces the first pair in currentPoi; a delta of 0 demands exact
        // doubles.
        voice.setCurrentLocation(39.90, 116.40);
        voice.setCurrentLocation(39.95, 116.45);
        assertEquals(39.95, voice.currentPoi.lat, 0);
        assertEquals(116.45, voice.currentPoi.lng, 0);
    }

    /** The voice UI of a page that is shown. */
    private static final class TestViewCallback implements IUpdateVoiceViewCallback {
        @Override
        public void onWakeUp(boolean wakeUpTriggered, IHintSoundPlayDone done) {
        }

        @Override
        public void onTip(String tip) {
        }

        @Override
        public void onCloseVoiceView() {
        }

        /**
         * The only callback that returns a value is this one, which returns true; every other
         * method ignores its call.
         */
        @Override
        public boolean hasUiListener() {
            return true;
        }

        @Override
        public void setLevel(float level) {
        }

        @Override
        public void onReadyToListen() {
        }

        @Override
        public void onProgress(int progressValue) {
        }

        @Override
        public void onAudioForbidden(boolean forbidden) {
        }

        @Override
        public void onAudioForbiddenInCallState(boolean forbidden) {
        }

        @Override
        public void onThinking(String thinkingIntent, String sid) {
        }
    }
}
