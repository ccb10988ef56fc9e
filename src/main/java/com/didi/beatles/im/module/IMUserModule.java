package com.didi.beatles.im.module;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.api.entity.IMBaseResponse;
import com.didi.beatles.im.api.entity.IMCommonWord;
import com.didi.beatles.im.net.IMHttpManager;
import com.didi.beatles.im.net.IMNetCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's own common words, kept on the IM server and mirrored here after each change.
 */
public class IMUserModule implements IIMUserModule {
    private volatile List<IMCommonWord> mCustomWords = new ArrayList<>();

    /** What /im/words answers: the user's words after the change. */
    static class WordsResponse extends IMBaseResponse {
        List<IMCommonWord> words;
    }

    @Override
    public void executeUsfulExpression(String ceId, int businessId, int mode, int source, String content, String picUrl, final IMUsefulExpressionCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("uid", IMContextInfoHelper.getUid());
        body.put("business_id", businessId);
        body.put("mode", mode);
        body.put("id", ceId);
        body.put("text", content);
        body.put("pic", picUrl);
        IMHttpManager.getInstance().enqueue("/im/words", null, body, WordsResponse.class, new IMNetCallback<WordsResponse>() {
            @Override
            public void success(WordsResponse value) {
                if (value.isSuccess()) {
                    List<IMCommonWord> words = value.words == null ? new ArrayList<IMCommonWord>() : value.words;
                    for (IMCommonWord word : words) {
                        word.type = IMCommonWord.TYPE_CUSTOM;
                    }
                    mCustomWords = words;
                }
                if (callback != null) {
                    callback.onResponse(value.errno, value.errmsg);
                }
            }

            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onResponse(-1, e.getMessage());
                }
            }
        });
    }

    @Override
    public List<IMCommonWord> getCustomUsefulExpression() {
        return new ArrayList<>(mCustomWords);
    }
}
