/*
 * Drives AnimatedPanel in a 200x100 frame through a recording subclass: each timingEvent fraction
 * is stored before the panel handles it, and a listener records each started and finished event
 * with its state. Tests either poll those lists on the event thread while a real animation runs,
 * or force a single fraction and paint into an image to check where each AnimationType puts the
 * snapshot. A new frame is shown per test and disposed after it.
 */
package melderex.swing.animation;

import static melderex.swing.animation.AnimationConstants.HIDING_ANIMATION;
import static melderex.swing.animation.AnimationConstants.SHOWING_ANIMATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import melderex.Edt;
import melderex.swing.animation.AnimatedPanel.AnimationType;
import melderex.swing.animation.event.AnimationEvent;
import melderex.swing.animation.event.AnimationListener;

import org.junit.After;
import org.junit.Test;

public class AnimatedPanelTest {

	private static final int RED = 0xFFFF0000;

	private final List<String> events = new ArrayList<String>();
	private final List<Float> fractions = new ArrayList<Float>();
	private JFrame frame;

	/** A 200x100 panel filled red, shown in a frame, that records its events and timing fractions. */
	private AnimatedPanel showPanel() throws Exception {
		final AnimatedPanel panel = new AnimatedPanel() {
			@Override
			public void timingEvent(float fraction) {
				fractions.add(fraction);
				super.timingEvent(fraction);
			}
		};
		panel.setLayout(new BorderLayout());
		JPanel content = new JPanel();
		content.setBackground(Color.RED);
		panel.add(content);
		panel.addAnimationListener(new AnimationListener() {
			public void animationStarted(AnimationEvent e) {
				events.add("started " + e.getAnimationState());
			}

			public void animationFinished(AnimationEvent e) {
				events.add("finished " + e.getAnimationState());
			}
		});
		frame = Edt.show(panel, 200, 100);
		return panel;
	}

	@After
	public void dispose() throws Exception {
		Edt.run(frame::dispose);
	}

	@Test
	public void hidesThenShowsWithEvents() throws Exception {
		final AnimatedPanel panel = showPanel();
		// The hide counts as done once both its started and finished events are in; the poll reads
		// the list on the event thread.
		Edt.run(() -> panel.setVisible(false));
		Edt.waitFor("the hide", () -> events.size() == 2);
		assertFalse(Edt.call(panel::isVisible));
		Edt.run(() -> panel.setVisible(true));
		Edt.waitFor("the show", () -> events.size() == 4);
		assertTrue(Edt.call(panel::isVisible));
		assertEquals(Arrays.asList("started " + HIDING_ANIMATION, "finished " + HIDING_ANIMATION, "started " + SHOWING_ANIMATION,
				"finished " + SHOWING_ANIMATION), events);
	}

	/** Shows the panel and paints the frame at fraction 0.5 into an image. */
	private BufferedImage halfwayFrame(final AnimatedPanel panel, final AnimationType type, final boolean fade) throws Exception {
		// Settings, the start of the show, the forced fraction, the paint and the interrupt all
		// run in one event-thread task, so no other event-thread work runs between them and each
		// case starts with no animation left running.
		return Edt.call(() -> {
			panel.setTransparencyOnAnimation(fade);
			panel.setAnimationType(type);
			panel.setVisible(true);
			panel.timingEvent(0.5f);
			// A new ARGB image is fully transparent, so any pixel the panel leaves unpainted keeps
			// alpha 0.
			BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
			panel.paint(image.createGraphics());
			panel.interruptAnimation();
			return image;
		});
	}

