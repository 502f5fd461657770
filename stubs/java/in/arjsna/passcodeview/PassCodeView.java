/*
 * Stand-in for the PassCodeView library, which no registry serves: a PIN pad created from a
 * layout. It shows one mark per digit of a four-digit PIN and a keypad; a key adds a digit, DEL
 * removes the last, and each change is handed to the TextChangeListener.
 */
package in.arjsna.passcodeview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PassCodeView extends LinearLayout {

    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    private static final int LENGTH = 4;
    private static final String DELETE = "DEL";
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    private final List<ImageView> marks = new ArrayList<>();
    private final List<TextView> keys = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();
    private int emptyDrawable;
    private int filledDrawable;
    private TextChangeListener listener;

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout markRow = new LinearLayout(context);
        markRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < LENGTH; i++) {
            ImageView mark = new ImageView(context);
            mark.setPadding(12, 12, 12, 12);
            marks.add(mark);
            markRow.addView(mark);
        }
        addView(markRow);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            final TextView key = new TextView(context);
            key.setText(KEYS[i]);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(28);
            key.setPadding(0, 24, 0, 24);
            key.setClickable(KEYS[i].length() > 0);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onKey(key.getText().toString());
                }
            });
            keys.add(key);
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void onKey(String key) {
        if (DELETE.equals(key)) {
            if (text.length() == 0) return;
            text.setLength(text.length() - 1);
        } else {
            if (text.length() == LENGTH) return;
            text.append(key);
        }
        showMarks();
        if (listener != null) listener.onTextChanged(text.toString());
    }

    private void showMarks() {
        for (int i = 0; i < LENGTH; i++) {
            int drawable = i < text.length() ? filledDrawable : emptyDrawable;
            if (drawable != 0) marks.get(i).setImageResource(drawable);
        }
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        this.listener = listener;
    }

    public void setTypeFace(Typeface typeface) {
        for (TextView key : keys) key.setTypeface(typeface);
    }

    /** Takes a colour resource id, a colour state list too. */
    public void setKeyTextColor(int colorResId) {
        ColorStateList colors = ContextCompat.getColorStateList(getContext(), colorResId);
        for (TextView key : keys) key.setTextColor(colors);
    }

    public void setEmptyDrawable(int drawableResId) {
        emptyDrawable = drawableResId;
        showMarks();
    }

    public void setFilledDrawable(int drawableResId) {
        filledDrawable = drawableResId;
        showMarks();
    }

    /** A wrong PIN: the marks shake and the PIN is cleared, to be typed again. */
    public void setError(boolean error) {
        if (!error) return;
        text.setLength(0);
        showMarks();
        TranslateAnimation shake = new TranslateAnimation(-20, 20, 0, 0);
        shake.setDuration(60);
        shake.setRepeatCount(4);
        shake.setRepeatMode(TranslateAnimation.REVERSE);
        getChildAt(0).startAnimation(shake);
    }
}
