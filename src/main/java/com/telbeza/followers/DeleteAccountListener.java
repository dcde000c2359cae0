/*
 * Handles the delete button by showing the AccountFragment's confirmation dialog; deletion happens
 * only in AccountFragment.onClick.
 */
package com.telbeza.followers;

import android.view.View;
import android.view.View.OnClickListener;

final class DeleteAccountListener implements OnClickListener {
	private final AccountFragment fragment;

	DeleteAccountListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.confirmDialog.show();
	}
}
