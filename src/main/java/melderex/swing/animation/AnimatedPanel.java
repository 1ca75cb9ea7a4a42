/*
 * Animates this panel's own showing and hiding by drawing a snapshot of its normal rendering
 * through a per-frame affine transform and, optionally, an alpha equal to the animation fraction.
 * setVisible starts a Timing Framework Animator forwards for a show or backwards for a hide, and
 * the animator calls begin, timingEvent and end on this panel as its TimingTarget. begin takes the
 * snapshot and notifies listeners, and timingEvent stores the eased fraction and repaints. paint
 * then asks the Animation registered for the current AnimationType for the transform. end performs
 * the real hide only after a hide finishes, notifies listeners, then clears animationState.
 */
package melderex.swing.animation;

import static melderex.swing.animation.AnimationConstants.HIDING_ANIMATION;
import static melderex.swing.animation.AnimationConstants.NO_ANIMATION;
import static melderex.swing.animation.AnimationConstants.SHOWING_ANIMATION;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

import melderex.swing.animation.event.AnimationEvent;
import melderex.swing.animation.event.AnimationListener;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

public class AnimatedPanel extends JPanel implements TimingTarget {

	protected static final long serialVersionUID = -1L;

	/**
	 * Maps a fraction to the transform used to draw the snapshot: implementations get an identity
	 * transform, may change and return it, and read the panel size from the third argument. Every
	 * built-in one gives the identity at fraction 1, so the final frame lands in place.
	 */
	public static interface Animation {
		public AffineTransform getAnimationAffineTransform(AffineTransform at, float fraction, AnimatedPanel animatedPanel);
	}

	/**
	 * Custom has no entry in the animations map until setCustomAnimation or setAnimation supplies
	 * one, so setAnimationType rejects it before that.
	 */
	public enum AnimationType {
		None, SlideFromBackground, SlideAnimationFromLeft, SlideAnimationFromRight, SlideAnimationFromTop, SlideAnimationFromBottom, Custom
	}

	/**
	 * Holds one of the AnimationConstants codes; paint uses the snapshot only while it is
	 * SHOWING_ANIMATION or HIDING_ANIMATION.
	 */
	protected int animationState = NO_ANIMATION;

	/**
	 * When true, each animated frame is also drawn with alpha equal to the fraction, so the panel
	 * fades as well as moves.
	 */
	public boolean transparencyOnAnimation = true;
	protected AnimationType animationType = AnimationType.SlideAnimationFromLeft;
	/**
	 * Last eased fraction from the animator, from 0 fully hidden to 1 fully shown; a hide runs it
	 * from 1 down towards 0.
	 */
	protected float fraction = 0.0f;

	/**
	 * Snapshot of the panel's normal rendering, retaken when each run begins and whenever the
	 * panel size stops matching it.
	 */
	protected BufferedImage panelBuffer = null;
	/**
	 * Reused on every frame: paint resets it to identity before the current Animation fills it in.
	 */
	protected AffineTransform affineTransform = new AffineTransform();
	protected Animator animator;

	protected HashMap<AnimationType, Animation> animations = new HashMap<AnimatedPanel.AnimationType, AnimatedPanel.Animation>();
	protected List<AnimationListener> animationListeners = new ArrayList<AnimationListener>();

	/**
	 * Zooms the panel out of its top-right corner: at fraction 0 every point maps to (width, 0),
	 * and at fraction 1 the transform is the identity.
	 */
	protected Animation slideFromBackgroundAnimation = new AnimatedPanel.Animation() {

		public AffineTransform getAnimationAffineTransform(AffineTransform at,
				float fraction, AnimatedPanel animatedPanel) {
			// The three steps apply to a point in reverse order: translate, then scale, then this
			// translation. With width 200, height 100 and fraction 0.5 this gives x' = 50 + 0.5x
			// and y' = 12.5 + 0.5y, a half-size image whose top-left corner is at (50, 12.5).
			at.setToTranslation(animatedPanel.getWidth() - animatedPanel.getWidth() * fraction, animatedPanel.getHeight() / 2 * fraction);
			at.scale(fraction, fraction);
			at.translate(animatedPanel.getWidth() * fraction - animatedPanel.getWidth(), -animatedPanel.getHeight() / 2 * fraction);
			return at;
		}
	};

	/**
	 * Leaves the transform at identity, so the None type with transparency on only fades in place.
	 */
	protected Animation NoneAnimation = new Animation() {

		public AffineTransform getAnimationAffineTransform(AffineTransform at,
				float fraction, AnimatedPanel animatedPanel) {
			return at;
		}
	};

	/**
	 * The offset starts at the full width and shrinks to zero; with width 200 and fraction 0.25
	 * the snapshot is drawn 150 pixels to the right.
	 */
	protected Animation SlideFromRightAnimation = new Animation() {

		public AffineTransform getAnimationAffineTransform(AffineTransform at,
				float fraction, AnimatedPanel animatedPanel) {
			at.setToTranslation(animatedPanel.getWidth() - animatedPanel.getWidth() * fraction, 0);
			return at;
		}
	};

