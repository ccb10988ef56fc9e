// Stand-in for the script engine's (Hummer) developer tools settings; no developer tools here.
package com.didi.hummer.devtools;

public class DevToolsConfig {
}
