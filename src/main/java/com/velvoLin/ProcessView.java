/*
 * Shows a photo, taken from the PHOTO_URI extra or else from Main.pieceBitmap, as the background
 * of a full-screen layout, with a DrawView overlay on top where face parts are placed. The buttons
 * drive the screen. Back stores a snapshot of the layout in the static firstBitmap and finishes.
 * Dice places a random hat or cap plus two distinct features. Trunk opens TrunkView for a result.
 * Save and email write the layout as PNGs under "My Face" on external storage. onActivityResult
 * chooses its action from the static fields isTablet, borderBitmap, markDrawable, xDivide and
 * yDivide, so those must hold the right values before TrunkView returns RESULT_OK.
 */
package com.velvoLin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class ProcessView extends Activity implements OnClickListener{
	/**
	 * Static, so this is shared by every instance and outlives the activity; onDestroy resets the
	 * view and sets this reference to null.
	 */
	static DrawView mDrawView;
	static LinearLayout mainlayout;
	/**
	 * When true as the window gains focus, onWindowFocusChanged opens TrunkView once and clears
	 * the flag.
	 */
	static boolean isTrunk;
	/**
	 * When true on a trunk result, the background becomes borderBitmap and all drawings are
	 * cleared instead of adding a mark; the flag is cleared after use.
	 */
	static boolean isTablet;
	/**
	 * The drawable id added on a trunk result, placed at fractions of the display; for example,
	 * xDivide 0.5 on a 480-pixel-wide display gives x = 240.
	 */
	static int markDrawable;
	static float xDivide;
	static float yDivide;
	Display diplayparams;
	static ImageView btn_back;
	static ImageView btn_share;
	static ImageView btn_trunk;
	ImageView btn_save;
	ImageView btn_email;
	static ImageView btn_dice;
	static LinearLayout shareLayout;
	Uri imageData;
	Bitmap tempImage;
	/**
	 * Snapshot of the whole layout taken when back is pressed; any earlier snapshot is recycled
	 * before it is replaced.
	 */
	static Bitmap firstBitmap;
	static Bitmap borderBitmap;
	Bitmap bitmap;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        						  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.processview);
        // Both static bitmaps start as null for each new screen, so a value held from an earlier
        // instance is not used.
        borderBitmap=null;
        firstBitmap=null;
        if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ){
        	// mkdir creates only the final "My Face" level, directly under the storage root.
        	File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"/My Face/");
        	if ( !file.exists() )
        		file.mkdir();
        }else {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("SD Card is unavailable, drawing will not be saved").setPositiveButton("OK", new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int which){
    			}
    		});
    		AlertDialog alertDialog = builder.create();
    		alertDialog.show();
        }
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        diplayparams = wm.getDefaultDisplay();             
        mainlayout = (LinearLayout) findViewById(R.id.LinearLayoutmain);

        mDrawView = new DrawView(this);
        // The overlay is sized to the full display, so the fractional positions used elsewhere map
        // onto the whole screen.
        mainlayout.addView(mDrawView, diplayparams.getWidth(), diplayparams.getHeight());
        
        // If decoding the URI fails, the exception is only logged and the layout keeps no
        // background.
        imageData = this.getIntent().getParcelableExtra("PHOTO_URI");
        if(imageData != null){
			try{
				tempImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageData);
				mainlayout.setBackgroundDrawable(new BitmapDrawable(tempImage));
			}catch (FileNotFoundException e){
				e.printStackTrace();
			}catch (IOException e2){
				e2.printStackTrace();
			}
        }else
			mainlayout.setBackgroundDrawable(new BitmapDrawable(Main.pieceBitmap));
        
        btn_back = (ImageView) findViewById(R.id.back);
        btn_back.setOnClickListener(this);
        
        btn_share = (ImageView) findViewById(R.id.share);
        btn_share.setOnClickListener(this);
        
        btn_dice = (ImageView) findViewById(R.id.dice);
        btn_dice.setOnClickListener(this);
        
        btn_trunk = (ImageView) findViewById(R.id.trunk);
        btn_trunk.setOnClickListener(this);
        
        btn_save = (ImageView) findViewById(R.id.save);
        btn_save.setOnClickListener(this);
        
        btn_email = (ImageView) findViewById(R.id.email);
        btn_email.setOnClickListener(this);
        
        shareLayout = (LinearLayout) findViewById(R.id.sharelayout);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {       
    	// Clearing isTrunk after the launch keeps later focus changes from opening TrunkView
    	// again.
    	if(hasFocus && isTrunk){
			Intent intent = new Intent(this, TrunkView.class);
			startActivityForResult(intent, 0);
			isTrunk=false;
    	}  	
        super.onWindowFocusChanged(hasFocus);
    }  
    protected void onPause(){
		if (Main.sd_mainbg!=null && Main.sd_mainbg.isPlaying()){
			Main.sd_mainbg.pause();
		}
		super.onPause();
    }
    protected void onResume(){
		if(Main.sd_mainbg!=null){
			Main.sd_mainbg.start();
		}
		super.onResume();
    }
    private void dice() {
    	// DrawView is given the trunk button's on-screen bounds before its drawings change;
    	// onActivityResult repeats the same steps.
    	int tLoc[] = new int[2];
    	btn_trunk.getLocationOnScreen(tLoc);
		mDrawView.trunkX = tLoc[0];
		mDrawView.trunkY = tLoc[1];
		mDrawView.trunkWidth = btn_trunk.getWidth();
		mDrawView.trunkHeight = btn_trunk.getHeight();
        mDrawView.resetView();
        ArrayList<Integer> list = new ArrayList<Integer>();
		Random rand = new Random();
        // 0 picks a hat and 1 picks a cap; either one goes at the horizontal centre and a quarter
        // of the height.
        int hatOrCap = rand.nextInt(2);
        // pick two different feature types out of the four
        for(int i=0; i<4; ++i)
        	list.add(i);
        // Removing by random index keeps the two features distinct: if nextInt returns 2, feature
        // 2 is removed, leaving [0,1,3]; if the next call returns 0, the second feature is 0.
        int firstFeature = list.remove(rand.nextInt(list.size()));
        int secondFeature = list.remove(rand.nextInt(list.size()));
        if(hatOrCap == 0)
        	mDrawView.addDraw((int)(diplayparams.getWidth()/2f),  (int)(diplayparams.getHeight()/4f), SelView.mHatIds[rand.nextInt(SelView.mHatIds.length)]);
        else
        	mDrawView.addDraw((int)(diplayparams.getWidth()/2f),  (int)(diplayparams.getHeight()/4f), SelView.mCapIds[rand.nextInt(SelView.mCapIds.length)]);
        // On an 800-pixel-tall display the headwear sits at y 200, the first feature at 266
        // (height/3) and the second at 400 (height/2).
        diceDraw(firstFeature, rand, 3);
        diceDraw(secondFeature, rand, 2);
	}
    /**
     * Maps feature 0 to mouth ids, 1 to glasses, 2 to ears and 3 to noses, each chosen at random
     * and centred horizontally at height/h; any other value adds nothing.
     */
    private void diceDraw(int feature, Random rand, int h)
    {
        switch(feature)
        {
        case 0:
        	mDrawView.addDraw((int)(diplayparams.getWidth()/2f),  (int)(diplayparams.getHeight()/(float)h), SelView.mMouseIds[rand.nextInt(SelView.mMouseIds.length)]);
        	break;
        case 1:
        	mDrawView.addDraw((int)(diplayparams.getWidth()/2f),  (int)(diplayparams.getHeight()/(float)h), SelView.mGlassIds[rand.nextInt(SelView.mGlassIds.length)]);
        	break;
        case 2:
        	mDrawView.addDraw((int)(diplayparams.getWidth()/2f),  (int)(diplayparams.getHeight()/(float)h), SelView.mEarIds[rand.nextInt(SelView.mEarIds.length)]);
        	break;
        case 3:
        	mDrawView.addDraw((int)(diplayparams.getWidth()/2f),  (int)(diplayparams.getHeight()/(float)h), SelView.mNoseIds[rand.nextInt(SelView.mNoseIds.length)]);
        	break;
        }
    }
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results leave the drawing unchanged.
		if(resultCode != RESULT_OK) return;
		switch(requestCode){
		case 0:
			// The border result replaces the background and wipes the drawings, then breaks before
			// any mark is added.
			if(isTablet){
                mainlayout.setBackgroundDrawable(new BitmapDrawable(borderBitmap));
                mDrawView.resetView(); 
                isTablet=false;
                break;
			}
			int tLoc[] = new int[2];
			btn_trunk.getLocationOnScreen(tLoc);
			mDrawView.trunkX = tLoc[0];
			mDrawView.trunkY = tLoc[1];
			mDrawView.trunkWidth = btn_trunk.getWidth();
			mDrawView.trunkHeight = btn_trunk.getHeight();
			// Fractions from xDivide and yDivide are scaled to pixels; for example, yDivide 0.25
			// on an 800-pixel-tall display gives y 200.
			mDrawView.addDraw((int) (xDivide * this.diplayparams.getWidth()),  (int) (yDivide * this.diplayparams.getHeight()), markDrawable);
		}
	}
	protected void onDestroy() {
		// Frees the decoded photo, unless the bitmap is already recycled.
		if(tempImage!=null && !tempImage.isRecycled())
			tempImage.recycle();
        mDrawView.resetView();
        mDrawView = null;
        System.gc();
		super.onDestroy();
	}
	public void onClick(View v){
		Intent intent;
		switch (v.getId()){
		case (R.id.back):
		     setResult(RESULT_OK);
		     // The drawing cache must be enabled before getDrawingCache; the bitmap built from it
		     // is kept in the static field after finish.
		     mainlayout.setDrawingCacheEnabled(true);
		     if(firstBitmap!=null)
		        firstBitmap.recycle();
		     firstBitmap = Bitmap.createBitmap(mainlayout.getDrawingCache(true));
		     finish();
		 	break;
		case(R.id.share):
        	// Share hides the four main buttons and shows the share row; nothing in this class
        	// brings them back.
        	btn_back.setVisibility(View.GONE);
        	btn_share.setVisibility(View.GONE);
        	btn_dice.setVisibility(View.GONE);
        	btn_trunk.setVisibility(View.GONE);
        	shareLayout.setVisibility(View.VISIBLE);
		 	break;
		case(R.id.dice):
			Main.sd_dice.start();
			dice();
			break;
		case (R.id.trunk):
			intent = new Intent(this, TrunkView.class);
			startActivityForResult(intent, 0);
			Main.sd_trunkopen.start();
		 	break;
		case (R.id.email):
		{
			// The file name carries the current time in milliseconds, for example
			// face_<millis>.png, so repeated saves get separate files.
			long yourmilliseconds = Calendar.getInstance().getTimeInMillis();  	
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),String.format("/My Face/%s", "face_"+yourmilliseconds+".png"));
			try
			{
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				mainlayout.setDrawingCacheEnabled(true);
				Bitmap bmp = mainlayout.getDrawingCache(true);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
				fileOutputStream.flush();
				fileOutputStream.close();
			} catch (FileNotFoundException e1){
				e1.printStackTrace();
				return;
			} catch (IOException e2) {
				e2.printStackTrace();
				return;
			}
			Uri uri = Uri.fromFile(file);
			// Sends the saved PNG as a stream attachment to any app that handles ACTION_SEND for
			// image/png.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			emailIntent.setType("image/png");
			startActivity(emailIntent);
		}
		 	break;
		case (R.id.save):
			// Saving runs as an AsyncTask, so the PNG compression happens off the main thread
			// while a spinner shows.
			ATgeneratePNGFile generateTask = new ATgeneratePNGFile();
			generateTask.execute(new Object[] {null});	
		 	break;
		}	
	}	
	/**
	 * Writes a copy of the layout's drawing cache to a PNG file. It returns 1 on success and -1 on any file
	 * error, and onPostExecute shows a matching toast.
	 */
	public class ATgeneratePNGFile extends AsyncTask<Object, Object, Object>{
		/**
		 * Built with the activity as its context when the task is created; onPreExecute shows it
		 * and onPostExecute dismisses it.
		 */
		ProgressDialog MyDialog = new ProgressDialog(ProcessView.this);
		Bitmap bmp;
        /**
         * Compresses the bitmap captured in onPreExecute, using the same folder and time-based
         * naming as the email path.
         */
        protected Object doInBackground(Object[] params) {
			int ret = 1;
			long yourmilliseconds = Calendar.getInstance().getTimeInMillis();  	
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),String.format("/My Face/%s", "face_"+yourmilliseconds+".png"));
			try
			{
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
				fileOutputStream.flush();
				fileOutputStream.close();
			} catch (FileNotFoundException e1){
				e1.printStackTrace();
				ret = -1;
			} catch (IOException e2) {
				e2.printStackTrace();
				ret = -1;
			}
			return ret;
		}
		protected void onPostExecute(Object result) {
			MyDialog.dismiss();
			// The result is the boxed int from doInBackground, so the cast to Integer holds.
			if( (Integer)result == 1)
				Toast.makeText(ProcessView.this.getApplicationContext(), "PNG file was successfully created.", Toast.LENGTH_SHORT).show();
			else if( (Integer)result == -1)
				Toast.makeText(ProcessView.this.getApplicationContext(), "Error. Try again", Toast.LENGTH_SHORT).show();
		}
		
		protected void onPreExecute() {	
			// the layout is drawn here on the main thread; a copy is kept, as the cache may be redrawn
			mainlayout.setDrawingCacheEnabled(true);
			bmp = Bitmap.createBitmap(mainlayout.getDrawingCache(true));
			MyDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);    	             
			MyDialog.setMessage("Generating PNG...");
			MyDialog.setCancelable(false);
			MyDialog.show();	
		}
	}	
}
