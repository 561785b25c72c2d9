package app.text.scan.regex.engine;

/**
 * Stand-in for the regex library's "malformed pattern" exception, thrown by
 * PatternCompiler.compile when java.util.regex rejects the expression.
 */
public class ScanException extends Exception {
    public ScanException(String message) {
        super(message);
    }
}
