/*
 * History screen that lists saved ringtones from the application's history database and previews
 * them with one MediaPlayer at a time. Row state lives in the HistoryListData items: checked marks
 * the row the edit button acts on, and playing marks the row being previewed. playingPosition and
 * selectedIndex hold indexes, with -1 for none. playItem, stopPlayback and clearHighlight keep the
 * player and the playing marks in step, and onPause stops any preview.
 */
package jp.co.telvivio.android.ringtone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvivio.android.ringtone.database.RingtoneHistoryData;
import jp.co.telvivio.android.ringtone.list.HistoryListAdapter;
import jp.co.telvivio.android.ringtone.list.HistoryListData;
import jp.co.telvivio.android.ringtone.utility.BaseMusicActivity;

/**
 * 履歴画面。保存した着信音を一覧表示し、試聴・削除・再編集を行う。
 */
public class HistoryActivity extends BaseMusicActivity {
	/** 長押しされた行 (-1: なし) */
	int selectedIndex = -1;
	/** 再生中の行 (-1: なし) */
	int playingPosition = -1;
	/** 試聴用プレイヤ (解放後は null) */
	MediaPlayer mediaPlayer = null;
	ListView historyList;
	private Button editButton;

	@Override
	public final int getBackgroundMode() {
		return 0;
	}

	/** 試聴を止める。チェックされた行はそのまま */
	final void stopPlayback() {
		if (mediaPlayer != null) {
			// Nulling after release lets playItem and onPause call this again and again; a second
			// call finds null and only clears the marks.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		clearHighlight();
	}

	/** チェックされた行の番号 (-1: なし) */
	final int findCheckedIndex() {
		ListAdapter adapter = historyList.getAdapter();
		// Returns the first checked row; a missing adapter or no checked row gives -1.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (((HistoryListData) adapter.getItem(i)).isChecked()) {
				return i;
			}
		}
		return -1;
	}

	/** 指定行だけをチェック */
	final void selectItem(int index) {
		HistoryListAdapter adapter = (HistoryListAdapter) historyList.getAdapter();
		// Any index outside the list, such as -1, leaves every row unchecked.
		for (int i = 0; i < adapter.getCount(); i++) {
			((HistoryListData) adapter.getItem(i)).setChecked(i == index);
		}
		adapter.notifyDataSetChanged();
	}

	/** 行がチェックされていれば編集ボタンを有効に */
	final void updateButtonState() {
		editButton.setEnabled(findCheckedIndex() != -1);
	}

	/** 指定行の着信音を再生 */
	final void playItem(int index) {
		// Stopping first keeps a single player and clears the previous row's playing mark and
		// playingPosition.
		stopPlayback();
		HistoryListData row = (HistoryListData) historyList.getAdapter().getItem(index);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new HistoryPlayerCompletionListener(this));
		mediaPlayer.setOnErrorListener(new HistoryPlayerErrorListener(this));
		try {
			mediaPlayer.setDataSource(row.getHistoryData().getRingtonePath());
			// prepare is synchronous, so a missing or unreadable file throws here rather than
			// later.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			// The file is gone or cannot be played: nothing is shown as playing.
			mediaPlayer.release();
			mediaPlayer = null;
			return;
		}
		// Reached only after start succeeded, so a failed file leaves playingPosition at the -1
		// set by stopPlayback.
		playingPosition = index;
		row.setPlaying(true);
		((HistoryListAdapter) historyList.getAdapter()).notifyDataSetChanged();
	}

	/** 再生中表示を消す (何度呼んでもよい) */
	final void clearHighlight() {
		HistoryListAdapter adapter = (HistoryListAdapter) historyList.getAdapter();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				((HistoryListData) adapter.getItem(i)).setPlaying(false);
			}
			adapter.notifyDataSetChanged();
		}
		// playingPosition is reset even when no adapter is set yet.
		playingPosition = -1;
	}

	/** データベースから一覧を作り直す (checked は解除される) */
	final void reloadList(boolean keepSelection) {
		List<HistoryListData> rows = new ArrayList<HistoryListData>();
		for (RingtoneHistoryData data : ((RingToneApplication) getApplication()).getHistoryDatabase().loadAll()) {
			rows.add(new HistoryListData(data));
		}
		// Each reload builds new row objects from loadAll, so the old rows and their flags are
		// replaced.
		historyList.setAdapter(new HistoryListAdapter(this, R.layout.history_row, rows));
		selectedIndex = -1;
	}

	/** 再読み込み後の処理 (特になし) */
	final boolean onListReloaded() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		setTitle(R.string.TITLE_HISTORY);

		historyList = (ListView) findViewById(R.id.listViewHistory);
		historyList.setOnItemClickListener(new HistoryItemClickListener(this));
		historyList.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
		editButton = (Button) findViewById(R.id.buttonEdit);
		editButton.setOnClickListener(new HistoryOpenEditListener(this));
		findViewById(R.id.buttonClose).setOnClickListener(new HistoryCloseListener(this));

		// The list is loaded before updateButtonState, which reads the checked rows through the
		// adapter.
		reloadList(false);
		updateButtonState();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		// Dialog 2 asks before deleting; dialog 3 reports a missing file with only a yes button.
		case 2:
			builder.setMessage(R.string.MSG_HISTORY_DELETE)
					.setCancelable(true)
					.setPositiveButton(android.R.string.yes, new HistoryDeleteConfirmListener(this))
					.setNegativeButton(android.R.string.no, new HistoryEmptyDialogListener(this));
			return builder.create();

		case 3:
			builder.setMessage(R.string.MSG_ERROR_NOFILE)
					.setCancelable(true)
					.setPositiveButton(android.R.string.yes, new HistoryEmptyDialogListener(this));
			return builder.create();

		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onPause() {
		// The preview does not outlive the screen.
		stopPlayback();
		super.onPause();
	}
}
