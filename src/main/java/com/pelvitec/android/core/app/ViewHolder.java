package com.pelvitec.android.core.app;

import android.util.SparseArray;
import android.view.View;

import com.pelvitec.android.app.imm.R;

/**
 * Caches the views of a list row in the row's tag, so each id is looked up once per row.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag(R.id.tag_view_holder);
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(R.id.tag_view_holder, holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
