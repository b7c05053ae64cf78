package unnamed;

/**
 * A menu row holding a value between minValue and maxValue. Left and right step it (onResult, the
 * adjustable interface); a change is passed to the screen with the row's action code.
 */
public abstract class ValueSlider extends Control implements ResultListener {
    public int value;
    public int minValue;
    public int maxValue;

    public ValueSlider(int labelId, int action, int value, int minValue, int maxValue) {
        super(labelId, action, null, -1);
        this.value = value;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void notifyChanged() {
        host.performAction(row, null, -1, this);
    }

    /** Steps the value by delta, kept within minValue..maxValue; a change is notified. */
    public void onResult(int delta, boolean flag) {
        int newValue = this.value + delta;
        if (newValue < this.minValue) {
            newValue = this.minValue;
        } else if (newValue > this.maxValue) {
            newValue = this.maxValue;
        }
        if (newValue != this.value) {
            this.value = newValue;
            this.notifyChanged();
        }
    }
}
