// Stand-in for Umeng's obfuscated session class com.umeng.a.a_2 (no artifact has it): a(Context) marks a
// page's pause, b(Context) its resume. There is no analytics service here, so both do nothing.
package com.umeng.a;

import android.content.Context;

public class a_2 {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
