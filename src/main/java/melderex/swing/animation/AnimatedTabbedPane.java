/*
 * Animates tab switches in a JTabbedPane that listens to its own selection changes, takes
 * snapshots of the outgoing and incoming tab components, and blends them frame by frame in
 * paintChildren. stateChanged takes both snapshots, notes whether the new index is higher, and
 * starts a 300 ms Timing Framework Animator whose timingEvent stores the eased fraction and
 * repaints. paintChildren always renders through a pane-sized ARGB buffer. It normally paints the
 * real children into it, but while animationStarted is set it draws the two snapshots with an
 * offset, clip or alpha chosen by animationType. end clears animationStarted, repaints and
 * releases the snapshots.
 */
package melderex.swing.animation;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

public class AnimatedTabbedPane extends JTabbedPane implements ChangeListener, TimingTarget {

	private static final long serialVersionUID = -6894663345121382989L;

	public enum AnimationType {
		None, Fade, SlideFromLeftToRight, SlideFromRightToLeft, SlideAccordingIndex, CoverFromLeft, CoverFromRight, PaintOnFromLeft, PaintOnFromRight, OpenHorizontally, OpenVertically, CloseHorizontally, CloseVertically
	}

	protected Animator animator;
	/**
	 * Snapshot of the tab being left, taken in stateChanged and flushed in end.
	 */
	protected BufferedImage previousTabImage;
	/**
	 * Pane-sized ARGB image that paintChildren draws into before copying it to the screen; outside
	 * a transition it holds the last normal rendering.
	 */
	protected BufferedImage bufferImage;
	/**
	 * Snapshot of the newly selected tab, created at the size of the previous tab's component.
	 */
	protected BufferedImage nextTabImage;
	/**
	 * Index last seen as selected; it is -1 until a selection is recorded.
	 */
	protected int previousTabIndex = -1;
	/**
	 * Eased progress of the current transition, from 0 showing only the old tab to 1 showing only
	 * the new one.
	 */
	protected float fraction = 0.0f;
	/**
	 * Set when a transition starts and cleared in end; while it is set, paintChildren draws
	 * snapshots instead of the live children.
	 */
	protected boolean animationStarted = false;
	/**
	 * Makes the first paint after a switch reuse the buffer's old content once.
	 */
	protected boolean paintPreviousImage = false;
	protected AnimationType animationType = AnimationType.Fade;
	/**
	 * True when the new index is higher than the old one; only SlideAccordingIndex reads it.
	 */
	protected boolean leftToRightIndex = false;

	/**
	 * Sets up a single 300 ms run that speeds up over its first 10 percent and slows over its last
	 * 80. The pane listens to its own selection, so every switch passes through stateChanged.
	 */
	public AnimatedTabbedPane() {
		animator = new Animator(300, this);
		animator.setAcceleration(.1f);
		animator.setDeceleration(.8f);
		addChangeListener(this);
	}

	public void setAnimationType(AnimationType animationType) {
		if (animator.isRunning()) {
			throw new IllegalStateException("Can not change animation while one is running");
		}
		this.animationType = animationType;
	}

