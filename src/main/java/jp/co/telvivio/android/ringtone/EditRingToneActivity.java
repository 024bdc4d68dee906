/*
 * Runs a ringtone editing screen in which the user picks an audio track from a chooser or the
 * history screen, loads it into the shared AudioEditor singleton, adjusts start, end, length and
 * effects, plays it, and saves it. A chooser result fills TrackInfo, stores the path in
 * pendingFileName and shows dialog 1. A history result goes through openFile, which loads the
 * track, checks its length and then runs loadRingtone. loadRingtone and closeFile drive
 * updateTimeDisplay and updateControls, and those redraw every label and slider from the editor.
 * The fileLoaded flag enables the editing controls. Track metadata survives recreation in the
 * instance bundle, and the editor's own settings survive it through saveSettings and
 * restoreSettings.
 */
package jp.co.telvivio.android.ringtone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import jp.co.telvivio.android.ringtone.control.AudioEditor;
import jp.co.telvivio.android.ringtone.control.SaveDialogHelper;
import jp.co.telvivio.android.ringtone.control.TitleTextHelper;
import jp.co.telvivio.android.ringtone.control.TrackInfo;
import jp.co.telvivio.android.ringtone.control.TrackInfoView;
import jp.co.telvivio.android.ringtone.database.RingtoneHistoryData;
import jp.co.telvivio.android.ringtone.dialogs.LoadingDialog;
import jp.co.telvivio.android.ringtone.ui.LongPressButton;
import jp.co.telvivio.android.ringtone.ui.RangeCustomSlider;
import jp.co.telvivio.android.ringtone.ui.SimpleTextView;
import jp.co.telvivio.android.ringtone.ui.VolumeCustomSlider;
import jp.co.telvivio.android.ringtone.util.DebugLog;
import jp.co.telvivio.android.ringtone.utility.BaseMusicActivity;
import jp.co.telvivio.android.ringtone.utility.MusicTimer;
import jp.co.telvivio.android.ringtone.utility.StorageHelper;

/**
 * Keeps all edit values in AudioEditor and mirrors them in views, so each change to the editor is
 * followed by updateTimeDisplay or updateControls to redraw them.
 */
public class EditRingToneActivity extends BaseMusicActivity {

  /**
   * Reused for every chooser result; onActivityResult refills it through load before reading its
   * fields.
   */
  private TrackInfo pickedTrack;
  private TitleTextHelper titleController;
  private TrackInfoView artworkView;
  private SaveDialogHelper saveDialogHelper;
  private ViewFlipper bodyFlipper;
  private TextView messageText;
  private ImageButton changeMusicButton;
  private ImageButton historyButton;
  private TextView startTimeText;
  private TextView endTimeText;
  private TextView lengthTimeText;
  SimpleTextView currentTimeText;
  private SimpleTextView speedLabel;
  private SimpleTextView volumeLabel;
  private ImageView fadeInIcon;
  private ImageView fadeOutIcon;
  private SimpleTextView equalizerLabel;
  RangeCustomSlider rangeSlider;
  private Button settingsButton;
  private Button saveButton;
  ToggleButton playStopButton;
  private LongPressButton startMinusButton;
  private LongPressButton startPlusButton;
  private LongPressButton endMinusButton;
  private LongPressButton endPlusButton;
  private LongPressButton lengthMinusButton;
  private LongPressButton lengthPlusButton;
 
  VolumeCustomSlider lengthSlider;
  ImageView progressAnimation;
  /**
   * Set true only in loadRingtone and in onRestoreInstanceState when the editor has an audio path;
   * closeFile sets it false. It gates the buttons, the menu items and the length slider range.
   */
  private boolean fileLoaded = false;
  /**
   * These metadata strings start empty and are copied into the instance bundle in
   * onSaveInstanceState. artworkPath may become null from a track or a history record, and
   * updateTitleInfo handles that case.
   */
  private String musicTitle = "";
  private String musicArtist = "";
  private String artworkPath = "";
  private String musicAlbum = "";
  private String musicYear = "";
  /**
   * The path that onCreateDialog gives to the loading dialog when it builds dialog 1.
   */
  private String pendingFileName = "";
  /**
   * Set to -1 when a new track is picked from the chooser, meaning the track does not come from a
   * history entry.
   */
  int historyId = -1;
  /**
   * Set just before a storage warning dialog is shown, and cleared through clearPendingAction.
   */
  EditActionCallback pendingAction = null;

  /**
   * Created in onCreate and released in onDestroy. It is started and cancelled together with
   * playback, and it is paused and resumed in the wake lock overrides.
   */
  private MusicTimer playbackTimer;
  
  
  /**
   * Posts a FileLoadRunnable for the given file to run about 200 ms later on the calling thread's
   * looper. It then shows and starts the progress frame animation. While that animation runs,
   * updateControls keeps the save button disabled.
   */
  private void showLoadingAnimation(File pathToLoad) {

	Handler handler = new Handler();
	handler.postDelayed(new FileLoadRunnable(this, pathToLoad), 200);
  
    progressAnimation.setVisibility(View.VISIBLE);
    AnimationDrawable frameAnimation =
        (AnimationDrawable) progressAnimation.getBackground();
    // Only a missing background is tolerated here; the cast above already requires an
    // AnimationDrawable.
    if (frameAnimation != null) {
      frameAnimation.start();
    }
  }

