/*
 * Fills the icon grid from an array of drawable names. Each name is turned into a resource id when
 * its cell is drawn, and recycled cells are reused.
 */
package com.Control.SoftKey.back.button.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Control.SoftKey.back.button.R;

public class IconAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private String[] icons;
	private Context context = null;
	public IconAdapter(Context c, String[] l) {
		inflater=(LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		icons = l;
		context = c;
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the click listener can index the same array.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null){
			v = inflater.inflate(R.layout.bet_icon_setting_item, null);
		}
		
		// Icons are given by drawable resource name
		ImageView iconView = (ImageView) v.findViewById(R.id.icon_setting);
		Resources res = context.getResources();
        // Looks the name up as a drawable in this package; getIdentifier returns 0 when no
        // drawable has that name.
        int resID = res.getIdentifier(icons[position], "drawable", context.getPackageName());
		iconView.setImageResource(resID);
        
		return v;
	}

}
