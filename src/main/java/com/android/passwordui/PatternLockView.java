/*
 * Draws a square grid of dots and lets the user drag a finger across them to enter a pattern.
 * onSizeChanged triggers initLayout, which places the dots and sizes the paints. onDraw then draws
 * the selected path under the dots. Touch events collect dots into selectedDots in order. On lift,
 * the sequence is reported to the InputCallback either as a comma-joined index string or as a
 * too-short/too-long count, and input is then blocked until clearPattern. markError switches the
 * selected dots to error colours, and the setters change colours, style and touch handling between
 * draws.
 */
package com.android.passwordui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.passwordui.callback.ActionCallback;
import com.android.passwordui.callback.InputCallback;
import com.android.passwordui.style.IndicatorStyle;
import com.android.passwordui.style.LightIndicatorStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

/**
 * <p>View class for handling pattern password setup.</p>
 */
public class PatternLockView extends View {
    /**
     * True between an ACTION_DOWN that hit a dot and the next ACTION_UP; only then do move events
     * add dots.
     */
    private boolean touching = false;
    private boolean sized = false;
    /**
     * When set, the next draw adds a segment from the last selected dot to the finger position
     * held in touchX and touchY.
     */
    private boolean drawUnfinished = false;

    private float circleRadius;
    private float cellSize;
    private float arrowSize;
    private float touchX;
    private float touchY;

    private Paint fillPaint;
    private Paint linePaint;
    private Paint dotPaint;
    private Paint highlightPaint;
    private Paint defaultPaint;

    private int defaultColor;
    private int primaryColor;
    private int correctColor;
    private int secondaryColor;
    private int hitColor;
    private int lineColor;
    private int lineErrorColor;
    private int arrowColor;
    private int arrowErrorColor;
    private int highlightColor;
    private int wrongColor;

    /**
     * Grid position of the last dot returned by getDotAt; -1 means no dot yet, which disables the
     * in-between-dot rule.
     */
    private int lastRow;
    private int lastCol;
    /**
     * Cleared once a finished pattern is reported, and set again only by resetSelection, so a
     * submitted pattern blocks all touches until clearPattern.
     */
    private boolean canInput = true;
    private boolean touchEnabled = true;
    private TimerTask hideTask = null;

    /**
     * Filled by initLayout; until then its entries are null and any draw or hit test would fail.
     */
    private final PatternDot[][] dotMatrix;
    /**
     * Dots in the order they were entered; each dot appears at most once because isNewDot guards
     * each add.
     */
    private final List<PatternDot> selectedDots = new ArrayList<>();
    private final boolean showArrow;
    private final int gridSize;
    private final int maxLength;
    private final int minLength;

    private ActionCallback vibrateListener;
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * view's context here.
     */
    private IndicatorStyle patternStyle = new LightIndicatorStyle(getContext());
    private InputCallback completeListener;

    private boolean hidePath = false;

    public PatternLockView(Context context, AttributeSet attribute){
        this(context, attribute, 0);
    }