	/**
	 * Mirrors the right slide: the offset runs from minus the width up to zero.
	 */
	protected Animation SlideFromLeftAnimation = new Animation() {

		public AffineTransform getAnimationAffineTransform(AffineTransform at,
				float fraction, AnimatedPanel animatedPanel) {
			at.setToTranslation(-animatedPanel.getWidth() + animatedPanel.getWidth() * fraction, 0);
			return at;
		}
	};

	/**
	 * Vertical counterpart: the offset runs from minus the height up to zero, so the panel drops
	 * in from above.
	 */
	protected Animation SlideFromTopAnimation = new Animation() {

		public AffineTransform getAnimationAffineTransform(AffineTransform at,
				float fraction, AnimatedPanel animatedPanel) {
			at.setToTranslation(0, -animatedPanel.getHeight() + animatedPanel.getHeight() * fraction);
			return at;
		}
	};

	/**
	 * The offset runs from the full height down to zero, so the panel rises in from below.
	 */
	protected Animation SlideFromBottomAnimation = new Animation() {

		public AffineTransform getAnimationAffineTransform(AffineTransform at,
				float fraction, AnimatedPanel animatedPanel) {
			at.setToTranslation(0, animatedPanel.getHeight() - animatedPanel.getHeight() * fraction);
			return at;
		}
	};

	/**
	 * Registers a built-in transform for every type except Custom, then sets up a single 300 ms
	 * animator that drives this panel.
	 */
	public AnimatedPanel() {

		animations.put(AnimationType.None, NoneAnimation);
		animations.put(AnimationType.SlideFromBackground, slideFromBackgroundAnimation);
		animations.put(AnimationType.SlideAnimationFromRight, SlideFromRightAnimation);
		animations.put(AnimationType.SlideAnimationFromLeft, SlideFromLeftAnimation);
		animations.put(AnimationType.SlideAnimationFromTop, SlideFromTopAnimation);
		animations.put(AnimationType.SlideAnimationFromBottom, SlideFromBottomAnimation);

		animator = new Animator(300, 1.0, Animator.RepeatBehavior.LOOP, this);
		// Acceleration and deceleration are fractions of the cycle: the motion speeds up over the
		// first 10 percent and slows over the last 60.
		animator.setAcceleration(.1f);
		animator.setDeceleration(.6f);
		setDoubleBuffered(true);
		// Not opaque, so Swing paints what lies behind the panel where offset, scaled or
		// translucent frames leave its area uncovered.
		setOpaque(false);
	}

	public boolean isTransparencyOnAnimation() {
		return transparencyOnAnimation;
	}

	public void setTransparencyOnAnimation(boolean transparencyOnAnimation) {
		if (animator.isRunning()) {
			throw new IllegalStateException("Can not change animation transparency " + "use while animation started");
		}

		this.transparencyOnAnimation = transparencyOnAnimation;
	}

	public AnimationType getAnimationType() {
		return animationType;
	}

	public void setAnimationType(AnimationType animationType) {
		// A change is refused during a run because paint looks up the type on every frame.
		if (animator.isRunning()) {
			throw new IllegalStateException("Can not change animation type " + "while animation started");
		}

		// check we have an animation defined for the animation type
		if (animations.get(animationType) == null) {
			throw new IllegalArgumentException("No animation defined for " + "animation type " + animationType);
		}

		this.animationType = animationType;
	}

	public void setCustomAnimation(Animation animation) {
		setAnimation(AnimationType.Custom, animation);
	}

	/**
	 * Only the animation for the type currently in use is locked during a run; other entries,
	 * including built-in ones, can be replaced at any time.
	 */
	public void setAnimation(AnimationType animationType, Animation animation) {
		if (this.animationType == animationType && animator.isRunning()) {
			throw new IllegalStateException("Can not change animation type " + "while animation is running");
		}

		animations.put(animationType, animation);
	}

	public void setAccelerationDeceleration(float acceleration, float deceleration) {
		if (animator.isRunning()) {
			throw new IllegalStateException("Can not change animation " + "acceleration while animation started");
		}

		animator.setAcceleration(acceleration);
		animator.setDeceleration(deceleration);
	}

	public int getAnimationDuration() {
		return animator.getDuration();
	}

	public void setAnimationDuration(int animationDuration) {
		// This setter does not check whether the animator is running.
		animator.setDuration(animationDuration);
	}

	public void interruptAnimation() {
		animator.stop();
	}

	public boolean isAnimationRunning() {
		return animator.isRunning();
	}

