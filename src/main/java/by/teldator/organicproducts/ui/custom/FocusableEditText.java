/*
 * Keeps the soft keyboard from staying open after this text field loses focus. Each of the three
 * constructors calls configureHiding, which installs a focus listener that asks the input method
 * service to hide the keyboard whenever focus is lost.
 */
package by.teldator.organicproducts.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Normal edittext that hides the soft keyboard
 * once out of focus
 */
public class FocusableEditText extends EditText {
    public FocusableEditText(Context context) {
        super(context);
        configureHiding();
    }

    public FocusableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureHiding();
    }

    public FocusableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureHiding();
    }

    /**
     * Any exception from the input method lookup or the hide call is swallowed, so hiding the
     * keyboard can fail but never crashes the view.
     */
    private void hideKeyboard(View v) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            // Do nothing.
        }
    }

    /**
     * Public and called from every constructor. A View holds a single focus-change listener, so
     * any later call to setOnFocusChangeListener replaces this one and hiding stops.
     */
    public void configureHiding() {
        this.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // b is true when the view gains focus and false when it loses it, so only losing
                // focus hides the keyboard.
                if (b == false) {
                    hideKeyboard(view);
                }
            }
        });
    }
}
