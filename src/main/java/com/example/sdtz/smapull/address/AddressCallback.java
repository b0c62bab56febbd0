/*
 * Receives the parsed address list with an index into it, or an error message.
 */
package com.example.sdtz.smapull.address;

import com.example.sdtz.smapull.Enty.Address;

import java.util.List;

public interface AddressCallback {
    void onLoaded(List<Address> addresses,int num);
    void onError(String msg);
}
