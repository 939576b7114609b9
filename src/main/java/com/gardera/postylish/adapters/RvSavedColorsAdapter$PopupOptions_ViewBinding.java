/*
 * Connects the delete button inside a PopupOptions popup to its btnDelete method, through
 * ButterKnife's debouncing click listener. unbind detaches that listener and drops the view
 * reference.
 */
package com.gardera.postylish.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardera.postylish.R;

public class RvSavedColorsAdapter$PopupOptions_ViewBinding implements Unbinder {
	private View deleteButton;

	public RvSavedColorsAdapter$PopupOptions_ViewBinding(final RvSavedColorsAdapter.PopupOptions target,
			View source) {
		deleteButton = Utils.findRequiredView(source, R.id.btn_delete, "method 'btnDelete'");
		deleteButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.btnDelete();
			}
		});
	}

	@Override
	public void unbind() {
		// The null check makes a second unbind do nothing.
		if (deleteButton != null) {
			deleteButton.setOnClickListener(null);
			deleteButton = null;
		}
	}
}
