/*
 * Loads addresses for the splash screen through an HttpAddressFetcher created in the constructor
 * and passes the outcome to the view.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.Address;
import com.example.sdtz.smapull.View.First.SplashView;
import com.example.sdtz.smapull.address.AddressCallback;
import com.example.sdtz.smapull.address.AddressFetcher;
import com.example.sdtz.smapull.address.HttpAddressFetcher;

import java.util.List;

public class AddressPresenter {
    private SplashView view;
    private AddressFetcher model;

    public AddressPresenter(SplashView view) {
        this.view = view;
        this.model = new HttpAddressFetcher();
    }

    public void loadAddresses() {
        model.loadAddresses(new AddressCallback() {
            @Override
            public void onLoaded(List<Address> addresses, int index) {
                // index points into the list and is forwarded with it.
                view.showAddress(addresses, index);
            }
            @Override
            public void onError(String errorMessage) {
                // A failure is reported by calling goToMain with the error text. No separate
                // error-display method is called, so the view's handling of goToMain covers both
                // navigation and failure.
                view.goToMain(errorMessage);
            }
        });
    }
}