    /**
     * Reads styled attributes with chained defaults: the correct and wrong colours fall back to
     * the primary colour, the line colours fall back to the wrong colour, the hit and highlight
     * colours fall back to the secondary colour, and the arrow colours fall back to the hit
     * colour.
     */
    public PatternLockView(Context context, AttributeSet attribute, int param){
        super(context, attribute, param);
        TypedArray array = context.obtainStyledAttributes(attribute, StyleableIds.patternLockView);
        gridSize = array.getInt(StyleableIds.patternLockViewGridSize, 3);
        defaultColor = array.getColor(StyleableIds.patternLockViewDefaultColor, -6710887);
        primaryColor = context.getResources().getColor(StrokeColorIds.primary);
        correctColor = array.getColor(StyleableIds.patternLockViewCorrectColor, primaryColor);
        wrongColor = array.getColor(StyleableIds.patternLockViewWrongColor, primaryColor);
        lineColor = array.getColor(StyleableIds.patternLockViewLineColor, wrongColor);
        lineErrorColor = array.getColor(StyleableIds.patternLockViewLineErrorColor, wrongColor);
        secondaryColor = context.getResources().getColor(StrokeColorIds.secondary);
        hitColor = array.getColor(StyleableIds.patternLockViewHitColor, secondaryColor);
        highlightColor = array.getColor(StyleableIds.patternLockViewHighlightColor, secondaryColor);
        arrowColor = array.getColor(StyleableIds.patternLockViewArrowColor, hitColor);
        arrowErrorColor = array.getColor(StyleableIds.patternLockViewArrowErrorColor, hitColor);
        showArrow = array.getBoolean(StyleableIds.patternLockViewShowArrow, false);
        minLength = array.getInt(StyleableIds.patternLockViewMinLength, 4);
        // TypedArray must be recycled once read; no attribute may be read after this call.
        array.recycle();
        dotMatrix = new PatternDot[gridSize][gridSize];
        // Upper bound on pattern length equals the dot count, e.g. 9 for the default grid size of
        // 3.
        maxLength = gridSize * gridSize;
    }

