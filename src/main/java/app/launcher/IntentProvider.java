/*
 * Gives out an Intent on request; each implementation decides what it targets.
 */
package app.launcher;

import android.content.Intent;

public interface IntentProvider {

    Intent getIntent();
}
