// Stand-in for the vendor secure password keyboard (cn.passguard, not served by a public registry): key input listener.
package cn.passguard;

/**
 * Hears each key of the secure keyboard: "backspace" for delete, a mask for anything else.
 */
public interface SynKeyboardInput {

    void synKeyboardInput(String input);
}
