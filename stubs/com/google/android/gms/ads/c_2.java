package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad service's request builder (shrunk name c_2): a(device) adds a test device,
 * a() builds the request.
 */
public final class c_2 {
	private final List<String> testDevices = new ArrayList<String>();

	public c_2 a(String device) {
		testDevices.add(device);
		return this;
	}

	public b_2 a() {
		return new b_2(testDevices);
	}
}
