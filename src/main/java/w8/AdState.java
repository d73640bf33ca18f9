package w8;

/**
 * Set by MainActivity when ads may be shown.
 */
public class AdState {
    /**
     * Static: one value for the whole process, false until set.
     */
    public static boolean adsEnabled;
}
