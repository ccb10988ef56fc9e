package com.didichuxing.diface.one;

/**
 * for gl surface view
 */
public class GLSurfaceConfig {
}
