/*
 * Forwards a JavaScript prompt's confirmed text and tag lookups to the wrapped result.
 */
package com.didi.onehybrid.api.wrapper

class JsPromptResultWrapper(val delegate: IJsPromptResult) : IJsPromptResult {

    override fun confirm(result: String?) {
        delegate.confirm(result)
    }

    override fun getTag(): Any? {
        return delegate.tag
    }
}
