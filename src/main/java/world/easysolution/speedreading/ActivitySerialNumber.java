package world.easysolution.speedreading;

import world.easysolution.speedreading.utils.Settings;

/**
 * Serial number: the remember number training, with the digits of each number shown one after
 * another, one a second, in the same place. It keeps its own digit count and results.
 */
public class ActivitySerialNumber extends ActivityRememberNumber {

    @Override
    protected int getNameId() {
        return R.string.training_serial_number;
    }

    @Override
    protected int getDescriptionId() {
        return R.string.training_serial_number_description;
    }

    @Override
    protected String getFlurryName() {
        return "SerialNumber";
    }

    @Override
    protected int getDigits() {
        return Settings.getRememberSerialNumberDigits(this);
    }

    @Override
    protected long getBestResult() {
        return Settings.getRememberSerialNumberResult(this);
    }

    @Override
    protected void setBestResult(long result) {
        Settings.setRememberSerialNumberResult(this, (int) result);
    }

    @Override
    protected void saveSetting(int value) {
        Settings.setRememberSerialNumberDigits(this, value);
    }

    @Override
    protected void showNumber() {
        for (int i = 0; i < number.length(); i++) {
            final String digit = number.substring(i, i + 1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvNumber.setText(digit);
                }
            }, i * 1000);
        }
        handler.postDelayed(hideNumberRunnable, number.length() * 1000);
    }
}
