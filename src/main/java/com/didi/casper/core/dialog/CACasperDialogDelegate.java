/*
 * Empty interface for dialog delegates; it declares no methods.
 */
package com.didi.casper.core.dialog;

public interface CACasperDialogDelegate {
}
