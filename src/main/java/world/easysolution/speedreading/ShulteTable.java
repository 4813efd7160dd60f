/*
 * Custom view that draws a square grid of shuffled labels and has the user tap them in a fixed
 * order. startNewGame gives each grid position a Cell with one label and fills searchNumbers with
 * the targets in ascending order. onDraw lays the cells out from the view width. onTouchEvent maps
 * a press to a cell, removes the matched target and advances through searchNextNumber. The
 * listener is told each new target, and of the win once the target list is empty; every setter
 * restarts the game, so changing size, colors or mode discards progress.
 */
package world.easysolution.speedreading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShulteTable extends View {
    public static final int SHULTE_MODE_NUMBERS = 0;
    public static final int SHULTE_MODE_ABC = 1;
    public static final int SHULTE_MODE_RUS_ABC = 2;

    private OnShulteStatusChange onShulteStatusChange;
    private float oldX, oldY, curX, curY;

    public void setOnShulteStatusChange(OnShulteStatusChange onShulteStatusChange) {
        this.onShulteStatusChange = onShulteStatusChange;
    }

    /**
     * onNumberChange receives the label to tap next; onWin fires when no targets remain and is
     * followed by one more onNumberChange.
     */
    public interface OnShulteStatusChange{
        public void onNumberChange(String number);
        public void onWin();
    }

    /**
     * Side length of the grid in cells; the board holds its square, e.g. 5 gives 25 cells.
     */
    private int maxVisibleCellSize = 5;
    /**
     * Pixel shift added to every drawn cell; grid lines use it modulo cellSize.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    private Paint paint = new Paint();
    private Paint paintCell = new Paint();
    private List<Cell> cells = new ArrayList<Cell>();
    private boolean scrollDown = false;

    /**
     * Recomputed in each onDraw from the view width, so it is 0 until the first draw.
     */
    private int cellSize = 0;

    /**
     * 1-based column and row of the cell under the current press; -1 means no press, so no cell
     * matches and none is highlighted.
     */
    private int cellX = -1, cellY = -1;

    /**
     * Remaining targets in tap order; the head is the current target.
     */
    private List<String> searchNumbers = new ArrayList<String>();
    private String searchNumber = "-1";
    /**
     * Whether the last press hit the current target; chooses a green or red highlight.
     */
    private boolean numberFound = false;

    private List<Integer> colors = new ArrayList<Integer>();
    private boolean useColors = false;

    private Random rnd = new Random();

    private int mode = SHULTE_MODE_NUMBERS;

    public ShulteTable(Context context) {
        super(context);
        init();
    }

    public ShulteTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShulteTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets up the paints and the palette before startNewGame, so a board exists before the first
     * draw.
     */
    private void init(){
        paint.setColor(0xFF000000);
        paint.setStrokeWidth(2);

        paintCell.setColor(0xFF0000FF);
        paintCell.setStrokeWidth(2);

        colors.add(Color.parseColor("#FF572F"));
        colors.add(Color.parseColor("#FED134"));
        colors.add(Color.parseColor("#408627"));

        colors.add(Color.parseColor("#003BC6"));
        startNewGame();
    }

    public void setMaxVisibleCellSize(int maxVisibleCellSize) {
        this.maxVisibleCellSize = maxVisibleCellSize;
        startNewGame();
    }

    public void setUseColors(boolean useColors){
        this.useColors = useColors;
        startNewGame();
    }

    public void setMode(int mode){
        this.mode = mode;
        startNewGame();
    }

    /**
     * Rebuilds cells and targets for the current mode and size, then announces the first target
     * and requests a redraw.
     */
    public void startNewGame() {
        cells.clear();
        Random rnd = new Random();

        List<String> rndList = new ArrayList<String>();

        searchNumbers = new ArrayList<String>();

        // Labels 1 through side squared, every one of them a target, in ascending order.
        if (mode == SHULTE_MODE_NUMBERS){
            for (int i = 1; i <= maxVisibleCellSize * maxVisibleCellSize; i++) {
                rndList.add("" + i);
                searchNumbers.add("" + i);
            }
        }

        // Letters run out after 26: a side of 6 gives 36 cells, so 10 get a "*" filler that is
        // never a target and so can never match a press.
        if (mode == SHULTE_MODE_ABC){
            char ch = 'A';
            for (int i = 1; i <= maxVisibleCellSize * maxVisibleCellSize; i++) {
                if (i <= 26) {
                    rndList.add("" + ch);
                    searchNumbers.add("" + ch);
                    ch++;
                } else {
                    rndList.add("*");
                }
            }
        }

        if (mode == SHULTE_MODE_RUS_ABC){
            char ch = '\u0410';
            for (int i = 1; i <= maxVisibleCellSize * maxVisibleCellSize; i++) {
                if (i <= 32){
                    rndList.add("" + ch);
                    searchNumbers.add("" + ch);
                    ch++;
                } else {
                    rndList.add("*");
                }
            }
        }

        // Columns outer, rows inner; each cell takes a random remaining label and removes it, so
        // every label lands on exactly one cell.
        for (int x = 0; x < maxVisibleCellSize; x++){
            for (int y = 0; y < maxVisibleCellSize; y++){
                Cell cell = new Cell();
                cell.coordX = x + 1;
                cell.coordY = y + 1;
                int idx = rnd.nextInt(rndList.size());
                cell.inside = rndList.get(idx);
                rndList.remove(idx);
                cells.add(cell);
            }
        }
        searchNextNumber();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xFFFFFFFF);
        paint.setStrokeWidth(2);

        // Integer division: a 1080-pixel width with 5 cells gives 216-pixel cells, and any
        // leftover pixels stay unused on the right.
        cellSize = getWidth() / maxVisibleCellSize;

        if (scrollDown){
            int y = Cell.getNextEquationTopCoord(cells) * cellSize;
            if (y > getHeight()){
                offsetY = -y + getHeight();
            }
            offsetX = 0;
            scrollDown = false;
        }

        // side + 1 lines bound side cells in each direction.
        for (int x = 0; x < maxVisibleCellSize + 1; x++){
            canvas.drawLine(offsetX % cellSize + x * cellSize, 0, offsetX % cellSize + x * cellSize, getHeight(), paintCell);
        }

        for (int y = 0; y < maxVisibleCellSize + 1; y++){
            canvas.drawLine(0, offsetY % cellSize + y * cellSize, getWidth(), offsetY % cellSize + y * cellSize, paintCell);
        }

        for (int i = 0; i < cells.size(); i++){
            Cell cell = cells.get(i);
            int coordX = cell.coordX;
            int coordY = cell.coordY;

            // Only the pressed cell gets a filled background, green when it held the target and
            // red otherwise.
            if (cellX == coordX && cellY == coordY){
                if (numberFound){
                    paint.setColor(0xFF00FF00);
                } else {
                    paint.setColor(0xFFFF0000);
                }
                canvas.drawRect((coordX - 1) * cellSize + offsetX, (coordY - 1) * cellSize + offsetY, (coordX) * cellSize + offsetX, (coordY) * cellSize + offsetY, paint);
            }

            String out = "" + cell.inside;
            String equation = cell.operation;

            paint.setTextSize((float)cellSize * 0.7f);

            // In colored mode a cell still holding opaque black gets a random palette color once;
            // the color is stored on the cell, so it stays the same across redraws.
            if (!useColors){
                paint.setColor(0xFF000000);
            } else {
                if (cell.color == 0xFF000000){
                    cell.color = colors.get(rnd.nextInt(colors.size()));
                }
                paint.setColor(cell.color);
            }

            // Half the spare width centers the label, e.g. cellSize 216 and a text 60 wide gives
            // 78. ascent is negative, so subtracting descent and ascent puts the baseline where
            // the glyphs sit centered vertically.
            float outOffsetX = ((float)cellSize - paint.measureText(out)) / 2f;
            float equationOffsetX = ((float)cellSize - paint.measureText(equation)) / 2f;
            float textOffsetY = ((float)cellSize - paint.descent() - paint.ascent()) / 2f;
            canvas.drawText(out, outOffsetX + (coordX - 1) * cellSize + offsetX, textOffsetY + (coordY - 1) * cellSize + offsetY, paint);

            if (cell.comma){
                canvas.drawText(",", (coordX - 1) * cellSize + offsetX, textOffsetY + (coordY - 1) * cellSize + offsetY, paint);
            }

            if (cell.carrier){
                paint.setTextSize(cellSize / 2);
                paint.setColor(0xFF888888);
                canvas.drawText("1", outOffsetX + (coordX - 1) * cellSize + offsetX, textOffsetY + (coordY - 1) * cellSize + offsetY, paint);
            }

            // Back to black, full-cell text size and a thick stroke for the borders and equation
            // below; the next cell sets its own text size again.
            paint.setColor(0xFF000000);
            paint.setTextSize(cellSize);
            paint.setStrokeWidth(6f);

            // Index 0 draws the bottom edge, 1 the left, 2 the top and 3 the right, going by the
            // coordinates used.
            if (cells.get(i).border[0]){
                canvas.drawLine((coordX - 1) * cellSize + offsetX, (coordY) * cellSize + offsetY, (coordX) * cellSize + offsetX, (coordY) * cellSize + offsetY, paint);
            }

            if (cells.get(i).border[1]){
                canvas.drawLine((coordX - 1) * cellSize + offsetX, (coordY - 1) * cellSize + offsetY, (coordX - 1) * cellSize + offsetX, (coordY) * cellSize + offsetY, paint);
            }

            if (cells.get(i).border[2]){
                canvas.drawLine((coordX - 1) * cellSize + offsetX, (coordY - 1) * cellSize + offsetY, (coordX) * cellSize + offsetX, (coordY - 1) * cellSize + offsetY, paint);
            }

            if (cells.get(i).border[3]){
                canvas.drawLine((coordX) * cellSize + offsetX, (coordY - 1) * cellSize + offsetY, (coordX) * cellSize + offsetX, (coordY) * cellSize + offsetY, paint);
            }

            // (2·coordY − 1)·cellSize/2 is the cell's vertical middle, so the equation sits half a
            // cell below where the label row would be.
            if (!equation.equals("")){
                canvas.drawText(equation, (coordX - 1) * cellSize + equationOffsetX + offsetX, (coordY - 1 + coordY) * cellSize / 2 + textOffsetY + offsetY, paint);
            }
        }
    }

    /**
     * Takes the head of searchNumbers as the target. When the list is empty it reports a win and
     * keeps the previous target; the target is passed to the listener in both cases.
     */
    private void searchNextNumber(){
        if (searchNumbers.size() > 0){
            searchNumber = searchNumbers.get(0);
        } else {
            if (onShulteStatusChange != null){
                onShulteStatusChange.onWin();
            }
        }
        if (onShulteStatusChange != null){
            onShulteStatusChange.onNumberChange(searchNumber);
        }
    }

    /**
     * Returning true keeps the rest of the gesture coming to this view, which the ACTION_UP branch
     * needs to clear the highlight.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Maps the press to a 1-based cell: x 450 with 216-pixel cells gives column 3. The
                // offsets are not subtracted here.
                cellX = (int)(eventX / cellSize) + 1;
                cellY = (int)(eventY / cellSize) + 1;

                // Cleared first, so a miss shows red.
                numberFound = false;
                for (int i = 0; i < cells.size(); i++){
                    if (cells.get(i).coordX == cellX && cells.get(i).coordY == cellY){
                        if (cells.get(i).inside.equals(searchNumber)){
                            // searchNumber is the very object taken from this list, so the
                            // identity check finds its entry.
                            for (int j = 0; j < searchNumbers.size(); j++){
                                if (searchNumbers.get(j) == searchNumber){
                                    searchNumbers.remove(j);
                                    break;
                                }
                            }

                            // Advancing may fire onWin before the hit is marked found.
                            searchNextNumber();
                            numberFound = true;
                        }
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // No cell matches -1, so onDraw stops highlighting.
                cellX = -1;
                cellY = -1;
                invalidate();
                break;
        }

        oldX = curX;
        oldY = curY;
        invalidate();
        return true;
    }

    /**
     * Passes the width spec as the height spec as well, so the view measures square to match the
     * side-by-side grid.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = widthMeasureSpec;
        int height = width;
        super.onMeasure(width, height);
    }
}
