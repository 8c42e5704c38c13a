// Stand-in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
