/*
 * Robolectric tests for the event detail screen and its sign-up form. A sign-up lowers the
 * remaining places by one, and the same member is refused a second sign-up even after logging in
 * again with another phone. Signing up asks for login first and refuses a form without a phone,
 * leaving the form open. The open helper waits for the places text. The form helper opens the
 * dialog, waits for the server's area list and picks an area.
 */
package com.example.sdtz.smapull.View.HuodongContent;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.cache.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HuodongContentActivityTest {

    /** The detail of an activity, opened as the activity lists open it; waits for it to show. */
    private static HuodongContentActivity open(String id) throws Exception {
        // The intent names no class; buildActivity supplies the component.
        final HuodongContentActivity detail = Robolectric.buildActivity(HuodongContentActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        // The places text is filled once the detail has arrived, so its being non-empty means the
        // screen is ready.
        StubServerSupport.await(() -> ((TextView) detail.findViewById(R.id.num)).getText().length() > 0);
        return detail;
    }

    /** Taps 报名 and waits for the form with the stand-in's areas. */
    private static View form(HuodongContentActivity detail) throws Exception {
        // Resetting first means the awaited dialog can only be the form opened by this tap, not an
        // earlier one.
        ShadowDialog.reset();
        detail.findViewById(R.id.upload).performClick();
        final Dialog dialog = StubServerSupport.await(() -> ShadowDialog.getLatestDialog());
        Spinner areas = dialog.findViewById(R.id.spinner);
        // The areas come from the server. Index 2 must be "高新区" before it is selected.
        assertEquals("高新区", areas.getAdapter().getItem(2));
        areas.setSelection(2);
        // Running the looper lets the spinner deliver its selection before the form is filled.
        ShadowLooper.idleMainLooper();
        // The decor view is returned so that callers can find every field and button of the form.
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void signUpIsRecordedAndTakesAPlace() throws Exception {
        StubServerSupport.start();
        StubServerSupport.login("wfuser", "123456");
        HuodongContentActivity detail = open("2");
        assertEquals("白浪河健步走", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        String before = ((TextView) detail.findViewById(R.id.num)).getText().toString();
        // Removing every non-digit turns a text such as "还剩10个名额" into 10.
        int left = Integer.parseInt(before.replaceAll("\\D", ""));

        View form = form(detail);
        ((EditText) form.findViewById(R.id.address)).setText("奎文区健康街1号");
        ((EditText) form.findViewById(R.id.tel)).setText("13800000001");
        form.findViewById(R.id.baoming).performClick();
        StubServerSupport.await(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        // the stand-in now holds the sign-up: the detail shows one place less
        detail = open("2");
        // The count must drop by exactly one, from the number read before the sign-up.
        assertEquals("还剩" + (left - 1) + "个名额", ((TextView) detail.findViewById(R.id.num)).getText().toString());

        // logged out and in anew (another token), the same member cannot sign up again
        UserPrefs.getInstance(detail).clear();
        StubServerSupport.login("wfuser", "123456");
        form = form(detail);
        ((EditText) form.findViewById(R.id.tel)).setText("13800000009");
        form.findViewById(R.id.baoming).performClick();
        StubServerSupport.await(() -> "您已报名，请勿重复报名".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signUpAsksForLoginAndForAPhone() throws Exception {
        StubServerSupport.start();
        // Nobody is logged in here, so the tap must go to login before any form opens.
        HuodongContentActivity detail = open("1");
        detail.findViewById(R.id.upload).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        StubServerSupport.login("wfuser", "123456");
        View form = form(detail);
        // The form is sent with no phone typed.
        form.findViewById(R.id.baoming).performClick();
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the form open so the user can correct it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
