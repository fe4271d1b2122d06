/*
 * Lets the user pick one of eight borders. Each border is previewed over a snapshot of
 * ProcessView.mainlayout. On create it copies that layout's drawing cache into currentBitmap and
 * builds eight BorderViews from it, each sized to the full display and placed in its own clickable
 * LinearLayout. A tap snapshots the tapped layout into the static ProcessView.borderBitmap,
 * reports RESULT_OK and closes. Background sound in Main.sd_mainbg is paused and restarted with
 * the activity's pause and resume.
 */
package com.velvoLin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class TabletView extends Activity implements OnClickListener{
	/**
	 * Containers from R.layout.tabletview, paired by number with mBorder1..mBorder8; onClick tells
	 * them apart by id.
	 */
	LinearLayout layoutborder1, layoutborder2, layoutborder3;
	LinearLayout layoutborder4, layoutborder5, layoutborder6;
	LinearLayout layoutborder7, layoutborder8;
	/**
	 * All eight previews take the same currentBitmap plus an index from 1 to 8 that sets which
	 * border each one draws.
	 */
	BorderView mBorder1, mBorder2, mBorder3, mBorder4, mBorder5, mBorder6, mBorder7, mBorder8;
	/**
	 * Static, so it keeps the last display fetched by any TabletView; only its width and height
	 * are read here.
	 */
	static Display diplayparams;
	/**
	 * Drawing cache of ProcessView.mainlayout, taken once in onCreate and shared by all eight
	 * previews.
	 */
	Bitmap currentBitmap;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tabletview);
		
		// The drawing cache must be enabled before getDrawingCache is called;
		// ProcessView.mainlayout must already be set by the time this activity starts.
		ProcessView.mainlayout.setDrawingCacheEnabled(true);
		currentBitmap = ProcessView.mainlayout.getDrawingCache(true);
		
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Each preview is added at this display's full width and height, so each layout holds a
		// full-screen preview.
		diplayparams = manager.getDefaultDisplay();
		
		layoutborder1 = (LinearLayout) findViewById(R.id.layoutborder1);
		// The same block repeats for indexes 2 through 8; a new border needs a matching
		// layoutborderN id in the layout and a case in onClick.
		mBorder1 = new BorderView(this, currentBitmap, 1);
		layoutborder1.addView(mBorder1, diplayparams.getWidth(), diplayparams.getHeight());
		layoutborder1.setOnClickListener(this);

		layoutborder2 = (LinearLayout) findViewById(R.id.layoutborder2);
		mBorder2 = new BorderView(this, currentBitmap, 2);
		layoutborder2.addView(mBorder2, diplayparams.getWidth(), diplayparams.getHeight());
		layoutborder2.setOnClickListener(this);
		
		layoutborder3 = (LinearLayout) findViewById(R.id.layoutborder3);
		mBorder3 = new BorderView(this, currentBitmap, 3);
		layoutborder3.addView(mBorder3, diplayparams.getWidth(), diplayparams.getHeight());
		layoutborder3.setOnClickListener(this);

		layoutborder4 = (LinearLayout) findViewById(R.id.layoutborder4);
		mBorder4 = new BorderView(this, currentBitmap, 4);
		layoutborder4.addView(mBorder4, diplayparams.getWidth(), diplayparams.getHeight());
		layoutborder4.setOnClickListener(this);

		layoutborder5 = (LinearLayout) findViewById(R.id.layoutborder5);
		mBorder5 = new BorderView(this, currentBitmap, 5);
		layoutborder5.addView(mBorder5, diplayparams.getWidth(), diplayparams.getHeight());
		layoutborder5.setOnClickListener(this);

		layoutborder6 = (LinearLayout) findViewById(R.id.layoutborder6);
		mBorder6 = new BorderView(this, currentBitmap, 6);
		layoutborder6.addView(mBorder6, diplayparams.getWidth(), diplayparams.getHeight());
		layoutborder6.setOnClickListener(this);

		layoutborder7 = (LinearLayout) findViewById(R.id.layoutborder7);
		mBorder7 = new BorderView(this, currentBitmap, 7);
		layoutborder7.addView(mBorder7, diplayparams.getWidth(), diplayparams.getHeight());
		layoutborder7.setOnClickListener(this);

		layoutborder8 = (LinearLayout) findViewById(R.id.layoutborder8);
		mBorder8 = new BorderView(this, currentBitmap, 8);
		layoutborder8.addView(mBorder8, diplayparams.getWidth(), diplayparams.getHeight());
		layoutborder8.setOnClickListener(this);
	}

	protected void onPause() {
		// Pauses only when the sound is set and playing, so a stopped sound is left alone.
		if(Main.sd_mainbg!=null&&Main.sd_mainbg.isPlaying()){
			Main.sd_mainbg.pause();
		}
		super.onPause();
	}

	protected void onResume() {
		// Restarts the sound on every resume whenever it exists, whether or not it was playing
		// before.
		if(Main.sd_mainbg!=null){
			Main.sd_mainbg.start();
		}
		super.onResume();
	}
	protected void onDestroy() {
		// Calls recycle on each preview's bitmap field before the activity goes away.
		mBorder1.bitmap.recycle();
		mBorder2.bitmap.recycle();
		mBorder3.bitmap.recycle();
		mBorder4.bitmap.recycle();
		mBorder5.bitmap.recycle();
		mBorder6.bitmap.recycle();
		mBorder7.bitmap.recycle();
		mBorder8.bitmap.recycle();
		super.onDestroy();
	}

	public void onClick(View v) {
		// Any border picked before is recycled first, so ProcessView.borderBitmap holds only the
		// newest pick.
		if(ProcessView.borderBitmap!=null){
			ProcessView.borderBitmap.recycle();
		}
		switch (v.getId()) {
		case R.id.layoutborder1:
			// The result is set before finish so that TrunkView gets RESULT_OK for request code 1.
			setResult(RESULT_OK);
			layoutborder1.setDrawingCacheEnabled(true);
			// Builds an immutable bitmap from the tapped layout's drawing cache, so the border
			// drawn over the snapshot is handed to ProcessView; the same steps repeat for each
			// layout below.
			ProcessView.borderBitmap = Bitmap.createBitmap(layoutborder1.getDrawingCache(true));
			finish();
			break;
		case R.id.layoutborder2:
			setResult(RESULT_OK);
			layoutborder2.setDrawingCacheEnabled(true);
			ProcessView.borderBitmap = Bitmap.createBitmap(layoutborder2.getDrawingCache(true));
			finish();
			break;
		case R.id.layoutborder3:
			setResult(RESULT_OK);
			layoutborder3.setDrawingCacheEnabled(true);
			ProcessView.borderBitmap = Bitmap.createBitmap(layoutborder3.getDrawingCache(true));
			finish();
			break;
		case R.id.layoutborder4:
			setResult(RESULT_OK);
			layoutborder4.setDrawingCacheEnabled(true);
			ProcessView.borderBitmap = Bitmap.createBitmap(layoutborder4.getDrawingCache(true));
			finish();
			break;
		case R.id.layoutborder5:
			setResult(RESULT_OK);
			layoutborder5.setDrawingCacheEnabled(true);
			ProcessView.borderBitmap = Bitmap.createBitmap(layoutborder5.getDrawingCache(true));
			finish();
			break;
		case R.id.layoutborder6:
			setResult(RESULT_OK);
			layoutborder6.setDrawingCacheEnabled(true);
			ProcessView.borderBitmap = Bitmap.createBitmap(layoutborder6.getDrawingCache(true));
			finish();
			break;
		case R.id.layoutborder7:
			setResult(RESULT_OK);
			layoutborder7.setDrawingCacheEnabled(true);
			ProcessView.borderBitmap = Bitmap.createBitmap(layoutborder7.getDrawingCache(true));
			finish();
			break;
		case R.id.layoutborder8:
			setResult(RESULT_OK);
			layoutborder8.setDrawingCacheEnabled(true);
			ProcessView.borderBitmap = Bitmap.createBitmap(layoutborder8.getDrawingCache(true));
			finish();
			break;
		}
	}

}
