package com.hp.diandu.pull;

public class Utils
{
    /**
     * Package-private, so it can only be read within this package.
     */
    static final String LOG_TAG                  = "PullToRefresh";
    
    // Deprecation warnings are disabled; this method does nothing.
    public static void warnDeprecation(String deprecated, String replacement) {
    }
}
