/*
 * Animates page turns in a single-book reader view. A drag either curls one page corner across a
 * fold line or, in a bottom-drag mode, sweeps a straight vertical fold across the page.
 * handleTouch and updateDirection choose the lifted corner, the direction and the mode, and they
 * move touchPoint. drawCurlPage builds the fold geometry from touchPoint and the corner, then
 * paints the current page, the revealed page, the mirrored flap and several gradient shadows. On
 * release or fling, scrollPage starts the scroller toward an off-page end point or back, while
 * shouldCommitTurn and turnPage decide whether the page actually changes.
 */
package com.quararex.cloudary.singlebook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

public class BookReaderScrollPageWidget extends BookReaderPageDecorator {

    /**
     * Coordinates of the corner being lifted. They start at 0 until updateDirection or handleTouch
     * sets them to a view corner, and every fold formula in drawCurlPage measures from this point.
     */
    private int cornerX = 0;
    private int cornerY = 0;

    Bitmap frontBitmap2 = null;
    Bitmap backBitmap2 = null;

    /**
     * Fold geometry rebuilt on every draw. In curl mode, startPoint and controlPoint lie on the
     * edge y = cornerY and start the upper quadratic curve. cornerEndPoint and cornerControlPoint
     * play the same roles on the edge x = cornerX. vertex2 and vertex4 are where the flap's edges
     * cross the line from startPoint to cornerEndPoint.
     */
    PointF startPoint = new PointF();
    PointF controlPoint = new PointF();
    PointF vertex1 = new PointF();
    PointF vertex2 = new PointF();
    PointF cornerEndPoint = new PointF();
    PointF cornerControlPoint = new PointF();

    /**
     * vertex1 and vertex3 are the t = 0.5 points of the two quadratic curves, because a quadratic
     * Bézier at one half equals (P0 + 2*P1 + P2) / 4.
     */
    PointF vertex3 = new PointF();

    PointF vertex4 = new PointF();

    /**
     * frontPath outlines the lifted region for the whole draw. backPath is scratch space, reset
     * and rebuilt for each later clip shape.
     */
    private Path frontPath = new Path();
    private Path backPath = new Path();

    /**
     * Page diagonal. It is the long side of each shadow strip so the strip still spans the page
     * after rotation, and setPageSize recomputes it.
     */
    float diagonal;

    /**
     * Replaced on every draw by drawCurlPage with a color that depends on foldWidth; initShadows
     * sets its first value.
     */
    int[] gradientColors;
    int[] shadowColors;

    GradientDrawable foldShadowLeft;
    GradientDrawable foldShadowRight;
    GradientDrawable frontShadowRight;
    GradientDrawable frontShadowLeft;
    GradientDrawable pageShadowLeft;
    GradientDrawable pageShadowRight;
    GradientDrawable cornerShadowTop;
    GradientDrawable cornerShadowBottom;

    /**
     * Midpoint between touchPoint and the corner. The fold line is the perpendicular bisector
     * through this point.
     */
    float midX;
    float midY;
    /**
     * Distance from touch to corner, shortened once the touch is far to the left. It sizes the
     * front border shadow and sets its first color.
     */
    float foldWidth;
    /**
     * Angle in degrees of the fold at startPoint. Shadow strips drawn as upright rectangles are
     * rotated by it; straight-fold mode uses -180.
     */
    float rotationAngle;
    Paint paint;
    ColorMatrixColorFilter colorFilter;
    Matrix pageMatrix;
    /**
     * A 3x3 matrix in Matrix.setValues order. Only indices 0, 1, 3 and 4 are ever overwritten, so
     * translation stays 0 and the last entry stays 1, leaving a pure linear map before the pivot
     * translations.
     */
    float[] matrixValues = { 0, 0, 0, 0, 0, 0, 0, 0, 1.0f };
    /**
     * Chooses which drawable of each mirrored shadow pair drawCurlPage uses, and the sign of
     * several offsets. updateDirection sets it true only for corners (0, viewHeight) and
     * (viewWidth, 0).
     */
    boolean isLeftCorner;
    /**
     * Straight-fold mode: the fold is a vertical line at touchPoint.x, and handleTouch pins touch
     * y to viewHeight.
     */
    boolean isDragFromBottom = false;
    /**
     * Set during a draw when a bottom-corner curl reaches the bottom edge. For the rest of that
     * frame it makes drawCurlPage use the straight-fold shapes, and it is cleared at the start of
     * each draw and in reset.
     */
    boolean isEdgeReached = false;
    /**
     * Latest x from a down or move event. scrollPage restores touchPoint.x from it as the start of
     * the animation.
     */
    PointF downPoint2 = new PointF();

    public BookReaderScrollPageWidget(final BookReaderActivity context,
            int width, int height) {
        super(context);
        // initialize shadow colors and gradient drawables
        initShadows();
        // initialize paint for drawing
        paint = new Paint();
        // One paint is shared by the flap drawing. Its color filter is set and then cleared around
        // the mirrored bitmap only.
        paint.setStyle(Paint.Style.FILL);
        // color filter for the back side of the folded page
        ColorMatrix colorMatrix = new ColorMatrix();
        // A ColorMatrix row holds R, G, B, A coefficients and an offset. This one adds 50 to each
        // color channel and scales alpha to 0.2, so the flap shows as a pale, translucent mirror
        // of the page.
        colorMatrix
                .set(new float[] { 1, 0, 0, 0, 50, 0, 1, 0, 0, 50, 0, 0, 1, 0,
                        50, 0, 0, 0, 0.2f, 0 });
        this.colorFilter = new ColorMatrixColorFilter(colorMatrix);
        this.pageMatrix = new Matrix();
        // With the corner still at (0, 0), a touch of exactly 0 would make cornerX - midX and
        // cornerY - midY zero, and drawCurlPage divides by both.
        this.touchPoint.x = 0.01f;
        this.touchPoint.y = 0.01f;
        super.setPageSize(width, height);
        // Recomputed here as well because this path calls the parent's setPageSize directly, not
        // this class's override.
        diagonal = (float) Math.hypot(viewWidth, viewHeight);
    }

