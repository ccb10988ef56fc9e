package com.didi.beatles.im.module;

import com.didi.beatles.im.api.entity.IMCommonWord;

import java.util.List;

/**
 * The logged-in user's own data kept by the chat: the common words the user wrote.
 */
public interface IIMUserModule {
    /** mode 1 add, 2 edit the word ceId, 3 sync the list from the server. */
    void executeUsfulExpression(String ceId, int businessId, int mode, int source, String content, String picUrl, IMUsefulExpressionCallback callback);

    List<IMCommonWord> getCustomUsefulExpression();
}
