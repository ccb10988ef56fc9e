/*
 * Render delegate that adds nothing beyond the Hummer delegate's typeface and render hooks.
 */
package com.didi.casper.core.base.protocol

interface CACasperRenderDelegate : CACasperHummerRenderDelegate