    // intersection of the line point1-point2 with the line point3-point4
    private PointF getCrossPoint(PointF point1, PointF point2, PointF point3,
            PointF point4) {
        // Writes each line as y = slope * x + intercept, since (x1*y2 - x2*y1) / (x1 - x2) equals
        // y1 - slope*x1. Equating the two lines gives x = (c - b) / (a - b2). Example: the line
        // (500,1300)-(660,1600) meets (490,1600)-(1000,750) at (580,1450). If either line is
        // vertical, x is taken from that line and y is cornerY. Parallel non-vertical lines make a
        // - b2 zero, which gives an infinite or NaN x.
        PointF intersection = new PointF();
        if (point2.x == point1.x) {
            intersection.x = point1.x;
            intersection.y = this.cornerY + intersection.x * 0;
        } else if (point4.x == point3.x) {
            intersection.x = point3.x;
            intersection.y = this.cornerY + intersection.x * 0;
        } else {
            float a = (point2.y - point1.y) / (point2.x - point1.x);
            float b = (point1.x * point2.y - point2.x * point1.y)
                    / (point1.x - point2.x);
            float b2 = (point4.y - point3.y) / (point4.x - point3.x);
            float c = (point3.x * point4.y - point4.x * point3.y)
                    / (point3.x - point4.x);
            intersection.x = (c - b) / (a - b2);
            intersection.y = a * intersection.x + b;
        }
        return intersection;

    }

