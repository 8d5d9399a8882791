// Stand-in for ModernUI's InputFilter: may shorten or replace text about to go into an EditText.
package icyllis.modernui.text;

public interface InputFilter {

    /**
     * source[start, end) is about to replace dest[dstart, dend). Returns the text to put in
     * instead, or null to take the source unchanged.
     */
    CharSequence filter(CharSequence source, int start, int end, CharSequence dest, int dstart, int dend);

    /** Keeps the text at most max characters long. */
    class LengthFilter implements InputFilter {

        private final int mMax;

        public LengthFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, CharSequence dest, int dstart, int dend) {
            int keep = mMax - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                return "";
            }
            if (keep >= end - start) {
                return null;
            }
            // Can cut a surrogate pair in two; ModernUI's LengthFilter backs off one char.
            return source.subSequence(start, start + keep);
        }
    }
}
