// Stand-in for ModernUI's EditText: editable text with hint, filters and single-line mode. Text
// set by code or typed while focused goes through the filters; backspace deletes the last char.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.text.InputFilter;

public class EditText extends TextView {

    private static final int KEY_BACKSPACE = 259;

    private CharSequence mHint = "";
    private int mHintTextColor;
    private boolean mSingleLine;
    private InputFilter[] mFilters = new InputFilter[0];

    public EditText(Context context) {
        super(context);
        setFocusable(true);
        setClickable(true);
    }

    public void setHint(CharSequence hint) {
        mHint = hint != null ? hint : "";
    }

    public void setHintTextColor(int color) {
        mHintTextColor = color;
    }

    public void setSingleLine(boolean singleLine) {
        mSingleLine = singleLine;
    }

    public void setFilters(InputFilter[] filters) {
        mFilters = filters.clone();
    }

    @Override
    public void setText(CharSequence text) {
        super.setText(filtered(text != null ? text : "", 0, getText().length()));
    }

    /** The source after every filter, for replacing dest[dstart, dend) of the current text. */
    private CharSequence filtered(CharSequence source, int dstart, int dend) {
        CharSequence result = mSingleLine ? source.toString().replace("\n", " ") : source;
        for (InputFilter filter : mFilters) {
            CharSequence out = filter.filter(result, 0, result.length(), getText(), dstart, dend);
            if (out != null) {
                result = out;
            }
        }
        return result;
    }

    @Override
    protected boolean onTextInput(char c) {
        String text = getText().toString();
        CharSequence add = filtered(String.valueOf(c), text.length(), text.length());
        // Typed chars always go on the end; the real EditText inserts them at the cursor.
        super.setText(text + add);
        return true;
    }

    @Override
    protected boolean onKeyDown(int keyCode) {
        if (keyCode == KEY_BACKSPACE) {
            String text = getText().toString();
            if (!text.isEmpty()) {
                // Only the last char is deleted; the real EditText deletes before the cursor or
                // removes the selection.
                super.setText(text.substring(0, text.length() - 1));
            }
            return true;
        }
        return super.onKeyDown(keyCode);
    }
}
