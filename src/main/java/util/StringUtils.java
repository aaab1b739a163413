/*
 * True only for a non-null string that holds at least one non-whitespace character.
 */
package util;

public class StringUtils {
    public static boolean isNotEmpty(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
