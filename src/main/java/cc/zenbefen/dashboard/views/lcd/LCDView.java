/*
 * Keeps a 32-character buffer for a 16 x 2 display and paints it as text on a solid background.
 * The setters and print only change fields and request a redraw. onDraw then splits the padded
 * area into 16 equal columns and 2 rows and draws each non-space character centred in its cell.
 */
package cc.zenbefen.dashboard.views.lcd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * A 16 x 2 character display. print writes from a cell onward, running on into the next row.
 */
public class LCDView extends View {

    private static final int COLUMNS = 16;
    private static final int ROWS = 2;

    /**
     * Cells are stored row by row: a cell's index is y * 16 + x, so row 1 starts at index 16. init
     * fills the buffer with spaces, which onDraw treats as empty cells.
     */
    private final char[] cells = new char[COLUMNS * ROWS];
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.rgb(0x8A, 0xC3, 0x4A);

    public LCDView(Context context) {
        super(context);
        init();
    }

    public LCDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setColor(Color.BLACK);
        Arrays.fill(cells, ' ');
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        invalidate();
    }

    public void clear() {
        Arrays.fill(cells, ' ');
        invalidate();
    }

    /**
     * Writes text from column x of row y; characters past the last cell are dropped.
     */
    public void print(int x, int y, String text) {
        if (text != null) {
            // Example: x = 14, y = 0, "Hello" writes 'H' and 'e' to cells 14 and 15, then "llo" to
            // cells 16 to 18, the start of row 1. A negative start still advances: x = -2, y = 0,
            // "abc" stores only 'c' in cell 0.
            int pos = y * COLUMNS + x;
            for (int i = 0; i < text.length() && pos < cells.length; i++, pos++) {
                if (pos >= 0) {
                    cells[pos] = text.charAt(i);
                }
            }
        }
        // A redraw is requested even when text is null.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(color);
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
        float rowHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) ROWS;
        // Sized so a character fits one cell.
        textPaint.setTextSize(Math.min(rowHeight * 0.8f, cellWidth / 0.6f));
        // ascent is negative, so this puts the middle of the glyphs at the middle of the row.
        float baseline = (rowHeight - textPaint.ascent() - textPaint.descent()) / 2f;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                char c = cells[row * COLUMNS + col];
                if (c != ' ') {
                    float cx = getPaddingLeft() + col * cellWidth + (cellWidth - textPaint.measureText(String.valueOf(c))) / 2f;
                    canvas.drawText(String.valueOf(c), cx, getPaddingTop() + row * rowHeight + baseline, textPaint);
                }
            }
        }
    }
}
