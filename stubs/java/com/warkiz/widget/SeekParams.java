// Stand-in for com.warkiz.widget.SeekParams (indicatorseekbar, not served here): the progress of a
// move, as int and as float.
package com.warkiz.widget;

public class SeekParams {
    public int progress;
    public float progressFloat;

    SeekParams(int progress) {
        this.progress = progress;
        progressFloat = progress;
    }
}
