package cc.zenbefen.dashboard;

import android.animation.Animator;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

/**
 * Wraps an animator so that it is cancelled only while it is started.
 */
class AnimatorWrapper {

    private final Animator animator;

    AnimatorWrapper(@NonNull Animator animator) {
        this.animator = animator;
    }
    /**
     * Can be called before start or repeatedly, because it acts only while the animator is
     * started.
     */
    public void cancelAnimation() {
        if (null != animator && animator.isStarted()) {
            animator.cancel();
        }
    }

    @MainThread
    public void start() {
        animator.start();
    }

}