    private void drawCurlPage(Canvas canvas, Bitmap front, Bitmap back) {
        // A touch that is still a tap, or a turn toward a page that does not exist, snaps back.
        // reset() moves touchPoint off the page before the geometry below is built.
        if ((isTapCandidate && touchInProgress)
                || (isForward && !hasNextPage)
                || (!isForward && !hasPrevPage)) {
            reset();
        }
        isEdgeReached = false;
        // In backward straight-fold mode the fold is drawn a quarter of viewWidth left of the
        // finger. viewWidth is integral, so the quarter is truncated.
        if (isDragFromBottom && !isForward) {
            this.touchPoint.x = this.touchPoint.x - viewWidth / 4;
        }
        // Keeps the touch 2 px inside the corner's x while dragging. This holds cornerX - midX, a
        // divisor below, away from zero and stops the fold crossing past the corner.
        if (this.cornerX > 0 && this.touchPoint.x > this.cornerX
                && !isDragFromBottom && touchInProgress) {
            this.touchPoint.x = this.cornerX - 2;
        }
        if (this.cornerX == 0 && this.touchPoint.x < this.cornerX
                && !isDragFromBottom && touchInProgress) {
            this.touchPoint.x = this.cornerX + 2;
        }
        // A bottom-corner curl that touches the bottom edge switches this frame to straight-fold
        // shapes, with y pinned to the edge. In straight-fold mode, only overshoot past the edge
        // is clipped.
        if (cornerY > 0 && this.touchPoint.y >= this.cornerY) {
            if (!isDragFromBottom) {
                this.isEdgeReached = true;
                this.touchPoint.y = this.cornerY;
            } else {
                if (this.touchPoint.y > this.cornerY) {
                    this.touchPoint.y = this.cornerY;
                }
            }
        }
        // For a top corner, y stays at least 2 px below the edge so cornerY - midY, used as a
        // divisor, cannot be zero.
        if (cornerY == 0 && this.touchPoint.y <= this.cornerY) {
            if (!isDragFromBottom) {
                this.touchPoint.y = this.cornerY + 2;
            } else {
                if (this.touchPoint.y < this.cornerY) {
                    this.touchPoint.y = this.cornerY + 2;
                }
            }
        }
        // Example: touch (500,1300) and corner (1000,1600) give a midpoint of (750,1450).
        // controlPoint.x = 750 - 150² / 250 = 660, which is where the bisector meets the edge y =
        // 1600.
        this.midX = (this.touchPoint.x + this.cornerX) / 2;
        this.midY = (this.touchPoint.y + this.cornerY) / 2;
        controlPoint.x = midX
                - (this.cornerY - this.midY) * (this.cornerY - this.midY)
                / (this.cornerX - midX);
        controlPoint.y = this.cornerY;

        // Curl mode puts the point where the bisector meets x = cornerX: 1450 - 250² / 150 ≈
        // 1033.3 in the example. Straight-fold mode instead mirrors controlPoint to the opposite
        // horizontal edge, so the two points span the page height.
        if (isDragFromBottom || this.isEdgeReached) {
            this.cornerControlPoint.x = controlPoint.x;
            this.cornerControlPoint.y = this.viewHeight - this.cornerY;
        } else {
            this.cornerControlPoint.x = this.cornerX;
            this.cornerControlPoint.y = this.midY
                    - (this.cornerX - this.midX) * (this.cornerX - this.midX)
                    / (this.cornerY - this.midY);
        }
        // Placed half the controlPoint-to-corner gap beyond controlPoint, away from the corner:
        // 660 - 340 / 2 = 490 in the example.
        this.startPoint.x = controlPoint.x
                - (this.cornerX - controlPoint.x) / 2;
        this.startPoint.y = this.cornerY;
        // If startPoint falls off the page while the touch is within a band around it, startPoint
        // is clamped to that edge. The touch is then pulled along its line toward an anchor on the
        // corner's edge until it lies within viewWidth * 2 / 3 of it, and the bisector points are
        // rebuilt from the moved touch.
        if (!isDragFromBottom && !this.isEdgeReached
                && this.touchPoint.x > -this.viewWidth / 3
                && this.touchPoint.x < this.viewWidth * 5 / 3) {
            if (this.startPoint.x < 0 || startPoint.x > this.viewWidth) {
                if (this.startPoint.x < 0) {
                    this.startPoint.x = 0;
                    float distanceFromStart = (float) Math.hypot(
                            this.touchPoint.x - this.viewWidth / 3,
                            this.touchPoint.y - this.cornerY);

                    // Example: viewWidth 900 with corner (900,1500). A touch at (-250,700) gives
                    // startPoint.x ≈ -380 and lies 970.8 from the anchor (300,1500). Scaling by
                    // 600 / 970.8 moves the touch to about (-40,1006).
                    if (distanceFromStart > this.viewWidth * 2 / 3) {
                        this.touchPoint.x = this.viewWidth
                                / 3
                                + (this.touchPoint.x - this.viewWidth / 3)
                                * (this.viewWidth * 2 / 3 / distanceFromStart);
                        if (this.cornerY == 0) {
                            this.touchPoint.y = (this.viewWidth * 2 / 3 / distanceFromStart)
                                    * this.touchPoint.y;
                        } else {
                            this.touchPoint.y = this.cornerY
                                    - (this.viewWidth * 2 / 3 / distanceFromStart)
                                    * (this.cornerY - this.touchPoint.y);
                        }
                    }
                } else {
                    // Mirror of the left case: the anchor sits at viewWidth * 2 / 3 on the
                    // corner's edge, with the same radius.
                    startPoint.x = this.viewWidth;
                    // keep touch point within 2/3 view width of the start
                    float distanceFromStart = (float) Math.hypot(
                            this.touchPoint.x - this.viewWidth * 2 / 3,
                            this.touchPoint.y - this.cornerY);

                    if (distanceFromStart > this.viewWidth * 2 / 3) {
                        this.touchPoint.x = this.viewWidth
                                * 2
                                / 3
                                + (this.touchPoint.x - this.viewWidth * 2 / 3)
                                * (this.viewWidth * 2 / 3 / distanceFromStart);
                        if (this.cornerY == 0) {
                            this.touchPoint.y = (this.viewWidth * 2 / 3 / distanceFromStart)
                                    * this.touchPoint.y;
                        } else {
                            this.touchPoint.y = this.cornerY
                                    - (this.viewWidth * 2 / 3 / distanceFromStart)
                                    * (this.cornerY - this.touchPoint.y);
                        }
                    }
                }
                // Rebuilds the midpoint and both control points from the pulled-in touch, using
                // the curl-mode formulas.
                this.midX = (this.touchPoint.x + this.cornerX) / 2;
                this.midY = (this.touchPoint.y + this.cornerY) / 2;
                controlPoint.x = midX
                        - (this.cornerY - this.midY)
                        * (this.cornerY - this.midY)
                        / (this.cornerX - this.midX);
                controlPoint.y = this.cornerY;

                this.cornerControlPoint.x = this.cornerX;
                this.cornerControlPoint.y = this.midY
                        - (this.cornerX - this.midX)
                        * (this.cornerX - this.midX)
                        / (this.cornerY - this.midY);
            }
        } else if (!isDragFromBottom && !this.isEdgeReached
                && this.touchPoint.x <= -this.viewWidth * 1 / 3
                && startPoint.x < 0) {
            // Touches at or beyond -viewWidth / 3 use a moving anchor, offset = touch.x + 2 *
            // (viewWidth / 3), floored at 0, with radius viewWidth - offset. With viewWidth 900, x
            // = -450 gives offset 150 and radius 750, while x = -700 gives offset 0 and radius
            // 900.
            float offset = this.viewWidth / 3 + this.touchPoint.x;
            offset += this.viewWidth / 3; // 以宽度1/3作为从x底线偏移
            if (offset < 0) {
                offset = 0;
            }
            float maxDistanceFromStart = this.viewWidth - offset;
            if (startPoint.x < 0) {
                startPoint.x = 0;
                // keep touch point within maxDistanceFromStart of offset
                float distanceFromStart = (float) Math
                        .hypot(this.touchPoint.x - offset, this.touchPoint.y
                                - this.cornerY);
                if (distanceFromStart > maxDistanceFromStart) {
                    this.touchPoint.x = offset
                            + (this.touchPoint.x - offset)
                            * (maxDistanceFromStart / distanceFromStart);
                    if (this.cornerY == 0) {
                        this.touchPoint.y = (maxDistanceFromStart / distanceFromStart)
                                * this.touchPoint.y;
                    } else {
                        this.touchPoint.y = this.cornerY
                                - (maxDistanceFromStart / distanceFromStart)
                                * (this.cornerY - this.touchPoint.y);
                    }
                }
            }
            this.midX = (this.touchPoint.x + this.cornerX) / 2;
            this.midY = (this.touchPoint.y + this.cornerY) / 2;
            controlPoint.x = midX
                    - (this.cornerY - this.midY) * (this.cornerY - this.midY)
                    / (this.cornerX - this.midX);
            controlPoint.y = this.cornerY;

            this.cornerControlPoint.x = this.cornerX;
            this.cornerControlPoint.y = this.midY
                    - (this.cornerX - this.midX) * (this.cornerX - this.midX)
                    / (this.cornerY - this.midY);
        }
        // Curl mode puts cornerEndPoint half the cornerControlPoint-to-corner gap beyond
        // cornerControlPoint: 1033.3 - 566.7 / 2 ≈ 750. Straight-fold mode mirrors startPoint
        // vertically.
        if (isDragFromBottom || this.isEdgeReached) {
            this.cornerEndPoint.x = startPoint.x;
            this.cornerEndPoint.y = this.viewHeight - startPoint.y;
        } else {
            this.cornerEndPoint.x = this.cornerX;
            this.cornerEndPoint.y = this.cornerControlPoint.y
                    - (this.cornerY - this.cornerControlPoint.y) / 2;
        }
        // Beyond -viewWidth / 3, the touch's overshoot is scaled by 2.1 so the width shrinks
        // faster and bottoms out at 0. With viewWidth 900 and cornerX 900, x = -450 gives a
        // horizontal term of 885, while x = -900 gives -60 and so a width of 0.
        if (this.touchPoint.x < -viewWidth / 3) {
            double tx = (this.touchPoint.x + this.viewWidth / 3) * 2.1;
            if (tx + this.cornerX + this.viewWidth / 3 > 0) {
                this.foldWidth = (float) Math.hypot(tx + this.cornerX
                        + this.viewWidth / 3, this.touchPoint.y - this.cornerY);
            } else {
                this.foldWidth = 0;
            }
        } else {
            this.foldWidth = (float) Math.hypot(this.touchPoint.x
                    - this.cornerX, this.touchPoint.y - this.cornerY);
        }
        // Example: vertex2 = (580,1450). Straight-fold mode mirrors it vertically instead of
        // running a second intersection.
        this.vertex2 = getCrossPoint(this.touchPoint, controlPoint,
                this.startPoint, this.cornerEndPoint);
        if (isDragFromBottom || this.isEdgeReached) {
            this.vertex4.x = vertex2.x;
            this.vertex4.y = this.viewHeight - vertex2.y;
        } else {
            this.vertex4 = getCrossPoint(this.touchPoint,
                    this.cornerControlPoint, this.startPoint,
                    this.cornerEndPoint);
        }
        // In the example, vertex1 = ((490 + 1320 + 580) / 4, (3200 + 1600 + 1450) / 4) = (597.5,
        // 1562.5).
        this.vertex1.x = (this.startPoint.x + 2 * controlPoint.x + this.vertex2.x) / 4;
        this.vertex1.y = (2 * controlPoint.y + this.startPoint.y + this.vertex2.y) / 4;
        this.vertex3.x = (cornerEndPoint.x + 2 * this.cornerControlPoint.x + vertex4.x) / 4;
        this.vertex3.y = (2 * this.cornerControlPoint.y + cornerEndPoint.y + this.vertex4.y) / 4;

        // In curl mode the lifted region runs from startPoint along the upper curve to vertex2,
        // out to the touch, back through vertex4 along the side curve, and ends at the corner. In
        // straight-fold mode it is the rectangle from touch.x to the right edge.
        frontPath.reset();
        if (!isDragFromBottom && !this.isEdgeReached) {
            frontPath.moveTo(startPoint.x, startPoint.y);
            frontPath.quadTo(controlPoint.x, controlPoint.y, vertex2.x,
                    vertex2.y);
            frontPath.lineTo(this.touchPoint.x, this.touchPoint.y);
            frontPath.lineTo(vertex4.x, this.vertex4.y);
            frontPath.quadTo(this.cornerControlPoint.x,
                    this.cornerControlPoint.y, this.cornerEndPoint.x,
                    this.cornerEndPoint.y);
            frontPath.lineTo(cornerX, cornerY);
        } else {
            frontPath.moveTo(this.touchPoint.x, 0);
            frontPath.lineTo(this.touchPoint.x, this.viewHeight);
            frontPath.lineTo(viewWidth, this.viewHeight);
            frontPath.lineTo(viewWidth, 0);
        }
        frontPath.close();

        // front page outside the curl
        canvas.save();
        // XOR against the full clip keeps everything outside frontPath, so the current page is
        // painted only where it is not lifted.
        canvas.clipPath(frontPath, Region.Op.XOR);
        canvas.drawBitmap(front, 0, 0, null);
        canvas.restore();

        // A band from startPoint through both curve midpoints to cornerEndPoint and the corner.
        // Intersected with frontPath, it is the area where the next page shows beneath the flap.
        backPath.reset();
        if (!isDragFromBottom && !this.isEdgeReached) {
            backPath.moveTo(startPoint.x, startPoint.y);
            backPath.lineTo(vertex1.x, vertex1.y);
            backPath.lineTo(vertex3.x, vertex3.y);
            backPath.lineTo(cornerEndPoint.x, cornerEndPoint.y);
            backPath.lineTo(cornerX, cornerY);
        } else {
            backPath.moveTo(vertex1.x, vertex1.y);
            backPath.lineTo(vertex3.x, vertex3.y);
            backPath.lineTo(viewWidth, 0);
            backPath.lineTo(viewWidth, this.viewHeight);
        }

        backPath.close();

        // atan2 of the offsets from the corner to the two control points gives the fold's angle,
        // in degrees, at startPoint.
        if (isDragFromBottom || this.isEdgeReached) {
            rotationAngle = -180;
        } else {
            rotationAngle = (float) Math.toDegrees(Math.atan2(controlPoint.x
                    - cornerX, this.cornerControlPoint.y - cornerY));
        }

        int frontLeft, frontRight, frontTop, frontBottom;
        GradientDrawable frontBorderShadow;
        // The first gradient color is derived from foldWidth relative to viewWidth and rounded
        // down to a multiple of 268435456, and a fresh drawable is built on every draw. The strip
        // is foldWidth / 4 wide and diagonal long, on the side of startPoint that matches the
        // corner.
        if (isLeftCorner) {
            int widthDiff = (int) (foldWidth * 3 * 1073741824 / (viewWidth * 4));
            gradientColors = new int[] { widthDiff / 268435456 * 268435456 + 1611731217,
                    1118481 };
            frontShadowLeft = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
            frontShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            frontLeft = (int) startPoint.x;
            frontRight = (int) (startPoint.x + foldWidth / 4);
            frontTop = (int) startPoint.y;
            frontBottom = (int) (startPoint.y + diagonal);
            frontBorderShadow = frontShadowLeft;
        } else {
            int widthDiff = (int) (foldWidth * 3 * 1073741824 / (viewWidth * 4));
            gradientColors = new int[] { widthDiff / 268435456 * 268435456 + 1611731217,
                    1118481 };
            frontShadowRight = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT, gradientColors);
            frontShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            frontLeft = (int) (startPoint.x - foldWidth / 4);
            frontRight = (int) startPoint.x;
            frontTop = (int) startPoint.y;
            frontBottom = (int) (startPoint.y + diagonal);
            frontBorderShadow = frontShadowRight;
        }
        // The clips must be applied in this order: the lifted region, then the revealed band. The
        // revealed page and the rotated border shadow both stay inside that intersection.
        canvas.save();
        canvas.clipPath(frontPath);
        // next page under the curl
        canvas.clipPath(backPath, Region.Op.INTERSECT);
        canvas.drawBitmap(back, 0, 0, null);
        // front border shadow
        canvas.rotate(rotationAngle, startPoint.x, startPoint.y);
        frontBorderShadow.setBounds(frontLeft, frontTop, frontRight,
                frontBottom);
        frontBorderShadow.draw(canvas);
        canvas.restore();

