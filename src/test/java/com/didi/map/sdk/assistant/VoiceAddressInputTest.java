/*
 * Exercises voice input on the address search pages end to end under Robolectric. A fake
 * microphone (VoiceTestSupport.microphonePlays) feeds generated tone audio to a local AsrServer
 * loaded with pcm/txt clip pairs, the shared VoiceAssistantServer answers action requests, and
 * spoken prompts are read from the system TTS shadow. Most tests open a "direc_page" presenter
 * through openAddressPage, call showView to start listening, then check the prompt spoken and that
 * the executor received no sug_func_start query. One test instead opens SearchAddressActivity via
 * the address API and follows the heard words into the search box and into the place list served
 * by LocalPoiServer.
 */
package com.didi.map.sdk.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.address.DidiAddressApiFactory;
import com.didi.address.search.SearchAddressActivity;
import com.didi.express.ps_foundation.fusionbridge.entity.AddressLoginManager;
import com.didi.map.sdk.assistant.orange.sug.SugOrangeView;
import com.didi.map.sdk.assistant.orangeproxy.ActionExecResultProxy;
import com.didi.map.sdk.assistant.orangeproxy.HostCallBackProxy;
import com.didi.map.sdk.assistant.orangeproxy.IOrangeAssistantPresenterProxy;
import com.didi.map.sdk.assistant.orangeproxy.OrangeFactoryProxy;
import com.didi.map.sdk.assistant.orangeproxy.bean.SugFuncStartProxy;
import com.google.gson.Gson;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.DolphinPoiBaseApiImpl;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localpoi.LocalPoiServer;
import localserver.AsrServer;
import localserver.VoiceAssistantServer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Voice input of the address search pages: the search page's own "rec_page" assistant, and a
 * "direc_page" presenter started the way the page's VioceAssistantController starts it (from
 * OrangeFactoryProxy), whose executor receives the words to search for (sug_func_start).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAddressInputTest {

    /**
     * Holds the clip files, which are removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AsrServer asr;
    private VoiceAssistantServer service;
    private int requestsBefore;
    private final List<String> queries = new ArrayList<>();
    private IOrangeAssistantPresenterProxy presenter;

    @Before
    public void setUp() throws Exception {
        // Each pcm clip is paired with a txt of the same base name holding the text to return;
        // here the seed-1, 700 ms sweep is paired with its text.
        asr = new AsrServer();
        File clips = folder.newFolder("clips");
        Files.write(new File(clips, "xierqi.pcm").toPath(), VoiceTestSupport.speech(1, 700));
        Files.write(new File(clips, "xierqi.txt").toPath(), "西二旗地铁站".getBytes(StandardCharsets.UTF_8));
        asr.addClips(clips);
        // Earlier tests leave their requests on the shared server, so counts are compared against
        // this start value.
        service = VoiceTestSupport.service();
        requestsBefore = service.actionRequests.size();
        // Points speech.asr.url at this test's server; tearDown clears the property again.
        System.setProperty("speech.asr.url", asr.url());
    }

    @After
    public void tearDown() {
        // Only openAddressPage sets presenter, so a test that never opens it skips onDestroy.
        if (presenter != null) {
            presenter.onDestroy();
        }
        asr.stop();
        System.clearProperty("speech.asr.url");
    }

    /**
     * Opens a bare activity with a container and grants RECORD_AUDIO. It then creates a
     * "direc_page" presenter for caller "psnger_rec" whose executor decodes the action_Property
     * JSON of sug_func_start into SugFuncStartProxy and keeps its sug_query. The presenter is
     * built with setEnabled(false), so tests start listening through showView.
     */
    private void openAddressPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Taken before the presenter exists, so any prompt the presenter speaks counts as new in
        // spokenNow.
        spokenBefore = VoiceTestSupport.spoken().size();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        Bundle params = new Bundle();
        params.putString("param_caller", "psnger_rec");
        presenter = OrangeFactoryProxy.createPresenter(activity, "direc_page", params);
        final Gson gson = new Gson();
        presenter.init(IOrangeAssistantPresenterProxy.InitParamsBuilder.create()
                .setContainer(container)
                .setEnabled(false)
                .setHostCallBack(new HostCallBackProxy())
                .setActionExecutor(actionResultProxy -> {
                    // Every action gets an empty ActionExecResultProxy back; only sug_func_start
                    // adds a query.
                    ActionExecResultProxy result = new ActionExecResultProxy();
                    if ("sug_func_start".equals(actionResultProxy.action)) {
                        queries.add(gson.fromJson(actionResultProxy.action_Property, SugFuncStartProxy.class).sug_query);
                    }
                    return result;
                })
                .build());
    }

    /**
     * Number of TTS utterances when the page opened; spokenNow reports only later ones.
     */
    private int spokenBefore;

    /**
     * Returns the last utterance if any was added since spokenBefore, else null; for example, with
     * spokenBefore at 3 and four utterances spoken, it returns the fourth.
     */
    private String spokenNow() {
        List<String> spoken = VoiceTestSupport.spoken();
        return spoken.size() > spokenBefore ? spoken.get(spoken.size() - 1) : null;
    }

    /**
     * The address search page (SearchAddressActivity, as the address API opens it) starts its own
     * "rec_page" assistant; a tap on the assistant's entry listens, and the place heard becomes the
     * words of the search box, whose places the local POI server then lists.
     */
    @Test
    public void spokenPlaceBecomesTheSearchWords() throws Exception {
        // A second clip, the seed-2 sweep with the text "Airport"; the microphone below plays the
        // same seed-2 sweep.
        File clips = folder.newFolder("place");
        Files.write(new File(clips, "airport.pcm").toPath(), VoiceTestSupport.speech(2, 700));
        Files.write(new File(clips, "airport.txt").toPath(), "Airport".getBytes(StandardCharsets.UTF_8));
        asr.addClips(clips);
        LocalPoiServer poi = LocalPoiServer.fromStream(getClass().getResourceAsStream("/localpoi/places.json"));
        poi.start();
        System.setProperty("poi.base.url", poi.url());
        // The POI api takes its address once per process: when an earlier test fixed it, the
        // server moves there.
        if (!DolphinPoiBaseApiImpl.baseUrl.equals(poi.url())) {
            // Restarts the POI server on the port of the already fixed base URL, so the page's
            // requests still reach it.
            poi.stop();
            poi.start(URI.create(DolphinPoiBaseApiImpl.baseUrl).getPort());
        }
        try {
            // One second of 16 kHz 16-bit mono is 32000 bytes, so a fifth is 6400 zero bytes,
            // which is 200 ms of silence before the speech.
            byte[] audio = new byte[32000 / 5];
            audio = concat(audio, VoiceTestSupport.speech(2, 700));
            // The fake microphone returns this audio and then zeros, sleeping about size/32 ms per
            // read, which keeps the pace of 32000 bytes per second.
            VoiceTestSupport.microphonePlays(audio);

            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            shadowOf(host.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            spokenBefore = VoiceTestSupport.spoken().size();
            RpcPoiBaseInfo here = new RpcPoiBaseInfo();
            here.lat = 39.9055;
            here.lng = 116.3976;
            here.city_id = 1;
            // Current and target address are the same point in city 1; with
            // isSupportVoiceAssistant true, the page built below has the voice entry view used by
            // the click.
            AddressParam<Object, Object> param = new AddressParam<>();
            param.currentAddress = here;
            param.targetAddress = here;
            param.city_id = 1;
            param.addressType = 2;
            param.callerId = "psnger_rec";
            param.isSupportVoiceAssistant = true;
            param.managerCallback = new AddressLoginManager();
            // Under Robolectric the start is only recorded on the host's shadow, so the page is
            // then built from that recorded intent.
            DidiAddressApiFactory.create(host).startSearchForResult(host, param, null, null, null, 1, false);
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(SearchAddressActivity.class.getName(), intent.getComponent().getClassName());
            Activity page = Robolectric.buildActivity(SearchAddressActivity.class, intent).setup().get();

            SugOrangeView entry = page.findViewById(com.didi.address.R.id.voice_assistant_view);
            // A click on the entry's container is what starts the listening.
            entry.container.performClick();
            final EditText box = page.findViewById(com.didi.address.R.id.edit_search_address);
            final ListView list = page.findViewById(com.didi.address.R.id.list_content);
            // the clock stands still while the assistant listens, so its listening limit stays far off
            VoiceTestSupport.waitFor(() -> "Airport".equals(box.getText().toString()) && spokenNow() != null, 20000);
            // The first request recorded since the test began carries cur_page "rec_page", so the
            // search page's own assistant sent it, not a "direc_page" one.
            assertEquals("rec_page", service.actionRequests.get(requestsBefore).getString("cur_page"));
            assertEquals("好的，为您搜索Airport", spokenNow());

            // the box waits a moment after its words change before it asks the server
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Polls until a row of the list shows the place from places.json.
            VoiceTestSupport.waitFor(() -> placeShown(list, "Capital Airport T3"), 10000);
        } finally {
            // Runs even when a wait times out, so the property and the server never leak into
            // later tests.
            System.clearProperty("poi.base.url");
            poi.stop();
        }
    }

    /** Whether the search list shows the place, its rows built as the list builds them. */
    private static boolean placeShown(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        // The loop skips header and footer rows; with 1 header, 5 places and 1 footer the count is
        // 7, end is 6, and i runs from 1 to 5. With no adapter, end is 0 and nothing is checked.
        int end = adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount();
        for (int i = list.getHeaderViewsCount(); i < end; i++) {
            // Each row is built fresh with no convertView, and a row without a sug_name view is
            // skipped.
            TextView title = adapter.getView(i, null, list).findViewById(com.didi.address.R.id.sug_name);
            if (title != null && name.contentEquals(title.getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void silenceSpeaksTheAssistantsOwnPrompt() throws Exception {
        // An empty array means the microphone gives only silence.
        VoiceTestSupport.microphonePlays(new byte[0]);
        openAddressPage();

        presenter.showView();
        VoiceTestSupport.waitFor(() -> presenter.isRecording(), 5000);
        // the assistant's own 15 s listening limit passes without a word
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        VoiceTestSupport.waitFor(() -> spokenNow() != null, 5000);

        assertEquals("小滴没有听清，下次试试大点声音", spokenNow());
        assertEquals(0, queries.size());
        // No action request reached the service, since the count still equals the start value.
        assertEquals(requestsBefore, service.actionRequests.size());
    }

    /** The keyboard head's tap while the assistant listens (stopListening) ends the listening. */
    @Test
    public void stopListeningEndsTheListening() throws Exception {
        VoiceTestSupport.microphonePlays(new byte[0]);
        openAddressPage();

        presenter.showView();
        VoiceTestSupport.waitFor(() -> presenter.isRecording(), 5000);
        presenter.stopListening();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(presenter.isRecording());
    }

    @Test
    public void unrecognisedSpeechSpeaksTheAssistantsOwnPrompt() throws Exception {
        // Seed 9 matches no clip given to the ASR server, which holds only seeds 1 and 2.
        VoiceTestSupport.microphonePlays(VoiceTestSupport.speech(9, 700));
        openAddressPage();

        presenter.showView();
        VoiceTestSupport.waitFor(() -> spokenNow() != null, 20000);

        assertEquals("抱歉小滴没听懂，我会努力学习的", spokenNow());
        assertEquals(0, queries.size());
    }

    /** A recognition answer the client cannot read ends the listening with the assistant's prompt. */
    @Test
    public void unreadableRecognitionAnswerSpeaksTheAssistantsOwnPrompt() throws Exception {
        // Every POST gets JSON with err_no 0 that echoes the request's idx query parameter; any
        // other method gets an HTML body.
        MockWebServer garbled = new MockWebServer();
        garbled.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String idx = request.getRequestUrl().queryParameter("idx");
                return new MockResponse().setBody("POST".equals(request.getMethod())
                        ? "{\"asr_param\":{\"err_no\":0,\"sid\":\"s1\",\"idx\":" + idx + "}}"
                        : "<html>busy</html>");
            }
        });
        garbled.start();
        // Overrides the address set in setUp; tearDown clears it.
        System.setProperty("speech.asr.url", garbled.url("/asr").toString());
        VoiceTestSupport.microphonePlays(VoiceTestSupport.speech(1, 700));
        openAddressPage();

        presenter.showView();
        VoiceTestSupport.waitFor(() -> spokenNow() != null, 20000);
        garbled.shutdown();

        assertEquals("好像出问题了，请重试", spokenNow());
        assertEquals(0, queries.size());
    }

    /**
     * Returns a new array holding a followed by b; 6400 silence bytes plus the 22400 bytes of a
     * 700 ms sweep give 28800.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
