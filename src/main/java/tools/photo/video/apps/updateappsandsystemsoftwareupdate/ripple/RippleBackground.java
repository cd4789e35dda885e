/*
 * Draws an expanding ripple effect: a RelativeLayout that, when built with XML attributes, adds
 * rippleCount identical circle views centred in itself and drives each one with looping scale and
 * fade animations. Styled attributes set the colour, radius, stroke, duration, count, final scale
 * and whether the circles are filled or outlined. Start delays are spaced evenly across one
 * duration, so the rings leave the centre one after another. startRippling makes the circles
 * visible and starts the shared animator set; until then the circles stay invisible.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.ripple;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.R;

public class RippleBackground extends RelativeLayout {
	private ArrayList<Animator> animators;
	/**
	 * Set by startRippling; nothing in this class clears it.
	 */
	private boolean animating = false;
	private AnimatorSet animatorSet;
	private ArrayList<RippleCircle> circles = new ArrayList();
	private int delay;
	private int duration;
	private LayoutParams layoutParams;
	private Paint paint;
	private int rippleColor;
	private int rippleCount;
	private float radius;
	private float scale;
	private int style;
	private float strokeWidth;

	/**
	 * One ripple ring. It starts invisible so that nothing shows before startRippling.
	 */
	private class RippleCircle extends View {
		public RippleCircle(Context context) {
			super(context);
			setVisibility(View.INVISIBLE);
		}

		protected void onDraw(Canvas canvas) {
			// Integer division halves the smaller side, so a 101x101 view gets radius 50.
			float radius = Math.min(getWidth(), getHeight()) / 2;
			// Centres the circle and insets it by the stroke width so an outline is not clipped at
			// the view edges; for the fill style strokeWidth is 0 and the circle touches the
			// bounds.
			canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
		}
	}

	public RippleBackground(Context context) {
		super(context);
	}

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Skipped in the layout editor, which leaves every setting and the animator set unset
		// there.
		if (!isInEditMode()) {
			if (attrs == null) {
				throw new IllegalArgumentException("Attributes should be provided to this view,");
			}
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
			this.rippleColor = typedArray.getColor(R.styleable.RippleBackground_rb_color, getResources().getColor(R.color.rippelColor));
			this.strokeWidth = typedArray.getDimension(R.styleable.RippleBackground_rb_strokeWidth, getResources().getDimension(R.dimen.rippleStrokeWidth));
			this.radius = typedArray.getDimension(R.styleable.RippleBackground_rb_radius, getResources().getDimension(R.dimen.rippleRadius));
			this.duration = typedArray.getInt(R.styleable.RippleBackground_rb_duration, 3000);
			this.rippleCount = typedArray.getInt(R.styleable.RippleBackground_rb_rippleAmount, 6);
			this.scale = typedArray.getFloat(R.styleable.RippleBackground_rb_scale, 6.0f);
			this.style = typedArray.getInt(R.styleable.RippleBackground_rb_type, 0);
			typedArray.recycle();
			// Spaces the starts evenly: with the defaults, 3000 ms over 6 ripples means each ring
			// begins 500 ms after the previous one. An rb_rippleAmount of 0 throws
			// ArithmeticException here.
			this.delay = this.duration / this.rippleCount;
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			// Style 0 means filled; strokeWidth is zeroed so that neither the layout size nor the
			// drawn radius allows for a stroke.
			if (this.style == 0) {
				this.strokeWidth = 0.0f;
				this.paint.setStyle(Paint.Style.FILL);
			} else {
				this.paint.setStyle(Paint.Style.STROKE);
			}
			this.paint.setColor(this.rippleColor);
			// Each circle's square box is the diameter plus the stroke on both sides: radius 64
			// and stroke 2 give 132 pixels, truncated to int.
			this.layoutParams = new LayoutParams((int) ((this.radius + this.strokeWidth) * 2.0f), (int) ((this.radius + this.strokeWidth) * 2.0f));
			this.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			this.animatorSet = new AnimatorSet();
			this.animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			this.animators = new ArrayList();
			// Each circle gets three animators that share its duration, start delay and infinite
			// restart, and all of them are collected for one set.
			for (int index = 0; index < this.rippleCount; index++) {
				RippleCircle rippleView = new RippleCircle(getContext());
				addView(rippleView, this.layoutParams);
				this.circles.add(rippleView);
				// Scales from 1 up to scale about the view's pivot, its centre by default, while
				// the alpha animator below fades from opaque to clear over the same span.
				ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", new float[]{1.0f, this.scale});
				scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
				scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
				scaleXAnimator.setStartDelay(this.delay * index);
				scaleXAnimator.setDuration(this.duration);
				this.animators.add(scaleXAnimator);
				ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", new float[]{1.0f, this.scale});
				scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
				scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
				scaleYAnimator.setStartDelay(this.delay * index);
				scaleYAnimator.setDuration(this.duration);
				this.animators.add(scaleYAnimator);
				ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha", new float[]{1.0f, 0.0f});
				alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
				alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
				alphaAnimator.setStartDelay(this.delay * index);
				alphaAnimator.setDuration(this.duration);
				this.animators.add(alphaAnimator);
			}
			// playTogether starts every animator at once; their individual start delays produce
			// the stagger.
			this.animatorSet.playTogether(this.animators);
		}
	}

	public void startRippling() {
		// The guard turns repeated calls into no-ops once rippling has started.
		if (!isRippling()) {
			Iterator it = this.circles.iterator();
			while (it.hasNext()) {
				((RippleCircle) it.next()).setVisibility(View.VISIBLE);
			}
			// Depends on init having run, because the animator set is created only there.
			this.animatorSet.start();
			this.animating = true;
		}
	}

	public boolean isRippling() {
		return this.animating;
	}
}
