/*
 * Callbacks fired when an animation begins and when it ends.
 */
package melderex.swing.animation.event;

public interface AnimationListener
{

    public void animationStarted(AnimationEvent animationEvent);

    public void animationFinished(AnimationEvent animationEvent);
}
