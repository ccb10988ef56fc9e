package com.didi.security.diface.appeal.eid.model;

import java.io.Serializable;

/** What the eID detect page uploads of a read card: the reader's request id and the card's code. */
public class FaceNfcUploadDataJson implements Serializable {
    public String reqId;
    public String cardsImgCode;
}
