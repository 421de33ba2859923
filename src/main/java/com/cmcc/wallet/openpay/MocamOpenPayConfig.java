package com.cmcc.wallet.openpay;

/**
 * Static holder only: one value per process, shared by every caller.
 */
public class MocamOpenPayConfig {
    /**
     * The session of the latest {@link MocamOpenPayManager#pay} call.
     */
    public static String orderSession;
}