  // Moves the start position by the given amount
  void shiftStartTime(int delta) {
    // The editor gets the raw sum, so any clamping is left to AudioEditor. For example, start
    // 10000 with delta -500 asks for 9500. updateTimeDisplay then redraws the labels and moves the
    // slider thumbs.
    AudioEditor.getInstance().setStartTime(AudioEditor.getInstance().getStartTime() + delta);
    updateTimeDisplay();
  }

  /**
   * Stops and unloads the editor, resets the range slider and stops the loading animation. When
   * showSelection is true it returns the flipper to the selection page. It then clears fileLoaded
   * and prunes the app files directory against the history database.
   */
  void closeFile(boolean showSelection) {
    final AudioEditor editor = AudioEditor.getInstance();
    editor.stop();
    editor.unload();
    rangeSlider.reset();
    AnimationDrawable frameAnimation =
        (AnimationDrawable) progressAnimation.getBackground();
    if (frameAnimation != null && frameAnimation.isRunning()) {
      frameAnimation.stop();
    }
    progressAnimation.setVisibility(View.GONE);
    if (showSelection) {
      bodyFlipper.setDisplayedChild(0);
      messageText.setText(R.string.LABEL_MESSAGE_SELECTMUSIC);
    }
    fileLoaded = false;
    
    // ---[ Cleanup the "old" files ]--------------
    RingToneApplication application = ((RingToneApplication) getApplication());
    List<String> listedNames = application.getHistoryDatabase().listMediaFileNames();
    // deleteUnlisted gets the app files directory together with every media file name that the
    // history database lists.
    StorageHelper.deleteUnlisted(new File(StorageHelper.getAppFilesPath(getApplicationContext())), listedNames);
    DebugLog.logInfo("EditRingToneActivity#closeFile");
    // --------------------------------------------		
    updateControls();
  }

  /**
   * Returns true only when the file loads and its length passes checkTrackLength. Only then does
   * loadRingtone apply the history settings for historyNo.
   */
  private boolean openFile(String path, int historyNo) {
	  boolean retVal = false;
    try {
      final AudioEditor editor = AudioEditor.getInstance();
      // An IOException shows dialog 3 and leaves retVal false. A track whose length is out of
      // range shows dialog 4 and is closed.
      editor.loadFile(path);
      // checkTrackLength shows dialog 4 itself; closeFile(true) then unloads the track and brings
      // back the selection prompt.
      if (checkTrackLength()) {
    	  loadRingtone(path, historyNo);
    	  retVal = true;
      } else {
    	  closeFile(true);
      }      
    } catch (IOException e) {
      e.printStackTrace();	
      showDialog(3);
    }
    return retVal;
  }

  /**
   * Applies the saved effect and range settings when historyNo names an existing history record.
   * Otherwise it resets the editor to its defaults. It then sets up both sliders, marks the file
   * loaded, switches to the editing page and starts the loading animation.
   */
  final void loadRingtone(String path, int historyNo) {
	    final AudioEditor editor = AudioEditor.getInstance();

	    boolean reset = false;
	    if (historyNo != -1) {
	      RingtoneHistoryData historyData = ((RingToneApplication) getApplication()).getHistoryDatabase().loadById(historyNo);
	      if (historyData != null) {
	        musicTitle = historyData.getTitle();
	        musicArtist = historyData.getArtist();
	        artworkPath = historyData.getArtworkPath();
	        // Fades are stored as ints, where 1 means on and any other value means off.
	        editor.setFadeIn(historyData.getFadeIn() == 1);
	        editor.setFadeOut(historyData.getFadeOut() == 1);
	        editor.setVolume(historyData.getVolume());
	        editor.setSpeed(historyData.getSpeed());
	        editor.setStartTime(historyData.getStartSecond());
	        editor.setLength(historyData.getSecondLength());
	        editor.setEqualizer(historyData.getEqualizerType());
	        reset = true;
	      }
	    }
	    // A historyNo of -1, or an id with no record, both fall back to editor.reset.
	    if (!reset) {
	      editor.reset(this.getApplicationContext());
	    }
	    updateTitleInfo();

	    // These first values hold only until updateTimeDisplay below. With fileLoaded already
	    // true, that call recomputes the length range from the track and sets the slider value to
	    // editor.getLength().
	    lengthSlider.setValues(5000, 40000);
	    lengthSlider.setHighlight(40000);
	    rangeSlider.setValues(0, editor.getMaxTime());
	    lengthSlider.setValue(30000);
	    // The thumbs start at 0 even for a history start such as 12000. updateTimeDisplay at the
	    // end of this method moves them to the editor's actual start and end.
	    rangeSlider.setThumbPositionsSilently(0, editor.getEndTime());
	    fileLoaded = true;
	    bodyFlipper.setDisplayedChild(1);
	    // Called after fileLoaded is set, so the updateControls below sees the animation running
	    // and leaves save disabled.
	    showLoadingAnimation(new File(path));

	    updateTimeDisplay();
	    updateControls();
	  }

