/*
 * Checks, under Robolectric, that prompts handed to the VATTsPlayer singleton are spoken by the
 * system TTS engine and that their done-listeners run as expected. Each test sets the app context
 * from a fresh activity and queues prompts. It then uses VoiceTestSupport to fire the engine's
 * init callback and reads the spoken text back from the shadow TextToSpeech. Idling the main
 * looper lets posted completion callbacks run before the asserts.
 */
package com.didi.map.sdk.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.didi.map.sdk.assistant.business.VATtsText;
import com.didi.map.sdk.assistant.tts.VATTsPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The assistant's spoken prompts: what a business asks VATTsPlayer to say is spoken by the system
 * TTS, and only the latest prompt's listener hears that it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePromptTest {

    /**
     * Records one tag per completion callback. JUnit makes a new test instance for each test, so
     * counts never carry over, while the player instance is shared.
     */
    private final List<String> done = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AssistantContextUtil.setContext(activity);
    }

    @Test
    public void promptIsSpokenAndReportsDone() {
        // The player is shared between tests and earlier tests may already have spoken, so the
        // count is checked against this baseline.
        int before = VoiceTestSupport.spoken().size();
        VATTsPlayer.getInstance().play(new VATtsText(0, "您已偏航，是否重新规划路线", "", ""), () -> done.add("yaw"));
        // The prompt is played before the engine's init callback fires; ttsReady then reports
        // SUCCESS, so this covers a prompt queued while the engine is still connecting.
        VoiceTestSupport.ttsReady();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> spoken = VoiceTestSupport.spoken();
        assertEquals(before + 1, spoken.size());
        assertEquals("您已偏航，是否重新规划路线", spoken.get(spoken.size() - 1));
        assertEquals(1, done.size());
    }

    @Test
    public void onlyTheLatestPromptHearsDone() {
        // Two prompts are queued before the engine connects; the test expects the second to be
        // spoken and the first listener never to run.
        VATTsPlayer.getInstance().play(new VATtsText(0, "第一句", "", ""), () -> done.add("first"));
        VATTsPlayer.getInstance().play(new VATtsText(0, "第二句", "", ""), () -> done.add("second"));
        VoiceTestSupport.ttsReady();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(VoiceTestSupport.spoken().contains("第二句"));
        assertEquals(1, done.size());
        assertEquals("second", done.get(0));
    }
}
