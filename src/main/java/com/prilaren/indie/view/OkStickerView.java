/*
 * Wraps one content view in a border and three corner icons, and lets touch drag, rotate and scale
 * the whole frame. onTouchEvent picks a touch mode on each down: drag, scale icon, or two-finger
 * pinch. handleMove applies the matching transform on each move, and on release a short tap is
 * sent to the icon, tap or content callbacks of OnStickerOperationListener. Size lives in this
 * view's own LayoutParams: scaleContent changes them, and refreshLayout then places the icons and
 * border and sizes the content from them. This view must have LayoutParams before setContentView
 * is called, since both steps read them.
 */
package com.prilaren.indie.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import com.prilaren.indie.util.ScreenUtils;
import com.ryzenrise.indie.R;

public class OkStickerView extends FrameLayout {

    /**
     * Outer size of each corner icon in pixels; the content is inset by half of it on every side,
     * so each icon's center lands on a content corner.
     */
    public static final int iconSize = ScreenUtils.dpToPx(30.0f);
    public static final int halfIconSize = iconSize / 2;

    // touch modes
    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_ZOOM = 2;
    public static final int MODE_ICON = 3;
    public static final int MODE_CLICK = 4;

    /**
     * Set on each down and pointer change and read by handleMove; MODE_CLICK only lives between
     * tap detection and the reset at the end of ACTION_UP.
     */
    private int touchMode = MODE_NONE; // default mode
    public boolean movable = false;
    public boolean rotatable = false;
    private PointF touchPoint = new PointF();
    /**
     * Also gates move handling in onTouchEvent and the cancel-icon tap callback.
     */
    private boolean showBorder = true; // show border and controlIcon

    private long lastTapTime = 0; // last tap time
    /**
     * Taps ending less than this many milliseconds after the previous ACTION_UP go to onSingleTap,
     * and later ones go to onLongPress.
     */
    private int doubleTapInterval = 200; // double tap delay

    /**
     * -1 means not yet captured; scaleContent records the layout size at the first scale and
     * divides by that width to get scaleFactor.
     */
    private int originalWidth = -1;
    private int originalHeight = -1;
    private float scaleFactor = 1.0f;
    /**
     * Width over height; scaleContent derives the new height from the scaled width with it, so the
     * ratio is kept through every zoom.
     */
    private float aspectRatio;

    private final float[] pointerBuffer = new float[2];
    private final float[] mappedBuffer = new float[2];

    protected Context context;
    protected View contentView;
    private ImageView cancelIcon;
    private ImageView editIcon;
    private ImageView scaleIcon;
    private View borderView;

    private OnStickerOperationListener operationListener;
    private OnStickerTouchListener touchListener;
    private int type;