  // Moves the end position by the given amount
  void shiftEndTime(int delta) {
    // Like shiftStartTime, the unclamped sum goes to the editor and the display is redrawn from
    // whatever end time it keeps.
    AudioEditor.getInstance().setEndTime(AudioEditor.getInstance().getEndTime() + delta);
    updateTimeDisplay();
  }

  // Starts or stops playback
  final void setPlaying(boolean isPlay) {
    // On play, the position marker is placed at the range slider's start thumb. On stop, the
    // marker is hidden and the current time label falls back to the start time. Each branch skips
    // the timer when it is null, which is the case after onDestroy.
    if (isPlay) {
      AudioEditor.getInstance().play();
      if (playbackTimer != null) {
        playbackTimer.start();
      }
      rangeSlider.setMarkerPosition(rangeSlider.getThumbStart());
      rangeSlider.setMarkerVisible(true);
      playStopButton.setChecked(true);
    } else {
      AudioEditor.getInstance().stop();
      if (playbackTimer != null) {
        playbackTimer.cancel();
      }
      rangeSlider.setMarkerVisible(false);
      playStopButton.setChecked(false);
      currentTimeText.setText(StorageHelper.formatDuration(AudioEditor.getInstance().getStartTime()), true);
    }
  }

  // Restarts playback from the start position if it is playing
  void restartPlayback() {
    // Does nothing when the editor is idle, so it does not start playback by itself.
    if (AudioEditor.getInstance().isPlaying()) {
      AudioEditor.getInstance().stop();
      setPlaying(true);
    }
  }

  // Changes the length by the given amount
  void shiftLength(int delta) {
    // The value is read back from the slider instead of using the sum, so the editor gets whatever
    // value the slider kept.
    lengthSlider.setValue(lengthSlider.getValue() + delta);
    AudioEditor.getInstance().setLength(lengthSlider.getValue());
    updateTimeDisplay();
  }

  final void openMusicPicker(boolean askReset) {
	setPlaying(false);
	if (askReset) {
		  int errorCode = StorageHelper.getStorageState();
		  if (errorCode != 0) {
			  pendingAction = new EditResetCallbackA(this);
			  // Storage states 1 to 4 map to dialogs 401 to 404. pendingAction holds the action to
			  // resume once the user answers.
			  showDialog(errorCode + 400);
			  return;
		  }
	}
    try
    {
    	
    	// A call made while the guard is set launches nothing. The guard is set only after the
    	// chooser has been started.
    	if (!this.isGuarded()) {
    		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    		intent.setType("audio/*");
    		Intent chooser = Intent.createChooser(intent,getString(R.string.DIALOG_TITLE_SELECTMUSIC));
    		chooser.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		startActivityForResult(chooser, 1); 
    		this.setGuarded();
    	}
      
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
      showDialog(6);
    }
  }

  /**
   * Follows the same storage check as openMusicPicker, with EditResetCallbackB as the pending
   * action. Request code 3 sends the history result to onActivityResult.
   */
  final void openHistory(boolean askReset) {
    setPlaying(false);
    if (askReset) {
      int errorCode = StorageHelper.getStorageState();
      if (errorCode != 0) {
        pendingAction = new EditResetCallbackB(this);
        showDialog(errorCode + 400);
        return;
      }
    }
    final Intent intent = new Intent(this, HistoryActivity.class);
    startGuardedActivity(intent, 3);
  }

  /**
   * Accepts lengths from 5000 up to but not including 1200000 ms, that is, 5 s to under 20 min.
   * For example, 4999 and 1200000 are rejected and 1199999 is accepted. A rejection shows dialog 4
   * as a side effect.
   */
  final boolean checkTrackLength() {
    boolean retVal = false;
    int length = AudioEditor.getInstance().getMaxTime();
    if (length < 5000 || length >= 1200000) {
      showDialog(4);
    } else {
    	retVal =  true;
    }
    return retVal;
  }

  /**
   * Empty title or artist strings show the placeholder texts, and a null artwork path clears the
   * artwork.
   */
  private void updateTitleInfo() {
    if (musicTitle.length() > 0) {
      artworkView.setDescription(musicTitle);
    } else {
      artworkView.setDescription(getString(R.string.DISPLAY_NO_TITLE));
    }
    if (musicArtist.length() > 0) {
      artworkView.setArtist(musicArtist);
    } else {
      artworkView.setArtist(getString(R.string.DISPLAY_NO_ARTIST));
    }
    if (artworkPath != null) {
      artworkView.setArtwork(new File(artworkPath));
    } else {
      artworkView.clearArtwork();
    }
  }

