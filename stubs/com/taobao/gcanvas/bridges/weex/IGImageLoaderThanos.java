// Stand-in for the GCanvas Weex plugin (com.taobao.gcanvas), an outside renderer not served by Maven Central.
package com.taobao.gcanvas.bridges.weex;

/** Image loading for the canvas, supplied by the host. */
public interface IGImageLoaderThanos {
}
