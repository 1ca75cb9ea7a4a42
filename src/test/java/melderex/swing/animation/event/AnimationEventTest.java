/*
 * Checks that AnimationEvent's toString ends with its source and a state name: Showing for state
 * 1, Hiding for both 2 and 0.
 */
package melderex.swing.animation.event;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AnimationEventTest {

	@Test
	public void toStringNamesShowingForStateOneAndHidingOtherwise() {
		assertTrue(new AnimationEvent("panel", 1).toString().endsWith("[source=panel, state=Showing]"));
		assertTrue(new AnimationEvent("panel", 2).toString().endsWith("state=Hiding]"));
		assertTrue(new AnimationEvent("panel", 0).toString().endsWith("state=Hiding]"));
	}
}
