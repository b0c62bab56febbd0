/*
 * Receives the outcome of an account request: a yes-or-no result, or error text.
 */
package com.example.sdtz.smapull.account;

public interface AccountCallback {
    void onError(String msg);
    void onResult(boolean flag);
}
