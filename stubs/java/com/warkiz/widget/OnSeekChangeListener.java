// Stand-in for com.warkiz.widget.OnSeekChangeListener (indicatorseekbar, not served here), under the
// names this app calls: a on touch start, onSeeking while the user moves, b on touch end.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void a(IndicatorSeekBar seekBar);

    void onSeeking(SeekParams seekParams);

    void b(IndicatorSeekBar seekBar);
}
