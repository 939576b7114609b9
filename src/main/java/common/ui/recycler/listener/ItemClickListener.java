/*
 * Callback that list adapters call with the clicked row view and its adapter position.
 */
package common.ui.recycler.listener;

import android.view.View;

/**
 * Row click callback of the list adapters. isLongClick tells a long press from a tap.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position, boolean isLongClick);
}
