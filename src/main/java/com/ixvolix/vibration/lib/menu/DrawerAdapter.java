/*
 * Shows every DrawerMenu constant, in declaration order, as one navigation drawer row with its
 * label and icon. The constructor adds all entries once. getView then builds each row from the
 * shared item layout, using the string and drawable resource ids the entry carries.
 */
package com.ixvolix.vibration.lib.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvolix.vibration.R;

public class DrawerAdapter extends ArrayAdapter<DrawerMenu> {

  public DrawerAdapter(Context context) {
    super(context, R.layout.navigation_drawer_item);

    for (DrawerMenu menu : DrawerMenu.values()) {
      add(menu);
    }
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A fresh row is inflated on every call and convertView is never reused. Because the parent is
    // null, the layout's root parameters are not applied from the parent.
    View view = inflater.inflate(R.layout.navigation_drawer_item, null);
    TextView text = view.findViewById(R.id.text);
    text.setText(getItem(position).getResId());
    ImageView icon = view.findViewById(R.id.icon);
    icon.setImageResource(getItem(position).getImgResId());
    return view;
  }
}
