package android.support.v4.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the support library's list fragment (shrunk name aj): the adapter given to
 * a(adapter) is bound to the @android:id/list of the fragment's view, whenever that view exists,
 * and a row click calls a(listView, view, position, id).
 */
public class aj extends Fragment implements AdapterView.OnItemClickListener {
	private ListAdapter adapter;

	/** Sets the list's adapter. */
	public void a(ListAdapter adapter) {
		this.adapter = adapter;
		bind(getView());
	}

	/** A row click. */
	public void a(ListView listView, View view, int position, long id) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bind(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		a((ListView) parent, view, position, id);
	}

	private void bind(View view) {
		if (view != null && adapter != null) {
			ListView listView = (ListView) view.findViewById(android.R.id.list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}
}
