/*
 * Custom SurfaceView that draws a spinning wheel of colored segments on its own thread and works
 * out which segment comes to rest at the top. surfaceCreated builds the paints and the drawing
 * rectangle, then starts a loop that redraws about every 50 ms until surfaceDestroyed clears
 * mIsDrawing. setSpeed starts a spin, and each frame adds mSpeed degrees to startAngle.
 * stopLuckyWheel makes each frame lower the speed in steps. Once the speed reaches 0, one frame
 * writes the segment covering 270 degrees, the top of the wheel, to AppData's selected item, or
 * NONE when a boundary sits exactly there.
 */
package com.solvolia.fishandbear;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 转盘view
 */

public class LuckyWheelView extends SurfaceView implements SurfaceHolder.Callback,Runnable{

    private int mCenter;
    private int mPadding;
    private int mDiameter;
    /**
     * 绘图的Paint
     */
    private Paint mBGPaint;
    /**
     * 每项背景颜色
     */
    public static int[] colors = AppData.defaultColors;
    /**
     * 绘制每项的矩形
     */
    private RectF mRecF;
    /**
     * 绘制每项的字体Paint
     */
    private Paint mTextPaint;
    /**
     * 18sp converted to pixels for the current display density.
     */
    private float mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,18,getResources().getDisplayMetrics());
    private List<String> contents = new ArrayList<>();

    /**
     * Cleared by setSpeed. Because it is public and static, every instance shares it.
     */
    public static boolean isStopped = true;

    private int itemCount;

    /**
     * SurfaceHolder
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * 绘制的线程
     */
    private Thread mThread;


    /**
     * Keeps the drawing thread's loop running. It is set in surfaceCreated and cleared in
     * surfaceDestroyed, after which run() exits once the current frame ends.
     */
    private boolean mIsDrawing;
    /**
     * 画布
     */
    private Canvas mCanvas;

    /**
     * Degrees added to startAngle per frame. It is written from the UI thread and read by the
     * drawing thread, hence volatile.
     */
    private volatile double mSpeed = 0;

    private volatile int startAngle = 0;

    private boolean hasClickStopButton = false;

    /**
     * Ensures the result is recorded only once per stop; setSpeed clears it for the next spin.
     */
    private boolean hasGetResult = false;

    public LuckyWheelView(Context context) {
        super(context);
        initVariable();
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVariable();
    }

    public LuckyWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVariable();
    }

    private void initVariable() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Makes the view square on its shorter side. Width 600 with padding 20 gives a diameter of
        // 560, and mCenter is 280.
        int width = Math.min(getMeasuredHeight(),getMeasuredWidth());

        // The left padding is used on every side.
        mPadding = getPaddingLeft();

        mDiameter = width - mPadding * 2;

        mCenter = mDiameter / 2;

        setMeasuredDimension(width,width);
    }

    public void setSpeed(int speed){
        mSpeed = speed;
        isStopped = false;
        hasClickStopButton = false;
        hasGetResult = false;
        Log.d("crx", "speed=" + speed);
    }

    public void stopLuckyWheel(){
        // Only arms the slowdown while the wheel is spinning.
        if (mSpeed > 0){
            hasClickStopButton = true;
        }
    }

    public void setContents(List<String> contents){
        // Keeps the caller's list object rather than a copy, so clearContents empties that same
        // list.
        this.contents = contents;
    }

    public void clearContents(){
        this.contents.clear();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mBGPaint = new Paint();
        mBGPaint.setAntiAlias(true);
        mBGPaint.setDither(true);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(mTextSize);

        // Relies on mPadding and mDiameter from onMeasure, so measuring must come before the
        // surface is created.
        mRecF = new RectF(mPadding,mPadding,mDiameter + mPadding, mDiameter + mPadding);

        mIsDrawing = true;

        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsDrawing = false;
    }

    @Override
    public void run() {
        while (mIsDrawing){
            long start = System.currentTimeMillis();
            drawLuckyWheel();
            long end = System.currentTimeMillis();

            // A frame that takes 20 ms sleeps 30 ms more, giving about 20 frames a second; slower
            // frames do not sleep at all.
            if (end - start < 50){
                try {
                    Thread.sleep(50 - (end - start));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    private void drawLuckyWheel(){
        try {
            //获得canvas
            mCanvas = mSurfaceHolder.lockCanvas();
            // lockCanvas may return null when the surface is not available, so every draw checks
            // for it.
            if (mCanvas != null){
                //进行绘制背景
                mCanvas.drawColor(Color.WHITE);
            }

            if (mCanvas != null && contents.size() > 0){
                itemCount = contents.size();
                float currentAngle = startAngle;
                // For example, three items give 120 degrees per segment.
                float eachAngle = 360 * 1.0f / (itemCount * 1.0f);
                for (int i=0;i<itemCount;i++){
                    //方块部分
                    mBGPaint.setColor(getResources().getColor(colors[i]));
                    mCanvas.drawArc(mRecF,currentAngle,eachAngle,true,mBGPaint);
                    //文字部分
                    drawText(currentAngle,eachAngle,contents.get(i));

                    if (mSpeed == 0 && !hasGetResult){
                        // On an Android canvas angles run clockwise from the 3 o'clock direction,
                        // so 270 is the top. With a start of 200 and 120 per segment, the first
                        // segment spans 200 to 320 and is selected.
                        if (currentAngle < 270 && (currentAngle + eachAngle) > 270){
                            AppData.setSelectedItem(contents.get(i));
                            hasGetResult = true;
                        } else {
                            //可能 270° 落在 线上
                            if (isAngle270(currentAngle,eachAngle)){
                                AppData.setSelectedItem(AppData.NONE);
                                hasGetResult = true;
                            }
                        }
                    }

                    //进行角度转换变化
                    currentAngle = (currentAngle + eachAngle) % 360;
                }

                // The cast truncates the sum before the modulo: a start of 350 at speed 12.5 gives
                // 362.5, then 362, then 2. A speed below 1 therefore no longer moves the wheel.
                startAngle = (int) (mSpeed + startAngle) % 360;

                // Starting at 20, the speed drops by 1 to reach 10 in ten frames, then by 0.5 to
                // reach 5, then by 0.2. Once it is no longer positive it is pinned to 0 and the
                // stop flag is cleared.
                if (hasClickStopButton){
                    if (mSpeed > 10.0){
                        mSpeed -= 1;
                    } else if (mSpeed > 5.0 && mSpeed <= 10.0){
                        mSpeed -= 0.5;
                    } else if (mSpeed > 0 && mSpeed <= 5){
                        mSpeed -= 0.2;
                    } else {
                        mSpeed = 0.0;
                        hasClickStopButton = false;
                    }
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (mCanvas != null){
                // Unlocking in finally posts the canvas even when drawing throws, so the surface
                // is not left locked.
                mSurfaceHolder.unlockCanvasAndPost(mCanvas);
            }
        }
    }

    /**
     * Draws the text along the segment's outer arc. The segment's arc length is
     * mDiameter·π/itemCount, so with diameter 560 and 4 items it is about 440; half of that minus
     * half of a 100-pixel text width gives an offset of 169, which centers the text. The vertical
     * offset is an eighth of the diameter, 70 here.
     */
    private void drawText(float startAngle, float sweepAngle, String text){
        Path path = new Path();
        path.addArc(mRecF,startAngle,sweepAngle);
        //因为要居中，所以需要测量一下Text长度
        float textWidth = mTextPaint.measureText(text);
        //利用水平偏移让文字居中
        int hOffset = (int)(mDiameter * Math.PI / itemCount / 2 - textWidth / 2);
        //垂直偏移
        int vOffset = mDiameter / 2 / 4;
        mCanvas.drawTextOnPath(text,path,hOffset,vOffset,mTextPaint);
    }

    /**
     * Checks whether any of seven successive boundaries, starting at angle and stepping by
     * eachAngle, equals 270 exactly after wrapping. For example, a start of 150 with 120-degree
     * steps gives 150+120 = 270.
     */
    private boolean isAngle270(float angle, float eachAngle){
        boolean isAngle270 = false;
        for (int i=0;i<7;i++){
            if ((angle + eachAngle * i) % 360 == 270){
                isAngle270 = true;
                break;
            }
        }
        return isAngle270;
    }
}
