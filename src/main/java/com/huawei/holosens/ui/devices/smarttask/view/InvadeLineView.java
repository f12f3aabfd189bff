/*
 * Draws alarm lines over a picture and lets the user edit them. Each InvadeLine has a start point,
 * an end point, a center point and a polygon region, and only the current line can be dragged.
 * onDraw fills in missing defaults, clamps region vertices into the view, and caches the current
 * line's points in fields. onTouchEvent edits those same Point objects, so every drag changes the
 * model and then calls invalidate to redraw. getRegions and setRegions convert between view pixels
 * and device coordinates using the given scales, and between checkMode and detect_dir.
 * onSizeChanged must run before the first draw, because it creates the paints and the path.
 */
package com.huawei.holosens.ui.devices.smarttask.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeLine;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class InvadeLineView extends View {
  private static final String TAG = InvadeLineView.class.getSimpleName();
  private Paint mPaint;
  private int mWidth;
  private int mHeight;
  /**
   * Start, end and center are the same Point objects the current line holds, taken from it in
   * onDraw, so moving them moves the model.
   */
  private Point mStartPoint, mEndPoint, mCenterPoint, mAPoint, mBPoint;
  private List<InvadeLine> mLines = new ArrayList<>();
  /**
   * Radius of the drawn dots in pixels; touch hit tests allow twice this distance.
   */
  private final int RADIUS = ScreenUtils.dip2px(7.5f);
  private Path mPath;
  private Paint mRegionPaint;
  /**
   * Vertices that the touch code hit-tests and drags, replaced from the current line on every
   * draw.
   */
  private List<Point> mPoints = new ArrayList<>();
  /**
   * Index into mPoints of the vertex grabbed on ACTION_DOWN, or -1 when none is held; it is
   * cleared on up and cancel.
   */
  private int mTouchPointPosition = -1;

  /**
   * Records which line handles the last ACTION_DOWN landed on. Several can be true at once, and a
   * move then checks center first, then start, then end.
   */
  private boolean insideCenterPoint = false;
  private boolean insideStartPoint = false;
  private boolean insideEndPoint = false;

  /**
   * When set, lines that are not current are skipped entirely while drawing.
   */
  private boolean onlyShowCurrent = false;
  /**
   * When set, region polygons are neither drawn nor offered for dragging.
   */
  private boolean hiddenArea = false;
  private OnBackgroundViewClickListener mBackgroundClickListener;

  public InvadeLineView(Context context) {
    super(context);
  }

  public InvadeLineView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public InvadeLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    mWidth = w;
    mHeight = h;
    mPaint = new Paint();
    mPaint.setAntiAlias(true);
    mAPoint = new Point();
    mBPoint = new Point();
    mPath = new Path();
    mRegionPaint = new Paint();
    mRegionPaint.setAntiAlias(true);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Clears style, width and path effect left from the previous line, since each branch below
    // sets only what it needs.
    mPaint.reset();
    if (mLines == null) {
      return;
    }
    for (InvadeLine line : mLines) {
      AlarmRegion region = line.getRegion();
      if (region == null) {
        region = new AlarmRegion();
        line.setRegion(region);
      }
      if (region.getPoints() == null) {
        region.setPoints(new ArrayList<>());
      }
      // An empty region gets a default rectangle over the middle half of the view; for a 400x300
      // view its corners are (100,75), (300,75), (300,225) and (100,225).
      if (region.getPoints().size() == 0) {
        region.getPoints().add(new Point(mWidth / 4, mHeight / 4));
        region.getPoints().add(new Point(mWidth / 4 * 3, mHeight / 4));
        region.getPoints().add(new Point(mWidth / 4 * 3, mHeight / 4 * 3));
        region.getPoints().add(new Point(mWidth / 4, mHeight / 4 * 3));
      }
      // Clamps each vertex into the view in place, so the model itself is corrected.
      for (Point point : region.getPoints()) {
        if (point.x < 0) {
          point.x = 0;
        }
        if (point.x > mWidth) {
          point.x = mWidth;
        }
        if (point.y < 0) {
          point.y = 0;
        }
        if (point.y > mHeight) {
          point.y = mHeight;
        }
      }
      mPath.reset();
      // A line without ends gets a horizontal default across the middle half at mid-height; for
      // 400x300 that is (100,150) to (300,150) with center (200,150).
      if (line.getStartPoint() == null) {
        line.setStartPoint(new Point(mWidth / 4, mHeight / 2));
      }
      if (line.getEndPoint() == null) {
        line.setEndPoint(new Point(mWidth / 4 * 3, mHeight / 2));
      }
      if (line.getCenterPoint() == null) {
        line.setCenterPoint(
            new Point(
                (line.getStartPoint().x + line.getEndPoint().x) / 2,
                (line.getStartPoint().y + line.getEndPoint().y) / 2));
      }
      if (line.isCurrent()) {
        // mPoints is the current region's own list, not a copy, so vertex drags in onTouchEvent
        // edit the model directly. With hiddenArea set, mPoints is an empty list of its own, so the
        // region keeps its points while none are drawn or dragged.
        mPoints = region.getPoints();
        if (hiddenArea) {
          mPoints = new ArrayList<>();
        }
        // Edges are drawn one by one with a dashed stroke. With more than two vertices a closing
        // edge is added and the path is filled at alpha 26 out of 255.
        if (mPoints.size() > 1) {
          mPath.moveTo(mPoints.get(0).x, mPoints.get(0).y);
          for (int i = 1; i < mPoints.size(); i++) {
            mPath.lineTo(mPoints.get(i).x, mPoints.get(i).y);
            mRegionPaint.setColor(getResources().getColor(R.color.line_region));
            mRegionPaint.setStyle(Paint.Style.STROKE);
            mRegionPaint.setStrokeWidth(ScreenUtils.dip2px(2));
            mRegionPaint.setPathEffect(
                new DashPathEffect(
                    new float[] {ScreenUtils.dip2px(4), ScreenUtils.dip2px(2)}, 0));
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            if (i == 1) {
              canvas.drawLine(
                  mPoints.get(0).x,
                  mPoints.get(0).y,
                  mPoints.get(i).x,
                  mPoints.get(i).y,
                  mRegionPaint);
            } else {
              canvas.drawLine(
                  mPoints.get(i - 1).x,
                  mPoints.get(i - 1).y,
                  mPoints.get(i).x,
                  mPoints.get(i).y,
                  mRegionPaint);
            }
          }
          if (mPoints.size() > 2) {
            canvas.drawLine(
                mPoints.get(mPoints.size() - 1).x,
                mPoints.get(mPoints.size() - 1).y,
                mPoints.get(0).x,
                mPoints.get(0).y,
                mRegionPaint);
            mRegionPaint.setAlpha(26);
            mRegionPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(mPath, mRegionPaint);
          }
        }
        // setColor replaces the alpha as well, so the vertex dots are opaque again after the
        // translucent fill.
        mRegionPaint.setColor(getResources().getColor(R.color.line_region));
        mRegionPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mPoints.size(); i++) {
          canvas.drawCircle(mPoints.get(i).x, mPoints.get(i).y, RADIUS, mRegionPaint);
        }
        // These references link onTouchEvent to the line drawn as current, so handle dragging
        // needs at least one draw first.
        mCenterPoint = line.getCenterPoint();
        mStartPoint = line.getStartPoint();
        mEndPoint = line.getEndPoint();
        mPaint.setColor(getResources().getColor(R.color.main2));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ScreenUtils.dip2px(2));
        // A check mode outside 0..2 means no direction is chosen yet: the line is dashed and shows
        // three draggable handles, the center one 1.5dp larger. Otherwise the line is solid and
        // shows a direction badge with no handles.
        if (line.getCheckMode() < 0 || line.getCheckMode() > 2) {
          mPaint.setPathEffect(
              new DashPathEffect(
                  new float[] {ScreenUtils.dip2px(4), ScreenUtils.dip2px(2)}, 0));
          this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
          canvas.drawLine(
              line.getStartPoint().x,
              line.getStartPoint().y,
              line.getEndPoint().x,
              line.getEndPoint().y,
              mPaint);
          mPaint.setStyle(Paint.Style.FILL);
          mPaint.setPathEffect(null);
          canvas.drawCircle(
              mCenterPoint.x, mCenterPoint.y, RADIUS + ScreenUtils.dip2px(1.5f), mPaint);
          canvas.drawCircle(mStartPoint.x, mStartPoint.y, RADIUS, mPaint);
          canvas.drawCircle(mEndPoint.x, mEndPoint.y, RADIUS, mPaint);
        } else {
          canvas.drawLine(
              line.getStartPoint().x,
              line.getStartPoint().y,
              line.getEndPoint().x,
              line.getEndPoint().y,
              mPaint);
          // Folds the angle of the center-to-end vector into (0,180], so the badge turns with the
          // line but not with which end is which. A horizontal line gives 180 either way and a
          // rotation of 90; a vertical one gives 90 and no rotation.
          float degrees =
              (float)
                  Math.toDegrees(
                      Math.atan2(
                          mEndPoint.y - mCenterPoint.y, mEndPoint.x - mCenterPoint.x));
          if (degrees < 0) {
            degrees += 180;
          }
          if (degrees == 0) {
            degrees = 180f;
          }
          canvas.save();
          canvas.rotate(degrees - 90, mCenterPoint.x, mCenterPoint.y);
          // The current line's badge shows the A and B labels.
          Bitmap bitmap = getBitmap(true, line.getCheckMode());
          if (bitmap != null) {
            canvas.drawBitmap(
                bitmap,
                mCenterPoint.x - bitmap.getWidth() / 2,
                mCenterPoint.y - bitmap.getHeight() / 2,
                mPaint);
          }
          canvas.restore();
        }
      } else {
        // Other lines are drawn plainly and carry no handles.
        if (onlyShowCurrent) {
          continue;
        }
        // Other lines' regions use a thin solid stroke in the line color, with the same closing
        // edge and translucent fill when they have more than two vertices.
        if (region.getPoints().size() > 1 && !hiddenArea) {
          mPath.moveTo(region.getPoints().get(0).x, region.getPoints().get(0).y);
          for (int i = 1; i < region.getPoints().size(); i++) {
            mPath.lineTo(region.getPoints().get(i).x, region.getPoints().get(i).y);
            mRegionPaint.setColor(getResources().getColor(R.color.main2));
            mRegionPaint.setStyle(Paint.Style.STROKE);
            mRegionPaint.setStrokeWidth(ScreenUtils.dip2px(1));
            mRegionPaint.setPathEffect(null);
            if (i == 1) {
              canvas.drawLine(
                  region.getPoints().get(0).x,
                  region.getPoints().get(0).y,
                  region.getPoints().get(i).x,
                  region.getPoints().get(i).y,
                  mRegionPaint);
            } else {
              canvas.drawLine(
                  region.getPoints().get(i - 1).x,
                  region.getPoints().get(i - 1).y,
                  region.getPoints().get(i).x,
                  region.getPoints().get(i).y,
                  mRegionPaint);
            }
          }
          if (region.getPoints().size() > 2) {
            canvas.drawLine(
                region.getPoints().get(region.getPoints().size() - 1).x,
                region.getPoints().get(region.getPoints().size() - 1).y,
                region.getPoints().get(0).x,
                region.getPoints().get(0).y,
                mRegionPaint);
            mRegionPaint.setAlpha(26);
            mRegionPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(mPath, mRegionPaint);
          }
        }
        mPaint.setColor(getResources().getColor(R.color.main2));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ScreenUtils.dip2px(1.5f));
        canvas.drawLine(
            line.getStartPoint().x,
            line.getStartPoint().y,
            line.getEndPoint().x,
            line.getEndPoint().y,
            mPaint);
        // Other lines show the direction badge without labels, and only once a direction is set.
        if (line.getCheckMode() >= 0 && line.getCheckMode() <= 2) {
          float degrees =
              (float)
                  Math.toDegrees(
                      Math.atan2(
                          line.getEndPoint().y - line.getCenterPoint().y,
                          line.getEndPoint().x - line.getCenterPoint().x));
          if (degrees < 0) {
            degrees += 180;
          }
          if (degrees == 0) {
            degrees = 180f;
          }
          canvas.save();
          canvas.rotate(degrees - 90, line.getCenterPoint().x, line.getCenterPoint().y);
          Bitmap bitmap = getBitmap(false, line.getCheckMode());
          if (bitmap != null) {
            canvas.drawBitmap(
                bitmap,
                line.getCenterPoint().x - bitmap.getWidth() / 2,
                line.getCenterPoint().y - bitmap.getHeight() / 2,
                mPaint);
          }
          canvas.restore();
        }
      }
    }
  }

  /**
   * Renders the direction badge off screen. Each call inflates a new layout and shows the A and B
   * labels when asked. The arrow is picked by mode: 0 points one way, 1 uses the same arrow turned
   * 180 degrees, and 2 points both ways. The view is measured at its natural size and its drawing
   * cache is returned, which onDraw centers on the line's center.
   */
  private Bitmap getBitmap(boolean A, int mode) {
    View view = inflate(getContext(), R.layout.layout_alarm_line_direction, null);
    LinearLayout root = view.findViewById(R.id.root_alarm_line_direction);
    ImageView iv = view.findViewById(R.id.iv_alarm_line_direction);
    if (A) {
      root.setBackgroundResource(R.drawable.shape_line_config);
      view.findViewById(R.id.tv_a).setVisibility(VISIBLE);
      view.findViewById(R.id.tv_b).setVisibility(VISIBLE);
    } else {
      root.setBackgroundResource(R.drawable.shape_line_config);
      view.findViewById(R.id.tv_a).setVisibility(GONE);
      view.findViewById(R.id.tv_b).setVisibility(GONE);
    }
    if (mode == 0) {
      iv.setImageResource(R.mipmap.icon_alarm_line_direction_single);
    } else if (mode == 1) {
      iv.setImageResource(R.mipmap.icon_alarm_line_direction_single);
      iv.setRotation(180);
    } else if (mode == 2) {
      iv.setImageResource(R.mipmap.icon_alarm_line_direction_2way);
    }
    // Unspecified specs let the badge take its wrap size, which then sets the bitmap size.
    view.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    view.buildDrawingCache();
    return view.getDrawingCache();
  }

  private void getAB() {
    // A,B在y轴
    if (mStartPoint.y == mEndPoint.y) {
      int y = Math.min(mCenterPoint.y, mHeight - mCenterPoint.y);
      mAPoint.x = mCenterPoint.x;
      mAPoint.y = y;
      mBPoint.x = mCenterPoint.x;
      mBPoint.y = mHeight - y;
    } else {
      // 两个端点的中点到y轴的垂线
      float k = (float) (mEndPoint.x - mStartPoint.x) / (mEndPoint.y - mStartPoint.y);
      float k2 = -1f / k;
      // k2=(y1-y)/0-x,求x=0时y的值
      float y = -mCenterPoint.x / (k2) + mCenterPoint.y;
      mAPoint.x = 0;
      mAPoint.y = (int) y;
      mBPoint.x = 2 * mCenterPoint.x;
      mBPoint.y = 2 * mCenterPoint.y - (int) y;
    }
    new StringBuilder().append("getAB: A(").append(mAPoint.x).append(", ").append(mAPoint.y).append(")");
    new StringBuilder().append("getAB: B(").append(mBPoint.x).append(", ").append(mBPoint.y).append(")");
  }

  /**
   * Index of the first line marked current, or -1 when the list is null or none is current.
   */
  public int getCheckedIndex() {
    if (mLines != null) {
      for (int i = 0; i < mLines.size(); i++) {
        if (mLines.get(i).isCurrent()) {
          return i;
        }
      }
    }
    return -1;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // With no current line nothing can be edited, but the event is still consumed.
    if (getCheckedIndex() == -1) {
      return true;
    }
    int x = (int) event.getX();
    int y = (int) event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        insideCenterPoint = isInsidePoint(x, y, mCenterPoint.x, mCenterPoint.y);
        insideStartPoint = isInsidePoint(x, y, mStartPoint.x, mStartPoint.y);
        insideEndPoint = isInsidePoint(x, y, mEndPoint.x, mEndPoint.y);
        // Only the first vertex within reach is taken, in list order.
        for (int i = 0; i < mPoints.size(); i++) {
          if (isInsidePoint(x, y, mPoints.get(i).x, mPoints.get(i).y)) {
            mTouchPointPosition = i;
            break;
          }
        }
        new StringBuilder().append("onTouchEvent:down ").append(mTouchPointPosition);
        return true;
      case MotionEvent.ACTION_MOVE:
        new StringBuilder().append("onTouchEvent:move ").append(mTouchPointPosition).append(", ").append(mPoints.size());
        // A grabbed vertex takes precedence over the line handles, and the finger position is
        // clamped into the view before it is used.
        if (mTouchPointPosition > -1 && mTouchPointPosition < mPoints.size()) {
          if (x < 0) {
            x = 0;
          }
          if (x > mWidth) {
            x = mWidth;
          }
          if (y < 0) {
            y = 0;
          }
          if (y > mHeight) {
            y = mHeight;
          }
          boolean insidePoint = false;
          // A vertex only moves while the finger is more than 2*RADIUS from every other vertex.
          // This keeps vertices from landing on each other.
          for (Point point : mPoints) {
            if (point == mPoints.get(mTouchPointPosition)) {
              continue;
            }
            insidePoint = isInsidePoint(x, y, point.x, point.y);
            if (insidePoint) {
              break;
            }
          }
          if (insidePoint) {
            return true;
          }
          mPoints.get(mTouchPointPosition).x = x;
          mPoints.get(mTouchPointPosition).y = y;
          new StringBuilder().append("onTouchEvent:move ").append(mPoints.toString());
          invalidate();
          return true;
        }
        // The line's own handles move only while its check mode is negative; once a direction is
        // set the line stays fixed.
        if (insideCenterPoint || insideStartPoint || insideEndPoint) {
          if (mLines.get(getCheckedIndex()).getCheckMode() >= 0) {
            return true;
          }
          // Center drag adds the delta from center to finger to all three points, moving the line
          // without turning it. If either end would leave the view, the line slides only
          // vertically when that keeps both ends inside. Otherwise it slides only horizontally
          // when that fits, and otherwise it stays put.
          if (insideCenterPoint) {
            int sx = mCenterPoint.x;
            int sy = mCenterPoint.y;
            // 位移变化量
            int mx = x - sx;
            int my = y - sy;
            if (mStartPoint.x + mx < 0
                || mStartPoint.x + mx > mWidth
                || mStartPoint.y + my < 0
                || mStartPoint.y + my > mHeight
                || mEndPoint.x + mx < 0
                || mEndPoint.x + mx > mWidth
                || mEndPoint.y + my < 0
                || mEndPoint.y + my > mHeight) {
              // 越界时只沿单个方向移动
              if ((mStartPoint.x + mx <= 0
                      || mStartPoint.x + mx >= mWidth
                      || mEndPoint.x + mx <= 0
                      || mEndPoint.x + mx >= mWidth)
                  && mStartPoint.y + my >= 0
                  && mStartPoint.y + my <= mHeight
                  && mEndPoint.y + my >= 0
                  && mEndPoint.y + my <= mHeight) {
                mCenterPoint.y = sy + my;
                mStartPoint.y += my;
                mEndPoint.y += my;
                invalidate();
              } else if (mStartPoint.y + my > 0
                  && mStartPoint.y + my < mHeight
                  && mEndPoint.y + my > 0
                  && mEndPoint.y + my < mHeight) {
                return true;
              } else if (mStartPoint.x + mx >= 0
                  && mStartPoint.x + mx <= mWidth
                  && mEndPoint.x + mx >= 0
                  && mEndPoint.x + mx <= mWidth) {
                mCenterPoint.x = sx + mx;
                mStartPoint.x += mx;
                mEndPoint.x += mx;
                invalidate();
              }
            } else {
              mCenterPoint.x = sx + mx;
              mCenterPoint.y = sy + my;
              mStartPoint.x += mx;
              mStartPoint.y += my;
              mEndPoint.x += mx;
              mEndPoint.y += my;
              invalidate();
            }
          } else if (insideStartPoint || insideEndPoint) {
            // An end handle does not move while the finger is within reach of the center, so an
            // end cannot be dragged onto it.
            if (isInsidePoint(x, y, mCenterPoint.x, mCenterPoint.y)) {
              return true;
            }
            // Start drag moves the start to the finger and the end by the opposite delta, so the
            // center stays fixed and the line turns and stretches around it. For example, start
            // (100,150), end (300,150) and a finger at (90,140) give mx -10 and my -10, so the
            // start becomes (90,140) and the end (310,160). The same single-axis fallback applies
            // near the edges.
            if (insideStartPoint) {
              int sx = mStartPoint.x;
              int sy = mStartPoint.y;
              // 位移变化量
              int mx = x - sx;
              int my = y - sy;
              if (sx + mx < 0
                  || sx + mx > mWidth
                  || sy + my < 0
                  || sy + my > mHeight
                  || mEndPoint.x - mx < 0
                  || mEndPoint.x - mx > mWidth
                  || mEndPoint.y - my < 0
                  || mEndPoint.y - my > mHeight) {
                // 越界时只沿单个方向移动
                if ((sx + mx <= 0
                        || sx + mx >= mWidth
                        || mEndPoint.x - mx <= 0
                        || mEndPoint.x - mx >= mWidth)
                    && sy + my >= 0
                    && sy + my <= mHeight
                    && mEndPoint.y - my >= 0
                    && mEndPoint.y - my <= mHeight) {
                  mStartPoint.y = sy + my;
                  mEndPoint.y -= my;
                  invalidate();
                } else if (sy + my > 0
                    && sy + my < mHeight
                    && mEndPoint.y - my > 0
                    && mEndPoint.y - my < mHeight) {
                  return true;
                } else if (sx + mx >= 0
                    && sx + mx <= mWidth
                    && mEndPoint.x - mx >= 0
                    && mEndPoint.x - mx <= mWidth) {
                  mStartPoint.x = sx + mx;
                  mEndPoint.x -= mx;
                  invalidate();
                }
              } else {
                mStartPoint.x = sx + mx;
                mStartPoint.y = sy + my;
                mEndPoint.x -= mx;
                mEndPoint.y -= my;
                invalidate();
              }
            } else {
              // End drag mirrors the start drag with the roles of the two ends swapped.
              int sx = mEndPoint.x;
              int sy = mEndPoint.y;
              // 位移变化量
              int mx = x - sx;
              int my = y - sy;
              if (sx + mx < 0
                  || sx + mx > mWidth
                  || sy + my < 0
                  || sy + my > mHeight
                  || mStartPoint.x - mx < 0
                  || mStartPoint.x - mx > mWidth
                  || mStartPoint.y - my < 0
                  || mStartPoint.y - my > mHeight) {
                // 越界时只沿单个方向移动
                if ((sx + mx <= 0
                        || sx + mx >= mWidth
                        || mStartPoint.x - mx <= 0
                        || mStartPoint.x - mx >= mWidth)
                    && sy + my >= 0
                    && sy + my <= mHeight
                    && mStartPoint.y - my >= 0
                    && mStartPoint.y - my <= mHeight) {
                  mEndPoint.y = sy + my;
                  mStartPoint.y -= my;
                  invalidate();
                } else if (sy + my > 0
                    && sy + my < mHeight
                    && mStartPoint.y - my > 0
                    && mStartPoint.y - my < mHeight) {
                  return true;
                } else if (sx + mx >= 0
                    && sx + mx <= mWidth
                    && mStartPoint.x - mx >= 0
                    && mStartPoint.x - mx <= mWidth) {
                  mEndPoint.x = sx + mx;
                  mStartPoint.x -= mx;
                  invalidate();
                }
              } else {
                mEndPoint.x = sx + mx;
                mEndPoint.y = sy + my;
                mStartPoint.x -= mx;
                mStartPoint.y -= my;
                invalidate();
              }
            }
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        // A tap that grabbed no handle or vertex is a tap on the picture behind the line.
        if (mBackgroundClickListener != null && !insideCenterPoint && !insideStartPoint && !insideEndPoint
            && mTouchPointPosition == -1) {
          mBackgroundClickListener.onBackgroundViewClick(x, y);
        }
        // Grab state is cleared so the next gesture starts with nothing held.
        insideCenterPoint = false;
        insideStartPoint = false;
        insideEndPoint = false;
        mTouchPointPosition = -1;
        break;
      // A cancelled gesture clears the grab state without reporting a background tap.
      case MotionEvent.ACTION_CANCEL:
        insideCenterPoint = false;
        insideStartPoint = false;
        insideEndPoint = false;
        mTouchPointPosition = -1;
        break;
    }
    return true;
  }

  /**
   * Hit test by straight-line distance: a touch within 2*RADIUS of the point counts, a wider
   * target than the drawn dot.
   */
  public boolean isInsidePoint(int x, int y, int px, int py) {
    int x2 = Math.abs(x - px);
    int y2 = Math.abs(y - py);
    double length = Math.sqrt(x2 * x2 + y2 * y2);
    return length <= RADIUS * 2;
  }

  public List<InvadeLine> getLines() {
    return mLines;
  }

  /**
   * Keeps the caller's list itself, so later adds, removals and drags show up in it. Null becomes
   * an empty list.
   */
  public void setLines(List<InvadeLine> lines) {
    if (lines == null) lines = new ArrayList<>();
    this.mLines = lines;
    invalidate();
  }

  /**
   * Marks only the given index as current. An index past the end is ignored, and a negative one
   * leaves no line current.
   */
  public void checkedLine(int checkedPosition) {
    if (mLines == null || checkedPosition >= mLines.size()) {
      return;
    }
    for (int i = 0; i < mLines.size(); i++) {
      mLines.get(i).setCurrent(i == checkedPosition);
    }
    invalidate();
  }

  /**
   * Removes the current line and makes the last remaining line current rather than a neighbour.
   * Nothing happens when there is no current line.
   */
  public void removeLine() {
    int checkedPosition = getCheckedIndex();
    if (mLines == null || checkedPosition < 0 || checkedPosition >= mLines.size()) {
      return;
    }
    mLines.remove(checkedPosition);
    checkedPosition = mLines.size() - 1;
    if (checkedPosition >= 0) {
      mLines.get(checkedPosition).setCurrent(true);
    }
    invalidate();
  }

  public void setOnlyShowCurrent(boolean onlyShowCurrent) {
    this.onlyShowCurrent = onlyShowCurrent;
    invalidate();
  }

  public boolean isHiddenArea() {
    return hiddenArea;
  }

  /**
   * Does not call invalidate, so the change shows on the next redraw.
   */
  public void setHiddenArea(boolean hiddenArea) {
    this.hiddenArea = hiddenArea;
  }

  public void setOnBackgroundViewClickListener(OnBackgroundViewClickListener listener) {
    mBackgroundClickListener = listener;
  }

  /** Receives taps on the picture that hit no part of the line. */
  public interface OnBackgroundViewClickListener {
    /**
     * x and y are the view pixel position where the finger lifted.
     */
    void onBackgroundViewClick(int x, int y);
  }

  /** Adds a line with no direction yet as the current one, unless a line still has none. */
  public void addLine() {
    // The new region index is one more than the highest present, so 1 for an empty list. Any line
    // still without a direction blocks adding. The new line's points are filled in by the next
    // onDraw.
    int index = 0;
    for (InvadeLine line : mLines) {
      if (line.getCheckMode() < 0) {
        return;
      }
      if (line.getRegion() != null) {
        index = Math.max(index, line.getRegion().getIndex());
      }
    }
    for (InvadeLine line : mLines) {
      line.setCurrent(false);
    }
    InvadeLine line = new InvadeLine();
    line.setCurrent(true);
    line.setCheckMode(-1);
    AlarmRegion region = new AlarmRegion();
    region.setIndex(index + 1);
    line.setRegion(region);
    mLines.add(line);
    invalidate();
  }

  /** Removes every line. */
  public void clearLines() {
    setLines(new ArrayList<>());
  }

  /** Every line has both ends and a direction. */
  public boolean isLinesValid() {
    // An empty list counts as valid.
    for (InvadeLine line : mLines) {
      if (line.getCheckMode() < 0 || line.getStartPoint() == null || line.getEndPoint() == null) {
        return false;
      }
    }
    return true;
  }

  /**
   * The lines as device regions: two points each, divided by the scales, and detect_dir 0 (both
   * ways), 1 or 2 from the check mode and whether the end lies below the start.
   */
  public List<AlarmRegion> getRegions(float scaleW, float scaleH) {
    // Expects every line to have both ends, which isLinesValid checks.
    List<AlarmRegion> regions = new ArrayList<>();
    for (int i = 0; i < mLines.size(); i++) {
      InvadeLine line = mLines.get(i);
      List<Point> points = new ArrayList<>();
      points.add(new Point((int) (line.getStartPoint().x / scaleW), (int) (line.getStartPoint().y / scaleH)));
      points.add(new Point((int) (line.getEndPoint().x / scaleW), (int) (line.getEndPoint().y / scaleH)));
      boolean start2End = points.get(1).y > points.get(0).y;
      // A missing region or an index of 0 or less falls back to list position plus one.
      int index = line.getRegion() != null && line.getRegion().getIndex() > 0 ? line.getRegion().getIndex() : i + 1;
      String name = line.getRegion() != null ? line.getRegion().getName() : null;
      // Mode 2 gives 0. Otherwise detect_dir is 1 when mode 1 meets an end below the start, or
      // mode 0 meets an end at or above it, and 2 in the other cases; so mode 0 with the end below
      // gives 2.
      int detectDir = line.getCheckMode() == 2 ? 0 : ((line.getCheckMode() == 1) == start2End ? 1 : 2);
      // A missing name becomes the line string followed by a space and the index.
      regions.add(new AlarmRegion(index, true, name != null ? name : getContext().getString(R.string.line) + " " + index,
          points, detectDir));
    }
    return regions;
  }

  /** Shows the two-point regions of the device as lines, the inverse of getRegions. */
  public void setRegions(List<AlarmRegion> regions, float scaleW, float scaleH) {
    List<InvadeLine> lines = new ArrayList<>();
    for (AlarmRegion region : regions == null ? new ArrayList<AlarmRegion>() : regions) {
      // Only regions with exactly two points become lines; the rest are dropped.
      if (region.getPoints() == null || region.getPoints().size() != 2) {
        continue;
      }
      InvadeLine line = new InvadeLine();
      Point start = region.getPoints().get(0);
      Point end = region.getPoints().get(1);
      line.setStartPoint(new Point((int) (start.x * scaleW), (int) (start.y * scaleH)));
      line.setEndPoint(new Point((int) (end.x * scaleW), (int) (end.y * scaleH)));
      line.setCenterPoint(new Point((line.getStartPoint().x + line.getEndPoint().x) / 2,
          (line.getStartPoint().y + line.getEndPoint().y) / 2));
      boolean start2End = line.getEndPoint().y > line.getStartPoint().y;
      // Undoes getRegions: detect_dir 0 gives mode 2, and the same end-below test turns 1 or 2
      // back into mode 1 or 0. For example, detect_dir 2 with the end below gives mode 0.
      line.setCheckMode(region.getDetectDir() == 0 ? 2 : ((region.getDetectDir() == 1) == start2End ? 1 : 0));
      // The first kept line becomes current.
      line.setCurrent(lines.isEmpty());
      // The region keeps its index, name and direction but gets an empty point list, so onDraw
      // gives it the default rectangle.
      line.setRegion(new AlarmRegion(region.getIndex(), true, region.getName(), new ArrayList<>(),
          region.getDetectDir()));
      lines.add(line);
    }
    setLines(lines);
  }
}
