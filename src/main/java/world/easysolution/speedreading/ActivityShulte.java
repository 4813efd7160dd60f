/*
 * Runs the Schulte drill in the training frame: initCard hands the stored settings to the
 * ShulteTable view and listens to it, showing each string it reports in tvNumber and passing the
 * elapsed whole seconds to showWinDialog when it reports a win. The settings dialog edits the same
 * three values, and confirming restarts the activity so the table is built anew with them.
 */
package world.easysolution.speedreading;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import world.easysolution.speedreading.utils.Settings;

/**
 * Schulte table: the symbols of a square grid are tapped in order, against the clock. Size, mode
 * and colours come from Settings, and the best time is kept for each combination of them.
 */
public class ActivityShulte extends ActivityTraining {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shulte;
    }

    @Override
    protected int getNameId() {
        return R.string.training_shulte;
    }

    @Override
    protected int getDescriptionId() {
        return R.string.training_shulte_description;
    }

    @Override
    protected String getFlurryName() {
        return "Shulte";
    }

    @Override
    protected void initCard() {
        final TextView tvNumber = (TextView) findViewById(R.id.tvNumber);
        ShulteTable shulteTable = (ShulteTable) findViewById(R.id.shulteTable);
        shulteTable.setOnShulteStatusChange(new ShulteTable.OnShulteStatusChange() {
            @Override
            public void onNumberChange(String number) {
                tvNumber.setText(number);
            }

            @Override
            public void onWin() {
                // The result is the time since the countdown ended, so a lower value is better, as
                // showWinDialog expects.
                showWinDialog(getElapsedSeconds());
            }
        });
        // The three settings are applied before the countdown starts, since initCard runs in
        // onCreate.
        shulteTable.setUseColors(Settings.getShulteUseColors(this));
        shulteTable.setMode(Settings.getShulteMode(this));
        shulteTable.setMaxVisibleCellSize(Settings.getShulteSize(this));
    }

    @Override
    protected long getBestResult() {
        return Settings.getShulteResult(this);
    }

    @Override
    protected void setBestResult(long result) {
        Settings.setShulteResult(this, result);
    }

    @Override
    protected void showSettingsDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_shulte_settings, null);
        final NumberPicker npSize = (NumberPicker) view.findViewById(R.id.npSize);
        final Spinner spMode = (Spinner) view.findViewById(R.id.spMode);
        final CheckBox cbColors = (CheckBox) view.findViewById(R.id.cbColors);
        // Sizes run from 3 to 7; the picker, spinner and check box start from the stored values.
        npSize.setMinValue(3);
        npSize.setMaxValue(7);
        npSize.setValue(Settings.getShulteSize(this));
        spMode.setSelection(Settings.getShulteMode(this));
        cbColors.setChecked(Settings.getShulteUseColors(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.settings);
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Settings.setShulteSize(ActivityShulte.this, npSize.getValue());
                Settings.setShulteMode(ActivityShulte.this, spMode.getSelectedItemPosition());
                Settings.setShulteUseColors(ActivityShulte.this, cbColors.isChecked());
                // Saving alone would not change the table on screen; refresh restarts the activity
                // so initCard reads the new values and the clock starts over.
                refresh();
            }
        });
        // Cancel only closes the dialog, leaving the stored settings as they were.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }
}
