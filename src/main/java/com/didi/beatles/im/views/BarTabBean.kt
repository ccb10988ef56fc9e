/*
 * Holds one bottom-bar tab: its action id string, label text and drawable resource id.
 */
package com.didi.beatles.im.views

class BarTabBean(var idStr: String, var name: String, var imgSrc: Int)
