/*
 * Holds a single static, mutable string field for a log tag.
 */
package app.tracking;

public class LogConstants {
    public static String logTag;
}
