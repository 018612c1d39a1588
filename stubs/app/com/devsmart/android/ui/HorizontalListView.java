// Stand-in for an outside horizontal list view that no registry serves: the platform's Gallery,
// reporting a tapped item through the OnItemSelectedListener.
package com.devsmart.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Only a tap selects: the listener hears item clicks, not the Gallery's own centring. */
	@Override
	public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
		setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemSelected(parent, view, position, id);
			}
		});
	}
}
