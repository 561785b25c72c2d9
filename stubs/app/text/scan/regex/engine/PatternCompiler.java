package app.text.scan.regex.engine;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Stand-in for the regex library's compiler, handing on to java.util.regex. Flag bit 1 means
 * case-insensitive matching (ad-block filters ignore case).
 */
public class PatternCompiler {
    public static final int CASE_INSENSITIVE_MASK = 1;

    public ScanPattern compile(String regex, int flags) throws ScanException {
        try {
            return new ScanPattern(Pattern.compile(regex,
                    (flags & CASE_INSENSITIVE_MASK) != 0 ? Pattern.CASE_INSENSITIVE : 0));
        } catch (PatternSyntaxException e) {
            throw new ScanException(e.getMessage());
        }
    }
}
