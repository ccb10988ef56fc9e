/*
 * Exposes a console message by reading each field from the wrapped delegate on every call, with no
 * caching, so the values track the delegate.
 */
package com.didi.onehybrid.api.wrapper

class ConsoleMessageWrapper(val delegate: IConsoleMessage) : IConsoleMessage {

    override fun getLineNumber(): Int {
        return delegate.lineNumber
    }

    override fun getMessageLevel(): IConsoleMessage.MessageLevel? {
        return delegate.messageLevel
    }

    override fun getSourceId(): String? {
        return delegate.sourceId
    }

    override fun getTag(): Any? {
        return delegate.tag
    }

    override fun message(): String? {
        return delegate.message()
    }
}