  /**
   * Redraws the three time labels, moves the range thumbs, and rebuilds the length slider's range
   * and highlight from the track length, start time and speed.
   */
  final void updateTimeDisplay() {
    final AudioEditor editor = AudioEditor.getInstance();

    // 開始時刻
    String startTimeLabel = StorageHelper.formatDuration(editor.getStartTime());
    // setText runs unless the current text equals the new label.
    if (!startTimeLabel.equals(startTimeText.getText())) {
      startTimeText.setText(startTimeLabel);
    }
    // 終了時刻
    String endTimeLabel = StorageHelper.formatDuration(editor.getEndTime());
    if (!endTimeLabel.equals(endTimeText.getText())) {
      endTimeText.setText(endTimeLabel);
    }
    // 再生時間
    String lengthTimeLabel = StorageHelper.formatSeconds(editor.getLength());
    if (!lengthTimeLabel.equals(lengthTimeText.getText())) {
      lengthTimeText.setText(lengthTimeLabel);
    }

    rangeSlider.setThumbPositionsSilently(editor.getStartTime(), editor.getEndTime());

    // Worked example with maxTime 60000, speed 2 and start 50000: lengthMin is min(30000, 5000) =
    // 5000 and lengthLimit is min(5000, 40000) = 5000. An 8000 ms track at speed 2 gives lengthMin
    // 4000.
    int lengthMin = (int) (editor.getMaxTime() / editor.getSpeed());
    lengthMin =  Math.min(lengthMin,5000);
    
    int lengthLimit = (int) ((editor.getMaxTime() - editor.getStartTime()) / editor.getSpeed());
    lengthLimit =  Math.min(lengthLimit,40000);
    
    // Without a loaded file the length slider collapses to 0..0 with value 0.
    if (fileLoaded) {
    	
    	  lengthSlider.setValues(lengthMin, 40000);
    	    lengthSlider.setHighlight(lengthLimit);
      lengthSlider.setValue(editor.getLength());
    } else {
      lengthSlider.setValues(0, 0);
      lengthSlider.setHighlight(0);
      lengthSlider.setValue(0);
    }

    // While playing, this method leaves the current time label alone.
    if (!editor.isPlaying()) {
      currentTimeText.setText(StorageHelper.formatDuration(editor.getStartTime()), true);
    }
  }

  void clearPendingAction() {
    pendingAction = null;
  }

  /**
   * Request displayed parts update
   */
  final void updateControls() {
    // Returns early while settingsButton is unbound, which is the case when onCreate returned
    // after an OutOfMemoryError.
    boolean enableControls = fileLoaded;
    if (settingsButton == null) {
      return;
    }
    settingsButton.setEnabled(enableControls);
    playStopButton.setEnabled(enableControls);
    // Save needs a loaded file and a stopped loading animation, so it stays off between
    // loadRingtone and the end of that animation.
    saveButton.setEnabled((fileLoaded && progressAnimation != null &&
        !((AnimationDrawable) progressAnimation.getBackground()).isRunning()));
    startMinusButton.setEnabled(enableControls);
    startPlusButton.setEnabled(enableControls);
    endMinusButton.setEnabled(enableControls);
    endPlusButton.setEnabled(enableControls);
    lengthMinusButton.setEnabled(enableControls);
    lengthPlusButton.setEnabled(enableControls);
    lengthSlider.setEnabled(enableControls);
    final AudioEditor editor = AudioEditor.getInstance();
    // Speed and volume are both shown through the same LABEL_MAGNIFY format string.
    String speedLabel =
        String.format(getString(R.string.LABEL_MAGNIFY), editor.getSpeed());
    String volumeLabel =
        String.format(getString(R.string.LABEL_MAGNIFY), editor.getVolume());
    this.speedLabel.setText(speedLabel, true);
    this.volumeLabel.setText(volumeLabel, true);
    // Image level 1 shows the fade as on and level 0 as off.
    fadeInIcon.setImageLevel(editor.isFadeIn() ? 1 : 0);
    fadeOutIcon.setImageLevel(editor.isFadeOut() ? 1 : 0);
    String eqLabel =
        StorageHelper.getEqualizerName(getResources(), editor.getEqualizer());
    equalizerLabel.setText(eqLabel, true);
    // The toggle follows the editor's real playing state rather than its own checked state.
    if (editor.isPlaying()) {
      playStopButton.setChecked(true);
    } else {
      playStopButton.setChecked(false);
    }
  }

  /**
   * Request code 2; when that screen returns, onActivityResult pushes the length slider value into
   * the editor.
   */
  final void openEffectSettings() {
    setPlaying(false);
    final Intent intent = new Intent(this, EffectSettingActivity.class);
    startGuardedActivity(intent, 2);
  }

