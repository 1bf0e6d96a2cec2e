/*
 * Header row holder that shows a group title as plain text and adds no icon or style of its own.
 */
package app.roles.ui;

import app.databinding.ThemedTextBinding;

class RoleItemHolder extends PermissionHolder {

  private final ThemedTextBinding binding;

  RoleItemHolder(ThemedTextBinding binding) {
    super(binding.getRoot());
    this.binding = binding;
  }

  @Override
  void bindTitle(int resId) {
    binding.getRoot().setText(resId);
  }
}
