/*
 * Lets the user tune the floating buttons drawn by AssistiveTouchService: three seek bars set
 * size, transparency and margin, and click handlers open dialogs for colour and per-button icons.
 * Each change is saved through ButtonSettings and, when the service's static views exist, applied
 * to them at once. The icon handlers write the shared static PrefNames.editedButton before opening
 * IconPickerDialog, which reads it. onCreate must create settings before initViews, because
 * initViews reads the saved values to place the thumbs. One interstitial loaded in onCreate is
 * shown by the handlers whenever it has finished loading.
 */
package com.Control.SoftKey.back.button.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Control.SoftKey.back.button.R;
import com.Control.SoftKey.back.button.dialogs.ColorPickerDialog;
import com.Control.SoftKey.back.button.dialogs.IconPickerDialog;
import com.Control.SoftKey.back.button.prefs.ButtonSettings;
import com.Control.SoftKey.back.button.prefs.PrefNames;
import com.Control.SoftKey.back.button.service.AssistiveTouchService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class IconSettingsActivity extends Activity{
	Context context;
	Typeface font;
	InterstitialAd ads;
	/**
	 * Created in onCreate before initViews; all three seek bar listeners read and write through
	 * it.
	 */
	ButtonSettings settings;
	
	TextView titleView;
	TextView magnificationView;
	TextView sizeView;
	TextView transparencyView;


	private SeekBar sizeSeekBar;
	private SeekBar alphaSeekBar;
	private SeekBar marginSeekBar;

	private void initViews(){

		titleView = (TextView) findViewById(R.id.title);
		
		magnificationView = (TextView) findViewById(R.id.txt_mag);
		sizeView = (TextView) findViewById(R.id.txt_size);
		transparencyView = (TextView) findViewById(R.id.txt_tran);

		sizeSeekBar = (SeekBar) findViewById(R.id.seekbar2);
		alphaSeekBar = (SeekBar) findViewById(R.id.seekbar3);
		marginSeekBar = (SeekBar) findViewById(R.id.seekbar4);
		
		// Size is stored as progress + 50, so the bar spans 50 to 220; a stored size of 120 puts
		// the thumb at 70.
		sizeSeekBar.setMax(170);
		sizeSeekBar.setProgress(settings.getIconSize() - 50);
		// Transparency is a percentage stored as progress + 20, so from this bar the icons go no
		// lower than 20 percent.
		alphaSeekBar.setMax(80);
		alphaSeekBar.setProgress(settings.getIconTransparent() - 20);
		// Margin is stored unchanged, 0 to 20.
		marginSeekBar.setMax(20);
		marginSeekBar.setProgress(settings.getIconMargin());				

	}
	
	public void SetBackIcon(View v) {
		// PrefNames.editedButton tells IconPickerDialog which icon set to list and which service view
		// to update. It must be set before the picker is shown.
		PrefNames.editedButton = "B";
		showIconPicker();
		// Shown only if loading has finished; before that the user just gets the picker.
		if(ads.isLoaded())
          { 
              ads.show(); 
          }	
	}
	/**
	 * Colour is saved and applied inside ColorPickerDialog itself, so this handler only opens it.
	 */
	public void SetColor(View v) {
		
	    ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this);  
	    // Same system-alert window type and transparent background as the icon picker, so the
	    // default dialog frame is not drawn.
	    colorPickerDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	    colorPickerDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    colorPickerDialog.show();
		
	}
	
	public void SetHomeIcon(View v) {
		PrefNames.editedButton = "H";
		showIconPicker();
		if(ads.isLoaded())
          { 
              ads.show(); 
          }
		
	}
	
	public void SetNotificationIcon(View v) {
		PrefNames.editedButton = "N";
		showIconPicker();
		if(ads.isLoaded())
          { 
              ads.show(); 
          }		
	}
	
	public void SetRecentIcon(View v) {
		PrefNames.editedButton = "R";
		showIconPicker();
		if(ads.isLoaded())
          { 
              ads.show(); 
          }	
	}

		
		/**
		 * Shared by the four Set*Icon handlers. The dialog reads PrefNames.editedButton, so each
		 * caller sets it first.
		 */
		public void showIconPicker(){
			  IconPickerDialog mIconPickerDialog = new IconPickerDialog(this);  
			  mIconPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				
				mIconPickerDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				mIconPickerDialog.getWindow().setBackgroundDrawable(
		                 new ColorDrawable(android.graphics.Color.TRANSPARENT));
				mIconPickerDialog.show();		
		}
		

		public void backon(View v) {
			onBackPressed();
            if(ads.isLoaded())
              { 
                  ads.show(); 
              }
		}
		
		 @Override
         public void onBackPressed() 
         {
             // Finish first, then offer the interstitial if it has loaded.
             super.onBackPressed();   
             if(ads.isLoaded())
               { 
                   ads.show(); 
               }
         }		
		
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.bet_activity_display_setting);
	        
	        // Requested once per activity; every handler checks isLoaded, so one that runs before
	        // the load completes shows nothing.
	        ads = new InterstitialAd(this);
	        ads.setAdUnitId("YOUR_AD_UNIT_ID");
	        
	        ads.loadAd(new AdRequest.Builder().build());
	        
	        AdView adView = (AdView) findViewById(R.id.adView);
	        adView.loadAd(new AdRequest.Builder().build());
						
	        
	        context = this;        
	        // Must come before initViews, which reads stored values through it.
	        settings = new ButtonSettings(context);
			initViews();
			
			// The labels are only non-null after initViews, so the font is applied after it.
			font = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light_0.otf");
			
			titleView.setTypeface(font);
			magnificationView.setTypeface(font);
			sizeView.setTypeface(font);
			transparencyView.setTypeface(font);
			
			// Listeners are attached after initViews set the starting progress, so those initial
			// positions do not write back to settings.
			sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Saved on every change: progress 30 stores a size of 80.
					settings.setIconSize(progress + 50);
					// While the service is not running there are no views; the saved size is applied
					// when it starts. These params come from backView and are read before the size
					// is applied.
					if (null == AssistiveTouchService.backView) {
						return;
					}
					// One LayoutParams object, taken from backView, is resized and then set on all
					// four views.
					ViewGroup.LayoutParams params = AssistiveTouchService.backView.getLayoutParams();
		            WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		            Display screen = wm.getDefaultDisplay();
		            int screen_width = screen.getWidth();
		            int screen_height = screen.getHeight();
		            int buttonSize = settings.getIconSize();
		            // No stored size yet: pick a default from the screen width
		            if (buttonSize == 0) {
		                // Example: a 720 px wide screen falls in the middle band and gets 100.
		                if (screen_width <= 480) {
		                    buttonSize = 80;
		                } else if (screen_width <= 980) {
		                    buttonSize = 100;
		                } else {
		                    buttonSize = 140;
		                }
		                settings.setIconSize(buttonSize);
		            }
		            // Buttons stay square.
		            params.height = buttonSize;
		            params.width = buttonSize;
		            AssistiveTouchService.backView.setLayoutParams(params);
		            AssistiveTouchService.homeView.setLayoutParams(params);
		            AssistiveTouchService.notificationView.setLayoutParams(params);
		            AssistiveTouchService.recentView.setLayoutParams(params);
		        }
			});

			alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					
					// Progress 30 stores 50, giving alpha 50 / 100.0f = 0.5f; each view is checked
					// for null on its own.
					settings.setIconTransparent(progress + 20);					

					if (null != AssistiveTouchService.backView) {
						AssistiveTouchService.backView.setAlpha(settings.getIconTransparent() / 100.0f);}
					if (null != AssistiveTouchService.homeView) {
						AssistiveTouchService.homeView.setAlpha(settings.getIconTransparent() / 100.0f);}					
					if (null != AssistiveTouchService.notificationView) {
						AssistiveTouchService.notificationView.setAlpha(settings.getIconTransparent() / 100.0f);}
					if (null != AssistiveTouchService.recentView) {
						AssistiveTouchService.recentView.setAlpha(settings.getIconTransparent() / 100.0f);}
		        }
			});

			marginSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					
					// The margin is applied on top or on the left depending on the orientation
					if (settings.isOrientation()) {
						// A fresh square params object at the stored size replaces the old one, so
						// every margin except the top one is reset to 0.
						LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(settings.getIconSize(), settings.getIconSize());
						ly.setMargins(0, progress, 0, 0);
						// Example: progress 10 stores a margin of 10 and gives each view a 10 px
						// top gap.
						settings.setIconMargin(progress);
						if (null != AssistiveTouchService.backView) {
							AssistiveTouchService.backView.setLayoutParams(ly);
							AssistiveTouchService.homeView.setLayoutParams(ly);
							AssistiveTouchService.notificationView.setLayoutParams(ly);
							AssistiveTouchService.recentView.setLayoutParams(ly);}
					} else {
						LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(settings.getIconSize(), settings.getIconSize());
						// In this branch only home, notification and recent receive the left
						// margin; backView keeps its current params.
						ly.setMargins(progress, 0, 0, 0);
						settings.setIconMargin(progress);
						if (null != AssistiveTouchService.homeView) {
							AssistiveTouchService.homeView.setLayoutParams(ly);
							AssistiveTouchService.notificationView.setLayoutParams(ly);
							AssistiveTouchService.recentView.setLayoutParams(ly);}
					}

		        }
			});
	    }
}
