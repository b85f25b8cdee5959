package com.Control.SoftKey.back.button.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.Control.SoftKey.back.button.R;
import com.Control.SoftKey.back.button.adapters.IconAdapter;
import com.Control.SoftKey.back.button.prefs.ButtonSettings;
import com.Control.SoftKey.back.button.prefs.PrefNames;
import com.Control.SoftKey.back.button.service.AssistiveTouchService;

/**
 * Grid of icons for the button named by PrefNames.editedButton: "B" back, "H" home, "N"
 * notification, "R" recent.
 */
public class IconPickerDialog extends Dialog {
    private GridView iconGrid;
    String[] icons = null;
    ButtonSettings settings;
    private Context context;
    public IconPickerDialog(Context context) {
        super(context);
        this.context = context;
        settings = new ButtonSettings(context);
    }
    
    
    public Uri getDrawableUri(String drawableName){
        return Uri.parse("android.resource://"+context.getPackageName() +"/drawable/" + drawableName);
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.bet_icon_setting_layout);
        // Pick the icon set for the button currently being edited
        if (PrefNames.editedButton.equals("B")) {
        	// editedButton must be one of the four codes here. Otherwise icons stays null and the
        	// adapter fails as soon as the grid asks for its count.
        	icons = context.getResources().getStringArray(R.array.icon_back);
        } else if (PrefNames.editedButton.equals("H")) {
        	icons = context.getResources().getStringArray(R.array.icon_home);
        } else if (PrefNames.editedButton.equals("N")) {
        	icons = context.getResources().getStringArray(R.array.icon_notification);
        } else if (PrefNames.editedButton.equals("R")) {
        	icons = context.getResources().getStringArray(R.array.icon_recent);
        }
        iconGrid = (GridView) findViewById(R.id.gridview);
        iconGrid.setAdapter(new IconAdapter(context, icons));
        iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// editedButton is read again at click time, so it must not change while the dialog is
				// open.
				if (PrefNames.editedButton.equals("B")) {
					// The choice is stored before the view is updated. It therefore persists even
					// when the service view is absent and the update throws; the dialog then
					// closes early.
					ButtonSettings.setBackIcon(icons[position]);
					try {
						AssistiveTouchService.backView.setImageURI(getDrawableUri(icons[position]));
					} catch (Exception e) {
						dismiss();
						return;
					}
				} else if (PrefNames.editedButton.equals("H")) {
					ButtonSettings.setHomeIcon(icons[position]);
					try {
						
						AssistiveTouchService.homeView.setImageURI(getDrawableUri(icons[position]));
					} catch (Exception e) {
						dismiss();
						return;
					}
				} else if (PrefNames.editedButton.equals("N")) {
					ButtonSettings.setNotificationIcon(icons[position]);
					try {
						AssistiveTouchService.notificationView.setImageURI(getDrawableUri(icons[position]));
					} catch (Exception e) {
						dismiss();
						return;
					}
				} else if (PrefNames.editedButton.equals("R")) {
					ButtonSettings.setRecentIcon(icons[position]);
					try {
						AssistiveTouchService.recentView.setImageURI(getDrawableUri(icons[position]));
					} catch (Exception e) {
						dismiss();
						return;
					}
				} else {
					dismiss();
					return;
				}
				try {
					dismiss();
				} catch (Exception e) {
				}
				dismiss();
			}
        });
    }
}
