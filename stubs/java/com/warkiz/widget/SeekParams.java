// Stand-in for com.warkiz.widget.SeekParams (indicatorseekbar, not served here): the progress of a
// move, as int (a) and as float (b).
package com.warkiz.widget;

public class SeekParams {
    public int a;
    public float b;

    SeekParams(int progress) {
        a = progress;
        b = progress;
    }
}
