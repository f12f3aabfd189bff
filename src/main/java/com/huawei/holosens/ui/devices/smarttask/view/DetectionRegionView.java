/*
 * Draws a 15-row by 22-column grid and lets the user paint or erase a single rectangular selection
 * of cells, which is exchanged with callers as a region in a 640x480 coordinate space. Touch input
 * grows the bounding box mCheckedLeft/Right/Top/Bottom cell by cell, and fillRect then rebuilds
 * mCheckedRectList as every cell inside that box, so any stroke becomes a filled rectangle. Erase
 * mode peels whole edge columns or rows off the box. onSizeChanged must run before drawing or
 * setRegion, since it sets the cell sizes and creates the Paint. Listeners hear of reset and erase
 * state changes from fillRect and switchEraseMode.
 */
package com.huawei.holosens.ui.devices.smarttask.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmConfig.MotionDetectionBean.MotionDetectionRegion;
import com.huawei.holosens.utils.ToastUtilsB;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DetectionRegionView extends View {
  private final int ROW_COUNT = 15;
  private final int COLUMN_COUNT = 22;
  private float mCellWidth;
  private float mCellHeight;
  private int mWidth;
  private int mHeight;
  private Paint mPaint;
  private float mLastX;
  private float mLastY;
  /**
   * True while at least one cell is selected; reported to the listener as whether a reset is
   * meaningful.
   */
  private boolean mCanReset = false;
  private boolean mIsErase = false;
  /**
   * Set when an erase gesture starts inside the box rather than on an edge; it blocks erasing
   * until ACTION_UP.
   */
  private boolean mEraseCenter = false;

  /**
   * Cells currently shown as selected, each exactly one cell in size and aligned to the grid.
   */
  private List<RectF> mCheckedRectList = new ArrayList<>();
  /**
   * Pixel bounding box of the selection; -1 in these fields means nothing is selected.
   */
  private float mCheckedLeft = -1;
  private float mCheckedRight = -1;
  private float mCheckedTop = -1;
  private float mCheckedBottom = -1;
  private OnEraseStateChangedListener mOnEraseStateChangedListener;
  /**
   * Copy of the region last passed to setRegion with init true, restored by resetView.
   */
  private MotionDetectionRegion mInitRegion;

  public DetectionRegionView(Context context) {
    super(context);
  }

  public DetectionRegionView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public DetectionRegionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Draws only the inner grid lines, from 1 to count minus one, so 14 horizontal and 21 vertical
   * lines with no outer border.
   */
  private void drawBaseLine(Canvas canvas) {
    mPaint.setColor(Color.WHITE);
    mPaint.setAlpha(100);
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setStrokeWidth(1);
    //画横线
    for (int i = 1; i < ROW_COUNT; i++) {
      canvas.drawLine(0, i * mCellHeight, mWidth, i * mCellHeight, mPaint);
    }
    //画竖线
    for (int i = 1; i < COLUMN_COUNT; i++) {
      canvas.drawLine(i * mCellWidth, 0, i * mCellWidth, mHeight, mPaint);
    }
  }

  /**
   * Fills each selected cell with the main2 color at alpha 153 so the picture behind stays
   * visible.
   */
  private void drawCheckedRect(Canvas canvas) {
    mPaint.setColor(getResources().getColor(R.color.main2));
    mPaint.setAlpha(153);
    mPaint.setStyle(Paint.Style.FILL);
    for (RectF rectF : mCheckedRectList) {
      canvas.drawRect(rectF, mPaint);
    }
  }

  /**
   * Replaces the cell list with every cell whose index lies between the rounded box edges, e.g.
   * left 60 and right 120 with 30 px cells gives columns 2 and 3.
   */
  private void fillRect(boolean keepSameOfNumber) {
    mCheckedRectList.clear();
    // 如果长宽全填满就清空
    if (keepSameOfNumber
        && mCheckedLeft == 0
        && mCheckedRight == mWidth
        && mCheckedTop == 0
        && mCheckedBottom == mHeight) {
      mCheckedLeft = -1;
      mCheckedRight = -1;
      mCheckedTop = -1;
      mCheckedBottom = -1;
      mCanReset = false;
    } else {
      for (float x = Math.round(mCheckedLeft / mCellWidth);
          x < Math.round(mCheckedRight / mCellWidth);
          x++) {
        for (float y = Math.round(mCheckedTop / mCellHeight);
            y < Math.round(mCheckedBottom / mCellHeight);
            y++) {
          mCheckedRectList.add(
              new RectF(x * mCellWidth, y * mCellHeight, (x + 1) * mCellWidth, (y + 1) * mCellHeight));
        }
      }
      // mCanReset follows whether any cell survived the rebuild.
      mCanReset = mCheckedRectList.size() > 0;
    }
    // Notified on every rebuild, so the listener sees both erase shrinks and completed draw
    // strokes.
    if (mOnEraseStateChangedListener != null) {
      mOnEraseStateChangedListener.onEraseStateChanged(mCanReset, mIsErase);
    }
  }

  /**
   * Linear scan of the selected cells; used to avoid adding duplicate cells while drawing.
   */
  private boolean isExistRect(float x, float y) {
    boolean flag = false;
    for (RectF rect : mCheckedRectList) {
      if (isInsideRect(x, y, rect)) {
        flag = true;
        break;
      }
    }
    return flag;
  }

  /**
   * Half-open bounds, so a point on a shared edge belongs to only one cell.
   */
  private boolean isInsideRect(float x, float y, RectF rect) {
    return (x >= rect.left && x < rect.right) && (y >= rect.top && y < rect.bottom);
  }

  /**
   * Leaving erase mode here also notifies the listener with canReset false.
   */
  public void deleteAll() {
    mCheckedRectList.clear();
    mCheckedLeft = -1;
    mCheckedRight = -1;
    mCheckedTop = -1;
    mCheckedBottom = -1;
    mCanReset = false;
    switchEraseMode(false);
    postInvalidate();
  }

  /**
   * Maps the pixel box into 640x480 space; with no selection the whole frame is returned.
   */
  public MotionDetectionRegion getRegion() {
    MotionDetectionRegion region = new MotionDetectionRegion();
    if (mCheckedLeft == -1) {
      region.setX(0);
      region.setWidth(640);
      region.setY(0);
      region.setHeight(480);
    } else {
      // The cast binds to mCheckedLeft only, so the rest is integer math, e.g. left 60 in a 660 px
      // wide view gives 60*640/660 = 58.
      region.setX((int) mCheckedLeft * 640 / mWidth);
      region.setWidth((int) mCheckedRight * 640 / mWidth - region.getX());
      region.setY((int) mCheckedTop * 480 / mHeight);
      region.setHeight((int) mCheckedBottom * 480 / mHeight - region.getY());
    }
    return region;
  }

  public boolean isEraseMode() {
    return mIsErase;
  }

  /**
   * Copies by serializing with fastjson and parsing back with Gson, so the result is a separate
   * object from src.
   */
  private MotionDetectionRegion deepCopy(MotionDetectionRegion src) {
    Gson gson = new Gson();
    String json = JSON.toJSONString(src);
    return gson.fromJson(json, MotionDetectionRegion.class);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawBaseLine(canvas);
    drawCheckedRect(canvas);
  }

  /**
   * Recomputes cell sizes and, when there was an earlier size, rescales the selection so it covers
   * the same cells.
   */
  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    mWidth = w;
    mHeight = h;
    mCellWidth = w * 1.0f / COLUMN_COUNT;
    mCellHeight = h * 1.0f / ROW_COUNT;

    // 尺寸变化时按新格子大小换算已选区域
    if (oldw != 0 && oldh != 0 && mCheckedRectList.size() > 0) {
      // Each bound is converted to a cell position with the old cell size, then back to pixels
      // with the new one.
      float oldCellWidth = oldw * 1.0f / COLUMN_COUNT;
      float oldCellHeight = oldh * 1.0f / ROW_COUNT;
      mCheckedLeft = mCheckedLeft / oldCellWidth * mCellWidth;
      mCheckedRight = mCheckedRight / oldCellWidth * mCellWidth;
      mCheckedTop = mCheckedTop / oldCellHeight * mCellHeight;
      mCheckedBottom = mCheckedBottom / oldCellHeight * mCellHeight;

      // Only left and top are scaled; right and bottom are rebuilt from the new cell size so each
      // rect stays exactly one cell.
      for (RectF rect : mCheckedRectList) {
        rect.left = rect.left / oldCellWidth * mCellWidth;
        rect.right = rect.left + mCellWidth;
        rect.top = rect.top / oldCellHeight * mCellHeight;
        rect.bottom = rect.top + mCellHeight;
      }
    }

    // The Paint is created on the first size change only; both draw helpers depend on it.
    if (mPaint == null) {
      mPaint = new Paint();
      mPaint.setAntiAlias(true);
    }
  }

  /**
   * Always consumes the event so the view keeps receiving the rest of the gesture.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float curX = event.getX();
    float curY = event.getY();
    Timber.d("onTouchEvent:* (" + curX + ", " + curY + ")" + "____" + event.getAction());
    if (mIsErase) {
      boolean isStart = false;
      boolean isEnd = false;
      boolean isUp = false;
      boolean isDown = false;
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
          // Touches outside the selection box do nothing in erase mode.
          if (curX < mCheckedLeft
              || curX > mCheckedRight
              || curY < mCheckedTop
              || curY > mCheckedBottom) {
            return true;
          }

          // Each flag marks that the touch lies within one cell of that edge, i.e. on the
          // outermost column or row.
          if (curX >= mCheckedLeft && curX <= mCheckedLeft + mCellWidth) {
            isStart = true;
          }
          if (curX <= mCheckedRight && curX + mCellWidth > mCheckedRight) {
            isEnd = true;
          }
          if (curY >= mCheckedTop && curY <= mCheckedTop + mCellHeight) {
            isUp = true;
          }
          if (curY <= mCheckedBottom && curY + mCellHeight > mCheckedBottom) {
            isDown = true;
          }

          // A gesture that starts in the interior shows a tip and is ignored until the finger
          // lifts, even if it later moves onto an edge.
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isStart && !isEnd && !isUp && !isDown) {
              ToastUtilsB.show(R.string.erase_error_tip);
              mEraseCenter = true;
              return true;
            }
          }
          if (mEraseCenter) {
            break;
          }
          // Each DOWN or MOVE event on an edge strip removes one more column or row, so holding a
          // finger on an edge keeps peeling cells.
          if (isStart) {
            mCheckedLeft += mCellWidth;
          }
          if (isEnd) {
            mCheckedRight -= mCellWidth;
            // The cast applies to mCheckedRight alone, so this only drops the fractional pixel
            // before fillRect rounds to cell indices.
            mCheckedRight = (int) mCheckedRight / mCellWidth * mCellWidth;
          }
          if (isUp) {
            mCheckedTop += mCellHeight;
          }
          if (isDown) {
            mCheckedBottom -= mCellHeight;
            mCheckedBottom = (int) mCheckedBottom / mCellHeight * mCellHeight;
          }
          fillRect(false);
          postInvalidate();
          break;
        case MotionEvent.ACTION_UP:
          mEraseCenter = false;
          // Once every cell is erased, the box returns to the -1 state and erase mode ends.
          if (mCheckedRectList.size() == 0) {
            mCheckedLeft = -1;
            mCheckedRight = -1;
            mCheckedTop = -1;
            mCheckedBottom = -1;
            switchEraseMode(false);
          }
          break;
      }
    } else {
      switch (event.getAction()) {
        // On lift the box, not only the touched cells, is filled; the redraw is delayed by 300 ms.
        case MotionEvent.ACTION_UP:
          mLastX = 0;
          mLastY = 0;
          fillRect(false);
          postInvalidateDelayed(300);
          break;
        // The cell under the finger is selected and the box widened to include it.
        case MotionEvent.ACTION_DOWN:
          mLastX = curX;
          mLastY = curY;
          if (!isExistRect(curX, curY)) {
            RectF rect = new RectF();
            rect.left = (int) (curX / mCellWidth) * mCellWidth;
            rect.right = rect.left + mCellWidth;
            rect.top = (int) (curY / mCellHeight) * mCellHeight;
            rect.bottom = rect.top + mCellHeight;
            Timber.d(
                "onTouchEvent:** rect("
                    + rect.left
                    + ", "
                    + rect.top
                    + ", "
                    + rect.right
                    + ", "
                    + rect.bottom
                    + ")");
            mCheckedRectList.add(rect);
            if (mCheckedLeft == -1 || rect.left < mCheckedLeft) {
              mCheckedLeft = rect.left;
            }
            if (mCheckedRight == -1 || rect.right > mCheckedRight) {
              mCheckedRight = rect.right;
            }
            if (mCheckedTop == -1 || rect.top < mCheckedTop) {
              mCheckedTop = rect.top;
            }
            if (mCheckedBottom == -1 || rect.bottom > mCheckedBottom) {
              mCheckedBottom = rect.bottom;
            }
            postInvalidate();
          }
          break;
        case MotionEvent.ACTION_MOVE:
          // Repeated or out-of-view points are skipped without updating mLastX/mLastY.
          if (curX == mLastX && curY == mLastY) {
            return true;
          }
          if (curX < 0 || curX > mWidth || curY < 0 || curY > mHeight) {
            return true;
          }

          // 移动方向
          int keyX;
          int keyY;
          // keyX and keyY are the step sign, +1 or -1, with +1 used when there is no movement
          // along that axis.
          float trendX = curX - mLastX;
          float trendY = curY - mLastY;
          float absTrendX = Math.abs(trendX);
          float absTrendY = Math.abs(trendY);
          if (absTrendX != 0) {
            keyX = (int) (trendX / absTrendX);
          } else {
            keyX = 1;
          }
          if (absTrendY != 0) {
            keyY = (int) (trendY / absTrendY);
          } else {
            keyY = 1;
          }

          // 实际需要绘制的点
          int numberOfX = (int) Math.abs(curX / mCellWidth - mLastX / mCellWidth); // 横向格数
          // Counts of cell widths and heights covered since the last event; the larger one sets
          // how many points are added.
          int numberOfY = (int) Math.abs(curY / mCellHeight - mLastY / mCellHeight); // 纵向格数
          int maxNumber = Math.max(numberOfX, numberOfY); // 最多的方向
          List<PointF> actualPoints = new ArrayList<>(); // 实际需要绘制的点坐标列表
          if (numberOfX >= numberOfY) { // 横向做主移动
            // Steps one cell along the dominant axis and scales the other axis by the slope, e.g.
            // 30 px cells, last (10,10), current (100,40): points (10,10), (40,20), (70,30), then
            // (100,40), selecting columns 0 to 3 across rows 0 and 1.
            float slope = absTrendY / absTrendX;
            if (numberOfX == numberOfY) {
              slope = 1;
            }
            for (int i = 0; i < maxNumber; i++) {
              if (slope == 0) { // y方向不移动
                actualPoints.add(new PointF(mLastX + mCellWidth * i * keyX, curY));
              } else {
                actualPoints.add(
                    new PointF(mLastX + mCellWidth * i * keyX, mLastY + mCellHeight * i * keyY * slope));
              }
            }
          } else { // 纵向做主移动
            // Same stepping with y as the dominant axis; here slope is x over y.
            float slope = absTrendX / absTrendY;
            for (int i = 0; i < maxNumber; i++) {
              if (slope == 0) { // x方向不移动
                actualPoints.add(new PointF(curX, mLastY + mCellHeight * i * keyY));
              } else {
                actualPoints.add(
                    new PointF(mLastX + mCellWidth * i * keyX * slope, mLastY + mCellHeight * i * keyY));
              }
            }
          }
          // The current point is always added so the cell under the finger is selected even when
          // no full cell was crossed.
          actualPoints.add(new PointF(curX, curY));

          // 填充方块
          for (int i = 0; i < actualPoints.size(); i++) {
            // These interpolated points keep fast drags from leaving gaps in the stroke.
            float x = actualPoints.get(i).x;
            float y = actualPoints.get(i).y;
            if (!isExistRect(x, y)) { // 长方形不存在
              RectF rect = new RectF();
              rect.left = (int) (x / mCellWidth) * mCellWidth;
              rect.right = rect.left + mCellWidth;
              rect.top = (int) (y / mCellHeight) * mCellHeight;
              rect.bottom = rect.top + mCellHeight;
              Timber.d(
                  "onTouchEvent:*** rect("
                      + rect.left
                      + ", "
                      + rect.top
                      + ", "
                      + rect.right
                      + ", "
                      + rect.bottom
                      + ")");
              mCheckedRectList.add(rect);
              if (mCheckedLeft == -1 || rect.left < mCheckedLeft) {
                mCheckedLeft = rect.left;
              }
              if (mCheckedRight == -1 || rect.right > mCheckedRight) {
                mCheckedRight = rect.right;
              }
              if (mCheckedTop == -1 || rect.top < mCheckedTop) {
                mCheckedTop = rect.top;
              }
              if (mCheckedBottom == -1 || rect.bottom > mCheckedBottom) {
                mCheckedBottom = rect.bottom;
              }
            }
          }
          // Only the touched cells are drawn during the move; fillRect runs on lift.
          postInvalidate();
          // Kept so the next move interpolates from here.
          mLastX = curX;
          mLastY = curY;
          break;
        default:
      }
    }
    return true;
  }

  /** 重置框 */
  public void resetView() {
    // Without an initial region the reset clears everything; otherwise the saved region is
    // reapplied from a copy.
    if (mInitRegion == null) {
      deleteAll();
    } else {
      // init is false so the saved initial region is not overwritten.
      setRegion(deepCopy(mInitRegion), false);
    }
  }

  /**
   * Receives whether a reset is possible and whether erase mode is active.
   */
  public interface OnEraseStateChangedListener {
    /** @param canReset 可重置 @param isErase 擦除状态 */
    void onEraseStateChanged(boolean canReset, boolean isErase);
  }

  public void setOnEraseStateChangedListener(OnEraseStateChangedListener listener) {
    mOnEraseStateChangedListener = listener;
  }

  /** 还原状态 */
  public void setRegion(MotionDetectionRegion region, boolean init) {
    // Null regions and those with zero width or height are ignored and leave the current selection
    // unchanged.
    if (region == null) {
      return;
    }
    if (region.getWidth() == 0 || region.getHeight() == 0) {
      return;
    }
    // Only the init call stores a copy, which resetView later restores.
    if (init) {
      mInitRegion = deepCopy(region);
    }

    // 按 640x480 换算到视图坐标，超过半格的边界向外补齐到整格
    mCheckedLeft = region.getX() * mWidth / 640;
    // A remainder past half a cell moves the edge out to the next grid line; smaller remainders
    // are left for fillRect's rounding.
    if (mCheckedLeft % mCellWidth > mCellWidth / 2) {
      mCheckedLeft = (int) (mCheckedLeft / mCellWidth) * mCellWidth + mCellWidth;
    }
    mCheckedRight = (region.getX() + region.getWidth()) * mWidth / 640;
    if (mCheckedRight % mCellWidth > mCellWidth / 2) {
      mCheckedRight = (int) (mCheckedRight / mCellWidth) * mCellWidth + mCellWidth;
      // Right and bottom are clamped to the view size after rounding up.
      if (mCheckedRight > mWidth) {
        mCheckedRight = mWidth;
      }
    }
    mCheckedTop = region.getY() * mHeight / 480;
    if (mCheckedTop % mCellHeight > mCellHeight / 2) {
      mCheckedTop = (int) (mCheckedTop / mCellHeight) * mCellHeight + mCellHeight;
    }
    mCheckedBottom = (region.getY() + region.getHeight()) * mHeight / 480;
    if (mCheckedBottom % mCellHeight > mCellHeight / 2) {
      mCheckedBottom = (int) (mCheckedBottom / mCellHeight) * mCellHeight + mCellHeight;
      if (mCheckedBottom > mHeight) {
        mCheckedBottom = mHeight;
      }
    }

    // true lets a region covering the whole frame turn into the empty state.
    fillRect(true);
    postInvalidate();
  }

  /**
   * 切换擦除模式
   *
   * @param isErase true：可擦除 false：不可擦除
   */
  public void switchEraseMode(boolean isErase) {
    // Erase mode cannot be entered with nothing selected, and in that case the listener is not
    // called.
    if (isErase && mCheckedRectList.size() == 0) {
      return;
    }
    mIsErase = isErase;
    if (mOnEraseStateChangedListener != null) {
      mOnEraseStateChangedListener.onEraseStateChanged(mCanReset, mIsErase);
    }
  }
}
