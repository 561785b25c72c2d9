package app.text.scan;

/**
 * Stand-in for the input wrapper of the regex library the ad-block code uses: it holds the text
 * a pattern is searched in. The engine is java.util.regex.
 */
public class SpanScanner {
    private final String text;

    public SpanScanner(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
