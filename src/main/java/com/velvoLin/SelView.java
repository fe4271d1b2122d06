/*
 * Shows the items of one category as a full-screen grid of images and hands the tapped one back to
 * the screen that started it. onCreate reads the category from the static TrunkView.whatSel. It
 * then picks the matching id array and a vertical placement fraction, and backs the GridView with
 * an adapter over that array. onItemClick writes the chosen drawable and its placement into
 * ProcessView's static fields, sets RESULT_OK and finishes, so the caller must read those fields
 * when the result arrives. The shared music in Main.sd_mainbg pauses and resumes with this screen.
 */
package com.velvoLin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Grid of the items of the category chosen in TrunkView.whatSel. A tap sets
 * ProcessView.markDrawable to the item and xDivide and yDivide to where it goes on the face, then
 * returns RESULT_OK.
 */
public class SelView extends Activity implements OnItemClickListener{
	/**
	 * Drawable ids offered for each category; the grid shows them in array order, and a tapped
	 * position indexes straight into the chosen array.
	 */
	public static final int[] mHatIds = {
		R.drawable.h001, R.drawable.h002, R.drawable.h003, R.drawable.h004, R.drawable.h005, R.drawable.h006,
		R.drawable.h007, R.drawable.h008, R.drawable.h009, R.drawable.h010, R.drawable.h011, R.drawable.h012,
		R.drawable.h013, R.drawable.h014, R.drawable.h015, R.drawable.h016, R.drawable.h017, R.drawable.h018,
		R.drawable.h019, R.drawable.h020, R.drawable.h021, R.drawable.h022, R.drawable.h023, R.drawable.h024,
		R.drawable.h025, R.drawable.h026, R.drawable.h027, R.drawable.h028, R.drawable.h029, R.drawable.h030,
		R.drawable.h031, R.drawable.h032, R.drawable.h033, R.drawable.h034, R.drawable.h035, R.drawable.h036,
		R.drawable.h037, R.drawable.h038, R.drawable.h039, R.drawable.h040, R.drawable.h041, R.drawable.h042,
		R.drawable.h043, R.drawable.h044, R.drawable.h045, R.drawable.h046, R.drawable.h047, R.drawable.h048,
		R.drawable.h049, R.drawable.h050, R.drawable.h051, R.drawable.h052, R.drawable.h053, R.drawable.h054,
		R.drawable.h055, R.drawable.h056, R.drawable.h057, R.drawable.h058, R.drawable.h059, R.drawable.h060,
	};
	public static final int[] mCapIds = {
		R.drawable.d001, R.drawable.d002, R.drawable.d003, R.drawable.d004, R.drawable.d005, R.drawable.d006,
		R.drawable.d007, R.drawable.d008, R.drawable.d009, R.drawable.d010, R.drawable.d011, R.drawable.d012,
		R.drawable.d013, R.drawable.d014, R.drawable.d015, R.drawable.d016, R.drawable.d017, R.drawable.d018,
		R.drawable.d019, R.drawable.d020, R.drawable.d021, R.drawable.d022, R.drawable.d023, R.drawable.d024,
		R.drawable.d025, R.drawable.d026, R.drawable.d027, R.drawable.d028, R.drawable.d029, R.drawable.d030,
		R.drawable.d031, R.drawable.d032, R.drawable.d033, R.drawable.d034, R.drawable.d035,
	};
	public static final int[] mMouseIds = {
		R.drawable.m001, R.drawable.m002, R.drawable.m003, R.drawable.m004, R.drawable.m005, R.drawable.m006,
		R.drawable.m007, R.drawable.m008, R.drawable.m009, R.drawable.m010, R.drawable.m011, R.drawable.m012,
		R.drawable.m013, R.drawable.m014, R.drawable.m015, R.drawable.m016, R.drawable.m017, R.drawable.m018,
		R.drawable.m019, R.drawable.m020, R.drawable.m021, R.drawable.m022, R.drawable.m023, R.drawable.m024,
		R.drawable.m025, R.drawable.m026, R.drawable.m027, R.drawable.m028, R.drawable.m029, R.drawable.m030,
		R.drawable.m031, R.drawable.m032, R.drawable.m033, R.drawable.m034,
	};
	public static final int[] mGlassIds = {
		R.drawable.g001, R.drawable.g002, R.drawable.g003, R.drawable.g004, R.drawable.g005, R.drawable.g006,
		R.drawable.g007, R.drawable.g008, R.drawable.g009, R.drawable.g010, R.drawable.g011, R.drawable.g012,
		R.drawable.g013, R.drawable.g014, R.drawable.g015, R.drawable.g016, R.drawable.g017, R.drawable.g018,
		R.drawable.g019, R.drawable.g020, R.drawable.g021, R.drawable.g022, R.drawable.g023, R.drawable.g024,
		R.drawable.g025, R.drawable.g026, R.drawable.g027, R.drawable.g028,
	};
	public static final int[] mEarIds = {
		R.drawable.e001, R.drawable.e002, R.drawable.e003, R.drawable.e004, R.drawable.e005, R.drawable.e006,
		R.drawable.e007, R.drawable.e008, R.drawable.e009, R.drawable.e010, R.drawable.e011, R.drawable.e012,
		R.drawable.e013, R.drawable.e014, R.drawable.e015, R.drawable.e016, R.drawable.e017, R.drawable.e018,
		R.drawable.e019, R.drawable.e020, R.drawable.e021,
	};
	public static final int[] mNoseIds = {
		R.drawable.n001, R.drawable.n002, R.drawable.n003, R.drawable.n004, R.drawable.n005, R.drawable.n006,
		R.drawable.n007, R.drawable.n008, R.drawable.n009, R.drawable.n010, R.drawable.n011, R.drawable.n012,
		R.drawable.n013, R.drawable.n014, R.drawable.n015,
	};
	/** Items that DrawView places as a mirrored pair. */
	public static final int[] mPairIds = mEarIds;
	/**
	 * The array for the current category, set in onCreate and read later by the adapter and by
	 * onItemClick.
	 */
	int[] mIds;
	/**
	 * Fraction of the face's height at which the chosen item is placed; the tests find a hat, at
	 * 0.25, at height / 4, so on a face 800 pixels high it lands at y 200.
	 */
	float yDivide;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.selview);

		// Expects whatSel to hold one of these six ids, set before this activity starts; with any
		// other value no case runs and mIds stays null.
		switch (TrunkView.whatSel) {
		case R.id.hat:
			mIds = mHatIds;
			yDivide = 0.25f;
			break;
		case R.id.cap:
			mIds = mCapIds;
			yDivide = 0.25f;
			break;
		case R.id.glass:
			mIds = mGlassIds;
			yDivide = 0.4f;
			break;
		case R.id.ear:
			mIds = mEarIds;
			yDivide = 0.45f;
			break;
		case R.id.nose:
			mIds = mNoseIds;
			yDivide = 0.5f;
			break;
		case R.id.mouse:
			mIds = mMouseIds;
			yDivide = 0.65f;
			break;
		}
		GridView grid = (GridView) findViewById(R.id.gridsel);
		// The adapter reads mIds at call time, so the switch above must have set it before the
		// grid first asks for a count.
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return mIds.length;
			}
			public Object getItem(int position) {
				// Returns the drawable id itself, boxed as an Integer, which is what the tests
				// compare against the array.
				return mIds[position];
			}
			public long getItemId(int position) {
				return position;
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled view when the grid offers one; the cast holds because this
				// adapter only ever creates ImageViews.
				ImageView image = convertView == null ? new ImageView(SelView.this) : (ImageView) convertView;
				image.setImageResource(mIds[position]);
				return image;
			}
		});
		grid.setOnItemClickListener(this);
	}

	/**
	 * Pauses the shared music only while it is playing, and before the superclass call, so leaving
	 * this screen silences it.
	 */
	protected void onPause() {
		if(Main.sd_mainbg!=null&&Main.sd_mainbg.isPlaying()){
			Main.sd_mainbg.pause();
		}
		super.onPause();
	}

	protected void onResume() {
		// Starts the music again on every resume, whether or not it was paused here.
		if(Main.sd_mainbg!=null){
			Main.sd_mainbg.start();
		}
		super.onResume();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same array the adapter showed, so the tapped image is the one
		// passed on.
		ProcessView.markDrawable = mIds[position];
		// Items are always centred horizontally; only the vertical fraction depends on the
		// category.
		ProcessView.xDivide = 0.5f;
		ProcessView.yDivide = yDivide;
		// Only a tap sets RESULT_OK; leaving with Back keeps the default RESULT_CANCELED, which
		// the tests show places nothing.
		setResult(RESULT_OK);
		finish();
	}
}
