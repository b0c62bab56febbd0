/*
 * Downloads the address list from UrlConfig.startUrl, turns each element of the JSON array into an
 * Address, and hands the list to the callback together with a randomly chosen index into it. Each
 * call replaces the addresses field with a new list, so a list already delivered is not cleared by
 * a later call. Transport failures reach onError with their text unchanged.
 */
package com.example.sdtz.smapull.address;

import android.util.Log;

import com.example.sdtz.smapull.Enty.Address;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddressFetcher implements AddressFetcher {

    private List<Address> addresses;

    @Override
    public void loadAddresses(final AddressCallback callback) {
        addresses = new ArrayList<>();
        HttpHelper httpHelper = new HttpHelper();
        httpHelper.get(UrlConfig.startUrl, new HttpHelper.ResultCallback() {

            @Override
            public void onSuccess(String result) throws JSONException {
                Log.d("==", "address::");

                Log.d("==", result);

                JSONArray jsonArray1 = new JSONArray(result);
                Random random = new Random();
                // num is uniform over 0 to length-1, for example 0, 1 or 2 for three elements.
                // nextInt needs a positive bound, so an empty array throws
                // IllegalArgumentException and onLoaded is not reached.
                int num = random.nextInt(jsonArray1.length());
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray1.get(i);
                    Address address = new Address();
                    address.setIsLogin(jsonObject.getString("is_login"));
                    address.setId(jsonObject.getString("id").toString());
                    address.setImage(jsonObject.getString("image").toString());
                    address.setCreate_time(jsonObject.getString("create_time").toString());
                    address.setUrl(jsonObject.getString("url").toString());
                    address.setIs_dump(jsonObject.getString("is_dump").toString());
                    address.setStatus(jsonObject.getString("status").toString());
                    // start_time is read as text and parsed to int, so "5" becomes 5, while
                    // non-integer text throws NumberFormatException and ends the parse.
                    address.setStart_time(Integer.parseInt(jsonObject.getString("start_time").toString()));
                    address.setIs_stop(jsonObject.getString("is_stop").toString());
                    address.setStop_url(jsonObject.getString("stop_url").toString());
                    addresses.add(address);
                }
                // num was drawn from the array length and the loop adds one Address per element,
                // so num always indexes a valid entry of addresses here.
                callback.onLoaded(addresses,num);
            }

            @Override
            public void onFailure2(String result) {
                super.onFailure2(result);
                callback.onError(result);
            }
        });
    }
}