        // curve shadow
        GradientDrawable curveShadow;
        int left, right, top, bottom;
        // Shrinks as the touch moves from the right edge toward the left. Example: density 2,
        // viewWidth 1000 and touch.x 400 give 30 * 2 * 600 / 1500 = 24 px.
        int shadowWidth = (int) (30 * SingleBookApplication.screenDensity
                * Math.abs(this.touchPoint.x - viewWidth) / (viewWidth * 1.5));
        double angle;
        if (isLeftCorner) {
            angle = (Math.PI / 4 - Math.atan2(
                    controlPoint.y - this.touchPoint.y, this.touchPoint.x
                            - controlPoint.x));
        } else {
            angle = Math.PI
                    / 4
                    - Math.atan2(this.touchPoint.y - controlPoint.y,
                            this.touchPoint.x - controlPoint.x);
        }
        // find initial point
        double dx = shadowWidth * 1.414 * Math.cos(angle);
        double dy = Math.sin(angle) * (shadowWidth * 1.414);
        // The shadow's far point lies shadowWidth * 1.414 from the touch, in the direction of
        // angle. Its y offset is added for isLeftCorner and subtracted otherwise, because the two
        // corners fold in mirrored directions.
        float pageShadowX = (float) (dx + this.touchPoint.x);
        float pageShadowY;
        if (isLeftCorner) {
            pageShadowY = (float) (dy + this.touchPoint.y);
        } else {
            pageShadowY = (float) (this.touchPoint.y - dy);
        }
        // backPath now holds the shadow area along the upper curve edge, between the touch,
        // controlPoint and startPoint. In straight-fold mode it is a vertical band beside touch.x.
        backPath.reset();
        if (!isDragFromBottom && !this.isEdgeReached) {
            backPath.moveTo(pageShadowX, pageShadowY);
            backPath.lineTo(this.touchPoint.x, this.touchPoint.y);
            backPath.lineTo(controlPoint.x, controlPoint.y);
            backPath.lineTo(startPoint.x, startPoint.y);
        } else {
            backPath.moveTo(pageShadowX, this.touchPoint.y);
            backPath.lineTo(this.touchPoint.x, this.touchPoint.y);
            backPath.lineTo(this.touchPoint.x, this.touchPoint.y
                    - this.viewHeight);
            backPath.lineTo(pageShadowX, this.touchPoint.y - this.viewHeight);
        }
        backPath.close();

