package app.text.scan.regex.engine;

import java.util.regex.Pattern;

/**
 * Stand-in for the regex library's compiled pattern; it wraps a java.util.regex.Pattern.
 */
public class ScanPattern {
    final Pattern pattern;

    ScanPattern(Pattern pattern) {
        this.pattern = pattern;
    }
}
