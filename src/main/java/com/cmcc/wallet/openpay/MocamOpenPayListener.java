package com.cmcc.wallet.openpay;

/**
 * Implemented by the library's caller; {@link MocamOpenPayManager#pay} reports to it.
 */
public interface MocamOpenPayListener {
    /**
     * In tests, code -2 means no wallet, -3 too old; data is JSON with a url.
     */
    void onMocamPayResponse(int code, String message, String data);
}
