package com.didi.map.sdk.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.didi.map.sdk.assistant.orangeproxy.ActionExecResultProxy;
import com.didi.map.sdk.assistant.orangeproxy.HostCallBackProxy;
import com.didi.map.sdk.assistant.orangeproxy.IOrangeAssistantPresenterProxy;
import com.didi.map.sdk.assistant.orangeproxy.OrangeFactoryProxy;
import com.didi.map.sdk.assistant.orangeproxy.bean.SugFuncStartProxy;
import com.google.gson.Gson;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.AsrServer;
import localserver.VoiceAssistantServer;

/**
 * Voice input of the address search page, started the way the page's VioceAssistantController
 * starts it: a "direc_page" presenter from OrangeFactoryProxy, whose executor receives the words
 * to search for (sug_func_start).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAddressInputTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AsrServer asr;
    private VoiceAssistantServer service;
    private int requestsBefore;
    private final List<String> queries = new ArrayList<>();
    private IOrangeAssistantPresenterProxy presenter;

    @Before
    public void setUp() throws Exception {
        VoiceTestSupport.registerProviders();
        asr = new AsrServer();
        File clips = folder.newFolder("clips");
        Files.write(new File(clips, "xierqi.pcm").toPath(), VoiceTestSupport.speech(1, 700));
        Files.write(new File(clips, "xierqi.txt").toPath(), "西二旗地铁站".getBytes(StandardCharsets.UTF_8));
        asr.addClips(clips);
        service = VoiceTestSupport.service();
        requestsBefore = service.actionRequests.size();
        System.setProperty("speech.asr.url", asr.url());
    }

    @After
    public void tearDown() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        asr.stop();
        System.clearProperty("speech.asr.url");
    }

    private void openAddressPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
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
                    ActionExecResultProxy result = new ActionExecResultProxy();
                    if ("sug_func_start".equals(actionResultProxy.action)) {
                        queries.add(gson.fromJson(actionResultProxy.action_Property, SugFuncStartProxy.class).sug_query);
                    }
                    return result;
                })
                .build());
    }

    private int spokenBefore;

    private String spokenNow() {
        List<String> spoken = VoiceTestSupport.spoken();
        return spoken.size() > spokenBefore ? spoken.get(spoken.size() - 1) : null;
    }

    @Test
    public void spokenPlaceBecomesTheSearchWords() throws Exception {
        byte[] audio = new byte[32000 / 5];
        audio = concat(audio, VoiceTestSupport.speech(1, 700));
        VoiceTestSupport.microphonePlays(audio);
        openAddressPage();
        assertNotNull(presenter);

        presenter.showView();
        VoiceTestSupport.waitFor(() -> !queries.isEmpty(), 20000);

        assertEquals("西二旗地铁站", queries.get(0));
        assertEquals("direc_page", service.actionRequests.get(requestsBefore).getString("cur_page"));
        VoiceTestSupport.waitFor(() -> spokenNow() != null, 5000);
        assertEquals("好的，为您搜索西二旗地铁站", spokenNow());
    }

    @Test
    public void silenceSpeaksTheAssistantsOwnPrompt() throws Exception {
        VoiceTestSupport.microphonePlays(new byte[0]);
        openAddressPage();

        presenter.showView();
        VoiceTestSupport.waitFor(() -> presenter.isRecording(), 5000);
        // the assistant's own 15 s listening limit passes without a word
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        VoiceTestSupport.waitFor(() -> spokenNow() != null, 5000);

        assertEquals("小滴没有听清，下次试试大点声音", spokenNow());
        assertEquals(0, queries.size());
        assertEquals(requestsBefore, service.actionRequests.size());
    }

    @Test
    public void unrecognisedSpeechSpeaksTheAssistantsOwnPrompt() throws Exception {
        VoiceTestSupport.microphonePlays(VoiceTestSupport.speech(9, 700));
        openAddressPage();

        presenter.showView();
        VoiceTestSupport.waitFor(() -> spokenNow() != null, 20000);

        assertEquals("抱歉小滴没听懂，我会努力学习的", spokenNow());
        assertEquals(0, queries.size());
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
