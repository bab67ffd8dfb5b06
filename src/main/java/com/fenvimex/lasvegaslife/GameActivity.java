/*
 * Hosts a native game inside one GLSurfaceView and connects it to Android services. onCreate first
 * gives the native library the APK path and the offset and length of each raw resource. It then
 * sets up sound, social, file, contact, purchase, advertising and analytics helpers in that order.
 * Static methods reach the activity through the static instance field, which onCreate, onStart and
 * onResume each reassign. Lifecycle callbacks forward pause and resume to the renderer and
 * helpers, hold a screen-dim wake lock only while resumed, and delay GLSurfaceView.onResume until
 * the next CallRedraw.
 */
package com.fenvimex.lasvegaslife;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenvimex.FBConnect.FacebookMgr;
import com.fenvimex.gamelauncher.BrowserBuilder;
import com.fenvimex.gamelauncher.GameLauncherManager;
import com.fenvimex.lasvegaslife.contacts.ContactManager;
import com.fenvimex.lasvegaslife.contacts.EmailSender;
import com.fenvimex.lasvegaslife.data.FileManager;
import com.fenvimex.lasvegaslife.sound.SoundManager;
import com.fenvimex.ntwitter.TwitterMgr;
import com.fenvimex.util.ExternalStorageManager;

import java.io.ByteArrayOutputStream;

