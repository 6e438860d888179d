/*
 * Lists the drawer entries. Each one pairs a string resource for its label with a drawable
 * resource for its icon, and declaration order sets the row order in DrawerAdapter.
 */
package com.ixvolix.vibration.lib.menu;

import com.ixvolix.vibration.R;

public enum DrawerMenu {
  MAIN(R.string.main, R.drawable.ic_graphic),
  SETTINGS(R.string.settings, R.drawable.ic_settings),
  HELP(R.string.help, R.drawable.ic_help);

  private final int resId;
  private final int imgResId;

  DrawerMenu(int resId, int imgResId) {
    this.resId = resId;
    this.imgResId = imgResId;
  }

  public int getResId() {
    return resId;
  }

  public int getImgResId() {
    return imgResId;
  }
}
