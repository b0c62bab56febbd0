package com.example.sdtz.smapull.View.Login;

import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.cache.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void passwordLoginStoresTheUser() throws Exception {
        StubServerSupport.start();
        StubServerSupport.login("wfuser", "123456");
        assertNotNull(UserPrefs.getInstance(RuntimeEnvironment.getApplication()).get("member_id"));
    }
}