	@Test
	public void paintsTheFrameWhereTheTypePutsIt() throws Exception {
		AnimatedPanel panel = showPanel();
		panel.setCustomAnimation(new AnimatedPanel.Animation() {
			public AffineTransform getAnimationAffineTransform(AffineTransform at, float fraction, AnimatedPanel animatedPanel) {
				// At fraction 0.5 this moves the snapshot by (100, 50), so it covers only the
				// lower right quarter: (150, 75) is red and (50, 25) is empty.
				at.setToTranslation(animatedPanel.getWidth() * fraction, animatedPanel.getHeight() * fraction);
				return at;
			}
		});
		// each type: a point that the snapshot covers at fraction 0.5, then one that it leaves empty
		Object[][] cases = { { AnimationType.SlideAnimationFromLeft, 50, 50, 150, 50 },
				{ AnimationType.SlideAnimationFromRight, 150, 50, 50, 50 }, { AnimationType.SlideAnimationFromTop, 100, 25, 100, 75 },
				{ AnimationType.SlideAnimationFromBottom, 100, 75, 100, 25 }, { AnimationType.SlideFromBackground, 100, 37, 10, 50 },
				{ AnimationType.Custom, 150, 75, 50, 25 } };
		for (Object[] c : cases) {
			BufferedImage image = halfwayFrame(panel, (AnimationType) c[0], false);
			assertEquals(c[0] + " covered", RED, image.getRGB((Integer) c[1], (Integer) c[2]));
			// Shifting right by 24 keeps only the alpha byte.
			assertEquals(c[0] + " empty", 0, image.getRGB((Integer) c[3], (Integer) c[4]) >>> 24);
		}
		// With None and fade on, the snapshot is drawn at half opacity: 0.5 of 255 is 127.5, so
		// alpha must be within 3 of 128.
		int alpha = halfwayFrame(panel, AnimationType.None, true).getRGB(100, 50) >>> 24;
		assertTrue("alpha " + alpha, Math.abs(alpha - 128) <= 3);
	}

	@Test
	public void noneWithoutFadeFlipsAtOnceWithoutEvents() throws Exception {
		final AnimatedPanel panel = showPanel();
		Edt.run(() -> {
			panel.setTransparencyOnAnimation(false);
			panel.setAnimationType(AnimationType.None);
			panel.setVisible(false);
			assertFalse(panel.isVisible());
			assertFalse(panel.isAnimationRunning());
			panel.setVisible(true);
			assertTrue(panel.isVisible());
		});
		// An empty task queued behind the setVisible calls lets any listener events they posted
		// run before the list is checked.
		Edt.run(() -> {});
		assertEquals(Collections.emptyList(), events);
	}

	@Test
	public void hideDuringShowTurnsAroundAndEndsHidden() throws Exception {
		final AnimatedPanel panel = showPanel();
		Edt.run(() -> {
			// A 2000 ms show is slow enough for the poll to catch it part way through.
			panel.setAnimationDuration(2000);
			panel.setVisible(true);
		});
		Edt.waitFor("the show to pass 0.3", () -> !fractions.isEmpty() && fractions.get(fractions.size() - 1) > 0.3f);
		Edt.run(() -> {
			// Clearing in the same task that starts the hide leaves only the hide's fractions in
			// the list.
			fractions.clear();
			panel.setVisible(false);
		});
		Edt.waitFor("the hide", () -> events.contains("finished " + HIDING_ANIMATION));
		assertFalse(Edt.call(panel::isVisible));
		// the hide starts where the show was, neither shown (1) nor hidden (0)
		float first = fractions.get(0);
		assertTrue("first fraction after the turn " + first, first > 0.2f && first < 0.9f);
		assertEquals(0f, fractions.get(fractions.size() - 1), 0.01f);
	}

	@Test
	public void settingsAreLockedWhileTheActiveAnimationRuns() throws Exception {
		final AnimatedPanel panel = showPanel();
		final AnimatedPanel.Animation animation = new AnimatedPanel.Animation() {
			public AffineTransform getAnimationAffineTransform(AffineTransform at, float fraction, AnimatedPanel animatedPanel) {
				return at;
			}
		};
		// Outside any animation, on a panel given no custom Animation, choosing Custom through
		// setAnimationType is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> panel.setAnimationType(AnimationType.Custom));
		Edt.run(() -> {
			// Each check runs in the same task that starts the hide, so the hide is still the
			// active animation for all of them.
			panel.setVisible(false);
			assertThrows(IllegalStateException.class, () -> panel.setAnimationType(AnimationType.SlideAnimationFromTop));
			assertThrows(IllegalStateException.class, () -> panel.setTransparencyOnAnimation(false));
			assertThrows(IllegalStateException.class, () -> panel.setAccelerationDeceleration(.2f, .2f));
			assertThrows(IllegalStateException.class, () -> panel.setAnimation(panel.getAnimationType(), animation));
			// setAnimation for a type other than the running one is allowed; interruptAnimation
			// then stops the hide before the task ends.
			panel.setAnimation(AnimationType.SlideAnimationFromTop, animation);
			panel.interruptAnimation();
		});
	}
}
