package melderex.swing.animation.event;

import java.util.EventObject;

/**
 * Carries the animation state alongside the source; toString prints any state other than 1,
 * including 0 or negatives, as Hiding.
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
        // state 1 means the animation is showing
        String state = animationState == 1 ? "Showing" : "Hiding";
        return (new StringBuilder()).append(getClass().getName()).append("[source=").append(source).append(", state=").append(state).append("]").toString();
    }
}
