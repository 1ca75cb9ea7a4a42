/*
 * Tests AnimatedTabbedPane with a red and a blue tab in a 400x300 frame, reading colours from
 * whole-pane paints into images. Points are given as fractions of the content area, so each case's
 * expected colour depends only on which tab should show there. Some tests force a fraction with
 * timingEvent and stop the animator by hand, reaching into the pane's animator and
 * previousTabIndex fields.
 */
package melderex.swing.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

import melderex.Edt;
import melderex.swing.animation.AnimatedTabbedPane.AnimationType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AnimatedTabbedPaneTest {

	private static final int[] COLORS = { 0xFFFF0000, 0xFF0000FF };

	private AnimatedTabbedPane pane;
	private JFrame frame;

	@Before
	public void showPane() throws Exception {
		pane = new AnimatedTabbedPane();
		for (int color : COLORS) {
			JPanel tab = new JPanel();
			tab.setBackground(new Color(color));
			pane.addTab("tab", tab);
		}
		frame = Edt.show(pane, 400, 300);
	}

	@After
	public void dispose() throws Exception {
		Edt.run(frame::dispose);
	}

	private BufferedImage paint() {
		// Callers run this through Edt.call so the paint happens on the event thread.
		BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_ARGB);
		pane.paint(image.createGraphics());
		return image;
	}

	/** The colour at a point of the content area given in fractions of its width and height. */
	private int colorAt(BufferedImage image, double x, double y) {
		// Tab 0's bounds give the content area, and the alpha byte is forced to opaque so the
		// result can match the COLORS entries. Example: an area at x 10 and 380 wide with x 0.25
		// reads column 10 + 95 = 105.
		Rectangle area = pane.getComponentAt(0).getBounds();
		return image.getRGB((int) (area.x + area.width * x), (int) (area.y + area.height * y)) | 0xFF000000;
	}

	@Test
	public void changesWithNoTabImageToTakeOnlyRecordTheIndex() throws Exception {
		AnimatedTabbedPane fresh = new AnimatedTabbedPane();
		fresh.addTab("tab", new JPanel());
		// Adding the first tab selects it without starting a transition.
		assertFalse(fresh.animator.isRunning());
		assertEquals(0, fresh.previousTabIndex);
		// before the pane is displayed and laid out
		fresh.addTab("tab", new JPanel());
		fresh.setSelectedIndex(1);
		assertEquals(1, fresh.previousTabIndex);
		// the selected last tab removed, then all tabs
		Edt.run(() -> {
			pane.setSelectedIndex(1);
			pane.removeTabAt(1);
			pane.removeAll();
		});
		// Removing the selected last tab and then all tabs leaves previousTabIndex at -1, the
		// no-selection index.
		assertEquals(-1, pane.previousTabIndex);
	}

	@Test
	public void paintsTheNewTabAfterAChange() throws Exception {
		Edt.run(() -> pane.setSelectedIndex(1));
		// Polled on the event thread until the animator stops, so the next paint shows the
		// finished transition.
		Edt.waitFor("the transition", () -> !pane.animator.isRunning());
		assertEquals(COLORS[1], colorAt(Edt.call(this::paint), .5, .5));
		// a tab that paints no background shows none of the frames before it
		Edt.run(() -> {
			((JPanel) pane.getComponentAt(0)).setOpaque(false);
			pane.setSelectedIndex(0);
		});
		Edt.waitFor("the transition back", () -> !pane.animator.isRunning());
		// Tab 0 no longer paints its background, so its centre can be blue only if something of
		// the earlier blue tab is still drawn.
		assertNotEquals(COLORS[1], colorAt(Edt.call(this::paint), .5, .5));
	}

	@Test
	public void halfwayFrameShowsBothTabsWhereTheTypePutsThem() throws Exception {
		// P: the previous tab shows there at fraction 0.5; N: the next tab; M: the two mixed
		Object[][] cases = { { AnimationType.None, .25, .5, 'N', .75, .5, 'N' }, { AnimationType.Fade, .25, .5, 'M', .75, .5, 'M' },
				{ AnimationType.SlideFromLeftToRight, .25, .5, 'N', .75, .5, 'P' },
				{ AnimationType.SlideFromRightToLeft, .25, .5, 'P', .75, .5, 'N' },
				{ AnimationType.SlideAccordingIndex, .25, .5, 'N', .75, .5, 'P' }, // to a lower index
				{ AnimationType.SlideAccordingIndex, .25, .5, 'P', .75, .5, 'N' }, // to a higher index
				{ AnimationType.CoverFromLeft, .25, .5, 'N', .75, .5, 'P' }, { AnimationType.CoverFromRight, .25, .5, 'P', .75, .5, 'N' },
				{ AnimationType.PaintOnFromLeft, .25, .5, 'N', .75, .5, 'P' }, { AnimationType.PaintOnFromRight, .25, .5, 'P', .75, .5, 'N' },
				{ AnimationType.OpenVertically, .125, .5, 'P', .5, .5, 'N' }, { AnimationType.OpenHorizontally, .5, .125, 'P', .5, .5, 'N' },
				{ AnimationType.CloseVertically, .125, .5, 'N', .5, .5, 'P' }, { AnimationType.CloseHorizontally, .5, .125, 'N', .5, .5, 'P' } };
		Edt.run(() -> {
			// Starts from tab 1 with no transition running.
			pane.setSelectedIndex(1);
			pane.animator.stop();
		});
		for (final Object[] c : cases) {
			// Each case goes from whatever tab the case before left selected, so the cases
			// alternate 1 to 0 and 0 to 1; the two SlideAccordingIndex rows rely on that order for
			// their lower and higher index.
			final int from = Edt.call(pane::getSelectedIndex);
			BufferedImage image = Edt.call(() -> {
				pane.setAnimationType((AnimationType) c[0]);
				pane.setSelectedIndex(1 - from);
				// This first paint's image is thrown away; only the paint after the forced
				// fraction is checked.
				paint();
				pane.timingEvent(0.5f);
				BufferedImage frame = paint();
				pane.animator.stop();
				return frame;
			});
			for (int point = 0; point < 2; point++) {
				char expected = (Character) c[3 + 3 * point];
				int color = colorAt(image, (Double) c[1 + 3 * point], (Double) c[2 + 3 * point]);
				if (expected == 'M') {
					Color mixed = new Color(color);
					// Full red and full blue mixed half and half give about 128 in each of the two
					// channels.
					assertEquals(c[0] + " mixed red", 128, mixed.getRed(), 3);
					assertEquals(c[0] + " mixed blue", 128, mixed.getBlue(), 3);
				} else {
					assertEquals(c[0] + " point " + point, COLORS[expected == 'P' ? from : 1 - from], color);
				}
			}
		}
	}
}
