/*
 * Compound view that inflates a step layout and shows a step number inside a container whose
 * background and text color follow one of four states. Number and state come from XML attributes
 * when present; afterwards only the state can change, through setState, and each change reapplies
 * the look through updateViews.
 */
package com.ixvolix.vibration.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvolix.vibration.R;

public class StepView extends FrameLayout {

    public enum StepState {
        NORMAL, SAVED, SELECTED, DISABLED
    }

    @BindView(R.id.container)
    View container;

    @BindView(R.id.step_number)
    TextView stepNumber;

    private StepState state = StepState.NORMAL;
    private int number;

    /**
     * Without attributes updateViews is not called, so the inflated layout shows as defined until
     * setState runs.
     */
    public StepView(Context context) {
        super(context);
        init(null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.step_view, this);
        // Binding has to follow inflate, because the children are looked up in the inflated
        // hierarchy.
        ButterKnife.bind(this);
        if (attrs != null) {
            TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.StepView, 0, 0);

            try {
                number = array.getInt(R.styleable.StepView_number, 0);
                // The attribute is an index into the enum order NORMAL, SAVED, SELECTED, DISABLED;
                // 0 is NORMAL, and an index past 3 throws.
                state = StepState.values()[array.getInt(R.styleable.StepView_state, 0)];
                updateViews();
            } finally {
                array.recycle();
            }
        }
    }

    private void updateViews() {
        // Visibility is reset first so that a view leaving DISABLED shows again; DISABLED keeps
        // the previous background and color and only hides the container.
        container.setVisibility(VISIBLE);
        switch (state) {
            case DISABLED:
                container.setVisibility(INVISIBLE);
                break;
            case NORMAL:
                container.setBackgroundResource(R.drawable.step_background_normal);
                stepNumber.setTextColor(getResources().getColor(R.color.orientation_stroke));
                break;
            case SAVED:
                container.setBackgroundResource(R.drawable.step_background_saved);
                stepNumber.setTextColor(getResources().getColor(R.color.app_theme));
                break;
            case SELECTED:
                container.setBackgroundResource(R.drawable.step_background_selected);
                stepNumber.setTextColor(getResources().getColor(R.color.white));
                break;
        }
        // The number is written in every state, including DISABLED.
        stepNumber.setText(String.valueOf(number));
    }

    public void setState(StepState state) {
        this.state = state;
        updateViews();
    }

    public StepState getState() {
        return state;
    }
}
