/*
 * Picks an EGL framebuffer configuration. BaseConfigChooser appends a renderable-type attribute to
 * its list, asks EGL for the matching configs in two calls (count, then fill) and hands the final
 * pick to selectConfig. ComponentSizeChooser, used by createDefaultChooser with 8-bit RGBA, 24-bit
 * depth and 8-bit stencil, returns the first config with exact color sizes and at least the
 * requested depth and stencil. MJOConfigHelper instead asks EGL for a single config from a fixed
 * attribute list.
 */
package com.didi.map.turbo.renderView.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EGLConfigChooserHelper {
    public static final int COLOR_BUFFER_SIZE = 128;
    public static final int CONTEXT_VERSION = 3;
    public static final int DEPTH_SIZE = 24;
    public static final int STENCIL_SIZE = 8;

    public interface EGLConfigChooser {
        EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eGLDisplay);
    }

    public static EGLConfigChooser createDefaultChooser() {
        return new ComponentSizeChooser(8, 8, 8, 8, 24, 8);
    }

    public static EGLConfigChooser createMjoChooser() {
        return new MJOConfigHelper();
    }

    public static abstract class BaseConfigChooser implements EGLConfigChooser {
        /**
         * Attribute list terminated by EGL_NONE, already extended by addRenderableTypeAttribs.
         */
        public int[] configSpec;

        public abstract EGLConfig selectConfig(EGL10 egl10, EGLDisplay eGLDisplay, EGLConfig[] eGLConfigArr);

        public BaseConfigChooser(int[] configSpec2) {
            this.configSpec = addRenderableTypeAttribs(configSpec2);
        }

        /**
         * Expects a non-empty list ending in EGL_NONE. It copies all but that last entry, then
         * appends EGL_RENDERABLE_TYPE, its value and a new EGL_NONE, so a 13-entry list becomes 15
         * entries; a list without the trailing EGL_NONE would lose its final value.
         */
        public final int[] addRenderableTypeAttribs(int[] configSpec2) {
            int[] spec = new int[configSpec2.length + 2];
            System.arraycopy(configSpec2, 0, spec, 0, configSpec2.length - 1);
            spec[configSpec2.length - 1] = EGL10.EGL_RENDERABLE_TYPE;
            spec[configSpec2.length] = 64;
            spec[configSpec2.length + 1] = EGL10.EGL_NONE;
            return spec;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] num_config = new int[1];
            if (!egl.eglChooseConfig(display, this.configSpec, null, 0, num_config)) {
                throw new IllegalArgumentException("eglChooseConfig failed");
            }
            int numConfigs = num_config[0];
            if (numConfigs <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }
            EGLConfig[] configs = new EGLConfig[numConfigs];
            if (egl.eglChooseConfig(display, this.configSpec, configs, numConfigs, num_config)) {
                EGLConfig config = selectConfig(egl, display, configs);
                if (config != null) {
                    return config;
                }
                throw new IllegalArgumentException("No config chosen");
            }
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
    }

    public static class ComponentSizeChooser extends BaseConfigChooser {
        public int alphaSize;
        public int blueSize;
        public int depthSize;
        public int greenSize;
        public int redSize;
        public int stencilSize;
        public int[] valueBuffer = new int[1];

        public ComponentSizeChooser(int redSize2, int greenSize2, int blueSize2, int alphaSize2, int depthSize2, int stencilSize2) {
            super(new int[]{EGL10.EGL_RED_SIZE, redSize2, EGL10.EGL_GREEN_SIZE, greenSize2, EGL10.EGL_BLUE_SIZE, blueSize2, EGL10.EGL_ALPHA_SIZE, alphaSize2, EGL10.EGL_DEPTH_SIZE, depthSize2, EGL10.EGL_STENCIL_SIZE, stencilSize2, EGL10.EGL_NONE});
            this.redSize = redSize2;
            this.greenSize = greenSize2;
            this.blueSize = blueSize2;
            this.alphaSize = alphaSize2;
            this.depthSize = depthSize2;
            this.stencilSize = stencilSize2;
        }

        @Override
        public EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            // Returns the first match in EGL's order. Depth and stencil may exceed the request but
            // each color size must equal it, so with the default chooser a config with 24-bit
            // depth, 8-bit stencil and 8-8-8-0 color is skipped.
            for (EGLConfig config : configs) {
                int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if (d >= this.depthSize && s >= this.stencilSize) {
                    int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    if (r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
                        return config;
                    }
                }
            }
            return null;
        }

        /**
         * A missing or unreadable attribute yields defaultValue; every caller here passes 0, so an
         * unreadable depth fails the default depth >= 24 check.
         */
        public final int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
            if (egl.eglGetConfigAttrib(display, config, attribute, this.valueBuffer)) {
                return this.valueBuffer[0];
            }
            return defaultValue;
        }
    }

    public static class MJOConfigHelper implements EGLConfigChooser {
        /**
         * Starts at 1 and is set to 4 only after a matching config is found.
         */
        public int simpleSize = 1;

        private MJOConfigHelper() {
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eGLDisplay) {
            int[] configAttrib = {12329, 0, 12352, 4, 12351, 12430, 12324, 8, 12323, 8, 12322, 8, 12325, 24, 12326, 8, 12338, 1, 12337, 4, 12344};
            EGLConfig[] configs = new EGLConfig[1];
            int[] value = new int[1];
            // The count written to value[0] decides the result: 0 gives null, where
            // BaseConfigChooser would throw, and otherwise the single config is returned.
            egl10.eglChooseConfig(eGLDisplay, configAttrib, configs, 1, value);
            if (value[0] == 0) {
                new StringBuilder().append("error config eglSimpleSize=").append(this.simpleSize);
                return null;
            }
            this.simpleSize = 4;
            new StringBuilder().append("config eglSimpleSize=").append(this.simpleSize);
            return configs[0];
        }
    }
}
