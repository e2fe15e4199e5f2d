/*
 * Main activity. onCreate publishes the activity and its shared objects through static fields,
 * sets up a fullscreen, screen-on GL view, stores the screen size in AppState, applies the saved
 * sound setting and attaches the banner ad. Lifecycle callbacks forward to the renderer, GL view
 * and billing object. Focus changes pause or resume the game thread and post handler codes that
 * hide or re-show the banner. The sound setting is saved to private preferences on focus loss and
 * on destroy, and read back on create and resume. Other classes use these statics, so they depend
 * on onCreate having run.
 */
package net.brironix.app.greedypigs.xmas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.vending.billing.o;
import com.google.ads.AdView;
import com.google.ads.b;
import com.google.ads.c;
import com.google.ads.d;
import com.google.ads.f;
import com.google.android.apps.analytics.h;

import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Logger;
import net.brironix.app.greedypigs.xmas.core.AppState;
import net.brironix.app.greedypigs.xmas.online.ScoreloopManager;
import net.brironix.app.greedypigs.xmas.progress.Camera;
import net.brironix.app.greedypigs.xmas.progress.Catapult;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;

public class full extends Activity implements b
{
   public static boolean slowDevice = false;
   public static full instance;
   public static GameProgress renderer = null;
   public static GLSurfaceView glView = null;
   public static Handler handler;
   public static boolean audioReady = false;
   public static String filesPath;
   public static boolean paused = false;
   public static boolean fastMode = false;
   public static ScoreloopManager manager;
   public static String saveFileName = "survivalsave";
   public boolean adsRemoved;
   public o billing;
   private h tracker;
   private long lastTouchTime = 0L;

   public static String getSavePath()
   {
	   // Joins the files directory set in onCreate with saveFileName; if it is called before
	   // onCreate, the path starts with "null".
	   return filesPath + java.io.File.separator + saveFileName;
   }
   
   private void saveSettings()
   {
	   // Save user preferences. We need an Editor object to make changes.
	   SharedPreferences settings = getSharedPreferences("GreedyPigsPrefs", MODE_PRIVATE);
	   SharedPreferences.Editor editor = settings.edit();
	   if (editor != null)
	   {
		   // Only the music flag is stored; onCreate and onResume read it back under the same key,
		   // with true as the default.
		   editor.putBoolean("enableSound", GameObject.manager.sound.isMusicOn());

		   // Commit the edits!
		   editor.commit();
	   }
   }

   public static AdView adView;
   public static String adUnitId = "YOUR_ADMOB_PUBLISHER_ID";
   public static RelativeLayout mainLayout;

   @Override
   public void a(com.google.ads.a ad) {
       System.out.println("onReceiveAd::::");
   }

   @Override
   public void a(com.google.ads.a ad, d error) {
       System.out.println("onFailedToReceiveAd::");
   }

   @Override
   public void onCreate(final Bundle bundle) {
       super.onCreate(bundle);
       full.instance = this;
       filesPath = this.getApplicationContext().getFilesDir().getAbsolutePath();
       full.manager = new ScoreloopManager(this);
       this.requestWindowFeature(Window.FEATURE_NO_TITLE);
       this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       (this.tracker = h.a()).a("UA-XXXXXXXX-X", this);
       this.tracker.a("/Google");
       this.tracker.b();
       this.setContentView(R.layout.main);
       full.glView = (GLSurfaceView)this.findViewById(R.id.glsurfaceview);
       (full.renderer = new GameProgress()).attachView(full.glView);
       full.mainLayout = (RelativeLayout)this.findViewById(R.id.mainlayout);
       (full.adView = new AdView(this, f.a, full.adUnitId)).a(this);
       final c request = new c();
       this.adsRemoved = false;
       full.adView.a(request);
       full.adView.setVisibility(View.VISIBLE);
       full.handler = new FullMessageHandler(this);
       final DisplayMetrics displayMetrics = new DisplayMetrics();
       this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
       AppState.screenWidth = displayMetrics.widthPixels;
       AppState.screenHeight = displayMetrics.heightPixels;
       Camera.resizeKeepingBar(AppState.screenWidth, AppState.screenHeight, false);
       // A match on one product string sets the static slowDevice flag.
       if(Build.PRODUCT.contains("GT-I9100")) {
           full.slowDevice = true;
       }
       full.renderer.initialize(this);
       
       // Restore preferences
       SharedPreferences settings = getSharedPreferences("GreedyPigsPrefs", MODE_PRIVATE);
       boolean enableSound = settings.getBoolean("enableSound", true);
       GameProgress.setSoundEnabled(enableSound);
       // GLSurfaceView accepts setRenderer only once per view, and here it comes after
       // renderer.initialize.
       full.glView.setRenderer(full.renderer.getRenderer());
       this.billing = new o(full.instance, full.handler);
       this.adsRemoved = o.d;
       // adsRemoved first takes o.d. If that is false, the banner is added at the top, centred,
       // and adsRemoved is then set true, so it ends up true on either path.
       if(!this.adsRemoved) {
           final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
           layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
           layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
           full.mainLayout.addView(full.adView, layoutParams);
           this.adsRemoved = true;
       }
   }

