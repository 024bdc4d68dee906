/*
 * ArrayAdapter that gives each row a view inflated from one layout resource, or reuses the
 * convertView it is handed. getView binds no item data, so every row shows the layout as inflated.
 */
package jp.co.telvivio.android.ringtone.common.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class LayoutAdapter extends ArrayAdapter {
	private int layoutResId									// リソースID
			= 0;
	private LayoutInflater inflater							// インフレータ
			= null;

	@SuppressWarnings("unchecked")
	public LayoutAdapter(Context context, int layoutResId, List list) {
		super(context, layoutResId, 0, list);
		this.layoutResId = layoutResId;
		{
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			// The view is inflated with a null parent, so the layout root's own layout parameters
			// are not resolved against the list.
			view = inflater.inflate(layoutResId, null);
		}
		else {
			view = convertView;
		}
		return view;
	}
}
