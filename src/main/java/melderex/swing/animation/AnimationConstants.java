/*
 * Codes for AnimatedPanel's animationState: idle, showing or hiding.
 */
package melderex.swing.animation;

public interface AnimationConstants {

	public static final int NO_ANIMATION = 0;
	public static final int SHOWING_ANIMATION = 1;
	public static final int HIDING_ANIMATION = 2;
}