        canvas.save();
        canvas.clipPath(frontPath, Region.Op.XOR); // 取不相交区域
        canvas.clipPath(backPath, Region.Op.INTERSECT);
        // The strip starts at controlPoint and reaches shadowWidth to one side. Curl mode rotates
        // it about controlPoint to lie along the touch-controlPoint edge; straight-fold mode ends
        // it at touch.x without rotation.
        if (isLeftCorner) {
            left = (int) controlPoint.x;
            right = (int) controlPoint.x + shadowWidth;
            curveShadow = pageShadowLeft;
        } else {
            left = (int) (controlPoint.x - shadowWidth);
            right = (int) controlPoint.x + 1;
            curveShadow = pageShadowRight;
        }
        if (!isDragFromBottom && !this.isEdgeReached) {
            canvas.rotate((float) Math.toDegrees(Math.atan2(
                    touchPoint.x - controlPoint.x, controlPoint.y - touchPoint.y)),
                    controlPoint.x, controlPoint.y);
        } else {
            left = (int) (this.touchPoint.x - shadowWidth);
            right = (int) this.touchPoint.x + 1;
        }
        // Runs upward a full diagonal from controlPoint, so the rotated strip covers the whole
        // edge.
        top = (int) (controlPoint.y - diagonal);
        bottom = (int) controlPoint.y;
        curveShadow.setBounds(left, top, right, bottom);
        curveShadow.draw(canvas);
        canvas.restore();

        // corner shadow
        if (!isDragFromBottom && !this.isEdgeReached) {
            backPath.reset();
            backPath.moveTo(pageShadowX, pageShadowY);
            backPath.lineTo(this.touchPoint.x, this.touchPoint.y);
            backPath.lineTo(cornerControlPoint.x, this.cornerControlPoint.y);
            backPath.lineTo(cornerEndPoint.x, this.cornerEndPoint.y);
            backPath.close();
            canvas.save();
            canvas.clipPath(frontPath, Region.Op.XOR);
            canvas.clipPath(backPath, Region.Op.INTERSECT);

            if (isLeftCorner) {
                top = (int) cornerControlPoint.y;
                bottom = (int) (cornerControlPoint.y + shadowWidth);
                curveShadow = cornerShadowTop;
            } else {
                top = (int) (cornerControlPoint.y - shadowWidth);
                bottom = (int) (cornerControlPoint.y + 1);
                curveShadow = cornerShadowBottom;
            }
            canvas.rotate((float) Math.toDegrees(Math.atan2(
                    cornerControlPoint.y - this.touchPoint.y,
                    cornerControlPoint.x - this.touchPoint.x)),
                    cornerControlPoint.x, cornerControlPoint.y);
            // When cornerControlPoint sits above the page, viewHeight is subtracted before the
            // hypot. If the resulting width exceeds diagonal, the strip's bounds shift left by
            // width; otherwise the strip ends at cornerControlPoint.
            float backShadowColorCount = cornerControlPoint.y;
            if (cornerControlPoint.y < 0) {
                backShadowColorCount = cornerControlPoint.y - this.viewHeight;
            }
            int width = (int) Math.hypot(cornerControlPoint.x,
                    backShadowColorCount);
            if (width > diagonal) {
                curveShadow.setBounds((int) (cornerControlPoint.x - shadowWidth) - width, top,
                        (int) (cornerControlPoint.x + diagonal) - width, bottom);
            } else {
                curveShadow.setBounds((int) (cornerControlPoint.x - diagonal), top,
                        (int) cornerControlPoint.x, bottom);
            }
            curveShadow.draw(canvas);
            canvas.restore();
        }

        // back side of the fold and its shadow

