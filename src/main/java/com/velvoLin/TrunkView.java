/*
 * Menu screen of image buttons for choosing an accessory or a border. Six part buttons open
 * SelView with request code 0, and the tablet button opens TabletView with request code 1. The
 * clicked view id is kept in the static whatSel before any screen opens. When a child returns
 * RESULT_OK, the screen sets ProcessView.isTablet from the request code, passes RESULT_OK back to
 * its own caller and closes. Main.sd_trunkclose is started when it is destroyed.
 */
package com.velvoLin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class TrunkView extends Activity implements OnClickListener{
	ImageView btn_back, btn_hat, btn_mouse, btn_glass, btn_ear, btn_nose, btn_cap, btn_tablet;
	/**
	 * Public static holding the id of the last clicked button, which can be read from other
	 * classes; it is 0 before any click.
	 */
	public static int whatSel = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.trunkview);
		
		btn_back = (ImageView) findViewById(R.id.back);
		btn_back.setOnClickListener(this);
		btn_hat = (ImageView) findViewById(R.id.hat);
		btn_hat.setOnClickListener(this);
		btn_mouse = (ImageView) findViewById(R.id.mouse);
		btn_mouse.setOnClickListener(this);
		btn_glass = (ImageView) findViewById(R.id.glass);
		btn_glass.setOnClickListener(this);
		btn_ear = (ImageView) findViewById(R.id.ear);
		btn_ear.setOnClickListener(this);
		btn_nose = (ImageView) findViewById(R.id.nose);
		btn_nose.setOnClickListener(this);
		btn_cap = (ImageView) findViewById(R.id.cap);
		btn_cap.setOnClickListener(this);
		btn_tablet = (ImageView) findViewById(R.id.tablet);
		btn_tablet.setOnClickListener(this);
	}

	protected void onPause() {
		if(Main.sd_mainbg!=null&&Main.sd_mainbg.isPlaying()){
			Main.sd_mainbg.pause();
		}
		super.onPause();
	}

	protected void onResume() {
		if(Main.sd_mainbg!=null){
			Main.sd_mainbg.start();
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Starts whenever this activity is destroyed, whether the user chose an item or pressed
		// back.
		Main.sd_trunkclose.start();
		super.onDestroy();
	}

	public void onClick(View v) {
		Intent intent;
		// Set for every click, even back, before the switch opens any screen.
		whatSel = v.getId();
		switch (v.getId()) {
		case R.id.back:
	        finish();
			break;
		case R.id.hat:
			// The hat, mouse, glass, ear, nose and cap buttons all open SelView with request code
			// 0; they differ only by the id saved in whatSel.
			intent = new Intent(TrunkView.this, SelView.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.mouse:
			intent = new Intent(TrunkView.this, SelView.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.glass:
			intent = new Intent(TrunkView.this, SelView.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.ear:
			intent = new Intent(TrunkView.this, SelView.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.nose:
			intent = new Intent(TrunkView.this, SelView.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.cap:
			intent = new Intent(TrunkView.this, SelView.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.tablet:
			// Request code 1 marks the border path, which onActivityResult maps to isTablet =
			// true.
			intent = new Intent(TrunkView.this, TabletView.class);
			startActivityForResult(intent, 1);
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a back press in the child, leaves this menu
		// open and isTablet unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Code 0 means an item from SelView, so the border flag is cleared before the
				// result is passed up.
				ProcessView.isTablet = false;
				setResult(RESULT_OK);
				finish();
				break;
			case 1:
				// Code 1 means a border from TabletView, whose bitmap is already stored in
				// ProcessView.borderBitmap.
				ProcessView.isTablet = true;
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}

}