	@Override
	public void setVisible(boolean visible) {
		// A running animation is stopped and restarted from its current point in time, so a show
		// interrupted by a hide (or the reverse) turns around where it is instead of jumping. That
		// point is the fraction before acceleration and deceleration; the fraction field has them
		// applied already.
		boolean fractionDefined = false;
		if (animator.isRunning()) {
			// Example: 120 ms into a 300 ms show gives 0.4, and the hide that follows starts
			// backwards from 0.4; the min caps the value at 1 if the elapsed time has passed the
			// duration.
			float elapsed = Math.min(1.0f, (float) animator.getCycleElapsedTime() / animator.getDuration());
			animator.stop();
			// Going backwards, elapsed time counts down from the top: a hide begun at 1.0 and
			// stopped 90 ms in sits at 0.7, so the following show resumes forwards from 0.7.
			animator.setStartFraction(animator.getStartDirection() == Animator.Direction.FORWARD ? elapsed : 1.0f - elapsed);
			fractionDefined = true;
		}

		// With no transform and no fading there is nothing to animate, so visibility changes at
		// once and the fraction jumps to its end value.
		if (animationType == AnimationType.None && !transparencyOnAnimation) {
			super.setVisible(visible);
			if (visible) {
				fraction = 1.0f;
			} else {
				fraction = 0.0f;
			}
		} else {
			if (visible) {
				animationState = SHOWING_ANIMATION;

				// showing starts from the fully hidden state
				if (!fractionDefined) {
					animator.setStartFraction(0.0f);
				}
				animator.setStartDirection(Animator.Direction.FORWARD);
				// The panel becomes visible immediately so its frames can paint; only a hide
				// defers the real visibility change, until end.
				super.setVisible(true);
			} else {
				animationState = HIDING_ANIMATION;
				// hiding runs backwards from the fully shown state
				if (!fractionDefined) {
					animator.setStartFraction(1.0f);
				}
				animator.setStartDirection(Animator.Direction.BACKWARD);
			}
			animator.start();
		}
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// Normal painting is used when animation is disabled or when no show or hide is in
		// progress.
		if ((animationType == AnimationType.None && !transparencyOnAnimation)
				|| (animationState != SHOWING_ANIMATION && animationState != HIDING_ANIMATION)) {
			super.paint(g2);
		} else {
			// The snapshot is retaken if it is missing or the panel was resized during the run, so
			// the transform always works on an image of the current size.
			if ((panelBuffer == null || panelBuffer.getWidth() != getWidth() || panelBuffer.getHeight() != getHeight())) {
				paintComponentOnBuffer();
			}

			affineTransform.setToIdentity();
			Animation currentAnimation = animations.get(animationType);
			affineTransform = currentAnimation.getAnimationAffineTransform(affineTransform, fraction, this);
			if (transparencyOnAnimation) {
				// Alpha follows the eased fraction, so at 0.5 the snapshot is drawn half
				// transparent.
				AlphaComposite newComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fraction);
				g2.setComposite(newComposite);
			}

			// The snapshot is drawn instead of the live children, so changes to the children
			// during a run don't show until the snapshot is retaken.
			g2.drawImage(panelBuffer, affineTransform, null);
			g2.dispose();
		}
	}

	/**
	 * These methods and the two fire methods are all synchronized on the panel, so listener
	 * changes from another thread wait until a notification loop has finished.
	 */
	public synchronized void addAnimationListener(AnimationListener animationListener) {
		animationListeners.add(animationListener);
	}

	public synchronized void removeAnimationListener(AnimationListener animationListener) {
		animationListeners.remove(animationListener);
	}

	/**
	 * Called by the animator when a run starts; listeners see the SHOWING or HIDING state that
	 * setVisible set before starting it.
	 */
	public void begin() {
		paintComponentOnBuffer();
		fireAnimationStartedEvent();
	}

	/**
	 * The real hide happens only here, after the last backward frame. Listeners are notified
	 * before the state is reset, so the event still carries SHOWING or HIDING.
	 */
	public void end() {
		if (animationState == HIDING_ANIMATION) {
			super.setVisible(false);
		}

		fireAnimationFinishedEvent();
		animationState = NO_ANIMATION;
	}

	public void repeat() {
	}

	/**
	 * Receives the fraction with acceleration and deceleration already applied; repaint schedules
	 * paint, which reads it.
	 */
	public void timingEvent(float fraction) {
		this.fraction = fraction;
		repaint();
	}

	protected synchronized void fireAnimationStartedEvent() {
		AnimationEvent animationEvent = new AnimationEvent(this, animationState);
		for (AnimationListener animationListener : animationListeners) {
			animationListener.animationStarted(animationEvent);
		}
	}

	protected synchronized void fireAnimationFinishedEvent() {
		AnimationEvent animationEvent = new AnimationEvent(this, animationState);
		for (AnimationListener animationListener : animationListeners) {
			animationListener.animationFinished(animationEvent);
		}
	}

	/**
	 * Without a graphics configuration or with a zero size nothing is painted, and the previous
	 * snapshot, possibly null, is kept.
	 */
	protected void paintComponentOnBuffer() {
		if (getGraphicsConfiguration() != null && getWidth() > 0 && getHeight() > 0) {
			panelBuffer = getGraphicsConfiguration().createCompatibleImage(getWidth(), getHeight(), Transparency.TRANSLUCENT);
			Graphics bufferGraphics = panelBuffer.getGraphics();
			// super.paint renders the panel and its children normally, bypassing this class's
			// paint, so the snapshot never contains an animated frame.
			super.paint(bufferGraphics);
			bufferGraphics.dispose();
		}
	}
}
