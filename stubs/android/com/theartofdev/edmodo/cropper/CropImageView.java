// Stand-in for com.theartofdev.edmodo.cropper.CropImageView, because the android-image-cropper
// library is not served by any registry here. Written from the calls of CropPhotoActivity and its
// layout: an ImageView that shows a picture (turned by the rotation chosen), draws the crop frame
// over it, lets the frame be dragged, and reports the frame (in the coordinates of the unrotated
// picture) together with the rotation.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum Guidelines {
        ON
    }

    public enum ScaleType {
        CENTER_INSIDE
    }

    public interface OnSetImageUriCompleteListener {
        /**
         * error is null when the picture was loaded.
         */
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * The crop frame in the coordinates of the unrotated picture (getOriBitmap), and the rotation in
     * degrees clockwise (0, 90, 180 or 270). With an error the frame is null.
     */
    public static class CropResult {
        private final Rect mCropRect;
        private final int mRotation;
        private final Exception mError;

        CropResult(Rect cropRect, int rotation, Exception error) {
            mCropRect = cropRect;
            mRotation = rotation;
            mError = error;
        }

        public Rect getCropRect() {
            return mCropRect;
        }

        public int getRotation() {
            return mRotation;
        }

        public Exception getError() {
            return mError;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mFramePaint = new Paint();
    private final Paint mGuidelinePaint = new Paint();

    private Guidelines mGuidelines;
    /**
     * 0 means no fixed aspect ratio: the first frame covers the whole picture.
     */
    private int mAspectRatioX = 0;
    private int mAspectRatioY = 0;
    private Bitmap mOriBitmap;
    private int mRotation = 0;
    private Rect mCropRect;
    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private OnCropImageCompleteListener mOnCropImageCompleteListener;

    // where a drag started, in picture coordinates, and the frame at that moment
    private float mDownX;
    private float mDownY;
    private Rect mDownRect;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * density);
        mGuidelinePaint.setStyle(Paint.Style.STROKE);
        mGuidelinePaint.setColor(0x88FFFFFF);
        mGuidelinePaint.setStrokeWidth(density);
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    /**
     * Applies to the frame made when the next picture is loaded.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
    }

    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ImageView.ScaleType.valueOf(scaleType.name()));
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    public Bitmap getOriBitmap() {
        return mOriBitmap;
    }

    /**
     * The picture is decoded at once; the listener is told on a later turn of the main loop, as a
     * caller of an async method expects. A loaded picture starts unrotated, with the largest
     * centred frame of the aspect ratio.
     */
    public void setImageUriAsync(final Uri uri) {
        Exception error = null;
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new FileNotFoundException("無法讀取圖片");
            }
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bitmap == null) {
                throw new IOException("無法讀取圖片");
            }
            mOriBitmap = bitmap;
            mRotation = 0;
            mCropRect = createDefaultCropRect();
            showBitmap();
        } catch (IOException e) {
            error = e;
        }

        final Exception fError = error;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSetImageUriCompleteListener != null) {
                    mOnSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, fError);
                }
            }
        });
    }

    /**
     * The frame is given in the coordinates of the unrotated picture.
     */
    public void setCropRect(Rect rect) {
        mCropRect = new Rect(rect);
        invalidate();
    }

    /**
     * Turns the picture clockwise; the frame keeps covering the same part of the picture.
     */
    public void rotateImage(int degrees) {
        mRotation = ((mRotation + degrees) % 360 + 360) % 360;
        if (mOriBitmap != null) {
            showBitmap();
        }
    }

    /**
     * Reports the current frame and rotation to the listener on a later turn of the main loop, or
     * an error when no picture is loaded.
     */
    public void getCroppedImageAsync() {
        final CropResult result;
        if (mOriBitmap == null) {
            result = new CropResult(null, mRotation, new IllegalStateException("圖片尚未載入"));
        } else {
            result = new CropResult(new Rect(mCropRect), mRotation, null);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCropImageCompleteListener != null) {
                    mOnCropImageCompleteListener.onCropImageComplete(CropImageView.this, result);
                }
            }
        });
    }

    private Rect createDefaultCropRect() {
        int width = mOriBitmap.getWidth();
        int height = mOriBitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (mAspectRatioX > 0 && mAspectRatioY > 0) {
            if ((long) width * mAspectRatioY > (long) height * mAspectRatioX) {
                cropWidth = height * mAspectRatioX / mAspectRatioY;
            } else {
                cropHeight = width * mAspectRatioY / mAspectRatioX;
            }
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    /**
     * Maps the unrotated picture onto the rotated one, the same way Bitmap.createBitmap places a
     * rotated copy (turned, then moved back to the origin).
     */
    private Matrix getRotationMatrix() {
        Matrix matrix = new Matrix();
        matrix.postRotate(mRotation);
        RectF bounds = new RectF(0, 0, mOriBitmap.getWidth(), mOriBitmap.getHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);
        return matrix;
    }

    /**
     * From unrotated picture coordinates to view coordinates.
     */
    private Matrix getDisplayMatrix() {
        Matrix matrix = getRotationMatrix();
        matrix.postConcat(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    private void showBitmap() {
        if (mRotation == 0) {
            setImageBitmap(mOriBitmap);
        } else {
            setImageBitmap(Bitmap.createBitmap(mOriBitmap, 0, 0, mOriBitmap.getWidth(), mOriBitmap.getHeight(),
                    getRotationMatrix(), true));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOriBitmap == null || mCropRect == null) {
            return;
        }
        RectF frame = new RectF(mCropRect);
        getDisplayMatrix().mapRect(frame);
        canvas.drawRect(frame, mFramePaint);
        if (mGuidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, mGuidelinePaint);
                canvas.drawLine(frame.left, y, frame.right, y, mGuidelinePaint);
            }
        }
    }

    /**
     * Dragging moves the frame, which stays inside the picture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOriBitmap == null || mCropRect == null) {
            return super.onTouchEvent(event);
        }
        Matrix inverse = new Matrix();
        getDisplayMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = point[0];
            mDownY = point[1];
            mDownRect = new Rect(mCropRect);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mDownRect != null) {
            int maxLeft = Math.max(0, mOriBitmap.getWidth() - mDownRect.width());
            int maxTop = Math.max(0, mOriBitmap.getHeight() - mDownRect.height());
            int left = Math.max(0, Math.min(maxLeft, mDownRect.left + Math.round(point[0] - mDownX)));
            int top = Math.max(0, Math.min(maxTop, mDownRect.top + Math.round(point[1] - mDownY)));
            mCropRect.offsetTo(left, top);
            invalidate();
        }
        return true;
    }
}
