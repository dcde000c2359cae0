package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner view: an empty slot of the size its layout gives. It
 * contacts no ad server; a(request) loads nothing, a() pauses and b() resumes.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads an ad for the request: the stand-in shows none. */
	public void a(b_2 request) {
	}

	/** Pauses. */
	public void a() {
	}

	/** Resumes. */
	public void b() {
	}
}
