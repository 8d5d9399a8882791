// Stand-in for ModernUI's Markflow: turns Markdown into the plain text a TextView shows (heading
// and list marks, emphasis, inline code and link targets are dropped; link text is kept).
package icyllis.modernui.markflow;

import icyllis.modernui.core.Context;
import icyllis.modernui.widget.TextView;

public final class Markflow {

    private Markflow() {
    }

    public static Markflow create(Context context) {
        return new Markflow();
    }

    public void setMarkdown(TextView textView, String markdown) {
        textView.setText(render(markdown));
    }

    private static String render(String markdown) {
        StringBuilder out = new StringBuilder();
        for (String line : markdown.replace("\r\n", "\n").split("\n", -1)) {
            String text = line.strip()
                    .replaceFirst("^#{1,6}\\s+", "")
                    .replaceFirst("^>\\s?", "")
                    .replaceFirst("^[-*+]\\s+", "\u2022 ")
                    .replaceAll("!?\\[([^\\]]*)]\\([^)]*\\)", "$1")
                    .replaceAll("(\\*\\*|__)(.+?)\\1", "$2")
                    .replaceAll("\\*(.+?)\\*", "$1")
                    .replaceAll("(?<!\\w)_(.+?)_(?!\\w)", "$1")
                    .replaceAll("`([^`]*)`", "$1");
            if (!out.isEmpty()) {
                out.append('\n');
            }
            out.append(text);
        }
        return out.toString();
    }
}
