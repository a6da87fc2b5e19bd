// Stand-in for an APK protector's start-up hook; does nothing.
package kotlin;

/**
 * Takes an Object: Robolectric loads kotlin.* outside its sandbox, where android.content.Context
 * would be another class than the caller's.
 */
public class lkhgaakajshshjkkhgk {

    public static void a(Object context) {
    }
}
