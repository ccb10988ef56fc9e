package com.didi.beatles.im.picture.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Event posted on the EventBus between the picture screens. what: 2770 close the preview,
 * 2771 the selection is final (medias), 2774 the selection changed (position, medias).
 */
public class IMEventEntity implements Serializable {
    public int what;
    public int position;
    public List<IMLocalMedia> medias = new ArrayList<>();

    public IMEventEntity(int what) {
        this.what = what;
    }

    public IMEventEntity(int what, List<IMLocalMedia> medias) {
        this.what = what;
        this.medias = medias;
    }

    public IMEventEntity(int what, int position, List<IMLocalMedia> medias) {
        this.what = what;
        this.position = position;
        this.medias = medias;
    }
}
