/*
 * Binds each HistoryListData row to a list-item view. The base adapter supplies the view, and the
 * row's RingtoneHistoryData then fills the title, artist, date, length, check icon, playing marker
 * and effect labels. The six core views are expected in every layout. Each of the five effect
 * views is looked up and filled only when the layout contains it, so a compact layout without them
 * still binds.
 */
package jp.co.telvivio.android.ringtone.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import jp.co.telvivio.android.ringtone.R;
import jp.co.telvivio.android.ringtone.common.utility.LayoutAdapter;
import jp.co.telvivio.android.ringtone.database.RingtoneHistoryData;
import jp.co.telvivio.android.ringtone.utility.StorageHelper;

public final class HistoryListAdapter extends LayoutAdapter {

  /**
   * The objects list must hold HistoryListData, because getView casts every item to that type.
   */
  public HistoryListAdapter(Context context, int textViewResourceId, List objects) {
    super(context, textViewResourceId, objects);
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    // These six lookups are used without null checks, so a layout missing any of them throws
    // NullPointerException when that view is set.
    TextView title = (TextView) view.findViewById(R.id.textViewTitle);
    TextView artist = (TextView) view.findViewById(R.id.textViewArtist);
    TextView date = (TextView) view.findViewById(R.id.textViewDate);
    TextView seconds = (TextView) view.findViewById(R.id.textViewFileTime);
    ImageView toggleButtonCheck = (ImageView) view.findViewById(R.id.toggleButtonCheck);
    ImageView imageViewPlay = (ImageView) view.findViewById(R.id.imageViewPlay);
    HistoryListData data = (HistoryListData) getItem(position);
    RingtoneHistoryData ringtone = data.getHistoryData();

    title.setText(ringtone.getTitle());
    artist.setText(ringtone.getArtist());
    // Every field is set on every call, including an empty date, so a view that was bound before
    // keeps nothing from its previous row.
    String dateText = "";
    try {
      // The stored date is parsed as hexadecimal milliseconds since the epoch, so "3e8" gives 1000
      // ms. A malformed or null string throws NumberFormatException, which leaves the date text
      // empty.
      Date dateTime = new Date(Long.parseLong(ringtone.getDate(), 16));
      // Uses the default locale's date style and drops the time of day.
      dateText = DateFormat.getDateInstance().format(dateTime);
    } catch (NumberFormatException ex) {

    }
    date.setText(dateText);
    seconds.setText(StorageHelper.formatSeconds(ringtone.getSecondLength()));
    // btn_radio_2 marks a checked row and btn_radio_1 an unchecked one.
    toggleButtonCheck.setImageResource(data.isChecked() ? R.drawable.btn_radio_2 : R.drawable.btn_radio_1);
    // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift when
    // playback moves.
    imageViewPlay.setVisibility(data.isPlaying() ? View.VISIBLE : View.INVISIBLE);

    TextView textViewSpeed = (TextView) view.findViewById(R.id.textViewSpeed);
    TextView textViewVolume = (TextView) view.findViewById(R.id.textViewVolume);
    TextView imageViewEqualizer = (TextView) view.findViewById(R.id.imageViewEqualizer);
    TextView imageViewFadeIn = (TextView) view.findViewById(R.id.imageViewFadeIn);
    TextView imageViewFadeOut = (TextView) view.findViewById(R.id.imageViewFadeOut);

    // One format pattern, given a Float, serves both the speed and the volume labels.
    String textMagnify = this.getContext().getString(R.string.LABEL_MAGNIFY);
    if (textViewSpeed != null) {
      textViewSpeed.setText(String.format(textMagnify, Float.valueOf(ringtone.getSpeed())));
    }
    if (textViewVolume != null) {
      textViewVolume.setText(String.format(textMagnify, Float.valueOf(ringtone.getVolume())));
    }
    if (imageViewEqualizer != null) {
      imageViewEqualizer.setText(StorageHelper.getEqualizerName(this.getContext().getResources(), ringtone.getEqualizerType()));
    }
    if (imageViewFadeIn != null) {
      // Any nonzero fade value counts as on. Both the background icon and the label color follow
      // it.
      boolean on = 0 != ringtone.getFadeIn();
      imageViewFadeIn.setBackgroundResource(on ? R.drawable.icon_fede_on : R.drawable.icon_fede_off);
      imageViewFadeIn.setTextColor(this.getContext().getResources().getColor(on ? R.color.effectLabelColorOn
          : R.color.effectLabelColorOff));
    }
    if (imageViewFadeOut != null) {
      // Same rule as the fade-in label: any nonzero value turns the icon and the label color on.
      boolean on = 0 != ringtone.getFadeOut();
      imageViewFadeOut.setBackgroundResource(0 != ringtone.getFadeOut() ? R.drawable.icon_fede_on
          : R.drawable.icon_fede_off);
      imageViewFadeOut.setTextColor(this.getContext().getResources().getColor(on ? R.color.effectLabelColorOn
          : R.color.effectLabelColorOff));
    }

    return view;
  }
}
