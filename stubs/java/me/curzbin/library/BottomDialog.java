// Stand-in for the BottomDialog library (me.curzbin.library.BottomDialog): a dialog at the bottom
// of the screen that lists the titles of a menu resource's items in a row (the app always asks for
// LinearLayout.HORIZONTAL). A tap tells the listener the item's id, then dismisses the dialog.
package me.curzbin.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomDialog extends Dialog {

    private final LinearLayout container;
    private Menu menu;
    private OnItemClickListener listener;

    public BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new LinearLayout(context);
        container.setBackgroundColor(Color.WHITE);
        setContentView(container);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BottomDialog orientation(int orientation) {
        container.setOrientation(orientation);
        return this;
    }

    public BottomDialog inflateMenu(int menuRes) {
        PopupMenu popupMenu = new PopupMenu(getContext(), new View(getContext()));
        menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(menuRes, menu);
        return this;
    }

    public BottomDialog itemClick(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        container.removeAllViews();
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem menuItem = menu.getItem(i);
            TextView itemView = new TextView(getContext());
            itemView.setText(menuItem.getTitle());
            itemView.setTextColor(Color.DKGRAY);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(padding, padding, padding, padding);
            container.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Item passed here carries only the menu item's id, while the library's
                    // Item also carries the item's title and icon.
                    listener.click(new Item(menuItem.getItemId()));
                    dismiss();
                }
            });
        }
        super.show();
    }
}
