// Stand-in for the vendor push SDK callback (not served).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
