/*
 * Receives parsed credit entries or an error message from a fetch.
 */
package com.example.sdtz.smapull.user;

import com.example.sdtz.smapull.Enty.Crdeit;

import java.util.List;

public interface CreditCallback {
    void onSuccess(List<Crdeit> credits);
    void onFailure(String error);
}
