/*
 * Checks what DidiVoiceViewAttachHelper does when a page id that VoiceManager already holds a
 * presenter for is attached again from a new activity. It hands back that same presenter, and
 * closing it then notifies only the listener given at the second attach. Each listener appends its
 * page label to removed.
 */
package com.didi.map.sdk.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;

import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.orange.SimpleDidiVoiceListener;
import com.didi.map.sdk.assistant.ui.DidiVoiceViewAttachHelper;
import com.didi.map.sdk.assistant.ui.DidiVoiceViewPresenter;
import com.didi.map.sdk.assistant.ui.IDidiVoiceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The voice view of a page, attached to it and moved to the page that replaces it on a rotation. */
@RunWith(RobolectricTestRunner.class)
public class VoiceViewAttachTest {

    /**
     * Page labels in the order their listeners received onRemove.
     */
    private final List<String> removed = new ArrayList<>();

    private DidiVoiceViewPresenter.DidiVoiceListener listener(final String page) {
        return new SimpleDidiVoiceListener() {
            @Override
            public void onRemove(IDidiVoiceView view, int type) {
                removed.add(page);
            }
        };
    }

    @Test
    public void aViewMovedToTheRotatedPageTellsOnlyThatPageWhenItCloses() {
        Activity portrait = Robolectric.buildActivity(Activity.class).setup().get();
        DidiVoiceViewPresenter presenter = DidiVoiceViewAttachHelper.attachDidiVoiceView(portrait, new FrameLayout(portrait),
                false, false, true, 0, "rec_page", listener("portrait"), null, false, false);
        // Put into VoiceManager's shared map under "rec_page" before the second attach, which then
        // returns this same instance.
        VoiceManager.getInstance().voiceViewPresenters.put("rec_page", presenter);

        Activity landscape = Robolectric.buildActivity(Activity.class).setup().get();
        // The last two flags differ from the first attach, and the result must still be the same
        // presenter.
        assertSame(presenter, DidiVoiceViewAttachHelper.attachDidiVoiceView(landscape, new FrameLayout(landscape),
                false, false, true, 0, "rec_page", listener("landscape"), null, true, true));

        // Only the landscape label may appear; a portrait entry would mean the first page's
        // listener was still attached.
        presenter.removeView(1);
        assertEquals(Collections.singletonList("landscape"), removed);
    }
}
