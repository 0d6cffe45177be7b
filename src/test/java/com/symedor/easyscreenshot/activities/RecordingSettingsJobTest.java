/*
 * Tests of ScreenRecordingSettings, where each settings card opens a list dialog. Picking a row
 * must store a value under that row's pref key, rewrite the card's label and dismiss the dialog. A
 * table drives one pick per card, and the Java type of each expected value chooses which pref
 * getter reads it back. The test then covers the record-audio card, the max-size switch and the
 * show-touches dialog, which opens developer settings for a result. The activity is built inside
 * the test, after the prefs are cleared.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Each settings row's list dialog writes its pref and label; audio and max-size switches; show-touches dialog. */
@RunWith(RobolectricTestRunner.class)
public class RecordingSettingsJobTest {
    private final AppPref pref = AppPref.getInstance(RuntimeEnvironment.getApplication());
    private ScreenRecordingSettings activity;

    @Before
    public void reset() {
        pref.clear();
        BaseAdActivity.returningFromBackground = false;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Running the main looper lets posted work, such as dismissals and label updates, finish
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the row's dialog and picks the row at position. */
    private void pick(int card, int position) {
        click(card);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rvList);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // positions in the table must be among the rows the dialog shows.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a row must close the dialog by itself.
        assertFalse(dialog.isShowing());
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsWriteTheirPrefsAndLabels() {
        activity = Robolectric.setupActivity(ScreenRecordingSettings.class);
        // Columns: card id, row position, pref key, expected stored value, label view id, expected
        // label. For example, position 3 on the bitrate card must store the string "2000" and show
        // "2 Mbps".
        Object[][] rows = {
                {R.id.cvTimeDelayForRecording, 0, "timerBeforeRecording", 0, R.id.tvTimeDelay, "Delay: Off"},
                {R.id.cvResolution, 1, "videoResolution", "1920x1080", R.id.tvResolution, "1920x1080"},
                {R.id.cvOrientation, 2, "videoOrientation", 90, R.id.tvOrientation, "Landscape"},
                {R.id.cvBitrate, 3, "videoBitrate", "2000", R.id.tvBitrate, "2 Mbps"},
                {R.id.cvFrameRate, 1, "videoFramerate", "60", R.id.tvFrameRate, "60 FPS"},
                {R.id.cvVideoEncoder, 1, "videoEncoder", 5, R.id.tvVideoEncoder, "HEVC"},
                {R.id.cvAudioBitrate, 2, "audioBitrate", 128, R.id.tvAudioBitrate, "128 Kbps"},
                {R.id.cvAudioSource, 1, "audioChannel", 2, R.id.tvAudioChannel, "Stereo"},
                {R.id.cvAudioEncoder, 1, "audioEncoder", 4, R.id.tvAudioEncoder, "HE-AAC"},
                {R.id.cvAutoCreateNewFile, 0, "videoSize", 50L, R.id.tvCreateNewFile, "Start a new file at the size limit (50 MB)"},
        };
        for (Object[] row : rows) {
            pick((Integer) row[0], (Integer) row[1]);
            // The getter is picked by the expected type, so assertEquals compares boxed values of
            // the same class. Integer uses getValue(key, -1), Long (as 50L) uses getValue(key,
            // -1L), and anything else is read as a string with an empty default. No expected value
            // equals these defaults, so a row that writes nothing fails.
            Object stored = row[3] instanceof Integer ? pref.getValue((String) row[2], -1)
                    : row[3] instanceof Long ? pref.getValue((String) row[2], -1L) : pref.getValue((String) row[2], "");
            // The pref key is the failure message, which shows which row broke.
            assertEquals(row[2].toString(), row[3], stored);
            assertEquals(row[5], label((Integer) row[4]));
        }

        CompoundButton audio = activity.findViewById(R.id.swRecordAudio);
        // Recording audio is on by default after the prefs are cleared.
        assertTrue(audio.isChecked());
        click(R.id.cvRecordAudio);
        // Clicking the card, not the switch, must turn off both the switch and the stored flag;
        // the OR fails if either is still on.
        assertFalse(audio.isChecked() || pref.getValue("isAudioEnable", true));

        ((CompoundButton) activity.findViewById(R.id.swMaxSizeForVideo)).performClick();
        assertTrue(pref.getValue("isMaxSizeForVideoOn", false));

        click(R.id.cvShowTouches);
        // Okay in the show-touches dialog must open developer settings with request code 345.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOkay).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, settings.intent.getAction());
        assertEquals(345, settings.requestCode);
    }
}
