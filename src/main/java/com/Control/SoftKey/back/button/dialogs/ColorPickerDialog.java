/*
 * Shows the colours from R.array.color_bg_code in a grid backed by ColorAdapter. A tap saves the
 * chosen string through ButtonSettings' static setter, tints the drawables of the four service
 * buttons with it and closes the dialog.
 */
package com.Control.SoftKey.back.button.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.Control.SoftKey.back.button.R;
import com.Control.SoftKey.back.button.adapters.ColorAdapter;
import com.Control.SoftKey.back.button.prefs.ButtonSettings;
import com.Control.SoftKey.back.button.service.AssistiveTouchService;

public class ColorPickerDialog extends Dialog {
    private GridView colorGrid;
    ButtonSettings settings;
    private Context context;
    public ColorPickerDialog(Context context) {
        super(context);
        this.context = context;
        settings = new ButtonSettings(context);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.bet_color_bg_setting_layout);
        // Final so the click listener can index the same array the adapter shows.
        final String[] colors = context.getResources().getStringArray(R.array.color_bg_code);
        colorGrid = (GridView) findViewById(R.id.gridview);
        colorGrid.setAdapter(new ColorAdapter(context, colors));
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saved before any tinting, so the choice persists even when the service views are
				// absent.
				ButtonSettings.setBgColor(colors[position]);
				// A null service view or an unparsable colour string throws here; the catch stops
				// tinting at that view, and the dialog still closes.
				try {
					int color = Color.parseColor(colors[position]);
					// SRC_ATOP keeps each drawable's own alpha outline and replaces its colour
					// with the chosen one.
					AssistiveTouchService.backView.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
					AssistiveTouchService.notificationView.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
					AssistiveTouchService.homeView.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
					AssistiveTouchService.recentView.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				} catch (Exception e) {
				}
				dismiss();
			}
        });
    }
}