  /**
   * Lengths under 5000 ms show dialog 7 instead of the save dialog. Otherwise the current metadata
   * is copied into saveDialogHelper, which owns the rest of the save flow.
   */
  final void saveRingtone() {
    setPlaying(false);
    if (AudioEditor.getInstance().getLength() < 5000) {
      showDialog(7);
    } else {
      saveDialogHelper.setTitle(musicTitle);
      saveDialogHelper.setArtist(musicArtist);
      // The source file path goes in the mediaPath field and the artwork path in the artworkPath field.
      saveDialogHelper.setMediaPath(AudioEditor.getInstance().getAudioPath());
      saveDialogHelper.setArtworkPath(artworkPath);
      saveDialogHelper.setAlbum(musicAlbum);
      saveDialogHelper.setYear(musicYear);
      saveDialogHelper.showSaveDialog(this);
    }
  }

  @Override
  public final int getBackgroundMode() {
    return 2;
  }

  /**
   * After the base call, and only with a file loaded, this pauses the timer if it is running and
   * calls togglePlayback if the editor is not paused. acquireWakeLock reverses both steps under
   * the opposite conditions.
   */
  @Override
  protected final void releaseWakeLock() {
    super.releaseWakeLock();
    final AudioEditor editor = AudioEditor.getInstance();
    if (fileLoaded) {
      if (editor.isPlaying() && !playbackTimer.isPaused()) {
        playbackTimer.togglePause();
      }
      if (!editor.isPaused()) {
        editor.togglePlayback();
      }
    }
  }

  @Override
  protected final void acquireWakeLock() {
    // Registers an EffectResetCallback as the editor's state listener each time, replacing the
    // listener set in onCreate.
    super.acquireWakeLock();
    final AudioEditor editor = AudioEditor.getInstance();
    editor.setStateListener(new EffectResetCallback(this));
    if (fileLoaded) {
      if (editor.isPaused()) {
        editor.togglePlayback();
      }
      if (editor.isPlaying() && playbackTimer.isPaused()) {
        playbackTimer.togglePause();
      }
    }
  }

  /**
   * Stops playback and then decides whether leaving needs confirmation. It returns false while
   * dialog 2 asks. When no confirmation is needed, it returns true after closing the file and
   * clearing the application's current history.
   */
  @Override
  protected final boolean isBackKeyEnabled() {
	boolean retVal = false;
	setPlaying(false);
    RingToneApplication application = (RingToneApplication) getApplication();

    // Return with cleanups, if no file is loaded
    boolean confirmRequired = false;
    if (!fileLoaded) {
      confirmRequired = false;
    } else {

      // Return with change history, if current history no is -1 (new ring
      // tone) and file has loaded.
      SharedPreferences sharedPreferences =
          application.getSharedPreferences("settings", Context.MODE_PRIVATE);
      // CURRENT_HISTORY_ID in the settings preferences defaults to -1, and with a loaded file that
      // value always asks for confirmation.
      int historyNo =
          sharedPreferences.getInt("CURRENT_HISTORY_ID", -1);
      if (historyNo == -1 && fileLoaded) {
        confirmRequired = true;
      } else {

        // Build history data from the current settings and check it.
        RingtoneHistoryData ringtoneHistory = new RingtoneHistoryData();
        final AudioEditor editor = AudioEditor.getInstance();
        ringtoneHistory.setEqualizerType(editor.getEqualizer());
        ringtoneHistory.setFadeIn(editor.isFadeIn() ? 1 : 0);
        ringtoneHistory.setFadeOut(editor.isFadeOut() ? 1 : 0);
        ringtoneHistory.setSpeed(editor.getSpeed());
        ringtoneHistory.setVolume(editor.getVolume());
        ringtoneHistory.setStartSecond(editor.getStartTime());
        ringtoneHistory.setSecondLength(editor.getLength());
        if (application.isHistoryChanged(ringtoneHistory)) {
          confirmRequired = true;
        }
      }
    }

    if (confirmRequired) {
      showDialog(2);
    } else {
      // Clean up when no confirmation is needed.
      closeFile(false);
      application.setCurrentHistoryId(-1);
      application.setCurrentHistory(null);
      retVal = true;
    }
    return retVal;
  }

