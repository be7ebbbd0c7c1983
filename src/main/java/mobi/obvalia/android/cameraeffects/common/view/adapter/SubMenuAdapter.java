/*
 * Fills a list with SubMenuItem rows on the platform's one-line text layout, each showing a string
 * resource with an icon on its left.
 */
package mobi.obvalia.android.cameraeffects.common.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The submenu's rows, each showing its item's icon and text.
 */
public class SubMenuAdapter extends ArrayAdapter<SubMenuAdapter.SubMenuItem> {

	/**
	 * Holds the resource ids for one row, plus an id that callers use to tell which item was
	 * chosen.
	 */
	public static class SubMenuItem {
		public final int id;
		final int iconResId;
		final int textResId;

		public SubMenuItem(final int id, final int iconResId, final int textResId) {
			this.id = id;
			this.iconResId = iconResId;
			this.textResId = textResId;
		}
	}

	public SubMenuAdapter(final Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final TextView row = (TextView) super.getView(position, convertView, parent);
		final SubMenuItem item = getItem(position);
		// super.getView set the text from toString(); this replaces it with the string resource.
		row.setText(item.textResId);
		row.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
		// The gap between icon and text equals the row's left padding.
		row.setCompoundDrawablePadding(row.getPaddingLeft());
		return row;
	}
}
