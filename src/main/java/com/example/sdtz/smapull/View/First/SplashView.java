/*
 * Receives splash Address entries with a chosen index, or a request to open the main screen.
 */
package com.example.sdtz.smapull.View.First;

import com.example.sdtz.smapull.Enty.Address;

import java.util.List;

public interface SplashView {
    void showAddress(List<Address> addressList,int i);
    void goToMain(String s);
}
