/*
 * Contract for loading the address list and reporting it to an AddressCallback.
 */
package com.example.sdtz.smapull.address;

public interface AddressFetcher {
    void loadAddresses(AddressCallback callback);
}
