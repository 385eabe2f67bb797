/*
 * Public static values any class can read: two store links, a privacy policy link and a numeric
 * app id.
 */
package pelvivo.videotoringtonemaker.server_data;

public class Glob {
        public static String app_link = "https://play.google.com/store/apps/details?id=com.example.app";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Sample+Developer";
    public static String privacy_link = "https://privacy.example/privacy-policy.html";
    public static int appID = 42;

}
