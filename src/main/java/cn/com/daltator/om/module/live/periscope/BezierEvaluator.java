/*
 * Computes a point on a cubic Bezier curve for an Android property animation: the animator
 * supplies the fraction and the start and end points, and the two control points are fixed at
 * construction.
 */
package cn.com.daltator.om.module.live.periscope;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {

	private PointF pointF1;
	private PointF pointF2;

	public BezierEvaluator(PointF pointF1, PointF pointF2) {
		this.pointF1 = pointF1;
		this.pointF2 = pointF2;
	}

	@Override
	public PointF evaluate(float time, PointF pointF0, PointF pointF3) {
		float timeLeft = 1.0f - time;
		PointF point = new PointF();

		// These are the Bernstein weights. At time 0.5 they are 0.125, 0.375, 0.375 and 0.125, so
		// the point leans toward the two control points.
		point.x = timeLeft * timeLeft * timeLeft * (pointF0.x) + 3 * timeLeft * timeLeft * time * (pointF1.x)
				+ 3 * timeLeft * time * time * (pointF2.x) + time * time * time * (pointF3.x);

		point.y = timeLeft * timeLeft * timeLeft * (pointF0.y) + 3 * timeLeft * timeLeft * time * (pointF1.y)
				+ 3 * timeLeft * time * time * (pointF2.y) + time * time * time * (pointF3.y);

		return point;
	}
}