  /**
   * Every result goes to saveDialogHelper first. Request 1 is the chooser, 2 is effect settings
   * and 3 is history. Request 0 from the settings menu is handled only by the superclass.
   */
  @Override
  protected void onActivityResult(
      final int requestCode, final int resultCode, final Intent data) {
    if (saveDialogHelper != null) {
      saveDialogHelper.onActivityResult(this, requestCode, resultCode, data);
    }
    switch (requestCode) {
    case 1:
      // Finish "music pick" activity.
      if (resultCode == Activity.RESULT_OK) {
        try {
          // Display loading message.
          closeFile(true);
          messageText.setText(R.string.LABEL_NOWLOADING);

          // Load FileName, MusicTitle, ArtistName and AlbumArt if included.
          pickedTrack.load(this, data);
          musicTitle = pickedTrack.getTitle();
          musicArtist = pickedTrack.getArtist();
          artworkPath = pickedTrack.getAlbumArtPath();
          musicAlbum = pickedTrack.getAlbum();
          musicYear = pickedTrack.getYear();
          final String pathToLoad = pickedTrack.getPath();
          historyId = -1;
          pendingFileName = pathToLoad;
          // Activity.showDialog builds dialog 1 through onCreateDialog only when no managed dialog
          // exists for that id, and that build reads pendingFileName.
          showDialog(1);
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        	// The track cannot be found: back to the selection message, and dialog 10 says so.
        	messageText.setText(R.string.LABEL_MESSAGE_SELECTMUSIC);
        	showDialog(10);
        }
      }
      break;
    case 2:
      // Runs whatever the result code, so the editor always gets the slider's length back after
      // the effect screen.
      AudioEditor.getInstance().setLength(lengthSlider.getValue());
      updateTimeDisplay();
      break;
    case 3:
      // Finish "history" activity.
      if (resultCode == Activity.RESULT_OK) {
        RingToneApplication application = (RingToneApplication) getApplication();
        // HISTORY_NO defaults to -1 when the extra is missing, and that takes the else branch.
        int historyNo = data.getIntExtra("HISTORY_NO", -1);
        if (historyNo != -1) {
          closeFile(true);
          String pathToLoad = data.getStringExtra("HISTORY_PATH");
          // The application's current history id and record change only when the open succeeds. A
          // failed open leaves the screen closed on the selection page.
          if (openFile(pathToLoad,historyNo)) {
	          application.setCurrentHistoryId(historyNo);	        
	          RingtoneHistoryData currentHistory = application.getHistoryDatabase().loadById(historyNo);
	          application.setCurrentHistory(currentHistory);
          }
        } else {
          // Nothing happens if history do not selected.
          application.setCurrentHistoryId(-1);
        }
        // Refreshes enablement for both outcomes, since closeFile or openFile may have changed
        // fileLoaded.
        updateControls();
      }
      break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * If the superclass runs out of memory, only dialog 8 is shown and no views are bound.
   * onCreateDialog and updateControls both allow for that state.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      showDialog(8);
      return;
    }
    setContentView(R.layout.edit_ringtone);

    // Create the holder of the picked track's info.
    pickedTrack = new TrackInfo();
    titleController = new TitleTextHelper(this);
    titleController.setTitle(R.string.TITLE_CREATE_RINGTONE);
    artworkView = new TrackInfoView(this);
    saveDialogHelper = new SaveDialogHelper();

    // Link UI to application
    bodyFlipper = (ViewFlipper) findViewById(R.id.viewFlipperBody);
    messageText = (TextView) findViewById(R.id.textViewMessage);
    changeMusicButton = (ImageButton) findViewById(R.id.buttonChangeMusic);
    changeMusicButton.setOnClickListener(new StartPlaybackClickListener(this));
    historyButton = (ImageButton) findViewById(R.id.buttonHistory);
    historyButton.setOnClickListener(new StopPlaybackClickListener(this));
    startTimeText = (TextView) findViewById(R.id.textViewStartTime);
    endTimeText = (TextView) findViewById(R.id.textViewEndTime);
    lengthTimeText = (TextView) findViewById(R.id.textViewLengthTime);
    currentTimeText = (SimpleTextView) findViewById(R.id.textViewCurrentTime);
    speedLabel = (SimpleTextView) findViewById(R.id.textViewSpeed);
    volumeLabel = (SimpleTextView) findViewById(R.id.textViewVolume);
    fadeInIcon = (ImageView) findViewById(R.id.imageViewFadeIn);
    fadeOutIcon = (ImageView) findViewById(R.id.imageViewFadeOut);
    equalizerLabel = (SimpleTextView) findViewById(R.id.textViewEqualizer);
    rangeSlider = (RangeCustomSlider) findViewById(R.id.sliderRange);
    rangeSlider.setOnValueChangeListener(new EditRingToneUiListener(this));
    settingsButton = (Button) findViewById(R.id.buttonControlSettings);
    settingsButton.setOnClickListener(new EditPlayButtonListener(this));
    saveButton = (Button) findViewById(R.id.buttonControlSave);
    saveButton.setOnClickListener(new EditStopButtonListener(this));
    playStopButton = (ToggleButton) findViewById(R.id.buttonControlPlayStop);
    playStopButton.setOnClickListener(new EditLoopToggleListener(this));
    // The toggle starts unchecked to match an editor that is not playing.
    playStopButton.setChecked(false);
    startMinusButton = (LongPressButton) findViewById(R.id.buttonStartMinus);
    startMinusButton.setListener(new FastSeekBackwardListener(this));
    startPlusButton = (LongPressButton) findViewById(R.id.buttonStartPlus);
    startPlusButton.setListener(new FastSeekForwardListener(this));
    endMinusButton = (LongPressButton) findViewById(R.id.buttonEndMinus);
    endMinusButton.setListener(new SeekBackwardListener(this));
    endPlusButton = (LongPressButton) findViewById(R.id.buttonEndPlus);
    endPlusButton.setListener(new SeekForwardListener(this));
    lengthSlider = (VolumeCustomSlider) findViewById(R.id.sliderLength);
    lengthSlider.setOnValueChangeListener(new RingtoneSaveCallback(this));
    // initialize runs after the listener is attached.
    lengthSlider.initialize();
    lengthMinusButton = (LongPressButton) findViewById(R.id.buttonLengthMinus);
    lengthMinusButton.setListener(new NudgeBackwardListener(this));
    lengthPlusButton = (LongPressButton) findViewById(R.id.buttonLengthPlus);
    lengthPlusButton.setListener(new NudgeForwardListener(this));
    progressAnimation =
        (ImageView) findViewById(R.id.imageViewProgressAnimation);
    playbackTimer = new MusicTimer();
    playbackTimer.setListener(new PlaybackProgressListener(this));
    playbackTimer.resetTimeMode();
    AudioEditor.getInstance().setStateListener(new EditEffectResetListener(this));

    // Only a fresh start resets the editor and blanks the display. On recreation,
    // onRestoreInstanceState runs after onCreate and rebuilds the state from the saved data.
    if (savedInstanceState == null) {
      artworkView.setDescription(getString(R.string.DISPLAY_NO_TITLE));
      artworkView.setArtist(getString(R.string.DISPLAY_NO_ARTIST));
      artworkView.clearArtwork();
      currentTimeText.setText(StorageHelper.formatDuration(0L), true);
      AudioEditor.getInstance().reset(getApplicationContext());
      rangeSlider.setValues(0, 0);
      lengthSlider.setValues(0, 0);
      lengthSlider.setHighlight(0);
      updateTimeDisplay();
    }
    ((RingToneApplication) getApplication()).setCurrentHistoryId(-1);
    updateControls();
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    // The save helper gets first claim on every dialog id. The switch below only handles ids it
    // returns null for. It does not exist yet when onCreate ran out of memory (dialog 8).
    Dialog helperDialog = (saveDialogHelper != null) ? saveDialogHelper.createDialog(this, id) : null;

    if (helperDialog != null) {
      dialog = helperDialog;
    } else {
      AlertDialog.Builder builder;
      switch (id) {
      case 1:
        dialog =
            LoadingDialog.create(
                this,
                pendingFileName,
                new EditActionListener(this));
        // The loading dialog gets a dismiss listener as well as its action listener.
        dialog.setOnDismissListener(new DialogDismissListener(this));
        break;

      case 2:
        builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.MSG_BACK_MENU_EDITVIEW)
            .setCancelable(true).setPositiveButton(android.R.string.yes,
                new ExitConfirmListener(this))
            .setNegativeButton(android.R.string.cancel,
                new EditDialogCancelListener(this));
        dialog = builder.create();
        break;

      case 3:
        builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.MSG_ERRPR_PROTECTED)
            .setCancelable(true)
            .setPositiveButton(android.R.string.yes,
                new EditDialogEmptyListener(this));
        dialog = builder.create();
        break;

      case 4:
        builder = new AlertDialog.Builder(this);
        // The arguments 5 and 20 match checkTrackLength's bounds of 5000 ms (5 s) and 1200000 ms
        // (20 min).
        builder.setMessage(
            String.format(
                getString(
                    R.string.MSG_MEDIA_LONGTIMEOVER),
                    Integer.valueOf(5),
                    Integer.valueOf(20)))
            .setCancelable(true)
            .setPositiveButton(android.R.string.yes, null);
        dialog = builder.create();
        break;

      case 5:
        builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.MSG_EXPORT_FAILURE)
            .setCancelable(true)
            .setPositiveButton(android.R.string.yes, null);
        dialog = builder.create();
        break;