        float startPointFrontShadowWidth = Math.abs((int) (startPoint.x + controlPoint.x) / 2
                - controlPoint.x);
        // Each half-gap uses an int cast before halving, so the halving truncates. In the example
        // the upper gap is |575 - 660| = 85 and the side gap is |891 - 1033.3| ≈ 142.3. Curl mode
        // uses the smaller value, 85, as the width of the fold shadow.
        float boundWidth = Math.abs((int) (cornerEndPoint.y + cornerControlPoint.y) / 2
                - cornerControlPoint.y);
        if (!isDragFromBottom && !this.isEdgeReached) {
            boundWidth = Math.min(startPointFrontShadowWidth, boundWidth);
        } else {
            boundWidth = startPointFrontShadowWidth;
        }
        // The flap's outline: both curve midpoints, the edge intersection points and the touch. In
        // straight-fold mode it closes along x = touch.x up to the top edge.
        backPath.reset();
        if (!isDragFromBottom && !this.isEdgeReached) {
            backPath.moveTo(vertex3.x, vertex3.y);
            backPath.lineTo(this.vertex1.x, vertex1.y);
            backPath.lineTo(this.vertex2.x, vertex2.y);
            backPath.lineTo(this.touchPoint.x, this.touchPoint.y);
            backPath.lineTo(vertex4.x, this.vertex4.y);
        } else {
            backPath.moveTo(vertex3.x, vertex3.y);
            backPath.lineTo(this.vertex1.x, this.vertex1.y);
            backPath.lineTo(this.touchPoint.x, this.touchPoint.y);
            backPath.lineTo(this.touchPoint.x, 0);
        }
        backPath.close();
        if (isLeftCorner) {
            left = (int) (startPoint.x - 1);
            right = (int) (boundWidth + startPoint.x + 1);
            curveShadow = foldShadowLeft;
        } else {
            left = (int) (startPoint.x - boundWidth - 1);
            right = (int) (startPoint.x + 1);
            curveShadow = foldShadowRight;
        }
        // The flap is drawn only inside the lifted region intersected with its outline, using the
        // pale translucent filter.
        canvas.save();
        canvas.clipPath(frontPath);
        canvas.clipPath(backPath, Region.Op.INTERSECT);
        paint.setColorFilter(colorFilter);

        float dis = 0;

        // mirror the front bitmap across the fold line
        if (!isDragFromBottom && !this.isEdgeReached) {
            dis = (float) Math.hypot(cornerX - controlPoint.x,
                    this.cornerControlPoint.y - cornerY);
            float effectOnOriginal;
            effectOnOriginal = (cornerX - controlPoint.x) / dis;
            float effectOnDragged = (this.cornerControlPoint.y - cornerY) / dis;
            matrixValues[0] = 1 - 2 * effectOnDragged * effectOnDragged;
            matrixValues[4] = 1 - 2 * effectOnOriginal * effectOnOriginal;
            matrixValues[3] = 2 * effectOnDragged * effectOnOriginal;
            matrixValues[1] = matrixValues[3];
        } else {
            // Straight-fold mode uses a plain horizontal mirror about controlPoint.x.
            dis = this.viewHeight;
            matrixValues[0] = 2 * 0 * 0 - 1;
            matrixValues[4] = +1;
            matrixValues[3] = 2 * 0 * 1;
            matrixValues[1] = matrixValues[3];
        }
        this.pageMatrix.reset();
        this.pageMatrix.setValues(matrixValues);
        // Moves controlPoint to the origin, reflects, and moves it back, so the reflection pivots
        // on the fold line rather than on the canvas origin.
        this.pageMatrix.preTranslate(-controlPoint.x, -controlPoint.y);
        this.pageMatrix.postTranslate(controlPoint.x, controlPoint.y);
        canvas.drawBitmap(front, pageMatrix, paint);

        // The shared paint must not keep the filter, or later draws with it would be tinted.
        paint.setColorFilter(null);

        // The fold shadow rectangle runs diagonal downward from startPoint. It is rotated onto the
        // fold line, still inside the flap clip.
        canvas.rotate(rotationAngle, startPoint.x, startPoint.y);
        bottom = (int) startPoint.y;
        top = (int) (startPoint.y + diagonal);
        curveShadow.setBounds(left, bottom, right, top);
        curveShadow.draw(canvas);

