package melderex.swing.animation.event;

import static melderex.swing.animation.AnimationConstants.SHOWING_ANIMATION;

import java.util.EventObject;

/**
 * Carries the animation state alongside the source; toString prints any state other than
 * SHOWING_ANIMATION, including 0 or negatives, as Hiding.
 */
public class AnimationEvent extends EventObject
{
	private static final long serialVersionUID = -3001385615612518933L;
	protected int animationState;
    public AnimationEvent(Object source, int animationState)
    {
        super(source);
        this.animationState = animationState;
    }

    public int getAnimationState()
    {
        return animationState;
    }
    public String toString()
    {
        String state = animationState == SHOWING_ANIMATION ? "Showing" : "Hiding";
        return getClass().getName() + "[source=" + source + ", state=" + state + "]";
    }
}
