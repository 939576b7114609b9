// Stand-in for com.warkiz.widget.OnSeekChangeListener (indicatorseekbar, not served here): told on
// touch start, while the user moves and on touch end.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onSeeking(SeekParams seekParams);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
