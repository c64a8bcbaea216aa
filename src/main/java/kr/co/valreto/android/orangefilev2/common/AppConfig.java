/*
 * Static helpers shared across the app: the server addresses, a URL-safe Base64 codec for text and
 * for "prefix^line" socket messages, a per-installation device key stored through Preferences,
 * file-type naming by extension, and small conversions that turn null into "". Only the two
 * address fields and the random source hold state, and getDeviceKey needs Preferences.init to have
 * run first.
 */
package kr.co.valreto.android.orangefilev2.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Server settings and the text codec shared with the server: URL-safe Base64 of the UTF-8 text.
 * An allied server is named by a folder called "동맹_" followed by that server's name.
 */
public class AppConfig {
    /** Web and API base url; set from the settings when OrangeFileApp starts. */
    public static String serverUrl = "";
    /** Host of the item server; set from the settings when OrangeFileApp starts. */
    public static String itemServerHost = "";

    /**
     * findCoopServer strips exactly this prefix, so "동맹_alpha" gives "alpha".
     */
    private static final String COOP_FOLDER_PREFIX = "동맹_";
    /**
     * 62 letters and digits, none of which needs escaping in a URL.
     */
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String encode(String text) {
        // NO_WRAP keeps the output on one line, which a line-based socket message needs, and
        // URL_SAFE uses '-' and '_' in place of '+' and '/'.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** Returns null for text that does not decode. */
    public static String decode(String text) {
        try {
            // Malformed input makes Base64.decode throw IllegalArgumentException, caught below, so
            // callers test for null instead of catching.
            return new String(Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** "prefix^line" with the line decoded, or "" when it does not decode. */
    public static String decodeMessage(String message) {
        // Only the first '^' splits, so a decoded line may contain more of them. Example: "A^" +
        // encode("hi") returns "A^hi"; a message with no '^', or with bad Base64 after it, returns
        // "".
        int index = message.indexOf("^");
        String line = index < 0 ? null : decode(message.substring(index + 1));
        return line == null ? "" : message.substring(0, index) + "^" + line;
    }

    public static String convertString(String value) {
        return value == null ? "" : value;
    }

    public static String createRandomKey() {
        StringBuilder key = new StringBuilder();
        // Each of the 16 characters is drawn independently from SecureRandom, giving 62^16
        // possible keys.
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    /** A key made once for this installation and kept in Preferences. */
    public static String getDeviceKey() {
        String key = Preferences.getString("DEVICE_KEY", "");
        // An empty stored value, the default, means no key yet; the new key is committed at once,
        // so later calls return the same one.
        if (key.equals("")) {
            key = createRandomKey();
            Preferences.putString("DEVICE_KEY", key);
        }
        return key;
    }

    public static String getFileType(String fileName) {
        String ext = StorageHelper.getFileExtension(fileName);
        // The lists are compared with equals, so the match depends on the exact case StorageHelper
        // returns; anything in none of them, an empty extension included, falls through to "etc".
        if (Arrays.asList("avi", "mp4", "mkv", "rm", "rmvb", "wmv", "asf").contains(ext)) {
            return "video";
        } else if (Arrays.asList("jpg", "jpeg", "gif", "png", "bmp").contains(ext)) {
            return "picture";
        } else if (Arrays.asList("smi", "srt", "ass").contains(ext)) {
            return "text";
        } else if (Arrays.asList("zip", "alz", "rar").contains(ext)) {
            return "zip";
        }
        return "etc";
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace writes the whole chain, causes included, into the StringWriter.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** Fetches a picture; null when it cannot be read. */
    public static Bitmap loadBitmap(String url) {
        // try-with-resources closes the stream on both paths; the read blocks the calling thread
        // until the whole picture has arrived.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.log("loadBitmap : " + e.getMessage());
            return null;
        }
    }

    public static String parseToolbar(String toolbar) {
        return convertString(toolbar);
    }

    public static String findCoopServer(String folderName) {
        if (folderName.startsWith(COOP_FOLDER_PREFIX)) {
            return folderName.substring(COOP_FOLDER_PREFIX.length());
        }
        return "";
    }
}
