/*
 * Groups the arguments of one preload request: a preload flag, the container, the bundle name and
 * a callback for subpackage info, all in public mutable fields.
 */
package com.didi.dimina.container.secondparty.bundle.bean;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bundle.BundleManagerStrategy;

public class PreloadTask {
      public boolean preload;
      public DMMina container;
      public String bundleName;
      public BundleManagerStrategy.SubpackageInfoCallback subpackageCallback;

      /**
       * Stores each argument as given, with no null checks or copying.
       */
      public PreloadTask(boolean preload,
            DMMina container, String bundleName,
            BundleManagerStrategy.SubpackageInfoCallback subpackageCallback) {
            this.preload=preload;
            this.container = container;
            this.bundleName = bundleName;
            this.subpackageCallback = subpackageCallback;
      }
}
