/*
 * Builds a pie chart once, on creation, from ten fixed values, colours the slices with a material
 * palette and animates them in; the database field is never read.
 */
package com.jalrino.activity;

import android.os.Bundle;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;

import java.util.ArrayList;

public class EnergyPieChartActivity extends BaseActivityChirag {
    private PieChart pieChart;
    private DbHelperOperations db;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_pie_chart);
        setToolbar();
        init();
    }

    private void init() {
        setTitleName("Pie Chart");
        pieChart = findViewById(R.id.chart_pie);
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(945f, "2008"));
        entries.add(new PieEntry(1040f, "2009"));
        entries.add(new PieEntry(1133f, "2010"));
        entries.add(new PieEntry(1240f, "3"));
        // From here on, the second argument is an int, so it goes to PieEntry's Object data
        // parameter rather than the String label, and these slices have no label.
        entries.add(new PieEntry(1369f, 4));
        entries.add(new PieEntry(1487f, 5));
        entries.add(new PieEntry(1501f, 6));
        entries.add(new PieEntry(1645f, 7));
        entries.add(new PieEntry(1578f, 8));
        entries.add(new PieEntry(1695f, 9));
        PieDataSet dataSet = new PieDataSet(entries, "Number Of Employees");
        PieData data = new PieData(dataSet);
        pieChart.setData(data);
        // Colours are set after setData; they still apply because the chart reads them when it
        // draws, and animateXY starts that drawing.
        dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        pieChart.animateXY(5000, 5000);
    }
}
