/*
 * Fills a grid with colour swatches from an array of colour strings. Each cell paints its
 * background with the parsed colour and shows a check mark when that string equals the colour
 * saved in ButtonSettings.
 */
package com.Control.SoftKey.back.button.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.Control.SoftKey.back.button.R;
import com.Control.SoftKey.back.button.prefs.ButtonSettings;

public class ColorAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private String[] colors;
	private Context context = null;
	ButtonSettings settings;
	public ColorAdapter(Context c, String[] l) {
		inflater=(LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		colors = l;
		context = c;
		settings = new ButtonSettings(c);
	}

	@Override
	public int getCount() {
		// Reads the array passed in, so a null array fails here.
		return colors.length;
	}

	@Override
	public Object getItem(int position) {
		return colors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null){
			// Cells are recycled through convertView; a fresh one is inflated only when none is
			// offered.
			v = inflater.inflate(R.layout.bet_color_bg_setting_item, null);
		}
		
		FrameLayout backg = (FrameLayout) v.findViewById(R.id.item_bg_setting);
		// The cell background must be a GradientDrawable shape, or this cast throws.
		GradientDrawable gr = (GradientDrawable) backg.getBackground();
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException on anything else.
        gr.setColor(Color.parseColor(colors[position]));
        
        // Mark the currently selected color
        FrameLayout checkView = (FrameLayout) v.findViewById(R.id.check_layout);
        // Plain string equality: a saved "#ffffff" does not mark an entry "#FFFFFF".
        if (ButtonSettings.getBgColor().equals(colors[position])) {
        	checkView.setVisibility(View.VISIBLE);
        } else {
        	// A recycled cell may still show the mark of the colour it held before.
        	checkView.setVisibility(View.GONE);
        }
        
		return v;
	}

}