    /**
     * Draws a filled triangle pointing from one dot to the next, with its tip on the edge of the
     * target dot's circle. For example, from (0,0) to (100,0) with circleRadius 20 and arrowSize
     * 10, the shaft is 70, the tip is at (80,0) and the base corners are at (70,10) and (70,-10).
     */
    private void drawArrow(Canvas canvas, Paint paint, PatternDot from, PatternDot to, float arrowSize) {
        double distance = GeometryUtils.distance(from.x, from.y, to.x, to.y);
        float dirX = (float)(((double)(to.x - from.x)) / distance); // x
        float dirY = (float)(((double)(to.y - from.y)) / distance); // y
        // tan(45°) is 1, so the triangle's half-width equals arrowSize.
        float slope = (float)Math.tan(Math.PI / 4);

        float shaftLength = (float)(distance - (double)arrowSize - (double)circleRadius);

        float offsetX1 = arrowSize * slope * dirX;
        float offsetY1 = arrowSize * slope * dirY;
        float offsetX2 = shaftLength * dirX;
        float offsetY2 = shaftLength * dirY;
        float offsetX3 = from.x;
        float offsetY3 = from.y;

        float tipLength = shaftLength + arrowSize;
        Path path = new Path();
        path.moveTo(dirX * tipLength + offsetX3, tipLength * dirY + offsetY3);
        // Adding (-dirY, dirX) scaled by the half-width gives one base corner; the next line
        // subtracts it for the other corner.
        path.lineTo((offsetX3 + offsetX2) - offsetY1, (offsetY3 + offsetY2) + offsetX1);
        path.lineTo((offsetX3 + offsetX2) + offsetY1, (offsetY3 + offsetY2) - offsetX1);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Path colours depend on the first dot only: state 2 picks the arrow colours, any other state
     * picks the line colours. fillPaint fills the arrowheads and linePaint strokes the segments.
     */
    private void drawSelectedPath(Canvas canvas) {
        if(hidePath || selectedDots.size() == 0)
            return;
        PatternDot firstDot = selectedDots.get(0);
        if(firstDot.state == 2) {
            fillPaint.setColor(arrowColor);
            linePaint.setColor(arrowErrorColor);
        } else {
            fillPaint.setColor(lineColor);
            linePaint.setColor(lineErrorColor);
        }
        PatternDot previous = firstDot;
        for (int i = 1; i < selectedDots.size(); i++) {
            PatternDot current = selectedDots.get(i);
            drawLine(previous, current, canvas, linePaint);
            if(showArrow)
                drawArrow(canvas, fillPaint, previous, current, arrowSize);
            previous = current;
        }

        if (drawUnfinished) {
            PatternDot touchDot = new PatternDot(touchX, touchY, -1);
            drawLine(previous, touchDot, canvas, linePaint);
        }
    }

    /**
     * The path is drawn first so that the dots drawn next cover the line ends.
     */
    private void drawAll(Canvas canvas){
        drawSelectedPath(canvas);
        drawNodes(canvas);
    }

    /**
     * Each dot gets a stroked pass, a filled pass and an image pass from patternStyle. When
     * hidePath is set, every dot is drawn in the idle look, so the pattern is not revealed.
     */
    private void drawNodes(Canvas canvas) {
        PatternDot[][] rows = dotMatrix;
        int length = rows.length;
        for (int i = 0; i < length; i++) {
            PatternDot[] row = rows[i];
            for (PatternDot dot : row) {
                int color = 0;
                int color2 = 0;
                Paint paint = null;
                Drawable drawable = null;
                boolean styled = false;
                if(!hidePath) {
                    if (dot.state == 1) {
                        color = wrongColor;
                        color2 = correctColor;
                        paint = dotPaint;
                        drawable = patternStyle.getInactiveDrawable();
                        styled = true;
                    } else if (dot.state == 2) {
                        color = highlightColor;
                        color2 = hitColor;
                        paint = highlightPaint;
                        drawable = patternStyle.getInactiveDrawable();
                        styled = true;
                    }
                }

                // Idle dots leave color2 at 0, so their filled pass uses a zero colour value.
                if(!styled) {
                    color = defaultColor;
                    paint = defaultPaint;
                    drawable = patternStyle.getActiveDrawable();
                }

                paint.setColor(color);
                patternStyle.drawStroked(canvas, paint, dot, cellSize);
                paint.setColor(color2);
                patternStyle.drawFilled(canvas, paint, dot, cellSize);
                patternStyle.drawImage(canvas, drawable, dot, cellSize);
            }

        }
    }

    private void drawLine(PatternDot from, PatternDot to, Canvas canvas, Paint paint) {
        GeometryUtils.distance(from.x, from.y, to.x, to.y);
        canvas.drawLine(from.x + 0.0F, from.y + 0.0F, to.x - 0.0F, to.y - 0.0F, paint);
    }

    /**
     * Must run after updateSizes, because every stroke width derives from circleRadius; for
     * example, a radius of 18 gives a width of 4.
     */
    private void initPaints(){
        fillPaint = new Paint();
        fillPaint.setColor(lineColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(lineErrorColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(circleRadius / 4.5F);

        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(circleRadius / 4.5F);

        highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeWidth(circleRadius / 4.5F);

        defaultPaint = new Paint();
        defaultPaint.setStyle(Paint.Style.FILL);
        defaultPaint.setAntiAlias(true);
        defaultPaint.setStrokeWidth(circleRadius / 4.5F);
    }

    /**
     * Joins dot indices with commas, e.g. dots 0, 4 and 8 build ",0,4,8", which becomes "0,4,8"
     * once the leading comma is removed.
     */
    private String getPassword(){
        StringBuilder password = new StringBuilder();

        Iterator<PatternDot> iterator = selectedDots.iterator();
        while(iterator.hasNext()){
            PatternDot dot = iterator.next();
            password.append(",").append(dot.index);
        }

        // deleteCharAt(0) throws on an empty builder, so this is only called after onTouchEvent
        // has returned early for an empty selection.
        return password.deleteCharAt(0).toString();
    }

    /**
     * Returns the first dot whose circle contains the point, scanning row by row, or null if none
     * does. lastRow and lastCol are updated as a side effect.
     */
    private PatternDot getDotAt(float x, float y) {
        for (int i = 0; i < dotMatrix.length; i++) {
            for (int j = 0; j < dotMatrix[i].length; j++) {
                PatternDot d = dotMatrix[i][j];
                if (GeometryUtils.isPointInCircle(d.x, d.y, circleRadius, x, y)) {
                    // Jumping two cells in a straight or diagonal line selects the dot in between
                    if (lastRow >= 0 && lastCol >= 0 && ((Math.abs(lastRow - i) == 2 && (Math.abs(lastCol - j) % 2 == 0)) || (Math.abs(lastCol - j) == 2 && Math.abs(lastRow - i) % 2 == 0))) {
                        // For example, after dot (0,0), touching (2,2) returns the middle dot
                        // (1,1). The touched dot is returned on a later event, once (1,1) is the
                        // last position and the jump is only one cell.
                        lastRow = (lastRow + i) / 2;
                        lastCol = (lastCol + j) / 2;
                    } else {
                        lastRow = i;
                        lastCol = j;
                    }
                    return dotMatrix[lastRow][lastCol];
                }
            }
        }

        return null;
    }

    /**
     * PatternDot does not override equals, so contains compares references, and each grid position
     * has a single object.
     */
    private boolean isNewDot(PatternDot dot){
        return !selectedDots.contains(dot);
    }

    /**
     * Returns all previously selected dots to state 0, so the next draw shows them as idle.
     */
    private void resetSelection(){
        Iterator<PatternDot> iterator = selectedDots.iterator();
        while(iterator.hasNext()){
            PatternDot d = iterator.next();
            d.state = 0;
        }

        selectedDots.clear();
        canInput = true;
        lastRow = -1;
        lastCol = -1;
    }

    /**
     * Both sizes scale with cellSize, which is 0 before initLayout; the style supplies the
     * factors.
     */
    private void updateSizes(){
        circleRadius = cellSize * patternStyle.getStrokeScale();
        arrowSize = cellSize * patternStyle.getRadiusScale();
    }

    private void notifyVibrate(){
        if(vibrateListener != null){
            vibrateListener.onSubmit();
        }
    }

    /**
     * postInvalidate may be called off the UI thread and schedules a redraw of the emptied grid.
     */
    public void clearPattern(){
        resetSelection();
        postInvalidate();
    }

    public IndicatorStyle getPatternStyle(){
        return patternStyle;
    }

    /**
     * Runs once: after sized is set, later size changes return immediately. A zero width or height
     * also returns early, so layout waits for a real size.
     */
    public void initLayout() {
        float width = getWidth(), height = getHeight();

        if (sized || width == 0 || height == 0) {
            return;
        }

        float offsetX = 0, offsetY = 0;
        // The grid is a square fitted to the shorter side and centred along the longer one.
        if (width > height) {
            offsetX = (width - height) / 2f;
        } else {
            offsetY = (height - width) / 2f;
        }

        int gap = 3;
        // Each dot takes 7 cells, and the outer margins trim the total by one. For gridSize 3 that
        // is 20 cells; on a 600px square, cellSize is 30 and the centres fall at 90, 300 and 510.
        int base = gridSize * 7 - 1;

        cellSize = Math.min(width, height) / base;
        int numID = 0;
        for (int i = 0; i < dotMatrix.length; i++) {
            float indentY = offsetY + cellSize * (gap + (gap * 2 + 1) * i);
            for (int j = 0; j < dotMatrix[i].length; j++) {
                float indentX = offsetX + cellSize * (gap + (gap * 2 + 1) * j);
                dotMatrix[i][j] = new PatternDot(
                        indentX, indentY, numID++);
            }
        }

        // Sizes must exist before initPaints reads circleRadius, and sized is set last.
        updateSizes();
        initPaints();
        sized = true;
    }

    /**
     * Marks every selected dot with state 2; drawSelectedPath and drawNodes map that state to the
     * error colours.
     */
    public void markError(){
        PatternDot d;
        Iterator<PatternDot> iterator = selectedDots.iterator();
        while(iterator.hasNext()){
            d = iterator.next();
            d.state = 2;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawAll(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Layout depends on the final size, so the grid is built here rather than in the constructor.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        initLayout();
    }

    /**
     * Selects dots while touching and reports on lift. A revisited dot only extends the rubber
     * band. If no InputCallback is set, canInput is never cleared, so new patterns can always be
     * started.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionevent) {
        if (!canInput || !touchEnabled) return false;

        // Cleared on every event so that the rubber band shows only while the finger sits between
        // dots or over an already-selected dot.
        drawUnfinished = false;
        float touchX = motionevent.getX();
        float touchY = motionevent.getY();

        PatternDot dot = null;
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag gesture.
                getParent()
                        .requestDisallowInterceptTouchEvent(true);
                if(hideTask != null){
                    hideTask.cancel();
                    hideTask = null;
                }
                // Resets lastRow and lastCol to -1 before the hit test, so the first dot of a new
                // pattern never triggers the in-between rule.
                resetSelection();
                dot = getDotAt(touchX, touchY);
                if (dot != null) {
                    touching = true;
                }
                // onCleared is called on every down event, even when the touch missed all dots.
                if(completeListener != null)
                    completeListener.onCleared();
                break;

            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    dot = getDotAt(touchX, touchY);
                    if (dot == null) {
                        drawUnfinished = true;
                        this.touchX = touchX;
                        this.touchY = touchY;
                    }
                }
                break;

            // touching is cleared here, so the dot under the lifted finger is not added by the
            // block below.
            case MotionEvent.ACTION_UP:
                dot = getDotAt(touchX, touchY);
                touching = false;
                break;
        }
        // On ACTION_DOWN this adds the first dot, and on ACTION_MOVE it adds each new dot, with a
        // vibrate callback per added dot.
        if (touching && dot != null) {
            if (isNewDot(dot)) {
                dot.state = 1;
                selectedDots.add(dot);
                notifyVibrate();
            } else {
                drawUnfinished = true;
                this.touchX = touchX;
                this.touchY = touchY;
            }
        }

        // Runs on ACTION_UP, and also on any event after a down that missed every dot; an empty
        // selection returns early without reporting or redrawing.
        if (!touching && completeListener != null) {
            if(selectedDots.isEmpty()) return true;
            canInput = false;
            // Lengths outside minLength..maxLength (4..9 by default) report only the count through
            // onDigitRemoved.
            if(selectedDots.size() < minLength || selectedDots.size() > maxLength)
                completeListener.onDigitRemoved(selectedDots.size());
            else completeListener.onTextChanged(getPassword());
        }
        postInvalidate();

        return true;
    }

    /**
     * Index 0 sets every primary-derived colour and index 2 sets every secondary-derived colour;
     * index 1 is not read. A length of 1 or 2 stops after the primary colours. Colours are read at
     * draw time, so they take effect on the next redraw, which this method does not request.
     */
    public void setColorConfig(Integer... colorConfig){
        if(colorConfig == null || colorConfig.length == 0) return;
        primaryColor = colorConfig[0];
        correctColor = wrongColor = primaryColor;
        lineColor = lineErrorColor = primaryColor;
        if(colorConfig.length <= 2) return;
        secondaryColor = colorConfig[2];
        hitColor = highlightColor = secondaryColor;
        arrowColor = arrowErrorColor = secondaryColor;
    }

    public void setDefaultColor(int color){
        defaultColor = color;
    }

    public void setHidePath(boolean hidePath){
        this.hidePath = hidePath;
    }

    public void setOnCompleteListener(InputCallback listener){
        completeListener = listener;
    }

    public void setOnVibrateListener(ActionCallback listener){
        vibrateListener = listener;
    }

    /**
     * Replaces the style and resets the idle and primary colour groups from it; the secondary
     * colours keep their values.
     */
    public void setPatternStyle(IndicatorStyle style){
        patternStyle = style;
        defaultColor = style.getIdleDotColor();
        primaryColor = patternStyle.getDefaultColor();
        wrongColor = correctColor = primaryColor;
        lineColor = lineErrorColor = primaryColor;
        // Sizes are recomputed only after layout, because cellSize is 0 before it; stroke widths
        // set by initPaints are not changed here.
        if(sized) updateSizes();
    }

    public void setTouchEnable(boolean touchEnabled){
        this.touchEnabled = touchEnabled;
    }
}
