/*
 * Holds one constant naming a preferences store for other code to use.
 */
package com.didichuxing.diface.utils;

public class SPUtils
{ 
	public static final String PREFS_NAME = "diface_prefs";
}
