package app.text.scan.regex.engine;

import app.text.scan.SpanScanner;

/**
 * Stand-in for the regex library's matcher. match is true when the pattern is found anywhere in
 * the text (not only when it matches the whole text); anchors in the pattern still apply.
 */
public class ScanMatcher {
    public boolean match(SpanScanner input, ScanPattern pattern) {
        return pattern.pattern.matcher(input.getText()).find();
    }
}
