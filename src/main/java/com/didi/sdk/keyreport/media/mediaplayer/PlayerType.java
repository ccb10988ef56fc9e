/*
 * Selects which player implementation to use: IJK or NATIVE.
 */
package com.didi.sdk.keyreport.media.mediaplayer;

public enum PlayerType {
  IJK,NATIVE
}
