/*
 * Base row holder for the permissions list; each subclass decides how bindTitle shows a string
 * resource.
 */
package app.roles.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

abstract class PermissionHolder extends RecyclerView.ViewHolder {

  PermissionHolder(View view) {
    super(view);
  }

  abstract void bindTitle(int resId);
}
