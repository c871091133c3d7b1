/**
 * Reads numbers from header values.
 */
public final class ValueParser {

    /**
     * Returns the fallback when the value is missing or is not a whole number.
     */
    public static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }
}
