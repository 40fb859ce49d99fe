/*
 * Scroll item that is first drawn lower by a starting offset and then slides up to its normal
 * position. Each shrink call cuts the offset by a third, by at least minStep and at most maxStep,
 * until it reaches zero. Layout or resetOffset restores the offset from baseOffset and restarts
 * the slide.
 */
import javax.microedition.lcdui.Graphics;

public class ScrollItem extends ScrollBase {
    private int offset;
    private int minStep = 2;
    /**
     * A value of -1 leaves the step uncapped.
     */
    private int maxStep = -1;
    private boolean exhausted;

    public boolean shrink() {
        boolean animated = super.shrink();
        if (!exhausted) {
            int y = offset;
            // Example with offset 30: the steps are 10, 6, 4, 3, 2, 2, 2, and the last step clamps
            // the offset to 0.
            int delta = Math.max(minStep, y / 3);
            if (maxStep != -1 && delta > maxStep) {
                delta = maxStep;
            }
            y = y - delta;
            if (y <= 0) {
                y = 0;
                exhausted = true;
            }
            offset = y;
            animated = true;
        }
        return animated;
    }

    public void resetOffset() {
        super.resetOffset();
        if (baseOffset != 0) {
            offset = baseOffset;
            resetPending = false;
            exhausted = false;
        }
    }

    public void onLayout(FormBase form, int width, int height) {
        super.onLayout(form, width, height);
        if (resetPending) {
            resetPending = false;
            exhausted = false;
            offset = baseOffset;
        }
    }

    public void paintShifted(FormBase form, int x, int y, int left, int right, Graphics g) {
        super.paintShifted(form, x, y + offset, left, right, g);
    }
}
