/*
 * Thin static wrappers that pass fixed keys and values straight to a_2, and that set up a_2 with
 * the application and a name. init must run first, and MyApplication.onCreate calls it once the
 * app instance exists.
 */
package utility;

public class Preferences {
    public static boolean getBoolean(String str) {
        // getBoolean always passes false alongside the key.
        return com.tumblr.remember.a_2.c(str, false);

    }

    public static String getSerialNumber() {
        // The serial number and the phone status both pass an empty string along with their keys.
        return com.tumblr.remember.a_2.f("PhoneSerialnumber", "");
    }

    public static String getPhoneStatus() {
        return com.tumblr.remember.a_2.f("PhoneStatus", "");
    }

    public static void init() {
        com.tumblr.remember.a_2.g(MyApplication.getApplication(), "com.selvito.air_pick_up_driver");
        // The defaults are written only while the "hasInit407" flag reads false. On that pass the
        // flag is set to true together with loc mode "supervision" and accuracy 0, so later starts
        // skip this block.
        if (!getBoolean("hasInit407")) {
            putBoolean("hasInit407", true);
            setLocMode("supervision");
            setLocAccuracy(0);
        }
    }

    public static void putBoolean(String str, boolean z) {
        com.tumblr.remember.a_2.i(str, z);

    }

    public static void putInt(String str, int mode) {
        com.tumblr.remember.a_2.j(str, mode);
    }
    public static void setLocAccuracy(int mode) {
        putInt("locAccuracy", mode);
    }
    public static void setLocMode(String mode) {
        putString("locMode", mode);
    }

    public static void putString(String key, String content) {
        com.tumblr.remember.a_2.k(key, content);
    }

}
