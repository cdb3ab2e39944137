/*
 * Two static string helpers: bytesToHex writes each byte as two upper-case hex digits, and join
 * puts the separator between items, so an empty list gives an empty string.
 */
package by.teldator.organicproducts.core.utils;

import java.util.List;

public final class ArrayUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private ArrayUtils() {
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first: for 0xA7 the sign-extended shift gives -6, masked to 10, so 'A',
            // then the low nibble gives '7'.
            hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(hex);
    }

    public static String join(List<String> items, String separator) {
        StringBuilder result = new StringBuilder();
        for (String item : items) {
            if (result.length() > 0) {
                result.append(separator);
            }
            result.append(item);
        }
        return result.toString();
    }
}
