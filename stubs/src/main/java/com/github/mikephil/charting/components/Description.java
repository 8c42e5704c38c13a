// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.components;

/** The app only switches it off; it has no text to draw. */
public class Description extends ComponentBase {
}
