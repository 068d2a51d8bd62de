/*
 * A 3x3 pattern-input View. Touches become hit cells, which are appended to pattern in order,
 * marked in selected, and drawn as rings with dots joined by lines. ACTION_DOWN wipes any old
 * pattern, the first hit sets inProgress and calls onPatternStart, and ACTION_UP calls
 * onPatternComplete with a copy only if a cell was hit. Callers can switch to ERROR to show a
 * rejected pattern in red and post clearPatternRunnable to wipe it later; a new touch cancels that
 * post.
 */
package com.pelterex.htjf.views.gesturepsd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pattern drawn by touch. Cells are hit when the touch comes within reach of a cell
 * centre; a cell skipped over in a straight line is added on the way.
 */
public class LockPatternView extends View {
    private static final int COLOR_NORMAL = Color.parseColor("#C8C8C8");
    private static final int COLOR_SELECTED = Color.parseColor("#3F8CFF");
    private static final int COLOR_ERROR = Color.parseColor("#F4333C");

    /**
     * pattern keeps the drawing order and selected stops a cell from repeating; addHit and
     * clearPattern keep the two in step.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>();
    private final boolean[][] selected = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private OnPatternListener listener;
    /**
     * True from the first hit until up or cancel; it gates the line to the finger and the
     * completion callback.
     */
    private boolean inProgress;
    /**
     * The last touch position, used as the loose end of the line that follows the finger.
     */
    private float touchX, touchY;

    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public enum DisplayMode {
        DEFAULT, ERROR
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }

    public static class Cell {
        /**
         * of() returns one of nine shared instances, so equal cells are the same object; a row or
         * column outside 0..2 throws ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * ERROR shows the current pattern in red; DEFAULT clears it unless a pattern is being drawn.
     */
    public void setPattern(DisplayMode mode) {
        displayMode = mode;
        // While a pattern is being drawn, DEFAULT only changes the colour, so the stroke under the
        // finger is not wiped.
        if (mode == DisplayMode.DEFAULT && !inProgress) {
            clearPattern();
        }
        invalidate();
    }

    public void postClearPatternRunnable(long delay) {
        // Removing first leaves a single pending clear, timed by the latest delay.
        removeCallbacks(clearPatternRunnable);
        postDelayed(clearPatternRunnable, delay);
    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(clearPatternRunnable);
    }

    private void clearPattern() {
        pattern.clear();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                selected[r][c] = false;
            }
        }
        // Clearing also drops ERROR, so the next pattern is drawn in the selected colour.
        displayMode = DisplayMode.DEFAULT;
        invalidate();
    }

    private float cellWidth() {
        // Cell sizes exclude padding: a width of 330 with 15 padding on each side gives cells 100
        // wide.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // With cells 100 wide and left padding 15, column 2 is centred at 15 + 250 = 265.
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private float radius() {
        return Math.min(cellWidth(), cellHeight()) * 0.3f;
    }

    private Cell hitCell(float x, float y) {
        // Reach is 0.4 of the smaller cell side, wider than the 0.3 drawn radius; for 100-wide
        // cells it is 40, still under half a cell, so two cells' zones never overlap. Comparing
        // squared distances avoids a square root.
        float reach = Math.min(cellWidth(), cellHeight()) * 0.4f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c), dy = y - centerY(r);
                if (dx * dx + dy * dy <= reach * reach) {
                    return Cell.of(r, c);
                }
            }
        }
        return null;
    }

    private void addHit(float x, float y) {
        Cell cell = hitCell(x, y);
        // Misses and cells already in the pattern are ignored, so each cell appears at most once.
        if (cell == null || selected[cell.row][cell.column]) {
            return;
        }
        boolean first = pattern.isEmpty();
        if (!first) {
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row, dc = cell.column - last.column;
            // A step is a jump over a cell only when neither |dr| nor |dc| is 1, so each is 0 or
            // 2. For example, (0,0) to (0,2) passes (0,1), and (0,0) to (2,2) passes (1,1), while
            // a knight-like move such as (0,0) to (1,2) passes none.
            if (Math.abs(dr) != 1 && Math.abs(dc) != 1) {
                int mr = last.row + dr / 2, mc = last.column + dc / 2;
                // The skipped middle cell is added before the target, keeping the order in which
                // the line passes them, unless it is already selected.
                if (!selected[mr][mc]) {
                    selected[mr][mc] = true;
                    pattern.add(Cell.of(mr, mc));
                }
            }
        }
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        // first reflects the pattern before this hit, so onPatternStart fires once per gesture.
        if (first) {
            inProgress = true;
            if (listener != null) {
                listener.onPatternStart();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view takes no touches and leaves any shown pattern as it is.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels a pending delayed clear and wipes the old pattern, including
                // its red state.
                removeCallbacks(clearPatternRunnable);
                clearPattern();
                // inProgress is set again only once this gesture hits a cell.
                inProgress = false;
                if (getParent() != null) {
                    // Stops a parent from taking the move events away in the middle of a gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                addHit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Feeding in the batched historical points keeps a fast stroke from skipping cells
                // between two events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addHit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                addHit(event.getX(), event.getY());
                // A gesture that hit no cell ends without calling the listener.
                if (inProgress) {
                    inProgress = false;
                    if (listener != null) {
                        // The listener gets a copy, so later clears do not empty its list.
                        listener.onPatternComplete(new ArrayList<Cell>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is dropped without notifying the listener.
                inProgress = false;
                clearPattern();
                break;
            default:
                break;
        }
        // Stored for every event so onDraw can draw the line to the finger.
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.ERROR ? COLOR_ERROR : COLOR_SELECTED;
        float radius = radius();
        // The stroke width is a tenth of the radius but at least 2: a radius of 30 gives 3.
        paint.setStrokeWidth(Math.max(2f, radius / 10));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        // The line to the finger is drawn only while a gesture is in progress.
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float x = centerX(c), y = centerY(r);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(selected[r][c] ? color : COLOR_NORMAL);
                canvas.drawCircle(x, y, radius, paint);
                // Selected cells also get a filled dot a third of the ring's radius.
                if (selected[r][c]) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x, y, radius / 3, paint);
                }
            }
        }
    }
}
