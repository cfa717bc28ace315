/*
 * A horizontal bar view that inflates a layout with a left and a right action area and a divider
 * between them. It sizes its root to the theme's action bar height and gives both labels a bold
 * Roboto typeface. Each constructor runs init, so the child references exist before initialize is
 * called. initialize then fills in the labels and colors and sends clicks on either area to one
 * listener.
 */
package com.veltatia.mobile.walgreen;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.connector.R;

public class ActionbarBottom extends LinearLayout {
    /**
     * Child views found in init; initialize uses them, and divider_bg_color is a TextView used
     * only for its background color.
     */
    private LinearLayout left_action_view, right_action_view, root_layout;
    private TextView left_action_text, right_action_text, divider_bg_color;
    private String TAG = ActionbarBottom.class.getSimpleName();
    private Context context;
    /**
     * Pixel height taken from the theme's actionBarSize; it stays 0 when the theme does not
     * resolve that attribute, which gives the root layout zero height.
     */
    private int actionBarHeight ;

    public ActionbarBottom(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ActionbarBottom(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ActionbarBottom(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public void init() {
        // Inflates into this view itself, so the findViewById calls below search the newly
        // inflated children.
        inflate(context, R.layout.custom_action_mode, this);
        Typeface fontType = CalberelRobotoFont.getRobotoBoldTypeface(getContext());

        root_layout = ((LinearLayout) findViewById(R.id.root_layout));
        left_action_view = (LinearLayout) findViewById(R.id.left_action_view);
        right_action_view = (LinearLayout) findViewById(R.id.right_action_view);

        left_action_text = ((TextView) findViewById(R.id.left_action_text));
        right_action_text = ((TextView) findViewById(R.id.right_action_text));

        divider_bg_color = ((TextView) findViewById(R.id.divider_bg_color));

        left_action_text.setTypeface(fontType);
        right_action_text.setTypeface(fontType);

        // Match the height of the theme's action bar
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            // Converts the complex dimension to whole pixels for the current display density, e.g.
            // a 56dp value at density 2.0 gives 112px.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());

        }

        // Full width, with the height resolved above.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, actionBarHeight);

        root_layout.setLayoutParams(params);

    }


    /**
     * Sets the labels, colors and click handling of both actions.
     *
     * @param leftName text of the left action
     * @param rightName text of the right action
     * @param divider_bg_color background color of the divider
     * @param background background color of the bar
     * @param actionClickListner listener called when either action is clicked
     */
    public void initialize(String leftName, String rightName,final int divider_bg_color,final int background,final OnClickListener actionClickListner) {
        try {
            root_layout.setBackgroundColor(background);
            left_action_text.setText(leftName);
            right_action_text.setText(rightName);

            this.divider_bg_color.setBackgroundColor(divider_bg_color);

            // Both areas forward to the same listener with the clicked area as the view, so the
            // caller tells left from right by comparing v or its id.
            left_action_view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    actionClickListner.onClick(v);
                }
            });
            right_action_view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    actionClickListner.onClick(v);

                }
            });

        } catch (Exception e) {
            // Exceptions are only logged and not rethrown, so values applied before the failure
            // stay in place.
            Common.printStackTrace(e,TAG);
        }
    }
}
