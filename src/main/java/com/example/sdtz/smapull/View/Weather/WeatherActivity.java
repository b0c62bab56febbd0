/*
 * Shows a weather screen. initViews binds the text views and two line charts, then sends one HTTP
 * GET to UrlConfig.weatherApiUrl and fills everything from the JSON reply in the success callback.
 * The first element of the "data" array is read as today and fills the text fields, a column of
 * "desc" texts and an hourly temperature chart. Every element of "data" then adds one point to
 * each of the week chart's two lines. The back image closes the activity.
 */
package com.example.sdtz.smapull.View.Weather;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sdtz.smapull.MainActivity2;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.HttpHelper;
import com.example.sdtz.smapull.Tool.UrlConfig;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only click target is the back image; all other content is filled once per onCreate from the
 * single request in initViews.
 */
public class WeatherActivity extends MainActivity2 implements View.OnClickListener {
    private ImageView backView;
    private TextView dateView, temView, tem1View, tem2View, weatherView, weekView, humidityView;
    private LinearLayout textLayout;
    private LineChartView todayChartView, weekChartView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        initViews();
    }

    /**
     * Every view must be found before the request starts, because the callback writes to them
     * directly; a missing key makes getString or getJSONArray throw JSONException, which stops
     * filling at that point.
     */
    public void initViews() {
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);

        textLayout = (LinearLayout) findViewById(R.id.textLin);
        todayChartView = (LineChartView) findViewById(R.id.todayChartView);
        weekChartView= (LineChartView) findViewById(R.id.lineChartView);

        temView = (TextView) findViewById(R.id.tem);
        tem1View = (TextView) findViewById(R.id.tem1);
        tem2View = (TextView) findViewById(R.id.tem2);
        weatherView = (TextView) findViewById(R.id.wea);
        weekView = (TextView) findViewById(R.id.week);
        humidityView = (TextView) findViewById(R.id.humidity);
        dateView = (TextView) findViewById(R.id.date);

        HttpHelper httpUtil = new HttpHelper();
        httpUtil.get(UrlConfig.weatherApiUrl, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException, ParseException {
                JSONObject jsonObject = new JSONObject(result);
                // The whole reply is logged under the "==" tag before any field is read.
                Log.d("==", jsonObject.toString());
                JSONArray weatherData = jsonObject.getJSONArray("data");
                // Index 0 is read as today; the same array is walked again for the week chart, so
                // an empty "data" throws here before either chart is drawn.
                JSONObject todayData = (JSONObject) weatherData.get(0);
                temView.setText(todayData.getString("tem").toString() + "℃");
                tem1View.setText(todayData.getString("tem1").toString() + "℃");
                tem2View.setText(todayData.getString("tem2").toString() + "℃");
                weatherView.setText(todayData.getString("wea").toString());
                weekView.setText(todayData.getString("week").toString());
                humidityView.setText(todayData.getString("humidity").toString());
                dateView.setText(todayData.getString("date").toString());

                // Each "index" entry adds one white 18sp TextView of its "desc" to textLayout,
                // with margins of 20 left, 10 top, 10 right and 0 bottom.
                JSONArray Array = todayData.getJSONArray("index");
                JSONObject textData = null;
                for (int i = 0; i < Array.length(); i++) {
                    textData = (JSONObject) Array.get(i);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                    layoutParams.setMargins(20, 10, 10, 0);
                    TextView specificText = new TextView(getBaseContext());
                    specificText.setText(textData.getString("desc"));
                    specificText.setTextSize(18);
                    specificText.setTextColor(Color.WHITE);
                    specificText.setLayoutParams(layoutParams);
                    textLayout.addView(specificText);
                }

                List<PointValue> tempVarieties = new ArrayList<PointValue>();
                Axis todayAxisX = new Axis();
                List<AxisValue> axisTodayValues = new ArrayList<AxisValue>();
                // Each hour becomes a point whose x is its array index, labelled with the "hours"
                // string, and whose y is "tem" with "℃" removed, so "23℃" at index 2 plots as (2,
                // 23.0); a value that is still not a number after that throws
                // NumberFormatException.
                JSONArray hoursData = todayData.getJSONArray("hours");
                JSONObject hoursArray = null;
                for (int i = 0; i < hoursData.length(); i++) {
                    hoursArray = (JSONObject) hoursData.get(i);
                    axisTodayValues.add(new AxisValue(i).setLabel(hoursArray.getString("hours")));
                    PointValue value = new PointValue(i, Float.valueOf(hoursArray.getString("tem").replace("℃", "")));
                    tempVarieties.add(value);
                }
                // The bottom axis is named "日期" (date) and carries the hour labels, drawn tilted.
                todayAxisX.setName("日期");
                todayAxisX.setValues(axisTodayValues);
                todayAxisX.setTextColor(Color.WHITE);
                todayAxisX.setHasTiltedLabels(true);

                Line todayLine = new Line(tempVarieties);
                todayLine.setColor(Color.RED);
                todayLine.setCubic(false);
                todayLine.setHasLabels(true);

                List<Line> todayLines = new ArrayList<Line>();
                todayLines.add(todayLine);

                // axisTodayX is set as the left axis, named "温度" (temperature), while todayAxisX
                // with the hour labels sits at the bottom.
                LineChartData todayData1 = new LineChartData();
                Axis axisTodayX = new Axis();
                axisTodayX.setName("温度");
                axisTodayX.setTextColor(Color.WHITE);
                todayData1.setAxisXBottom(todayAxisX);
                todayData1.setAxisYLeft(axisTodayX);
                todayData1.setLines(todayLines);

                todayChartView.setInteractive(false);
                todayChartView.setLineChartData(todayData1);


                List<PointValue> weekMaxVarieties = new ArrayList<PointValue>();
                List<PointValue> weekMinVarieties = new ArrayList<PointValue>();
                Axis axisWeekX = new Axis();
                List<AxisValue> axisWeekValues = new ArrayList<AxisValue>();
                // Every day in "data", today included, gets one x position; the label swaps "星期"
                // for "周", so "星期一" becomes "周一", and tem1 and tem2 without "℃" become the red and
                // the yellow point at that x.
                for (int i = 0; i < weatherData.length(); i++) {
                    JSONObject dayData = (JSONObject) weatherData.get(i);
                    //设置日期
                    axisWeekValues.add(new AxisValue(i).setLabel(dayData.getString("week").replace("星期", "周")));
                    PointValue maxValue = new PointValue(i, Float.valueOf(dayData.getString("tem1").replace("℃", "")));
                    weekMaxVarieties.add(maxValue);
                    PointValue minValue = new PointValue(i, Float.valueOf(dayData.getString("tem2").replace("℃", "")));
                    weekMinVarieties.add(minValue);
                }

                axisWeekX.setName("日期");
                axisWeekX.setValues(axisWeekValues);
                axisWeekX.setTextColor(Color.WHITE);
                Line maxLine = new Line(weekMaxVarieties);
                maxLine.setColor(Color.RED);
                maxLine.setCubic(false);
                maxLine.setHasLabels(true);

                Line minLine = new Line(weekMinVarieties);
                minLine.setColor(Color.YELLOW);
                minLine.setCubic(false);
                minLine.setHasLabels(true);

                List<Line> weekLines = new ArrayList<Line>();
                weekLines.add(maxLine);
                weekLines.add(minLine);

                weekChartView.setInteractive(false);
                weekChartView.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);

                // weekAxisX is set as the left axis named "温度", while axisWeekX with the day
                // labels is the bottom axis.
                LineChartData weekData = new LineChartData();
                Axis weekAxisX = new Axis();
                weekAxisX.setName("温度");
                weekAxisX.setTextColor(Color.WHITE);
                weekData.setAxisXBottom(axisWeekX);
                weekData.setAxisYLeft(weekAxisX);
                weekData.setLines(weekLines);


                weekChartView.setLineChartData(weekData);

            }

            @Override
            public void onFailure2(String error) {
                // Failures go to the superclass handler and are logged under the "==" tag; the
                // views keep their layout defaults.
                super.onFailure2(error);
                Log.d("==", error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener in initViews, so any other id falls
        // to the empty default.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
