package animation;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The item animator of the device info and timeline lists: rows are added, moved and removed with
 * the default animations; a changed row is redrawn in place, without a cross-fade.
 */
public class ListItemAnimator extends DefaultItemAnimator {

    public ListItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
