// Stand-in for an APK protector's start-up hook; does nothing.
package kotlin;

import android.content.Context;

public class lkhgaakajshshjkkhgk {

    public static void a(Context context) {
    }
}