	public void stateChanged(ChangeEvent e) {
		// Events that leave the selected index unchanged do nothing.
		if (previousTabIndex != getSelectedIndex()) {
			// A change with no previous tab left, no selection, or a pane not yet displayed and laid
			// out has no tab images to take, so it only records the index.
			if (previousTabIndex == -1 || previousTabIndex >= getTabCount() || getSelectedIndex() == -1 || getGraphicsConfiguration() == null
					|| getComponentAt(previousTabIndex).getWidth() <= 0 || getComponentAt(previousTabIndex).getHeight() <= 0) {
				previousTabIndex = getSelectedIndex();
			} else {
				paintPreviousImage = true;
				boolean interrupted = false;
				// A switch during a transition stops the running one; further down, the new
				// transition starts from a mirrored point.
				if (animator.isRunning()) {
					animator.stop();
					interrupted = true;
				}

				Component previousComponent = getComponentAt(previousTabIndex);

				previousTabImage = getGraphicsConfiguration().createCompatibleImage(previousComponent.getWidth(), previousComponent.getHeight(),
						Transparency.TRANSLUCENT);
				// Paints the component straight into the image at its current size.
				previousComponent.paint(previousTabImage.getGraphics());

				Component nextComponent = getComponentAt(getSelectedIndex());
				// The incoming image takes the outgoing component's size, and paintChildren draws
				// both images at the first tab's bounds.
				nextTabImage = getGraphicsConfiguration().createCompatibleImage(previousComponent.getWidth(), previousComponent.getHeight(),
						Transparency.TRANSLUCENT);
				nextComponent.paint(nextTabImage.getGraphics());

				// Equal indexes never reach this point, so false means the new tab lies to the
				// left of the old one.
				if (previousTabIndex < getSelectedIndex()) {
					leftToRightIndex = true;
				} else {
					leftToRightIndex = false;
				}

				previousTabIndex = getSelectedIndex();
				if (interrupted) {
					// Example: a transition stopped at fraction 0.7 starts the new one at 0.3.
					animator.setStartFraction(1.0f - fraction);
				} else {
					animator.setStartFraction(0.0f);
				}

				// Even with type None the snapshots are taken and the animator runs; paintChildren
				// simply doesn't use them.
				animationStarted = true;
				animator.start();
			}
		}
	}

