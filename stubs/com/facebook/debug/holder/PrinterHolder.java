// Stand-in for React Native's (react-android) holder of the debug-message printer.
package com.facebook.debug.holder;

public final class PrinterHolder {
    private static Printer printer;

    private PrinterHolder() {
    }

    public static void setPrinter(Printer printer) {
        PrinterHolder.printer = printer;
    }

    public static Printer getPrinter() {
        return printer;
    }
}
