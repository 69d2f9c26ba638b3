package text;

public final class StringFunctions {
    /** True when [s] is empty or holds only white space. */
    public static boolean isBlank(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** What follows the last [delimiter] in [s], or [missingValue] when there is none. */
    public static String substringAfterLast(String s, char delimiter, String missingValue) {
        int index = s.lastIndexOf(delimiter);
        return index < 0 ? missingValue : s.substring(index + 1);
    }
}
