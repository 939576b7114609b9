/*
 * Callback for taps and long presses on an item, given its view and position.
 */
package com.gardera.mediapicker.listener;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
