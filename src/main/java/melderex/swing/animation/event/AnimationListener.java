package melderex.swing.animation.event;

/**
 * Callbacks at an animation's start and end, each receiving its state.
 */
public interface AnimationListener
{

    public abstract void animationStarted(AnimationEvent animationevent);

    public abstract void animationFinished(AnimationEvent animationevent);
}
