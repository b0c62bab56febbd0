/*
 * Opens the weather screen against the stub server's seeded forecast. It checks the today header,
 * the last index line, the hourly chart and the seven-day high/low chart. The test waits until the
 * weekly chart holds two lines, taking that as the sign the forecast response has been bound, and
 * reads every other view only after that.
 */
package com.example.sdtz.smapull.View.Weather;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
    /**
     * Reads a view's text by id; the id must name a TextView or the cast throws.
     */
    static String text(WeatherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodayIndexHourlyAndWeeklyCharts() throws Exception {
        StubServerSupport.start();
        final WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        final LineChartView week = activity.findViewById(R.id.lineChartView);
        // Two lines means both the highs and the lows series have been set; until then the chart
        // holds its default data, and the asserts below would read nothing useful.
        StubServerSupport.await(() -> week.getLineChartData().getLines().size() == 2);
        // the seed's first day: 晴, 26/14 ℃, humidity 40%
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(activity, R.id.date));
        // tem holds a value separate from the day's range, which is checked in tem1 (high, 26) and
        // tem2 (low, 14).
        assertEquals("20℃", text(activity, R.id.tem));
        assertEquals("26℃", text(activity, R.id.tem1));
        assertEquals("14℃", text(activity, R.id.tem2));
        assertEquals("晴", text(activity, R.id.wea));
        assertEquals("40%", text(activity, R.id.humidity));
        LinearLayout index = activity.findViewById(R.id.textLin);
        // Only the layout's last child is compared, so rows added above the final index sentence
        // do not affect this check.
        assertEquals("天气较好，适宜户外活动。", ((TextView) index.getChildAt(index.getChildCount() - 1)).getText().toString());

        LineChartData today = ((LineChartView) activity.findViewById(R.id.todayChartView)).getLineChartData();
        assertEquals("08时", new String(today.getAxisXBottom().getValues().get(0).getLabelAsChars()));
        // Each hourly point has exactly one x-axis label: the label count must equal the first
        // line's point count, and the first label is 08时 (hour 8).
        assertEquals(today.getAxisXBottom().getValues().size(), today.getLines().get(0).getValues().size());

        List<Line> lines = week.getLineChartData().getLines();
        assertEquals(7, lines.get(0).getValues().size());
        assertEquals(26f, lines.get(0).getValues().get(0).getY(), 0f);
        assertEquals(14f, lines.get(1).getValues().get(0).getY(), 0f);
        assertTrue(new String(week.getLineChartData().getAxisXBottom().getValues().get(0).getLabelAsChars()).startsWith("周"));
    }
}