	@Override
	public void paintChildren(Graphics g) {

		if (getComponentCount() == 0) {
			// No components to do animation
			super.paintChildren(g);
		} else {

			// The first tab component's bounds serve as the area where every snapshot is placed.
			Rectangle childrenPosition = getComponentAt(0).getBounds();

			if (bufferImage == null || bufferImage.getWidth() != getWidth() || bufferImage.getHeight() != getHeight()) {
				// The buffer is recreated only when the pane size changes.
				bufferImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
			}

			// Outside a transition, children are still drawn through the buffer so it holds the
			// current look for the next paintPreviousImage frame. Each paint into the buffer first
			// clears it, so no earlier frame shows through.
			if (!animationStarted || animationType == AnimationType.None) {
				// clearRect fills with the background colour instead of blending it, so a fully
				// transparent background resets every pixel.
				Graphics2D g2d = bufferImage.createGraphics();
				g2d.setBackground(new Color(0, true));
				g2d.clearRect(0, 0, getWidth(), getHeight());
				super.paintChildren(g2d);
				g.drawImage(bufferImage, 0, 0, null);
				g2d.dispose();
				g.dispose();
			} else {
				if (paintPreviousImage) {
					// First frame after a switch: redraws what the last paint left, which is the
					// old tab's look, instead of painting the newly selected children.
					g.drawImage(bufferImage, 0, 0, null);
					paintPreviousImage = false;
				} else {
					Graphics2D g2d = bufferImage.createGraphics();
					g2d.setBackground(new Color(0, true));
					g2d.clearRect(0, 0, getWidth(), getHeight());

					if (animationType == AnimationType.Fade) {
						// Paint previous tab
						g2d.drawImage(previousTabImage, (int) (childrenPosition.getX()), (int) (childrenPosition.getY()), null);

						// The previous tab stays opaque underneath while the next one is laid over
						// it at alpha equal to the fraction; at 0.25 the new tab is a quarter
						// opaque.
						AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fraction);
						g2d.setComposite(composite);

						// Draw next tab
						g2d.drawImage(nextTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);
					} else if (animationType == AnimationType.SlideFromLeftToRight) {
						// Paint previous tab
						g2d.drawImage(previousTabImage, (int) (childrenPosition.getX() + childrenPosition.getWidth() * fraction),
								(int) childrenPosition.getY(), null);

						// Draw next tab
						g2d.drawImage(nextTabImage, (int) (childrenPosition.getX() - childrenPosition.getWidth() * (1 - fraction)),
								(int) childrenPosition.getY(), null);
					} else if (animationType == AnimationType.SlideFromRightToLeft) {
						// Paint previous tab
						g2d.drawImage(previousTabImage, (int) (childrenPosition.getX() - childrenPosition.getWidth() * fraction),
								(int) childrenPosition.getY(), null);

						// Draw next tab
						g2d.drawImage(nextTabImage, (int) (childrenPosition.getX() + childrenPosition.getWidth() * (1 - fraction)),
								(int) childrenPosition.getY(), null);
					} else if (animationType == AnimationType.SlideAccordingIndex) {
						// A higher new index slides both images left, as SlideFromRightToLeft
						// does; otherwise they slide right. With width 400 and fraction 0.25, a
						// rightward slide puts the old tab at x+100 and the new one at x-300, so
						// the two stay edge to edge.
						if (leftToRightIndex) {
							// Paint previous tab
							g2d.drawImage(previousTabImage, (int) (childrenPosition.getX() - childrenPosition.getWidth() * fraction),
									(int) childrenPosition.getY(), null);

							// Draw next tab
							g2d.drawImage(nextTabImage, (int) (childrenPosition.getX() + childrenPosition.getWidth() * (1 - fraction)),
									(int) childrenPosition.getY(), null);
						} else {
							// Paint previous tab
							g2d.drawImage(previousTabImage, (int) (childrenPosition.getX() + childrenPosition.getWidth() * fraction),
									(int) childrenPosition.getY(), null);

							// Draw next tab
							g2d.drawImage(nextTabImage, (int) (childrenPosition.getX() - childrenPosition.getWidth() * (1 - fraction)),
									(int) childrenPosition.getY(), null);
						}
					} else if (animationType == AnimationType.CoverFromLeft) {
						// Paint previous tab
						g2d.drawImage(previousTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);

						// Draw next tab
						g2d.drawImage(nextTabImage, (int) (childrenPosition.getX() - childrenPosition.getWidth() * (1 - fraction)),
								(int) childrenPosition.getY(), null);
					} else if (animationType == AnimationType.CoverFromRight) {
						// Paint previous tab
						g2d.drawImage(previousTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);

						// Draw next tab
						g2d.drawImage(nextTabImage, (int) (childrenPosition.getX() + childrenPosition.getWidth() * (1 - fraction)),
								(int) childrenPosition.getY(), null);
					} else if (animationType == AnimationType.PaintOnFromLeft) {
						// Paint previous tab
						g2d.drawImage(previousTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);

						// The clip grows from the left edge: at width 400 and fraction 0.25, only
						// the leftmost 100 pixels of the new tab are drawn over the old one.
						g2d.setClip((int) (childrenPosition.getX()), (int) childrenPosition.getY(), (int) (childrenPosition.getWidth() * fraction),
								(int) childrenPosition.getHeight());
						// Draw next tab
						g2d.drawImage(nextTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);
					} else if (animationType == AnimationType.PaintOnFromRight) {
						// Paint previous tab
						g2d.drawImage(previousTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);
						// The clip is anchored to the right edge, starting at x + width -
						// width*fraction, so the revealed strip grows leftwards.
						g2d.setClip((int) (childrenPosition.getX() + childrenPosition.getWidth() - childrenPosition.getWidth() * fraction),
								(int) childrenPosition.getY(), (int) (childrenPosition.getWidth() * fraction), (int) childrenPosition.getHeight());
						// Draw next tab
						g2d.drawImage(nextTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);
					} else if (animationType == AnimationType.OpenVertically) {
						// Draw next tab
						g2d.drawImage(nextTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);

						// The new tab is drawn whole and the old one covers it in two halves that
						// shrink towards the sides; at width 400 and fraction 0.5 the left strip
						// is 100 pixels wide.
						g2d.setClip((int) childrenPosition.getX(), (int) childrenPosition.getY(),
								(int) (childrenPosition.getWidth() / 2.0 - childrenPosition.getWidth() / 2.0 * fraction),
								(int) childrenPosition.getHeight());

						// Paint previous tab
						g2d.drawImage(previousTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);

						// The right strip begins at x + width/2 + width/2*fraction, which is x+300
						// in that example. setClip replaces the earlier clip instead of adding to
						// it, so each strip needs its own drawImage.
						g2d.setClip((int) (childrenPosition.getX() + childrenPosition.getWidth() / 2.0 + childrenPosition.getWidth() / 2.0 * fraction),
								(int) childrenPosition.getY(), (int) (childrenPosition.getWidth() / 2.0), (int) childrenPosition.getHeight());

						// Paint previous tab
						g2d.drawImage(previousTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);

					} else if (animationType == AnimationType.OpenHorizontally) {
						// Draw next tab
						g2d.drawImage(nextTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);

						// Same as OpenVertically, except the old tab splits at the horizontal
						// centre line and its top and bottom halves shrink away.
						g2d.setClip((int) childrenPosition.getX(), (int) childrenPosition.getY(), (int) (childrenPosition.getWidth()),
								(int) (childrenPosition.getHeight() / 2.0 - childrenPosition.getHeight() / 2.0 * fraction));

						// Paint previous tab
						g2d.drawImage(previousTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);

						g2d.setClip((int) (childrenPosition.getX()),
								(int) (childrenPosition.getY() + childrenPosition.getHeight() / 2.0 + childrenPosition.getHeight() / 2.0 * fraction),
								(int) (childrenPosition.getWidth()), (int) (childrenPosition.getHeight() / 2.0));

						// Paint previous tab
						g2d.drawImage(previousTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);

					} else if (animationType == AnimationType.CloseVertically) {
						// Paint previous tab
						g2d.drawImage(previousTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);

						// The new tab grows in from both sides towards the centre: the left strip
						// is width/2*fraction wide, which is 100 pixels at width 400 and fraction
						// 0.5.
						g2d.setClip((int) childrenPosition.getX(), (int) childrenPosition.getY(),
								(int) (childrenPosition.getWidth() / 2.0 * fraction), (int) childrenPosition.getHeight());
						// Draw next tab
						g2d.drawImage(nextTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);

						// The right strip starts at x + width/2 + width/2*(1 - fraction), which is
						// x+300 in that example, and meets the left strip at the centre when the
						// fraction reaches 1.
						g2d.setClip((int) (childrenPosition.getX() + childrenPosition.getWidth() / 2.0 + childrenPosition.getWidth() / 2.0
								* (1.0f - fraction)), (int) childrenPosition.getY(), (int) (childrenPosition.getWidth() / 2.0),
								(int) childrenPosition.getHeight());

						// Draw next tab
						g2d.drawImage(nextTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);

					} else if (animationType == AnimationType.CloseHorizontally) {
						// Paint previous tab
						g2d.drawImage(previousTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);

						// Vertical counterpart of CloseVertically: the new tab closes in from the
						// top and bottom towards the horizontal centre line.
						g2d.setClip((int) childrenPosition.getX(), (int) childrenPosition.getY(), (int) (childrenPosition.getWidth()),
								(int) (childrenPosition.getHeight() / 2.0 * fraction));
						// Draw next tab
						g2d.drawImage(nextTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);

						g2d.setClip((int) (childrenPosition.getX()),
								(int) (childrenPosition.getY() + childrenPosition.getHeight() / 2.0 + childrenPosition.getHeight() / 2.0
										* (1.0f - fraction)), (int) (childrenPosition.getWidth()), (int) (childrenPosition.getHeight() / 2.0));

						// Draw next tab
						g2d.drawImage(nextTabImage, (int) (childrenPosition.getX()), (int) childrenPosition.getY(), null);
					}

					// Only the finished frame is copied out, so partial drawing in the buffer
					// never reaches the screen.
					g.drawImage(bufferImage, 0, 0, null);
					g2d.dispose();
				}
				g.dispose();
			}
		}
	}

	/**
	 * Nothing to do here, because stateChanged takes the snapshots before starting the animator.
	 */
	public void begin() {
	}

	/**
	 * Leaves animation mode and repaints so the live children replace the last snapshot frame,
	 * then frees both snapshot images.
	 */
	public void end() {
		animationStarted = false;
		repaint();
		nextTabImage.flush();
		nextTabImage = null;
		previousTabImage.flush();
		previousTabImage = null;
	}

	public void repeat() {
	}

	/**
	 * Stores the eased fraction for paintChildren and schedules a repaint for each frame.
	 */
	public void timingEvent(float fraction) {
		this.fraction = fraction;
		repaint();
	}
}
