/*
 * Requests one offset-selected page of credit entries and reports to a callback.
 */
package com.example.sdtz.smapull.user;

public interface CreditFetcher {
    void fetchCredits(String token, int offset, CreditCallback callback);
}
