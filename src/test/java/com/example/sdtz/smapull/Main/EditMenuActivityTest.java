/*
 * Drives the channel editor through its two grids and checks the channel lists it saves to the
 * "wfconfig" preferences. Entries are counted by how often the quoted "id" key occurs in the
 * stored JSON. Tapping a cell in the other grid moves that channel into the user's channels.
 * Tapping a cell in the user grid moves it back, except for a fixed channel.
 */
package com.example.sdtz.smapull.Main;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.GridView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EditMenuActivityTest {
    /** Opens the channel editor, taps the given cells of one grid, waits for the moves and saves. */
    private static void edit(int grid, int... cells) {
        EditMenuActivity editor = Robolectric.buildActivity(EditMenuActivity.class).setup().get();
        GridView view = editor.findViewById(grid);
        // The cell index serves as both the position and the id of the click.
        for (int cell : cells) view.performItemClick(view.getChildAt(cell), cell, cell);
        // Advancing the main looper by one second runs the posted move steps before back is
        // pressed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Back is what writes both lists to preferences.
        editor.findViewById(R.id.back).performClick();
    }

    private static int count(String json) {
        // Splitting on the key gives one more piece than there are matches: for example, two
        // entries give three pieces, hence the minus one. An empty string gives 0.
        return json.split("\"id\"").length - 1;
    }

    @Test
    public void fixedChannelsStayAndAnAddedOneMovesBack() throws Exception {
        StubServerSupport.start();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        edit(R.id.otherGridView, 3); // 新闻 joins my channels
        // One added channel takes the user list from 6 to 7 and the other list from 12 to 11.
        assertEquals(7, count(prefs.getString("Menu", "")));
        assertEquals(11, count(prefs.getString("Other", "")));
        // Cell 0 is fixed and stays put, and cell 6 is the channel added above and moves back.
        // That leaves 6 user channels and 12 others.
        edit(R.id.userGridView, 0, 6); // 推荐 is fixed; 新闻 goes back
        assertEquals(6, count(prefs.getString("Menu", "")));
        assertEquals(12, count(prefs.getString("Other", "")));
    }
}
