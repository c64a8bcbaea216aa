/*
 * Logs an error report as "kind : text" through Logger.error.
 */
package kr.co.valreto.android.orangefilev2.common;

public class ErrorReporter {
    public static void report(String kind, String text) {
        Logger.error(kind + " : " + text);
    }
}