        canvas.restore();
    }

    private void initShadows() {
        // folding shadows
        int[] foldColors = new int[] { 0x333333, 0x40333333 };
        foldShadowRight = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, foldColors);
        foldShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        foldShadowLeft = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, foldColors);
        foldShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // front shadow
        gradientColors = new int[] { 0xA0111111, 0x111111 };
        frontShadowRight = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, gradientColors);
        frontShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        frontShadowLeft = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
        frontShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // page shadows
        shadowColors = new int[] { 0x50111111, 0x111111 };
        pageShadowLeft = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
        pageShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        pageShadowRight = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
        pageShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // corner shadows
        cornerShadowTop = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        cornerShadowTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        cornerShadowBottom = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        cornerShadowBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    public final void reset() {
        super.reset();

        // Moves touchPoint off the page according to the corner and direction. For a forward
        // bottom-right turn it sits viewWidth past the corner, just above the edge; backward puts
        // it at -viewWidth; for the top-right corner it sits past the corner and a full viewHeight
        // above it.
        this.isEdgeReached = false;
        if (this.cornerX > 0 && this.cornerY > 0 && isForward) {
            this.touchPoint.x = this.cornerX + viewWidth;
            this.touchPoint.y = this.cornerY - 2;
        } else if (this.cornerX > 0 && this.cornerY > 0 && !isForward) {
            this.touchPoint.x = -this.viewWidth;
            this.touchPoint.y = this.cornerY;
        } else if (this.cornerX > 0 && this.cornerY == 0) {
            this.touchPoint.x = this.cornerX + viewWidth;
            this.touchPoint.y = this.cornerY - this.viewHeight;
        }
    }

    @Override
    public final void updateDirection(float x, float y) {
        // Splits the view into thirds. Example with a 900x1500 view: (100,1000) turns backward in
        // straight-fold mode; (700,200) curls the top-right corner forward; (500,700) turns
        // forward in straight-fold mode; (500,1200) curls the bottom-right corner forward.
        if ((x < this.viewWidth * 2 / 3 && y < this.viewHeight / 3)
                || (x < this.viewWidth / 3 && y > this.viewHeight / 3)) {
            this.isDragFromBottom = true;
            isForward = false;
            this.cornerX = this.viewWidth;
            this.cornerY = this.viewHeight;
        } else {
            isForward = true;
            if (x >= this.viewWidth * 2 / 3 && y < this.viewHeight / 3) {
                this.isDragFromBottom = false;
                this.cornerX = this.viewWidth;
                this.cornerY = 0;
            } else if (x >= this.viewWidth / 3 && y >= this.viewHeight / 3 && y < this.viewHeight * 2 / 3) {
                this.isDragFromBottom = true;
                this.cornerX = this.viewWidth;
                this.cornerY = this.viewHeight;
            }
            else {
                this.isDragFromBottom = false;
                this.cornerX = this.viewWidth;
                this.cornerY = this.viewHeight;
            }
        }

        // Of the corners set in this method, only the top-right one makes isLeftCorner true.
        if ((this.cornerX == 0 && this.cornerY == this.viewHeight)
                || (this.cornerX == this.viewWidth && this.cornerY == 0)) {
            isLeftCorner = true;
        } else {
            isLeftCorner = false;
        }

    }

    @Override
    public final void setBackgroundColor(int color) {
        // The shadow drawables are rebuilt whenever the background color changes.
        super.setBackgroundColor(color);
        initShadows();
    }

    @Override
    public final void setPageSize(int w, int h) {
        super.setPageSize(w, h);
        // diagonal must follow the new size, or shadow strips would be too short to cover the
        // page.
        diagonal = (float) Math.hypot(viewWidth, viewHeight);
    }

    @Override
    protected final void drawContent(Canvas canvas, Bitmap front, Bitmap back) {
        // The first bitmap argument of drawCurlPage is the page that curls. Turning backward swaps
        // the pair, so the incoming previous page curls in over the current one.
        if (front != null && back != null && !front.isRecycled() && !back.isRecycled()) {
            if (isForward) {
                drawCurlPage(canvas, front, back);
            } else {
                drawCurlPage(canvas, back, front);
            }
        }
    }

    @Override
    protected final void scrollPage(boolean resetPage) {
        float dx, dy;
        // The animation starts from the last finger x, not from touchPoint.x as changed during
        // drawing.
        touchPoint.x = downPoint2.x;
        if (isForward) {
            if (isTapCandidate) {
                // A forward tap starts at least 50 px inside the right edge, and 50 px from the
                // top or bottom edge of a curl, so the turn has visible size from its first frame.
                if (touchPoint.x > viewWidth - 50) {
                    touchPoint.x = viewWidth - 50;
                }
                if (this.cornerY == 0 && touchPoint.y < 50) {
                    touchPoint.y = 50;
                } else if (this.cornerY > 0 && touchPoint.y > viewHeight - 50 && !isDragFromBottom && !isEdgeReached) {
                    touchPoint.y = viewHeight - 50;
                }
            }
            if (resetPage) {
                // Snap back: the scroll moves right by at least viewWidth plus a sixteenth. In
                // curl mode it also moves vertically by at least viewHeight, upward for the
                // top-right corner.
                if (isDragFromBottom || this.isEdgeReached) {
                    dx = dragDelta.x + viewWidth;
                    dy = 0;
                } else {
                    dx = dragDelta.x + viewWidth + (viewWidth >> 4);
                    if (isLeftCorner) {
                        dy = -(dragDelta.y + viewHeight);
                    }
                    else {
                        dy = dragDelta.y + viewHeight;
                    }
                }
            } else {
                // Commit: the scroll carries the touch well past the left edge. For viewWidth 1000
                // and touch.x 600 in curl mode, dx = -(1000 + 600 + 250) = -1850, ending at -1250.
                // The y move ends at the bottom edge or at y = 1.
                if (isDragFromBottom || this.isEdgeReached) {
                    dx = -(viewWidth + touchPoint.x + (viewWidth >> 4));
                    dy = 0;
                } else {
                    dx = -(viewWidth + touchPoint.x  + (viewWidth >> 2));
                    if (cornerY > 0) {
                        dy = viewHeight - touchPoint.y;
                    } else {
                        dy = 1 - touchPoint.y;
                    }
                }
            }
        } else {
            if (isTapCandidate) {
                touchPoint.x = 0;
            }
            if (resetPage) {
                // Backward snap back ends at x = -viewWidth, with dy = viewHeight. A backward
                // commit ends at 1.5 * viewWidth, keeping y in straight-fold mode and moving it to
                // the bottom edge or y = 1 otherwise.
                dx = -(touchPoint.x + viewWidth);
                dy = viewHeight;
            } else {
                dx = viewWidth - touchPoint.x + (viewWidth / 2);
                if (isDragFromBottom || this.isEdgeReached) {
                    dy = 0;
                } else {
                    if (cornerY > 0) {
                        dy = viewHeight - touchPoint.y;
                    } else {
                        dy = 1 - touchPoint.y;
                    }
                }
            }
        }
        enableInteraction();
        if (canDragPage()) {
            if (isForward && !resetPage) {
                scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, (int) dx, (int) dy,
                        scrollDuration);
            } else {
                scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, (int) dx, (int) dy,
                        scrollDuration);
            }
        }
    }

    @Override
    public final boolean handleTouch(MotionEvent event, PageRenderer renderer, Canvas backCanvas, Canvas frontCanvas) {
        // The parent gets the event first; if it consumes it, this method does nothing. Otherwise
        // the canvases and renderer are stored for later page rendering.
        if (super.handleTouch(event, renderer, backCanvas, frontCanvas)) {
            return true;
        }
        
        this.backCanvas = backCanvas;
        this.frontCanvas = frontCanvas;
        this.pageRenderer = renderer;
        
        // Feeding every event to the gesture detector is what makes onFling run.
        gestureDetector.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.isDragging = false;
            this.isTapCandidate = true;
            disableInteraction();
            // In straight-fold mode the touch y is pinned to viewHeight from the first event, so
            // the fold always spans the full height.
            downPoint2.x = this.touchPoint.x = this.downPoint.x = event.getX();
            if (isDragFromBottom) {
                this.touchPoint.y = this.downPoint.y = this.viewHeight;
            } else {
                this.touchPoint.y = this.downPoint.y = event.getY();
            }
            BookReaderPageDecorator.touchInProgress = true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            downPoint2.x = this.touchPoint.x = event.getX();
            if (isDragFromBottom) {
                this.touchPoint.y = this.viewHeight;
            } else {
                this.touchPoint.y = event.getY();
            }
            dragDelta.x = Math.abs(this.downPoint.x - this.touchPoint.x);
            dragDelta.y = Math.abs(this.downPoint.y - this.touchPoint.y);
            // Once the finger strays 50 px from the down point, the gesture stops being a tap, and
            // isTapCandidate is not set back to true here until the next down event.
            if (this.isTapCandidate) {
                double dragDistance = Math.hypot(dragDelta.x, dragDelta.y);
                if (dragDistance < 50.0) {
                    this.isTapCandidate = true;
                } else {
                    this.isTapCandidate = false;
                }
            }
            // The first drag decision picks or switches direction. A leftward forward drag
            // proceeds. A leftward backward drag of more than 50 px switches to forward and may
            // move the corner to the top-right. A rightward backward drag proceeds unless on the
            // first page, and a rightward forward drag of more than 50 px switches to a backward
            // straight-fold turn.
            if (!isTapCandidate && !isDragging) {
                if (this.touchPoint.x < this.downPoint.x && isForward) {
                    this.isDragging = true;
                    if (hasNextPage) {
                        enableInteraction();
                    } else {
                        disableInteraction();
                    }
                } else if (this.touchPoint.x < this.downPoint.x - 50 && !isForward) {
                    isForward = true;
                    prepareAdjacentPage(isForward);
                    // A touch in the middle third keeps the corner and mode that updateDirection
                    // chose. The lower third clears straight-fold mode, so the bottom-right corner
                    // curls.
                    if (event.getY() < this.viewHeight / 3) {
                        // 如果是在右上角按下的则向翻当前页面
                        isLeftCorner = true;
                        this.cornerX = this.viewWidth;
                        this.cornerY = 0;
                        this.touchPoint.y = event.getY();
                        this.isDragFromBottom = false;
                    } else if (event.getY() >= this.viewHeight * 2 / 3) {
                        this.touchPoint.y = event.getY();
                        this.isDragFromBottom = false;
                    }
                    this.isDragging = true;
                    pageTurnStarted = true;
                    if (hasNextPage) {
                        enableInteraction();
                    } else {
                        disableInteraction();
                    }
                } else if (this.touchPoint.x > this.downPoint.x && !isForward && !activity.isFirstPage) {
                    this.isDragging = true;
                    if (hasPrevPage) {
                        enableInteraction();
                    } else {
                        disableInteraction();
                    }
                } else if (this.touchPoint.x > this.downPoint.x + 50 && isForward) {
                    isForward = false;
                    prepareAdjacentPage(isForward);
                    isLeftCorner = false;
                    this.cornerX = this.viewWidth;
                    this.cornerY = this.viewHeight;
                    this.touchPoint.y = this.viewHeight;
                    isDragFromBottom = true;
                    this.isDragging = true;
                    pageTurnStarted = true;
                    if (hasPrevPage) {
                        enableInteraction();
                    } else {
                        disableInteraction();
                    }
                }
            }

            if (this.isDragging) {
                // A backward turn on the first page is not redrawn, so nothing moves.
                if (isForward || !activity.isFirstPage) {
                    System.out.println("onmove:" + this.isDragFromBottom);
                    invalidate();
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A fling has already started its scroll in onFling, so release only clears the flag.
            // Otherwise shouldCommitTurn chooses between finishing the turn and snapping back.
            if ((this.isDragging || flinging) && (isTapCandidate || flinging)) {
                flinging = false;
            } else {
                if (this.shouldCommitTurn()) {
                    scrollPage(false);
                } else {
                    scrollPage(true);
                }
                if (isForward || !activity.isFirstPage) {
                    invalidate();
                }
            }
            touchInProgress = false;
        }
        return true;
    }

    @Override
    public final boolean shouldCommitTurn() {
        // A turn commits once pageTurnStarted is set or the horizontal drag reaches 20% of
        // viewWidth; with viewWidth 1000, a 250 px drag commits and a 150 px drag does not.
        // Backward on the first page returns true without calling turnPage.
        if (isForward) {
            if (pageTurnStarted || !(dragDelta.x < viewWidth * 0.2F)) {
                turnPage(isForward);
                return true;
            } else {
                return false;
            }
        } else {
            if (pageTurnStarted || !(dragDelta.x < viewWidth * 0.2F)) {
                if (!activity.isFirstPage) {
                    turnPage(isForward);
                    return true;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    protected final void stopScrollAnimation() {
        // reset() then moves touchPoint off the page, so the next draw shows the page flat.
        super.stopScrollAnimation();
        this.reset();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean commited = false;
        // A leftward fling (below -50, or below -5 with a vertical speed above 50) finishes a
        // forward turn or snaps a backward one back. A rightward fling above 50 snaps a forward
        // turn back. A backward turn completes only above 100, with more than 50 px of horizontal
        // travel and not on the first page; any other fling snaps back.
        if ((velocityX < -5.0f && Math.abs(velocityY) > 50) || velocityX < -50) {
            flinging = true;
            if (isForward) {
                scrollPage(false);
                turnPage(isForward);
                commited = true;
            } else {
                scrollPage(true);
                commited = true;
            }
        } else if (velocityX > 50) {
            if (isForward) {
                flinging = true;
                scrollPage(true);
                commited = true;
            } else if (velocityX > 100) {
                if (Math.abs(e1.getX() - e2.getX()) > 50) {
                    if (!activity.isFirstPage) {
                        flinging = true;
                        scrollPage(false);
                        turnPage(isForward);
                        commited = true;
                    }
                }
            }
        }
        if (!commited) {
            flinging = true;
            scrollPage(true);
        }
        if (isForward || !activity.isFirstPage) {
            invalidate();
        }
        return true;
    }

}
