package com.google.android.gms.ads;

import java.util.List;

/**
 * Stand-in for the ad service's ad request (shrunk name b_2): the test devices it names. a is the
 * name that stands for the emulator.
 */
public final class b_2 {
	public static final String a = "emulator";

	final List<String> testDevices;

	b_2(List<String> testDevices) {
		this.testDevices = testDevices;
	}
}
