/*
 * Prints debug messages to standard output only when the support library's Log was open at class
 * load.
 */
package com.xq.main.utils;

import com.dortetor.mainsupport.core.utils.Log;

public class Printer {
    /**
     * Read once when the class is initialised; later changes to Log.isOpen() are not seen.
     */
    private static boolean open = Log.isOpen();

    public static boolean isOpen() {
        return open;
    }

    // Output follows Log.isOpen(); this setter has no effect.
    public static void setOpen(boolean open) {
    }

    public static void println(String message) {
        if (open) {
            System.out.println(message);
        }
    }

}