      case 6:
        builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.MSG_ERROR_MUSICPICKER)
            .setCancelable(true)
            .setPositiveButton(android.R.string.yes, null);
        dialog = builder.create();
        break;

      case 7:
        builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.MSG_LENGTH_FAILURE)
            .setCancelable(true)
            .setPositiveButton(android.R.string.yes, null);
        dialog = builder.create();
        break;

      case 8:
        // This dialog cannot be cancelled, so the only way out is its yes button with
        // EditDialogFinishListener.
        builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.MSG_ERROR_MEMORY)
            .setCancelable(false)
            .setPositiveButton(android.R.string.yes,
                new EditDialogFinishListener(this));
        dialog = builder.create();
        break;

      case 10:
        builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.MSG_ERROR_NOFILE)
            .setCancelable(true)
            .setPositiveButton(android.R.string.yes, null);
        dialog = builder.create();
        break;

      case 401:
      case 402:
      case 403:
      case 404:
        // Storage state warnings
        int errorCode = id - 400;
        EditDialogConfirmListener confirmListener = new EditDialogConfirmListener(this);
        switch(errorCode) {
	        case 3:
	          builder = new AlertDialog.Builder(this);
	          builder.setMessage(R.string.MSG_STORAGE_SHARED)
	              .setCancelable(true)
	              .setPositiveButton(android.R.string.yes, null);
	          dialog = builder.create();
	          break;
	        case 2:
	          builder = new AlertDialog.Builder(this);
	          builder.setMessage(R.string.MSG_STORAGE_UNMOUNTED)
	              .setCancelable(true)
	              .setPositiveButton(android.R.string.yes, null);
	          dialog = builder.create();
	          break;
	        case 1:
	          builder = new AlertDialog.Builder(this);
	          builder.setMessage(R.string.MSG_STORAGE_FAILED)
	              .setCancelable(true)
	              .setPositiveButton(android.R.string.yes, null);
	          dialog = builder.create();
	          break;
	        case 4:
	          builder = new AlertDialog.Builder(this);
	          builder.setMessage(R.string.MSG_STORAGE_LOW_DISK_SPACE)
	              .setCancelable(true)
	              .setPositiveButton(R.string.BUTTON_CONTINUE, confirmListener)
	              .setNegativeButton(android.R.string.cancel, confirmListener);
	          dialog = builder.create();
	          break;
        }
        break;
      }
    }
    return dialog;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.mainmenu, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    // The listeners are cleared so the timer and the shared editor make no further callbacks into
    // this activity after it is destroyed.
    if (playbackTimer != null) {
      playbackTimer.cancel();
      playbackTimer.setListener(null);
      playbackTimer = null;
    }
    AudioEditor.getInstance().setStateListener(null);
    super.onDestroy();
  }

  /**
   * Open and history pass askReset true, so both check storage first. Settings uses request code
   * 0, which onActivityResult handles only in the superclass.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean retVal = true;
    switch (item.getItemId()) {
    case R.id.menu_main_open:
      openMusicPicker(true);
      break;
    case R.id.menu_main_history:
      openHistory(true);
      break;
    case R.id.menu_main_save:
      saveRingtone();
      break;
    case R.id.menu_main_detail:
      openEffectSettings();
      break;
    case R.id.menu_main_settings:
      Intent intent = new Intent(this, SettingsActivity.class);
      startActivityForResult(intent, 0);
      break;
    default:
      retVal = super.onOptionsItemSelected(item);
    }
    return retVal;
  }

  /**
   * Save and the detail settings are disabled until a file is loaded; the other menu items stay
   * enabled.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    boolean controlState = fileLoaded;
    menu.findItem(R.id.menu_main_save).setEnabled(controlState);
    menu.findItem(R.id.menu_main_detail).setEnabled(controlState);
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Restores the metadata and saveDialogHelper from the bundle and the editor settings from
   * preferences. It then clears those preferences so they are read once. A non-empty audio path
   * counts as loaded, and in that case the editing page and loading animation come back for that
   * path.
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    musicTitle = savedInstanceState.getString("mMusicInfoTitle");
    musicArtist = savedInstanceState.getString("mMusicInfoArtist");
    artworkPath = savedInstanceState.getString("mMusicInfoArtworkPath");
    musicAlbum = savedInstanceState.getString("mMusicInfoAlbum");
    musicYear = savedInstanceState.getString("mMusicInfoYear");
    saveDialogHelper =
        savedInstanceState.getParcelable("mSaveDialogHelper");
    AudioEditor.getInstance().restoreSettings(this.getApplicationContext());
    fileLoaded = AudioEditor.getInstance().getAudioPath().length() > 0;
    AudioEditor.clearPreferences(this.getApplicationContext());
    // A paused editor also restarts the timer, so the timer matches the editor's playing or paused
    // state.
    if (AudioEditor.getInstance().isPlaying() || AudioEditor.getInstance().isPaused()) {
      playbackTimer.start();
    }
    if (fileLoaded) {
      bodyFlipper.setDisplayedChild(1);
      showLoadingAnimation(new File(AudioEditor.getInstance().getAudioPath()));
    }
    updateTitleInfo();
    updateTimeDisplay();
  }

  /**
   * Refreshes control enablement each time the screen returns to the foreground.
   */
  @Override
  protected void onResume() {
    super.onResume();
    updateControls();
  }

  /**
   * Track metadata and the save helper go into the bundle, while the editor writes its own
   * settings to preferences. onRestoreInstanceState reads both sources and then clears the
   * preferences.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("mMusicInfoTitle", musicTitle);
    outState.putString("mMusicInfoArtist", musicArtist);
    outState.putString("mMusicInfoArtworkPath", artworkPath);
    outState.putString("mMusicInfoAlbum", musicAlbum);
    outState.putString("mMusicInfoYear", musicYear);
    outState.putParcelable("mSaveDialogHelper", saveDialogHelper);
    AudioEditor.getInstance().saveSettings(getApplicationContext());
  }
}
