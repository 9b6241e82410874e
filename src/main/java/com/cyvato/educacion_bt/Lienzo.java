/*
 * Provides a finger-drawing view that paints strokes into an offscreen bitmap, which onDraw copies
 * to the screen together with the stroke still in progress. Each touch-down starts a new Path and
 * a DrawPathC snapshot. Moves extend the path with quadratic curves, and touch-up burns the path
 * into the bitmap and pushes the snapshot onto savePath. Undo moves the last snapshot to
 * deletePath and rebuilds the bitmap from what remains, while redo pops it back and draws it
 * again. The brush and its color are static, so every Lienzo instance shares them, along with the
 * static setters for size and erase mode.
 */
package com.cyvato.educacion_bt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class Lienzo extends View {
    /**
     * Because this field is static, erase mode applies to all instances at once.
     */
    private static boolean borrado;
    /**
     * The chosen color lives in a static field so that setBorrado can restore it after erase mode
     * ends.
     */
    private static int paintColor = Color.RED;
    /**
     * Finished strokes are kept in drawing order, and undo rebuilds the bitmap from this list.
     */
    private ArrayList<DrawPathC>  savePath=new ArrayList<DrawPathC>();
    /**
     * Undone strokes form a stack for redo. The most recently undone stroke is the last element.
     */
    private ArrayList<DrawPathC>  deletePath=new ArrayList<DrawPathC>();
    /**
     * Holds the last color set that was not fully transparent. It is empty until setColor is first
     * called with one.
     */
    private String ColorViejo="";
    static float TamanyoPunto;
    private int bitmapWidth;
    private int bitmapHeight;
    private Path drawPath;
    private Paint canvasPaint;
    private Canvas drawCanvas;
    private DrawPathC dp;
    private Bitmap canvasBitmap;
    private static Paint drawPaint;
    /**
     * A move shorter than 4 pixels on both axes is ignored, which keeps tiny jitters out of the
     * path.
     */
    private static final float TOUCH_TOLERANCE=4;
    private float mX,mY;

    public Lienzo(Context context, AttributeSet attrs){
        super(context, attrs);
        setupDrawing();
    }

    /**
     * Creates a new shared brush with the current paintColor, a width of 20, round joins and caps,
     * and no transfer mode. Calling it again therefore resets the size and turns off the eraser.
     */
    private void setupDrawing(){
        drawPath=new Path();
        drawPaint=new Paint();
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(20);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        canvasPaint=new Paint(Paint.DITHER_FLAG);
    }

    /**
     * Depends on bitmapWidth and bitmapHeight, which onSizeChanged sets, so it must not run before
     * the view has been laid out. It replaces the bitmap with a blank one.
     */
    private void setupDrawingCanvas(){
        canvasBitmap=Bitmap.createBitmap(bitmapWidth,bitmapHeight, Bitmap.Config.ARGB_8888);
        drawCanvas=new Canvas(canvasBitmap);
        canvasPaint=new Paint(Paint.DITHER_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        System.out.println("ENTRA A ONSIZE CHANGED");
        bitmapWidth = w;
        bitmapHeight = h;
        // A size change creates a blank bitmap, so whatever was drawn before is not carried over.
        canvasBitmap=Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
        drawCanvas=new Canvas(canvasBitmap);
        canvasPaint=new Paint(Paint.DITHER_FLAG);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The finished strokes come from the bitmap. The stroke still in progress is drawn
        // straight from drawPath, because it is written into the bitmap only on touch-up.
        canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
        if (drawPath != null) {
            canvas.drawPath(drawPath, drawPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX=event.getX();
        float touchY=event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath=new Path();
                dp=new DrawPathC();
                dp.path=drawPath;
                // Each stroke keeps its own copy of the brush, so redrawing it on undo and redo
                // leaves the brush as it is.
                dp.paint=new Paint(drawPaint);
                dp.color=drawPaint.getColor();
                dp.tamanio=drawPaint.getStrokeWidth();
                touch_start(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(touchX,touchY);
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                break;
            default:
                // Returning false for any other action tells the system this view did not handle
                // the event.
                return false;
        }
        invalidate();
        return true;
    }

    private void touch_start(float x,float y){
        // Path.moveTo begins a new contour at the touch point, and mX and mY remember the last
        // accepted point.
        drawPath.reset();
        drawPath.moveTo(x, y);
        mX=x;
        mY=y;
    }

    private void touch_move(float x,float y){
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Each curve uses the previous point as its control point and ends at the midpoint. For
        // example, with mX at 10, a touch at 12 is ignored (dx is 2), while a touch at 16 adds a
        // curve ending at 13 and moves mX to 16.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            drawPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up(){
        // The path ends with a line to the last accepted point, so a tap with no movement still
        // leaves a dot.
        drawPath.lineTo(mX,mY);
        drawCanvas.drawPath(drawPath,drawPaint);
        savePath.add(dp);
        // A new stroke ends the redo history.
        deletePath.clear();
        // Clearing drawPath stops onDraw from drawing the finished stroke a second time on top of
        // the bitmap.
        drawPath=null;
    }

    public void setColor(String newcolor){
        // An empty string leaves the brush unchanged.
        if (newcolor.length()==0){
            return;
        }
        invalidate();

        if (!"#00000000".equals(newcolor)){
            ColorViejo = newcolor;
        }
        // Color.parseColor throws IllegalArgumentException for strings it does not recognise, such
        // as names it does not know or hex values without a leading "#".
        paintColor = Color.parseColor(newcolor);
        drawPaint.setColor(paintColor);
        // A fully transparent color is the eraser: its strokes clear what they pass over.
        drawPaint.setXfermode(Color.alpha(paintColor)==0 ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public String getColor()
    {
        return ColorViejo;
    }

    /**
     * This changes the shared static brush, so it affects every instance and only strokes started
     * after the call.
     */
    public static void setTamanyoPunto(float nuevoTamanyo ){
        drawPaint.setStrokeWidth(nuevoTamanyo);
    }

    public static void setBorrado(boolean nuevoEstado){
        borrado=nuevoEstado;
        if(borrado){
            // Erase mode paints white rather than clearing pixels. Switching it off restores
            // paintColor.
            drawPaint.setColor(Color.WHITE);
        }else{
            drawPaint.setColor(paintColor);
        }
    }



    /**
     * Starts a fresh drawing with a blank bitmap, a reset brush, and empty undo and redo stacks.
     */
    public void NuevoDibujo(){
        setupDrawing();
        setupDrawingCanvas();
        invalidate();
        savePath.clear();
        deletePath.clear();
    }

    /**
     * With no saved strokes, it does nothing.
     */
    public void onClickUndo () {
        System.out.println(savePath.size()+"TAMAÑO ACTUAL ARRELGO");
        if (savePath != null && savePath.size() > 0) {
            // Pixels cannot be removed one by one, so undo clears the bitmap and redraws every
            // remaining stroke with its own paint.
            setupDrawingCanvas();
            DrawPathC lastPath = savePath.get(savePath.size() - 1);
            deletePath.add(lastPath);
            savePath.remove(savePath.size() - 1);

            for (DrawPathC p : savePath) {
                p.paint.setColor(p.color);
                p.paint.setStrokeWidth(p.tamanio);
                drawCanvas.drawPath(p.path,p.paint);

            }
            invalidate();


        }
    }

    /**
     * The restored stroke is the last in drawing order, so drawing it on top of the current bitmap
     * is enough and no full rebuild is needed.
     */
    public void onClickRedo(){
        if (deletePath.size() > 0) {

            DrawPathC lastPath = deletePath.get(deletePath.size() - 1);
            savePath.add(lastPath);
           // The color and width are restored from the snapshot before drawing, as undo does.
           lastPath.paint.setColor(lastPath.color);
            lastPath.paint.setStrokeWidth(lastPath.tamanio);
            drawCanvas.drawPath(lastPath.path,lastPath.paint);
            deletePath.remove(deletePath.size() - 1);
            invalidate();

        }
    }


    /**
     * Snapshot of one stroke: its path and its own copy of the paint, with that paint's color and
     * width.
     */
    class DrawPathC
    {
        Path path;  // PATH
        Paint paint; // Paint object
        int color;
        float tamanio;
    }



}