   @Override
   protected Dialog onCreateDialog(final int id) {
       // Id 1 gives the error alert that cannot be cancelled; any other id, including 0, gives a
       // progress dialog that cannot be cancelled.
       if(id == 1) {
           return new AlertDialog.Builder(this).setCancelable(false).setTitle("Can't Create Game database").setNegativeButton("Exit", new ExitDialogListener(this)).create();
       }
       final ProgressDialog progressDialog = new ProgressDialog(this);
       progressDialog.setCancelable(false);
       progressDialog.setMessage("waiting...");
       return progressDialog;
   }

   @Override
   protected void onDestroy() {
       // Teardown stops the renderer, saves the sound setting, calls tracker.d() and billing.c(),
       // drops dialog 0, then kills the process, so nothing after killProcess runs.
       full.renderer.stop();
       saveSettings();
       this.tracker.d();
       this.billing.c();
       this.removeDialog(0);
       super.onDestroy();
       this.finish();
	   android.os.Process.killProcess( android.os.Process.myPid() );
   }

   @Override
   public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
	   // Standard input handling
	   GameObject.manager.input.onKeyDown(keyCode);
       // Keys go to GameObject's input object, and returning false reports the key as not
       // consumed.
       return false;
   }

   @Override
   public boolean onKeyUp(final int keyCode, final KeyEvent keyEvent) {
	   // Standard input handling
	   GameObject.manager.input.onKeyUp(keyCode);
       return false;
   }

   @Override
   protected void onPause() {
       super.onPause();
       Logger.debug("AndouKun", "onPause");
       full.renderer.onPause();
       full.glView.onPause();
       full.renderer.getRenderer().onPause();
   }

   @Override
   protected void onResume() {
	   // Restore preferences
	   SharedPreferences settings = getSharedPreferences("GreedyPigsPrefs", MODE_PRIVATE);
	   boolean enableSound = settings.getBoolean("enableSound", true);
       GameProgress.setSoundEnabled(enableSound);
       
       Logger.debug("AndouKun", "onResume");
       full.glView.onResume();
       full.renderer.onResume(this, false);
       // Removes progress dialog 0, which handler codes 3 and 5 may have left showing.
       this.removeDialog(0);
       this.billing.a(full.handler);
       super.onResume();
   }

   @Override
   protected void onStart() {
       this.billing.a();
       super.onStart();
   }

   @Override
   protected void onStop() {
       this.billing.b();
       super.onStop();
   }

   @Override
   public boolean onTouchEvent(final MotionEvent motionEvent) {
       // Every event reaches the game before the throttle below delays the UI thread.
       GameProgress.handleTouch(motionEvent);
       final long currentTimeMillis = System.currentTimeMillis();
       // Throttle move events to roughly one every 32 ms
       if(motionEvent.getAction() == MotionEvent.ACTION_MOVE && currentTimeMillis - this.lastTouchTime < 32L) {
           try {
               // The sleep blocks the UI thread for a full 32 ms, not just the rest of the
               // interval, and lastTouchTime still takes the time read before it.
               Thread.sleep(32L);
           }
           catch (InterruptedException ex) {}
       }
       this.lastTouchTime = currentTimeMillis;
       return true;
   }

   @Override
   public void onWindowFocusChanged(final boolean hasFocus) {
	   GameObject.manager.input.reset();
       if(!hasFocus) {
		   	Catapult.stopMusic();
		   	Catapult.stopAmbience();
		   	Catapult.stopEffects();
		   	Catapult.stopVoices();
		   	
		   // Code 1 removes the banner; on regaining focus, code 0 is posted 2000 ms later to
		   // restore it when o.d is false.
		   full.handler.sendEmptyMessage(1);
           saveSettings();
           full.renderer.gameThread.pause();
           full.paused = true;
       }
       else {
           full.handler.sendEmptyMessageDelayed(0, 2000L);
           full.renderer.gameThread.resume();
           full.paused = false;
       }
       super.onWindowFocusChanged(hasFocus);
   }
}