public class GameActivity
    extends Activity
    implements GameLauncherManager.GameLaunchListener
{

    /**
     * Current activity. ResumeView, fileExists, OpenUrl and ProcessMarketPayment dereference it.
     * Before onCreate it is null: ProcessMarketPayment then throws a NullPointerException, while
     * fileExists and ResumeView catch the failure.
     */
    private static GameActivity instance;
    /**
     * Folder name passed to ExternalStorageManager.WritePublicFile when SaveScreenShot stores a
     * PNG.
     */
    private static final String SCREEN_SHOT_ALBUM = "Pictures/VegasLife";
    /**
     * Set in onPause once the view has been paused. onResume reads it only to decide whether to
     * clear s_bWasInterrupted.
     */
    private static boolean s_bWasBackground = false;
    /**
     * onPause sets this after InterruptGame and clears it again once PauseGame runs, so it stays
     * true only if PauseGame is never reached.
     */
    private static boolean s_bWasInterrupted = false;
    /**
     * Set by onResume so that the next CallRedraw posts TASK_RESUME_VIEW, which delays
     * GLSurfaceView.onResume until the game next asks for a frame.
     */
    private static boolean s_bViewNotResumed = false;
    /**
     * Each id's position in this array is the index passed to SetResourceOffset. Inserting or
     * reordering entries therefore shifts the index the native code sees for every later resource.
     * Some ids occur twice, for example map_light_beam_t and map_traffic_light_t, and each
     * occurrence gets its own index.
     */
    private static final int RESOURCES[] = {
        
        R.raw.mappatch, R.raw.map00, R.raw.map01, R.raw.map02, R.raw.map03, R.raw.map04, R.raw.map05, R.raw.packed0, R.raw.packed1, R.raw.packed2, 
        R.raw.packed3, R.raw.packed4, R.raw.packed5, R.raw.packed6, R.raw.packed7, R.raw.packed8, R.raw.packed9, R.raw.packed10, R.raw.packed11, R.raw.packed12, 
        R.raw.packed13, R.raw.packed14, R.raw.packed15, R.raw.packed16, R.raw.packed17, R.raw.packed18, R.raw.packed19, R.raw.packed20, R.raw.packed21, R.raw.packed22, 
        R.raw.packed23, R.raw.packed24, R.raw.packed25, R.raw.packed26, R.raw.packed27, R.raw.packed28, R.raw.packed29, R.raw.packed30, R.raw.packed31, R.raw.packed32, 
        R.raw.packed33, R.raw.packed34, R.raw.packed35, R.raw.packed36, R.raw.packed37, R.raw.packed38, R.raw.packed39, R.raw.packed40, R.raw.packed41, R.raw.packed42, 
        R.raw.packed43, R.raw.packed44, R.raw.packed45, R.raw.packed46, R.raw.packed47, R.raw.packed48, R.raw.packed49, R.raw.packed50, R.raw.packed51, R.raw.packed52, 
        R.raw.packed53, R.raw.packed54, R.raw.packed55, R.raw.packed56, R.raw.packed57, R.raw.packed58, R.raw.packed59, R.raw.packed60, R.raw.packed61, R.raw.packed62, 
        R.raw.packed63, R.raw.packed64, R.raw.packed65, R.raw.packed66, R.raw.packed67, R.raw.packed68, R.raw.packed69, R.raw.packed70, R.raw.packed71, R.raw.packed72, 
        R.raw.packed73, R.raw.packed74, R.raw.packed75, R.raw.packed76, R.raw.packed77, R.raw.packed78, R.raw.data_shop_item, R.raw.data_shop_item_special, R.raw.data_shop_item_gift, R.raw.data_casino, 
        R.raw.data_casino_event, R.raw.data_decoration, R.raw.data_entertainment, R.raw.data_motion, R.raw.module_landmark, R.raw.data_player_level_up, R.raw.data_player_map_expand, R.raw.data_player_accept_request_bonus, R.raw.newgame, R.raw.mascot, 
        R.raw.data_npc, R.raw.data_quest, R.raw.data_game_dancer, R.raw.data_mini_game_daily_reward_type, R.raw.data_mini_game_daily_reward_value, R.raw.data_mini_game_wheel_fortune_reward, R.raw.data_mini_game_roulette_reward, R.raw.data_game_dancer_stages, R.raw.message_common, R.raw.message_common_jp, 
        R.raw.message_common_sc, R.raw.message_common_tc, R.raw.message_common_ko, R.raw.message_common_fr, R.raw.message_common_it, R.raw.message_common_de, R.raw.message_common_es, R.raw.message_building_desc, R.raw.message_building_desc_jp, R.raw.message_building_desc_sc, 
        R.raw.message_building_desc_tc, R.raw.message_building_desc_ko, R.raw.message_building_desc_fr, R.raw.message_building_desc_it, R.raw.message_building_desc_de, R.raw.message_building_desc_es, R.raw.message_building_name, R.raw.message_building_name_jp, R.raw.message_building_name_sc, R.raw.message_building_name_tc, 
        R.raw.message_building_name_ko, R.raw.message_building_name_fr, R.raw.message_building_name_it, R.raw.message_building_name_de, R.raw.message_building_name_es, R.raw.message_quest, R.raw.message_quest_jp, R.raw.message_quest_sc, R.raw.message_quest_tc, R.raw.message_quest_ko, 
        R.raw.message_quest_fr, R.raw.message_quest_it, R.raw.message_quest_de, R.raw.message_quest_es, R.raw.message_casino_event, R.raw.message_casino_event_jp, R.raw.message_casino_event_sc, R.raw.message_casino_event_tc, R.raw.message_casino_event_ko, R.raw.message_casino_event_fr, 
        R.raw.message_casino_event_it, R.raw.message_casino_event_de, R.raw.message_casino_event_es, R.raw.message_expand_block, R.raw.message_expand_block_jp, R.raw.message_expand_block_sc, R.raw.message_expand_block_tc, R.raw.message_expand_block_ko, R.raw.message_expand_block_fr, R.raw.message_expand_block_it, 
        R.raw.message_expand_block_de, R.raw.message_expand_block_es, R.raw.font, R.raw.effect_attachment, R.raw.eff_confetti_e, R.raw.eff_confetti_t, R.raw.eff_confetti_new_e, R.raw.eff_confetti_new_t, R.raw.eff_glitter_e, R.raw.eff_glitter_t, 
        R.raw.eff_scoreboard_sparkle_e, R.raw.eff_scoreboard_sparkle_t, R.raw.map_traffic_light_e, R.raw.map_traffic_light_t, R.raw.map_red_light_blink_e, R.raw.map_light_beam_e, R.raw.map_light_beam_t, R.raw.map_light_beam_s_e, R.raw.map_light_beam_t, R.raw.map_balloons_e, 
        R.raw.map_balloons_t, R.raw.map_street_lamp_r_e, R.raw.map_street_lamp_e, R.raw.map_street_lamp_t, R.raw.eff_wof_banner_sparkle_e, R.raw.map_yellow_light_e, R.raw.map_traffic_light_t, R.raw.map_fireworks_e, R.raw.map_fireworks_t, R.raw.map_laserbeam_1_e, 
        R.raw.map_laserbeam_2_e, R.raw.map_laserbeam_3_e, R.raw.map_laserbeam_t, R.raw.map_laserbeam_blue_t, R.raw.map_laserbeam_green_t, R.raw.map_laserbeam_orange_t, R.raw.map_laserbeam_purple_t, R.raw.map_laserbeam_red_t, R.raw.map_laserbeam_yellow_t, R.raw.screen_spotlight_e, 
        R.raw.screen_spotlight_t, R.raw.eff_camera_flash_e, R.raw.eff_camera_flash_t, R.raw.map_laserbeam_3_reverse_e, R.raw.map_laserbeam_3_reverse2_e, R.raw.map_laserbeam_3_reverse3_e, R.raw.map_laserbeam_3_fade2_e, R.raw.map_laserbeam_3_fade3_e, R.raw.map_glitter_2_e, R.raw.eff_construction_sparks_e, 
        R.raw.eff_camera_flash_random_e, R.raw.eff_spinning_e, R.raw.eff_spinning_t, R.raw.patch, R.raw.eff_car_smoke_e, R.raw.eff_car_smoke_t, R.raw.eff_glitter_loop_e, R.raw.eff_mist_e, R.raw.eff_mist_t, R.raw.eff_glow_streetlamp_e, 
        R.raw.streetlamps_glow_white_t, R.raw.streetlamps_glow_yellow_t, R.raw.map_traffic_light_2_e, R.raw.eff_sparkle_2_e, R.raw.patch2, R.raw.eff_snow_falling_e, R.raw.eff_snow_t
    };
    private AdvertisementManager advertisementManager;
    private AnalyticsManager analyticsManager;
    private BrowserBuilder browserBuilder;
    private GameLauncherManager gameLauncherManager;
    /**
     * Also registered as the view's touch listener, so one object receives both the GL callbacks
     * and touch events.
     */
    private GameRenderer mRenderer;
    private GLSurfaceView mView;
    private FenvimexPurchaseManager purchaseManager;
    private TwitterMgr m_cTwitterMgr;
    /**
     * Last captured frame. SaveScreenShot fills it, PostScreenShot and GetScreenShot read it, and
     * ClearScreenShot drops it.
     */
    private Bitmap m_cBitmap;
    private PowerManager.WakeLock m_cWakeLock;

    // Passes the offset and length of each raw resource inside the APK to native code
    private static void InitResourceInfo()
    {
        boolean is_error_occurred = false;
        for(int i = 0; RESOURCES.length > i; i++)
        {
            // An id of zero or below has no file behind it, so the native code gets -1 for both
            // offset and length at that index.
            if(RESOURCES[i] > 0)
            {
                AssetFileDescriptor afd = null;
                try
                {
                    // openRawResourceFd works only for resources stored uncompressed in the APK.
                    // The descriptor's start offset and length locate the bytes inside the APK
                    // file whose path SetAPKPath passed.
                    afd = instance.getResources().openRawResourceFd(RESOURCES[i]);
                    if(afd != null)
                    {
                        // The long offset and length are narrowed to int, which holds only while
                        // the APK stays below 2^31 bytes.
                        int offset = (int)afd.getStartOffset();
                        int length = (int)afd.getLength();
                        SetResourceOffset(i, offset, length);
                    }
                }
                catch(Throwable t)
                {
                    // On a failure SetResourceOffset is not called for this index, and the loop
                    // goes on with the next resource.
                    Log.e("Fenvimex", "(InitResourceInfo:)Error loading " + i, t);
                }
                finally
                {
                    // Only the position of the resource is needed, so the descriptor is closed
                    // right away. Errors on close are ignored.
                    if(afd != null)
                    {
                        try
                        {
                            afd.close();
                        }
                        catch(Throwable throwable) { }
                    }
                }
            }
            else
            {
                SetResourceOffset(i, -1, -1);
            }
        }

        if(is_error_occurred)
        {
            System.runFinalization();
            System.exit(0);
        }
    }

    public void CallRedraw()
    {
        // Rendering is on demand, so each frame the game wants must come through this call.
        mView.requestRender();
        if(s_bViewNotResumed)
        {
            // post runs the task on the UI thread after the current message, so the view's GL
            // thread restarts only once the game has asked for its first frame after onResume.
            mView.post(new GameActivityTask(GameActivityTask.TASK_RESUME_VIEW));
            // Cleared so that later redraws do not post again until the next onResume sets it.
            s_bViewNotResumed = false;
        }
    }

    public static void ResumeView()
    {
        try
        {
            // Restarts the GL thread that onPause stopped with mView.onPause. A failure is logged
            // instead of thrown.
            instance.mView.onResume();
        }
        catch(Throwable t)
        {
            Log.e("GameActivity", "ResumeView ", t);
        }
    }

    public GameRenderer getRenderer()
    {
        return mRenderer;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the FacebookMgr authorization flow consumes activity results here. Every result is
        // forwarded to it unchanged.
        FacebookMgr.AuthorizeCallback(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        Log.d("Fenvimex", "GameActivity (onCreate)");
        // Set first because InitResourceInfo, called later in this method, opens resources through
        // the static instance.
        instance = this;
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mView = new GLSurfaceView(this);
        // true requests an EGL config with a depth buffer.
        mView.setEGLConfigChooser(true);
        mRenderer = new GameRenderer(this);
        mView.setRenderer(mRenderer);
        // Frames are drawn only on requestRender, see CallRedraw.
        mView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mView.setOnTouchListener(mRenderer);
        setContentView(R.layout.main);
        ViewGroup vg = (ViewGroup)findViewById(R.id.main);
        // The GL view is added into the container from the main layout rather than set as the
        // content view, so the layout can hold other views beside it.
        vg.addView(mView);
        try
        {
            PackageManager pm = getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(getApplicationInfo().packageName, 0);
            // The native code reads raw resources from this APK file using the offsets registered
            // next. If the lookup fails, it is only logged and setup continues.
            SetAPKPath(ai.sourceDir);
        }
        catch(Throwable t)
        {
            Log.e("Fenvimex", "(OnCreateLoad:)error loading apk path... " + t);
        }
        // Resource offsets and the native instance methods are registered before any helper below
        // is started.
        InitResourceInfo();
        InitInstanceMethods();
        SoundManager.initSounds(this);
        browserBuilder = BrowserBuilder.getInstance();
        // This activity is passed as the GameLaunchListener, so onShowBrowser, onDismissBrowser
        // and onLaunchOtherApp come back to it.
        gameLauncherManager = GameLauncherManager.getInstance(this, PhoneUtil.GetLanguage(), this);
        FacebookMgr.Initialise(this);
        TwitterMgr.Initialise(this);
        m_cTwitterMgr = TwitterMgr.getInstance();
        FileManager.getInstance().Initialize(this);
        ContactManager.getInstance().Initialize(this);
        EmailSender.getInstance().Initialize(this);
        PhoneUtil.Initialize(this);
        // The Handler is created on the main thread here, so anything posted through it runs on
        // the UI thread.
        purchaseManager = new FenvimexPurchaseManager(this, new Handler());
        purchaseManager.initialize();
        advertisementManager = new AdvertisementManager();
        advertisementManager.initialize(this);
        analyticsManager = new AnalyticsManager();
        analyticsManager.initialize(this);
        AnalyticsManager.StartSession();
        // The wake lock is acquired in onResume and released in onPause.
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while the lock is held.
        m_cWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VegasLife Tag");
        Log.d("GameActivity", "GameActivity (onCreate) ENDED");
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Home and Back both open a quit confirmation: OK calls finish and Cancel only closes the
        // dialog. Returning true consumes those keys; every other key returns false, unhandled.
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_HOME:
        case KeyEvent.KEYCODE_BACK:
            AlertDialog.Builder cAlert = new AlertDialog.Builder(this);
            cAlert.setTitle(R.string.quit_game_title_menu);
            cAlert.setMessage(R.string.quit_game_title_desc);
            cAlert.setPositiveButton(R.string.quit_game_title_ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton)
                {
                    finish();
                }
            }
);
            cAlert.setNegativeButton(R.string.quit_game_title_cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton)
                {
                }
            }
);
            cAlert.show();
            return true;
        }
        return false;
    }

    protected void onPause()
    {
        // The order matters: renderer, ads and sound pause first, then InterruptGame and PauseGame
        // notify the native game, and only then is the GL view paused. Any throw is logged, and
        // the steps after it are skipped.
        try {
        Log.d("Fenvimex", "(GameActivity)onPause start");
        super.onPause();
        mRenderer.onPauseGame();
        advertisementManager.onPause();
        SoundManager.onPause();
        InterruptGame();
        s_bWasInterrupted = true;
        // mView is created in onCreate, so after a normal start this branch runs.
        // s_bWasInterrupted then ends false and s_bWasBackground ends true.
        if(mView != null)
        {
            PauseGame();
            s_bWasInterrupted = false;
            s_bWasBackground = true;
            mView.onPause();
        }
        m_cWakeLock.release();
        AnalyticsManager.PauseSession();
        Log.d("Fenvimex", "(GameActivity)onPause end");
        } catch (Throwable t ) {
            Log.e("GameActivity", "onPause " + t.getMessage());
        }
    }

    protected void onResume()
    {
        // Resets the input prompt flag, reacquires the wake lock and resumes the helpers, but
        // leaves the GL view paused. s_bViewNotResumed makes the next CallRedraw resume it.
        try {
        Log.d("Fenvimex", "(GameActivity)onResume start: s_bWasBackground = " + s_bWasBackground + " s_bWasInterrupted = " + s_bWasInterrupted);
        instance = this;
        super.onResume();
        UserInputPrompt.setInputStarted(false);
        m_cWakeLock.acquire();
        advertisementManager.onResume();
        SoundManager.onResume();
        // This clears a leftover interruption only when the activity never reached the background
        // state.
        if(!s_bWasBackground && s_bWasInterrupted)
            s_bWasInterrupted = false;
        mRenderer.onResumeGame();
        s_bViewNotResumed = true;
        purchaseManager.onResume();
        AnalyticsManager.ResumeSession();
        Log.d("Fenvimex", "(GameActivity)onResume end");
    } catch (Throwable t ) {
        Log.e("GameActivity", "onResume " + t.getMessage());
    }
    }
    protected void onStop()
    {
        try {
        Log.d("Fenvimex", "(GameActivity)onStop start");
        // Only the purchase and analytics helpers are told about the stop. A failure is logged.
        super.onStop();
        purchaseManager.onStop();
        analyticsManager.onStop();
        Log.d("Fenvimex", "(GameActivity)onStop end");
    } catch (Throwable t ) {
        Log.e("GameActivity", "onStop " + t.getMessage());
    }
    }
    protected void onStart()
    {
        instance = this;
        super.onStart();
        // browserBuilder is null only if onCreate has not yet assigned it.
        if(browserBuilder != null)
        {
            // Closes any browser dialog and launcher menu still showing from before the stop, so
            // the game comes back in front of them.
            browserBuilder.dismissCurrentBrowserDialog();
        }
        GameLauncherManager.HideMenu();
        analyticsManager.onStart();
    }

    protected void onDestroy()
    {
        try {
        Log.d("Fenvimex", "(GameActivity)onDestroy start");
        super.onDestroy();
        // Sound is released before the renderer and the purchase manager. Failures are logged and
        // stop the remaining steps.
        SoundManager.cleanup();
        mRenderer.onDestroy();
        purchaseManager.onDestroy();
        Log.d("Fenvimex", "(GameActivity)onDestroy end");
    } catch (Throwable t) {
        Log.e("GameActivity", "onDestroy " + t.getMessage());
    }
    }
    
    
    public static void setFreeze(boolean value)
    {
        // Does nothing when no activity or renderer exists yet. The browser show and dismiss
        // callbacks use it to freeze and unfreeze rendering.
        if(instance != null && instance.mRenderer != null)
        {
            instance.mRenderer.setFreeze(value);
        }
    }

    public void onSurfaceChanged()
    {
        advertisementManager.onSurfaceChanged();
    }

    public static boolean fileExists(String szFileName)
    {
        try
        {
            // fileList gives the names in the app's private files directory. The match is exact
            // and case-sensitive, and every name checked is logged.
            String szExistingFiles[] = instance.fileList();
            for(String szName : szExistingFiles)
            {
                Log.d("Fenvimex", "(GameActivity)GameActivity.fileExists: " + szName);
                if(szName.equals(szFileName))
                {
                    return true;
                }
            }

        }
        catch(Throwable throwable) { }
        // Also reached when instance is null or listing fails, because the catch swallows the
        // error.
        return false;
    }

    public void queueEventInitializeFontTextures()
    {
        // queueEvent runs the task on the GL rendering thread, so the native texture setup runs
        // where the GL context belongs. The same holds for the two methods below.
        mView.queueEvent(new GameActivityTask(GameActivityTask.TASK_FONT_TEXTURE));
    }

    public void queueEventInitializeEffectTextures()
    {
        mView.queueEvent(new GameActivityTask(GameActivityTask.TASK_EFFECT_TEXTURE));
    }

    public void queueEventInitializeRewardInstanceManager()
    {
        mView.queueEvent(new GameActivityTask(GameActivityTask.TASK_REWARD_INSTANCE_MANAGER));
    }

    public void PromptUserInput(int mode)
    {
        Log.d("Fenvimex", "(input)GameActivity.PromptUserInput" + mode);
        // mode appears only in the log. UserInputPrompt always gets 0 here, compared with 1 in
        // PromptUserInputMultiLine, and the prompt is built on the UI thread.
        runOnUiThread(new UserInputPrompt(0, this));
    }

    public void PromptUserInputMultiLine(String szMessage)
    {
        UserInputPrompt userInputPrompt = new UserInputPrompt(1, this);
        userInputPrompt.setMessage(szMessage);
        runOnUiThread(userInputPrompt);
    }

    public boolean IsInputStarted()
    {
        Log.d("Fenvimex", "IsInputStarted: " + (UserInputPrompt.isInputStarted() ? "Yes" : "No"));
        // The flag is reset in onResume, so a prompt started before a pause does not count
        // afterwards.
        return UserInputPrompt.isInputStarted();
    }

    public Bitmap CaptureOpenGLBuffer()
    {
        return mRenderer.GetRenderSurface();
    }

    public boolean SaveScreenShot()
    {
        Log.d("Fenvimex", "SaveScreenShot");
        // The captured bitmap stays in m_cBitmap even if saving fails, so PostScreenShot and
        // GetScreenShot can still use it.
        m_cBitmap = CaptureOpenGLBuffer();
        if(m_cBitmap != null)
        {
            ByteArrayOutputStream baos = null;
            try
            {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                m_cBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                return ExternalStorageManager.WritePublicFile(this, SCREEN_SHOT_ALBUM, baos.toByteArray());
            }
            catch(Throwable throwable) { }
            finally
            {
                if(baos != null)
                {
                    try
                    {
                        baos.close();
                    }
                    catch(Throwable throwable1) { }
                }
            }
        }
        // Returned when no frame was captured or when encoding or writing threw.
        return false;
    }

    public void ClearScreenShot()
    {
        Log.d("Fenvimex", "ClearScreenShot");
        m_cBitmap = null;
    }

    public void PostScreenShot(String szAlbumName)
    {
        Log.d("Fenvimex", "PostScreenShot:" + szAlbumName);
        // Posts whatever SaveScreenShot last captured. After ClearScreenShot this is null.
        FacebookMgr.publishPhoto(m_cBitmap, szAlbumName);
    }

    public Bitmap GetScreenShot()
    {
        return m_cBitmap;
    }

    public static void ProcessMarketPayment(String szProductId) {
        // Static so a caller without an activity reference can start a purchase. It goes through
        // instance to the manager created in onCreate.
        instance.purchaseManager.requestPurchase(szProductId);
    }

    public void checkPendingPurchase()
    {
        purchaseManager.checkPendingPurchase();
    }

    

    public void loadAdvertisements()
    {
        advertisementManager.loadAdvertisements();
    }

    public void unLoadAdvertisements()
    {
        advertisementManager.unLoadAdvertisements();
    }

    public void EnableBanner(boolean bEnable)
    {
        advertisementManager.EnableBanner(bEnable);
    }

    public void showTapjoyOffers()
    {
        purchaseManager.showTapjoyOffers();
    }

    
    public void checkYoumiOfferWall() {
        purchaseManager.checkYoumiOfferWall();
    }

    public void showYoumiOffers() {
        purchaseManager.showYoumiOffers();
    }
    
    public boolean isValidDeviceForYoumi() {
        return purchaseManager.IsValidDeviceForYoumi();
    }
    
 

    public void OpenUrl(String szURL)
    {
        // The browser gets this activity's localized button labels. GameActivityBrowserHandler
        // freezes rendering while the browser is shown.
        BrowserBuilder.OpenUrl(instance, szURL, R.string.browser_back, R.string.browser_forward, R.string.browser_close, new GameActivityBrowserHandler(advertisementManager));
    }

    public String GetVersion()
    {
        String szVer = "";
        try
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            szVer = packageInfo.versionName;
        }
        catch(Throwable ex)
        {
            Log.e("Fenvimex", ex.getMessage());
            Log.e("Fenvimex", "Unable to retrieve application version");
        }
        // An empty string is returned when the package lookup fails.
        return szVer;
    }

    public void onShowBrowser()
    {
        // GameLauncherManager callback: rendering freezes and the banner hides while a browser is
        // open. onDismissBrowser undoes both.
        setFreeze(true);
        advertisementManager.EnableBanner(false);
    }

    public void onDismissBrowser()
    {
        setFreeze(false);
        advertisementManager.EnableBanner(true);
    }

    public void onLaunchOtherApp()
    {
        // The native game is interrupted and paused in the same order as in onPause, but the GL
        // view and the helpers keep running.
        InterruptGame();
        PauseGame();
    }

    /**
     * Native entry points bound to the libraries loaded in the static block below.
     */
    public static native void SetResourceOffset(int index, int offset, int length);

    public static native void SetAPKPath(String path);

    public static native void AndroidSMSCallback(boolean success);

    public native void SetReadData(byte data[], int length);
    
    public native void InitInstanceMethods();

    public static native void SetAdvertFlag(boolean flag);
    
    public static native void ShowMessageBox(String message, boolean flag, int type);

    public static native void AddDiamonds(int amount);

    public static native void SetUserInputResult(String result);

    public static native boolean OnMarketPaymentReceived(String productId);

    public static native void OnMarketPaymentRefunded(String productId);

    public static native void OnMarketPaymentCancelled(String productId);

    public static native void InitializeFontTextures();

    public static native void InitializeEffectTextures();

    public static native void InitializeRewardInstanceManager();

    public static native void PauseGame();

    public static native void ResumeInterruptGame();

    public static native void InterruptGame();
    
    static {
    	// Runs once when the class is loaded, before any native method here can be called. curljni
    	// is loaded before VegasLife.
    	AdvertisementManager.initYoumiAdManager();
        System.loadLibrary("curljni");
        System.loadLibrary("VegasLife");
    }
}
