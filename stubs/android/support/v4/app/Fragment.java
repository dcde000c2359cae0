package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment, handing on to the platform android.app.Fragment:
 * u is the attached activity, i the arguments; b, a(inflater, container), c, f and g are the
 * create, view, activity-created, resume and pause callbacks.
 */
public class Fragment extends android.app.Fragment {
	public m u;
	public Bundle i;

	/** Sets the arguments. */
	public void a(Bundle arguments) {
		setArguments(arguments);
		i = arguments;
	}

	/** A string resource. */
	public final String a(int resId) {
		return getString(resId);
	}

	/** Starts an activity. */
	public void a(Intent intent) {
		startActivity(intent);
	}

	public View a(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	public void b(Bundle savedInstanceState) {
	}

	public void c(Bundle savedInstanceState) {
	}

	public void f() {
	}

	public void g() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		u = (m) activity;
		i = getArguments();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		b(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		c(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		f();
	}

	@Override
	public void onPause() {
		super.onPause();
		g();
	}
}
