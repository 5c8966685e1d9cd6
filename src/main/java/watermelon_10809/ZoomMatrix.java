package watermelon_10809;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ZoomMatrix {
    protected final Matrix matrix = new Matrix();
    protected RectF rect = new RectF();
    protected float viewWidth = 0.0f;
    protected float viewHeight = 0.0f;
    private float minScaleY = 1.0f;
    private float maxScaleY = Float.MAX_VALUE;
    private float minScaleX = 1.0f;
    private float maxScaleX = Float.MAX_VALUE;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float transX = 0.0f;
    private float transY = 0.0f;
    private float overScrollX = 0.0f;
    private float overScrollY = 0.0f;

    protected float[] matrixBuffer = new float[9];

    protected Matrix moveMatrix = new Matrix();

    protected final float[] matrixValues = new float[9];

    public void setViewSize(float parentWidth, float parentHeight) {
        float left = getLeft();
        float top = getTop();
        float rightGap = getRightGap();
        float bottomGap = getBottomGap();
        this.viewHeight = parentHeight;
        this.viewWidth = parentWidth;
        setBounds(left, top, rightGap, bottomGap);
    }

    public void setBounds(float rectLeft, float rectTop, float rightGap, float bottomGap) {
        this.rect.set(rectLeft, rectTop, this.viewWidth - rightGap, this.viewHeight - bottomGap);
    }

    public float getLeft() {
        return this.rect.left;
    }

    public float getRightGap() {
        return this.viewWidth - this.rect.right;
    }

    public float getTop() {
        return this.rect.top;
    }

    public float getBottomGap() {
        return this.viewHeight - this.rect.bottom;
    }

    public float getRectTop() {
        return this.rect.top;
    }

    public float getRectLeft() {
        return this.rect.left;
    }

    public float getRectRight() {
        return this.rect.right;
    }

    public float getRectBottom() {
        return this.rect.bottom;
    }

    public float getRectWidth() {
        return this.rect.width();
    }

    public float getRectHeight() {
        return this.rect.height();
    }

    public RectF getRect() {
        return this.rect;
    }

    public PointValue getCenter() {
        return PointValue.create(this.rect.centerX(), this.rect.centerY());
    }

    public float getHeight() {
        return this.viewHeight;
    }

    public float getWidth() {
        return this.viewWidth;
    }

    public void computeScaleMatrix(float scaleWidth, float scaleHeight, float focusX, float focusY, Matrix inputMatrix) {
        inputMatrix.reset();
        inputMatrix.set(this.matrix);
        inputMatrix.postScale(scaleWidth, scaleHeight, focusX, focusY);
    }

    public void moveTo(float[] newPosition, View view) {
        Matrix tempMatrix = this.moveMatrix;
        tempMatrix.reset();
        tempMatrix.set(this.matrix);
        tempMatrix.postTranslate(-(newPosition[0] - getLeft()), -(newPosition[1] - getTop()));
        applyMatrix(tempMatrix, view, true);
    }

    public Matrix applyMatrix(Matrix newMatrix, View view, boolean redraw) {
        this.matrix.set(newMatrix);
        constrainMatrix(this.matrix, this.rect);
        if (redraw) {
            view.invalidate();
        }
        newMatrix.set(this.matrix);
        return newMatrix;
    }

    // Clamps the scale to its limits and the translation to the content bounds plus over-scroll.
    public void constrainMatrix(Matrix targetMatrix, RectF rectLimit) {
        targetMatrix.getValues(this.matrixValues);
        float currentTransX = this.matrixValues[2];
        float currentScaleX = this.matrixValues[0];
        float currentTransY = this.matrixValues[5];
        float currentScaleY = this.matrixValues[4];
        this.scaleX = Math.min(Math.max(this.minScaleX, currentScaleX), this.maxScaleX);
        this.scaleY = Math.min(Math.max(this.minScaleY, currentScaleY), this.maxScaleY);
        float limitWidth = 0.0f;
        float limitHeight = 0.0f;
        if (rectLimit != null) {
            limitWidth = rectLimit.width();
            limitHeight = rectLimit.height();
        }
        this.transX = Math.min(Math.max(currentTransX, (-limitWidth) * (this.scaleX - 1.0f) - this.overScrollX), this.overScrollX);
        this.transY = Math.max(Math.min(currentTransY, (this.scaleY - 1.0f) * limitHeight + this.overScrollY), -this.overScrollY);
        this.matrixValues[2] = this.transX;
        this.matrixValues[0] = this.scaleX;
        this.matrixValues[5] = this.transY;
        this.matrixValues[4] = this.scaleY;
        targetMatrix.setValues(this.matrixValues);
    }

    public void setMinScaleX(float minScale) {
        this.minScaleX = minScale < 1.0f ? 1.0f : minScale;
        constrainMatrix(this.matrix, this.rect);
    }

    public void setMaxScaleX(float maxScale) {
        this.maxScaleX = maxScale == 0.0f ? Float.MAX_VALUE : maxScale;
        constrainMatrix(this.matrix, this.rect);
    }

    public void setMinScaleY(float minScale) {
        this.minScaleY = minScale < 1.0f ? 1.0f : minScale;
        constrainMatrix(this.matrix, this.rect);
    }

    public void setMaxScaleY(float maxScale) {
        this.maxScaleY = maxScale == 0.0f ? Float.MAX_VALUE : maxScale;
        constrainMatrix(this.matrix, this.rect);
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    public boolean isHorizontalBound(float x) {
        return isLeftBound(x) && isRightBound(x);
    }

    public boolean isVerticalBound(float y) {
        return isTopBound(y) && isBottomBound(y);
    }

    public boolean isInBounds(float x, float y) {
        return isHorizontalBound(x) && isVerticalBound(y);
    }

    public boolean isLeftBound(float x) {
        return this.rect.left <= x + 1.0f;
    }

    public boolean isRightBound(float x) {
        return this.rect.right >= (((float) ((int) (100.0f * x))) / 100.0f) - 1.0f;
    }

    public boolean isTopBound(float y) {
        return this.rect.top <= y;
    }

    public boolean isBottomBound(float y) {
        return this.rect.bottom >= ((float) ((int) (100.0f * y))) / 100.0f;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public boolean isScaleValid() {
        return isScaleXValid() && isScaleYValid();
    }

    public boolean isScaleYValid() {
        return !(this.scaleY > this.minScaleY) && !(this.minScaleY > 1.0f);
    }

    public boolean isScaleXValid() {
        return !(this.scaleX > this.minScaleX) && !(this.minScaleX > 1.0f);
    }

    public void setOverScrollX(float overScroll) {
        this.overScrollX = DpConverter.dpToPx(overScroll);
    }

    public void setOverScrollY(float overScroll) {
        this.overScrollY = DpConverter.dpToPx(overScroll);
    }

    public boolean hasNoOverScroll() {
        return this.overScrollX <= 0.0f && this.overScrollY <= 0.0f;
    }

    public boolean isScaleXAboveMin() {
        return this.scaleX > this.minScaleX;
    }

    public boolean isScaleXBelowMax() {
        return this.scaleX < this.maxScaleX;
    }

    public boolean isScaleYAboveMin() {
        return this.scaleY > this.minScaleY;
    }

    public boolean isScaleYBelowMax() {
        return this.scaleY < this.maxScaleY;
    }
}