    public OkStickerView(@NonNull Context context) {
        // Type defaults to 1; in this class it is only stored and returned by getType.
        this(context, 1);
    }
    public OkStickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 1);
    }
    public OkStickerView(@NonNull Context context, int type) {
        this(context,null,type);
    }
    public OkStickerView(@NonNull Context context, @Nullable AttributeSet attrs, int type) {
        this(context, attrs, 0, type);
    }

    /**
     * The border is added before the icons so the icons are drawn above it; touchSlop is the
     * platform's scaled distance under which a release still counts as a tap.
     */
    public OkStickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int type) {
        super(context, attrs, defStyleAttr);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        this.context = context;
        this.type = type;

        createBorderView();
        createControlIcons();
    }

    /**
     * Removes the previous content, then takes the aspect ratio from this view's current
     * LayoutParams, so they must be set first. A new view that already has a parent is stored but
     * neither added nor laid out.
     */
    public void setContentView(View contentView) {
        if (this.contentView != null) {
            removeView(this.contentView); // remove last
        }
        this.contentView = contentView;
        aspectRatio = getLayoutParams().width * 1.0f / getLayoutParams().height;
        if (contentView != null && contentView.getParent() == null) {
            addView(contentView);
            refreshLayout();
        }
    }

    public View getContentView() {
        return contentView;
    }

    public float getRotationDegrees() {
        return getRotation();
    }

    /**
     * Top-left of the content area in the parent before rotation, because the content sits
     * halfIconSize in from this view's origin.
     */
    public PointF getOriginalPoint() {
        return new PointF(getX() + halfIconSize, getY() + halfIconSize);
    }

    /**
     * Content width excludes half an icon on each side, e.g. 200 px wide with 30 px icons gives
     * 170.
     */
    public float getContentW() {
        return getWidth() - iconSize;
    }

    public float getContentH() {
        return getHeight() - iconSize;
    }

    /**
     * The listener is told before anything changes. Hiding uses INVISIBLE, so the icons keep their
     * layout space, and showing also restores full alpha.
     */
    public void setShowBorderAndIcon(boolean show) {
        if (operationListener != null) {
            operationListener.onBorderVisibilityChanged(this, show);
        }

        if (show) {
            setAlpha(1);
        }

        showBorder = show;

        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        cancelIcon.setVisibility(visibility);
        borderView.setVisibility(visibility);
        scaleIcon.setVisibility(visibility);
        editIcon.setVisibility(visibility);
    }

    public void setOperationListener(OnStickerOperationListener onStickerOperationListener) {
        this.operationListener = onStickerOperationListener;
    }

    public void setTouchCallback(OnStickerTouchListener touchCallback) {
        this.touchListener = touchCallback;
    }

    /**
     * All three icons share one iconSize-square LayoutParams instance; they are added after the
     * border, and layoutControlIcons later sets their positions.
     */
    private void createControlIcons() {
        cancelIcon = new ImageView(context);
        scaleIcon = new ImageView(context);
        editIcon = new ImageView(context);

        //set scaleType
        cancelIcon.setScaleType(ImageView.ScaleType.CENTER);
        scaleIcon.setScaleType(ImageView.ScaleType.CENTER);
        editIcon.setScaleType(ImageView.ScaleType.CENTER);

        LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);

        cancelIcon.setLayoutParams(layoutParams);
        scaleIcon.setLayoutParams(layoutParams);
        editIcon.setLayoutParams(layoutParams);

        cancelIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_edit_cancel));
        scaleIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_edit_scale));
        editIcon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_edit_edit));

        addView(cancelIcon);
        addView(scaleIcon);
        addView(editIcon);
    }

    private void createBorderView() {
        borderView = new View(context);
        borderView.setBackground(getResources().getDrawable(R.drawable.bg_sticker_rect));
        addView(borderView);
    }

    /**
     * Leaves the content alone when the listener's onResize returns true. Otherwise it sizes the
     * content to the outer size less one icon and offsets it by half an icon, matching the insets
     * used for the icons and border.
     */
    private void resizeContent(int w, int h) {
        if (contentView == null) {
            return;
        }

        int cw = w - iconSize;
        int ch = h - iconSize;
        if (operationListener != null && operationListener.onResize(this, w, h, cw, ch)) {
            return;
        }

        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(0, 0);
        }
        layoutParams.width = cw;
        layoutParams.height = ch;
        contentView.setLayoutParams(layoutParams);

        contentView.setX(halfIconSize);
        contentView.setY(halfIconSize);
    }

    /**
     * An ACTION_UP that lies within this distance of the down point on both axes counts as a tap.
     */
    private final int touchSlop;

    /**
     * Only reset by a later tap off that icon, so it carries over into following gestures and
     * holds back the final onTouchFinished in ACTION_UP while set.
     */
    private boolean contentTouched;//last tap ended on the cancel icon

    /**
     * Raw screen position and view position at ACTION_DOWN; drags are measured in raw coordinates,
     * so the view's own movement and rotation do not feed back into the offset.
     */
    private float startRawX;
    private float startRawY;
    private float startX;
    private float startY;

    /**
     * Kept apart from startRawX/Y and used only for tap detection on release.
     */
    private float downRawX;
    private float downRawY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while not selectable lets the touch go to other views.
        if (!selectable) {
            return false;
        }

        //get touch point
        firstPointer[0] = event.getX();
        firstPointer[1] = event.getY();
        // Local touch points are mapped through this view's transform, the same one applied to
        // centerPoint, so both are compared in one frame.
        getMatrix().mapPoints(firstPointer);
        if (event.getPointerCount() >= 2) {//second finger
            secondPointer[0] = event.getX(1);
            secondPointer[1] = event.getY(1);
            getMatrix().mapPoints(secondPointer);
        }

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN://first finger down

                startRawX = event.getRawX();
                startRawY = event.getRawY();
                startX = getX();
                startY = getY();

                downRawX = event.getRawX();
                downRawY = event.getRawY();

                //update center point
                updateCenterPoint();

                // Every first-finger down starts as a drag unless it lands on the scale icon,
                // which records the finger's distance and angle from the center as the MODE_ICON
                // baseline.
                touchMode = MODE_DRAG;
                //touching the scale icon rotates and scales, anything else drags
                if (isTouchInside(event, scaleIcon)) {
                    touchMode = MODE_ICON;
                    startDistance = distanceBetween(centerPoint, firstPointer);
                    startAngle = angleBetween(centerPoint, firstPointer);
                }else {
                    touchMode = MODE_DRAG;
                }

                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                break;

            // A second finger switches to pinch mode, with the two fingers' distance and angle as
            // the baseline.
            case MotionEvent.ACTION_POINTER_DOWN: //second finger down
                touchMode = MODE_ZOOM;
                startDistance = distanceBetween(firstPointer, secondPointer);
                startAngle = angleBetween(firstPointer, secondPointer);
                break;
            // After the second finger lifts the mode stays NONE, so the remaining finger moves
            // nothing until a new down.
            case MotionEvent.ACTION_POINTER_UP: //second finger up
                touchMode = MODE_NONE;
                if (operationListener != null) {
                    operationListener.onTouchFinished(this);
                }
                break;

            case MotionEvent.ACTION_MOVE://finger move
                // ignore moves while the border is hidden
                if (!showBorder) {
                    return false;
                }

                // decide move or rotate or zoom according pre mode
                handleMove(event);
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
                if (operationListener != null) {
                    operationListener.onTouchFinished(this);
                }
                break;

            case MotionEvent.ACTION_UP: //finger up

                // Only a drag that moved less than touchSlop on both axes becomes a tap;
                // scale-icon and pinch gestures never do.
                long currentTime = System.currentTimeMillis();
                if (touchMode == MODE_DRAG &&
                        Math.abs(event.getRawX() - downRawX) < touchSlop &&
                        Math.abs(event.getRawY() - downRawY) < touchSlop) {
                    touchMode = MODE_CLICK;

                    // Off the cancel icon, the scale and edit icons are checked first, then the
                    // time since the previous release decides. A previous release at 1000 ms and
                    // this one at 1150 ms gives 150 < 200, so onSingleTap; at 1300 ms it gives
                    // onLongPress.
                    if (!isTouchInside(event, cancelIcon)) {
                        contentTouched = false;
                        if (isTouchInside(event, scaleIcon)) {
                            if (operationListener != null) {
                                operationListener.onScaleIconClick(this);
                            }
                        } else if (isTouchInside(event, editIcon)) {
                            if (operationListener != null) {
                                operationListener.onEditIconClick(this);
                            }
                        } else if (currentTime - lastTapTime < doubleTapInterval) { // tapped again within the interval
                            if (operationListener != null) {
                                operationListener.onSingleTap(this);
                            }
                        } else {
                            if (operationListener != null) {
                                operationListener.onLongPress(this);
                            }
                        }
                        if (operationListener != null) {
                            operationListener.onTouchFinished(this);
                        }
                    } else {
                        // A tap on the cancel icon reports onContentTap, and only while the border
                        // is shown.
                        contentTouched = true;
                        if (operationListener != null && showBorder) {
                            operationListener.onContentTap(this);
                        }
                    }
                }

                // lastTapTime is updated on every release, drags included, so the interval is
                // measured from the last lift of any gesture.
                boolean tapped = touchMode == MODE_CLICK;
                touchMode = MODE_NONE; // default mode
                lastTapTime = currentTime; // record tap time

                if (touchListener != null) {
                    touchListener.onTouchUp();
                }

                // Taps off the cancel icon already reported onTouchFinished above, and cancel-icon
                // taps skip it. This call covers drags, icon rotations and pinches, unless
                // contentTouched is still set.
                if (!tapped && !contentTouched && operationListener != null) {
                    operationListener.onTouchFinished(this);
                }

                break;
        }

        lastPointer[0] = firstPointer[0];
        lastPointer[1] = firstPointer[1];
        return true;
    }

    /**
     * Baselines for the incremental rotate and scale; each move applies only the change since the
     * previous move and then overwrites them.
     */
    private float startAngle;
    private float startDistance;

    protected void handleMove(MotionEvent event) {
        float transX;
        float transY;

        float degree;
        float scale;
        float distance;
        switch (touchMode) {
            // drag mode
            case MODE_DRAG:
                // The new position is the start position plus raw finger travel, e.g. startX 50
                // with the finger moved from raw 300 to 340 gives 90.
                transX = startX + (event.getRawX() - startRawX);
                transY = startY + (event.getRawY() - startRawY);
                moveAllowed = true;
                // onMove can veto the step by returning false, which leaves position and layout
                // unchanged.
                if(operationListener != null){
                    moveAllowed = operationListener.onMove(this,transX,transY);
                }
                if(!moveAllowed){
                    return;
                }
                updateCenterPoint();
                setX(transX);
                setY(transY);

                refreshLayout();
                break;

            // icon mode
            case MODE_ICON:
                updateCenterPoint();

                distance = distanceBetween(centerPoint, firstPointer);
                degree = angleBetween(centerPoint, firstPointer);
                // Angles come from atan2 in degrees, and each move adds only the change from the
                // previous move's angle.
                setRotation(getRotation() + (degree - startAngle));
                // This is the ratio to the previous distance, so the steps multiply: 100 to 120 px
                // gives 1.2, then 120 to 132 gives 1.1, which is 1.32 overall.
                scale = distance / startDistance;
                scaleContent(scale);

                refreshLayout();
                startAngle = degree;
                startDistance = distance;
                break;

            // pinch to scale mode
            case MODE_ZOOM:
                updateCenterPoint();

                distance = distanceBetween(firstPointer, secondPointer);
                float degree2 = angleBetween(firstPointer, secondPointer);

                // The pinch scales about the midpoint of the two fingers rather than the view's
                // center.
                centerPoint[0] = firstPointer[0] / 2 + secondPointer[0] / 2;
                centerPoint[1] = firstPointer[1] / 2 + secondPointer[1] / 2;

                setRotation(getRotation()+(degree2 - startAngle));
                scale = distance / startDistance;
                scaleContent(scale);

                refreshLayout();
                startAngle = degree2;
                startDistance = distance;

            default:
                break;
        }
    }

    /**
     * Halves the LayoutParams size with integer division, then maps it through this view's
     * transform into the same frame as the pointer arrays.
     */
    private void updateCenterPoint() {
        centerPoint[0] = getLayoutParams().width / 2;
        centerPoint[1] = getLayoutParams().height / 2;
        getMatrix().mapPoints(centerPoint);
    }

    /**
     * Notifies the listener with the step ratio before applying it. Position moves so centerPoint
     * keeps its place: with center x 100, view x 60 and scale 2, x becomes 100 - 40 * 2 = 20.
     * Width is scaled and truncated, and height follows from width and aspectRatio, e.g. 200 * 1.5
     * = 300 with ratio 2 gives 150. Both callers call refreshLayout afterwards.
     */
    private void scaleContent(float scale) {
        if (operationListener != null) {
            operationListener.onScale(this, scale);
        }

        if (originalWidth < 0 || originalHeight < 0) {
            originalWidth = getLayoutParams().width;
            originalHeight = getLayoutParams().height;
        }
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();

        setX(centerPoint[0] - (centerPoint[0] - getX()) * scale);
        setY(centerPoint[1] - (centerPoint[1] - getY()) * scale);
        layoutParams.width = (int) (layoutParams.width * scale);
        layoutParams.height = (int) (layoutParams.width / aspectRatio);
        // Measured against the width at the first scale, e.g. 300 against an original 200 gives
        // 1.5.
        scaleFactor = layoutParams.width * 1.0f / originalWidth;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setAspect(float aspect) {
        this.aspectRatio = aspect;
    }

    /**
     * Lays out all children from this view's current LayoutParams, icons and border first and then
     * the content, which the listener may take over through onResize.
     */
    public void refreshLayout() {
        int w = getLayoutParams().width;
        int h = getLayoutParams().height;
        layoutControlIcons(w, h);
        layoutBorderView(w, h);
        resizeContent(w, h);
    }

    /**
     * Cancel goes top-right, scale bottom-right and edit bottom-left, each placed iconSize in from
     * the far edges so it fits inside. Bringing them to the front keeps them above content added
     * later, with edit topmost.
     */
    private void layoutControlIcons(int w, int h) {
        cancelIcon.setY(0);
        cancelIcon.setX(w - iconSize);

        scaleIcon.setX(w - iconSize);
        scaleIcon.setY(h - iconSize);

        editIcon.setX(0);
        editIcon.setY(h - iconSize);

        bringChildToFront(cancelIcon);
        bringChildToFront(scaleIcon);
        bringChildToFront(editIcon);
    }

    /**
     * The border is 5 px larger than the content on every side: width w - iconSize + 10, starting
     * at halfIconSize - 5.
     */
    private void layoutBorderView(int w, int h) {
        LayoutParams layoutParams = (LayoutParams) borderView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(0, 0);
        }
        layoutParams.width = w - iconSize + 10;
        layoutParams.height = h - iconSize + 10;

        borderView.setLayoutParams(layoutParams);
        borderView.setX(halfIconSize - 5);
        borderView.setY(halfIconSize - 5);
    }

    /**
     * Sets the position directly, bypassing onMove and leaving size and layout alone.
     */
    public void moveTo(float x, float y) {
        setX(x);
        setY(y);
    }

    // ***************************calculate function*******************

    private boolean isTouchInside(MotionEvent e, View view) {
        // Compares the first pointer, in this view's local coordinates, with the child's
        // rectangle, edges included.
        float left = view.getX();
        float right = view.getX() + view.getWidth();
        float top = view.getY();
        float bottom = view.getY() + view.getHeight();

        if (e.getX(0) >= left && e.getX(0) <= right && e.getY(0) >= top && e.getY(0) <= bottom) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shared scratch arrays: onTouchEvent fills the pointers, updateCenterPoint or the pinch
     * midpoint fills centerPoint, and handleMove and scaleContent read them.
     */
    private float[] centerPoint = new float[2]; // center when touched
    private float[] firstPointer = new float[2]; // first pointer when touched
    private float[] secondPointer = new float[2]; // second pointer when touched
    private float[] lastPointer = new float[2]; // last pointer when touched

    /**
     * Angle of the line from second to first in degrees, from -180 to 180, with y growing
     * downwards.
     */
    private float angleBetween(float[] first, float[] second) {
        return (float) Math.toDegrees(Math.atan2((first[1] - second[1]), (first[0] - second[0])));
    }

    private float distanceBetween(float[] first, float[] second) {
        double dx = first[0] - second[0];
        double dy = first[1] - second[1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Only onMove and onResize return values that steer this view: onMove returning false cancels
     * a drag step, and onResize returning true replaces the default content sizing.
     */
    public interface OnStickerOperationListener {

        void onSingleTap(OkStickerView sticker);

        void onScaleIconClick(OkStickerView sticker);

        void onEditIconClick(OkStickerView sticker);

        void onLongPress(OkStickerView sticker);

        void onBorderVisibilityChanged(OkStickerView sticker,boolean visibility);

        boolean onMove(OkStickerView sticker,float x,float y);

        void onScale(OkStickerView sticker,float scale);

        boolean onResize(OkStickerView stickerView,int w,int h,int cw,int ch);

        void onContentTap(OkStickerView stickerView);

        void onTouchFinished(OkStickerView stickerView);
    }

    /**
     * Called on every first-finger down and on release or cancel, separately from the operation
     * listener.
     */
    public interface OnStickerTouchListener{
        void onTouchDown();

        void onTouchUp();
    }

    public int getType() {
        return type;
    }

    private boolean moveAllowed;
    /**
     * While false, onTouchEvent returns false at once.
     */
    private boolean selectable = true;

    public void setSelect(boolean select) {
        this.selectable = select;
    }

    /**
     * No-op base whose onMove returns true, so drags proceed, and whose onResize returns false, so
     * default content sizing runs; override only the callbacks needed.
     */
    public static class EmptyOperationListener implements OnStickerOperationListener{

        @Override
        public void onSingleTap(OkStickerView sticker) {

        }

        @Override
        public void onScaleIconClick(OkStickerView sticker) {

        }

        @Override
        public void onEditIconClick(OkStickerView sticker) {

        }

        @Override
        public void onLongPress(OkStickerView sticker) {

        }

        @Override
        public void onBorderVisibilityChanged(OkStickerView sticker, boolean visibility) {

        }

        @Override
        public boolean onMove(OkStickerView sticker, float x, float y) {
            return true;
        }

        @Override
        public void onScale(OkStickerView sticker, float scale) {

        }

        @Override
        public boolean onResize(OkStickerView stickerView, int w, int h, int cw, int ch) {
            return false;
        }

        @Override
        public void onContentTap(OkStickerView stickerView) {

        }

        @Override
        public void onTouchFinished(OkStickerView stickerView) {

        }
    }
}
