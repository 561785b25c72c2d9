/*
 * Blocks ads in a WebView browser by loading three text rule sets from app storage and answering
 * queries from them. Adblock-style URL rules are turned into Perl5 regular expressions and indexed
 * by their literal eight-character windows. uriIsMatch slides the same window over a request URL,
 * checks only the rules it finds, and caches each verdict per page. Element-hiding lines become
 * CSS selector strings, per-host extension lines become JavaScript that removes or clicks page
 * elements, and whitelist lines become a list of domains. Rule files come from bundled assets,
 * copied again whenever the app version changes, or from downloads that overwrite the same files.
 */
package com.dorriren.common.js;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.dorriren.common.js.model.Adrule;
import com.dorriren.common.util.ApplicationUtils;
import com.dorriren.common.util.DebugLog;
import com.dorriren.common.util.DomainUtils;
import com.dorriren.module.setting.AdblockPrefs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the parsed rule tables in instance fields; every public method that reads or changes them
 * is synchronized on the instance, so loading a file and matching a URL never interleave.
 */
public class AdBlockApi {
    public static final String WHITELIST_FILE_NAME = "libadwhitedomainrules.txt";
    public static final String ABP_FILE_NAME = "libadblockrules.txt";
    public static final String EX_FILE_NAME = "libadblockextrules.txt";
    /**
     * Window length used to index URL rules; a rule whose regexp is shorter than this after
     * fixupRegexp gets no window and can never match.
     */
    private static final int SIGNATURE_SIZE = 8;
    public static final String TAG = "AdBlockApi";

    /**
     * Rule regexps keyed by themselves; compileRegexp adds one when it meets a window starting
     * with '*', and removes it again when the same rule also claimed more than one window of its
     * own.
     */
    private HashMap<String, String> pattern;
    /**
     * Maps an eight-character window to the regexp of the first rule that claimed it; later rules
     * that share the window cannot be reached through it.
     */
    private HashMap<String, String> keys;
    /**
     * Option string per window ("uri" or "fulluri" plus any "$" options); for windows in keys it
     * is written in the same step, so it holds the options of the rule that keys gives for that
     * window.
     */
    private HashMap<String, String> optslist;
    /**
     * URLs already counted as blocked on the current page.
     */
    private ArrayList<String> mSingleBlockUrlList;
    /**
     * Element-hiding selectors per domain, joined with " , ".
     */
    private HashMap<String, String> blockcssprivate;

    /**
     * Selectors from "##" lines that apply to every site; each is appended after " , ", so a
     * non-empty value starts with that separator.
     */
    private String blockcss = "";

    /**
     * Verdict cache keyed by the page and the request URL: "1" means blocked and "0" means
     * allowed. clearResBlockMap empties it when a page starts.
     */
    private HashMap<String, String> urlcache;

    /**
     * Domains from the whitelist file; lookups are exact and scan the list.
     */
    private ArrayList<String> mWhiteRulesList;

    private static AdBlockApi global = null;
    /**
     * Extension rules keyed by the host text in their first field; each list keeps file order.
     */
    private HashMap<String, ArrayList<AdbEntity>> adbMap;

    public AdBlockApi() {
        pattern = new HashMap<String, String>();
        keys = new HashMap<String, String>();
        optslist = new HashMap<String, String>();
        mSingleBlockUrlList = new ArrayList<>();
        blockcssprivate = new HashMap<String, String>();
        urlcache = new HashMap<String, String>();
        mWhiteRulesList = new ArrayList<>();
        adbMap = new HashMap<>();
    }

    public static AdBlockApi getInstance() {
        if (global == null) {
            global = new AdBlockApi();
        }
        return global;
    }

    /**
     * Reads the ABP rule file from app storage line by line into the URL and selector tables.
     * Returns true once at least one line was read, and false when the file is missing, empty or
     * fails before its first line, since every exception is caught here.
     */
    public synchronized boolean parseFile(Context context) {
        FileInputStream fin = null;
        boolean save = false;
        try {
            fin = context.openFileInput(ABP_FILE_NAME);
            InputStreamReader read = new InputStreamReader(fin);
            BufferedReader bufferedReader = new BufferedReader(read);
            String strLine;

            while ((strLine = bufferedReader.readLine()) != null) {
                parseLine(strLine);
                save = true;
            }

            if (null != read) { read.close(); }
            if (null != bufferedReader) { bufferedReader.close(); }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            try { if (null != fin) { fin.close(); } } catch (IOException e) { e.printStackTrace(); }
        }
        return save;
    }

    /**
     * Reads the extension file the same way into adbMap. A non-numeric tag or action throws out of
     * the AdbEntity constructor, and the catch here then ends the read, so the lines after it are
     * not loaded.
     */
    public synchronized boolean parseExtFile(Context context) {
        FileInputStream fin = null;
        boolean save = false;
        try {
            fin = context.openFileInput(EX_FILE_NAME);
            InputStreamReader read = new InputStreamReader(fin);
            BufferedReader bufferedReader = new BufferedReader(read);
            String strLine;

            while ((strLine = bufferedReader.readLine()) != null) {
                parseExtLine(strLine);
                save = true;
            }

            if (null != read) { read.close(); }
            if (null != bufferedReader) { bufferedReader.close(); }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            try { if (null != fin) { fin.close(); } } catch (IOException e) { e.printStackTrace(); }
        }
        return save;
    }
    /**
     * Reads the whitelist file the same way; each line becomes one domain entry.
     */
    public synchronized boolean parseWhiteRules(Context context) {
        FileInputStream fin = null;
        boolean save = false;
        try {
            fin = context.openFileInput(WHITELIST_FILE_NAME);
            InputStreamReader read = new InputStreamReader(fin);
            BufferedReader bufferedReader = new BufferedReader(read);
            String strLine;

            while ((strLine = bufferedReader.readLine()) != null) {
                parseWhiteLine(strLine);
                save = true;
            }
            if (null != read) { read.close(); }
            if (null != bufferedReader) { bufferedReader.close(); }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            try { if (null != fin) { fin.close(); } } catch (IOException e) { e.printStackTrace(); }
        }
        return save;
    }
    private void parseWhiteLine(String line) {
        // Uses the same DomainUtils.getDomain reduction that urlMatchWhiteRules applies to URLs,
        // so both sides are compared in one form.
        String domain = DomainUtils.getDomain(line);
        mWhiteRulesList.add(domain);
    }
    /**
     * True only when the URL's domain equals a whitelisted domain exactly; an empty URL, or one
     * with no domain, gives false.
     */
    public synchronized boolean urlMatchWhiteRules(String url) {
        if (TextUtils.isEmpty(url)){
            return false;
        }
        String urlDomain = DomainUtils.getDomain(url);
        if (TextUtils.isEmpty(urlDomain)) {
            return false;
        }
        return mWhiteRulesList.contains(urlDomain);
     }

    /**
     * Expects host,tag,action,name; for example "example.com,0,1,banner" appends an entity with
     * tag 0, action 1 and name "banner" to the list under "example.com". Other field counts are
     * ignored, so a name cannot contain a comma.
     */
    private void parseExtLine(String line) {
        if (null == line) {
            return;
        }
        String[] splitStrs = line.split(",");
        // split drops trailing empty fields, so "h,0,1," yields three fields and is skipped.
        if (splitStrs.length != 4) {
            return;
        }
        if (!adbMap.containsKey(splitStrs[0])) {
            ArrayList<AdbEntity> list = new ArrayList<AdbEntity>();
            list.add(new AdbEntity(splitStrs));
            adbMap.put(splitStrs[0], list);
        } else {
            adbMap.get(splitStrs[0]).add(new AdbEntity(splitStrs));
        }
    }
    /**
     * One line of the extension file; buildSingleAdbJs turns its codes and name into script.
     */
    class AdbEntity {
        int tag;//对应到 getElementByClassName,getElementById
        int action;//对应到 remove,click
        String adName;
        /**
         * Leaves the fields at 0, 0 and null when the array is null or not four long;
         * buildSingleAdbJs returns null for a null name, so such an entity produces no script.
         */
        AdbEntity(String strs[]) {
            if (null != strs && strs.length == 4) {
                tag = Integer.parseInt(strs[1]);
                action = Integer.parseInt(strs[2]);
                adName = strs[3];
            }
        }
    }
    /**
     * Sends one ABP filter line to the right table. Empty lines, '!' comments, lines starting with
     * a space or the zero character, "@@" exceptions and '[' headers are dropped. Returns the
     * stored regexp for URL rules and null for everything else.
     */
    private String parseLine(String line) {
        if ((null == line) || line.length() == 0) {
            return null;
        } else if ((line.charAt(0) == ' ') || (line.charAt(0) == '!') ||
                (line.charAt(0) <= 0)) {
            // line must be non empty at this point
            return null;
        } else if (line.startsWith("@@")) {
            return null;
        } else if (line.charAt(0) == '[') {
            return null;
        }

        line = rTrim(line);
        // Lines beginning with '##' reach addFrame, which drops those two characters.
        if (line.startsWith("##")) {
            addFrame(line);
        } else if (line.charAt(0) == '#') {
            return null;
        } else if (line.indexOf("##") > -1) {
            // The "##" test has to run before the single '#' test, because splitting
            // "example.com##.ad" on '#' would leave the selector "#.ad".
            addFramePrivate(line, "##");
        } else if (line.indexOf('#') > -1) {
            addFramePrivate(line, "#");
        } else if (line.startsWith("||")) {
            // Strips "||" and marks the options "fulluri"; for example "||ads.example^" reaches
            // addUrlPattern as "ads.example^", and fixupRegexp later drops the '^'.
            return addUrlPattern("", "fulluri", line.substring(2));
        } else if (line.charAt(0) == '|') {
            // A single leading '|' is removed as well, and the options again start with "fulluri".
            return addUrlPattern("^", "fulluri", line.substring(1));
        } else {
            // Any other line is a plain URL rule whose options start with "uri".
            return addUrlPattern("", "uri", line);
        }
        return null;
    }

    private void addFrame(String line) {
        String cssselector = line.substring(2);

        // Rejects selectors containing a single quote, and selectors containing ':' unless a colon
        // sits between '[' and ']': "div:first-child" is dropped, "a[title=x:y]" is kept.
        if ((cssselector.indexOf('\'') > -1) ||
                ((cssselector.indexOf(':') > -1) &&
                        !regexMatchSimple(".*\\[.*:.*\\].*", cssselector))) {
            return;
        }
        blockcss += " , ";
        blockcss += cssselector;
    }

    /**
     * Splits "domains##selector" or "domains#selector" at the first delimiter; for example
     * "a.example,~b.example##.ad" stores ".ad" under a.example only.
     */
    private void addFramePrivate(String input, String delimiter) {
        String[] results = input.split(delimiter, 2);
        // With no delimiter only one part is left, and the line is dropped.
        if (results == null || results.length <= 1)
            return;

        if ((results[1].indexOf('\'') > -1) ||
                ((results[1].indexOf(':') > -1) &&
                        !regexMatchSimple(".*\\[.*:.*\\].*", results[1]))) {
            return;
        }
        if ((results[0].indexOf(',')) > -1) {
            String[] p = results[0].split(",", -1);
            if (p != null) {
                for (int f = 0; f < p.length; f++) {
                    String domain = p[f];
                    if (domain.equals("~pregecko2")) {
                        continue;
                    }
                    // A leading '~' marks an excluded domain, which gets no selector.
                    if (domain.length() > 0 && domain.charAt(0) == '~') {
                        continue;
                    }
                    // Each listed domain is trimmed, so in "a.example, c.example" the second entry
                    // is stored as "c.example".
                    updateCssHash(domain.trim(), results[1]);
                }
            }
        } else {
            updateCssHash(results[0], results[1]);
        }
    }

    /**
     * Appends to a domain's selectors; ".ad" followed by "#top" for one domain gives ".ad , #top".
     */
    private void updateCssHash(String domain, String newCss) {
        String oldcss = blockcssprivate.get(domain);
        if (oldcss != null) {
            String css = oldcss + " , " + newCss;
            blockcssprivate.put(domain, css);
        } else {
            blockcssprivate.put(domain, newCss);
        }
    }

    /**
     * Removes trailing characters at or below ' ' (spaces, tabs, CR and other control characters),
     * so "ad.js\r" becomes "ad.js". Returns "" when every character is of that kind, and text
     * equal to the input when nothing was removed.
     */
    private String rTrim(String input) {
        int len = input.length();
        char val[] = input.toCharArray();

        while ((0 < len) && (val[0 + len - 1] <= ' ')) {
            len--;
        }
        return ((0 < len) || (len < input.length())) ?
                input.substring(0, len) :
                input;
    }

    /**
     * Makes every quantifier lazy by appending '?'. The '?' replacement runs first, so the '?'
     * added after '*', '+' and '}' is not doubled again; "a*b?" becomes "a*?b??".
     */
    private String regexConvertGreedyToUngreedySimple(String regex) {
        regex = regex.replace("?", "??");
        regex = regex.replace("*", "*?");
        regex = regex.replace("+", "+?");
        regex = regex.replace("}", "}?");

        return regex;
    }

    /**
     * Compiles the pattern on every call with Apache ORO Perl5 syntax, ignoring case, and reports
     * whether it occurs anywhere in the text, not whether it matches the whole text. A malformed
     * pattern gives false.
     */
    private boolean regexMatchSimple(final String pattern, final String test) {
        try {
            Pattern compiled = (new Perl5Compiler()).compile(pattern, Perl5Compiler.CASE_INSENSITIVE_MASK);
            return (new Perl5Matcher()).contains(new PatternMatcherInput(test), compiled);
        } catch (MalformedPatternException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compiles and searches exactly as regexMatchSimple does.
     */
    private boolean regexMatchSimpleUngreedy(final String pattern, final String test) {
        try {
            Pattern compiled = (new Perl5Compiler()).compile(pattern, Perl5Compiler.CASE_INSENSITIVE_MASK);
            return (new Perl5Matcher()).contains(new PatternMatcherInput(test), compiled);
        } catch (MalformedPatternException e) {
            e.printStackTrace();
            return false;
        }
    }

    private String fixupRegexp(String regexp) {

        StringBuilder result = new StringBuilder();
        String res;
        if (TextUtils.isEmpty(regexp)) {
            return "";
        }
        if (regexp.charAt(0) == '*')
            regexp = regexp.substring(1);
        int i = 0;
        do {
            switch (regexp.charAt(i)) {
                case '?':
                    result.append("\\?");
                    break;
                case '(':
                    result.append("\\(");
                    break;
                case ')':
                    result.append("\\)");
                    break;
                case '[':
                    result.append("\\[");
                    break;
                case ']':
                    result.append("\\]");
                    break;
                case '^':
                    break;
                case '*':
                    result.append(".*");
                    break;
                case '|':
                    break;
                case '+':
                    break;
                default:
                    result.append(regexp.charAt(i));
            }
            i++;
        } while (i < regexp.length());

        // A trailing ".*" adds nothing under a contains search and is cut, so "/ad*" ends as
        // "/ad".
        int len = result.length();
        if (result.length() > 1) {
            if (result.charAt(len - 1) == '*' &&
                    result.charAt(len - 2) == '.') {
                len -= 2;
                res = result.substring(0, len);
            } else {
                res = result.toString();
            }
        } else {
            res = result.toString();
        }
        return res;
    }

    /**
     * Indexes one rule by each eight-character window of its regexp, right to left, skipping
     * windows that contain '*' and windows already claimed; "/adserver/" (10 characters) offers
     * "dserver/", "adserver" and "/adserve". A regexp between slashes that contains '^', '$' or
     * '*' is not indexed.
     */
    private boolean compileRegexp(String regexp, String opts) {
        if (regexp == null) {
            return false;
        }
        int len = regexp.length();

        if (regexMatchSimpleUngreedy("^/.*[\\^\\$\\*].*/$", regexp)) {
            return false;
        }
        // For a regexp shorter than eight characters pos is negative and the loop does not run.
        int pos = len - SIGNATURE_SIZE;
        int good_entry_used_num = 0;
        for (int i = pos; i >= 0; i--) {
            String key = regexp.substring(i, i + SIGNATURE_SIZE);
            if (regexMatchSimpleUngreedy("[\\*]", key) ||
                    keys.get(key) != null) {
                // A skipped window that starts with '*' records the whole regexp in pattern once,
                // with its options under that window; other skipped windows are passed over.
                if (regexMatchSimpleUngreedy("^\\*", key)) {
                    if (pattern.get(regexp) == null) {
                        pattern.put(regexp, regexp);
                        optslist.put(key, opts);
                    }
                    continue;
                } else {
                    continue;
                }
            }
            // First claim wins: from now on this window leads to this rule.
            keys.put(key, regexp);
            optslist.put(key, opts);
            good_entry_used_num++;
        }
        // A rule that claimed more than one window of its own is taken back out of pattern.
        if (good_entry_used_num > 1)
            if (pattern.get(regexp) != null) {
                pattern.remove(regexp);
                return true;
            }
        return false;
    }

    /**
     * Separates the rule body from its "$" options: when three non-empty parts exist, the first
     * two join as the regexp and the third becomes the options; with two parts the second becomes
     * the options. For example "ads.example/banner$third-party" on a plain line gives options
     * "uri,third-party". Returns the fixed regexp, or null when the rule is dropped.
     */
    private String addUrlPattern(String option_uri, String option_type,
                                 String rule) {

        // The -1 limit keeps empty parts, so "banner$" splits into "banner" and "" and falls
        // through to the plain case.
        String[] results = rule.split("\\$", -1);
        String regexp = null;
        String opt_type = option_type;
        String opts;

        if ((results == null) || (results[0].equals(""))) {
            return null;
        }

        if ((results.length > 2) && (!results[1].equals("")) && (!results[2].equals(""))) {
            regexp = results[0] + results[1];
            opt_type += "," + results[2];
        } else if ((results.length > 1) && (!results[1].equals(""))) {
            regexp = results[0];
            opt_type += "," + results[1];
        } else {
            regexp = results[0];
        }

        // The search ignores case and finds "subdocument" anywhere in the options, so
        // "~subdocument" drops the rule too.
        if (regexMatchSimple("subdocument", opt_type)) {
            return null;
        }
        opts = opt_type;
        regexp = fixupRegexp(regexp);
        compileRegexp(regexp, opts);
        return regexp;
    }

    /**
     * Slides an eight-character window over the fixed URL from its end, looks each window up in
     * keys, and runs checkRule once per distinct candidate regexp; the first rule that passes ends
     * the scan with true. URLs that URLUtil rejects give false.
     */
    private boolean uriIsMatchByKey(String urlStr, String page_uri) {
        boolean result = false;
        if (!URLUtil.isValidUrl(urlStr)) {
            DebugLog.logWarn(TAG, "invalidate url:" + urlStr);
            return false;
        }
        List<String> checked_regex = new ArrayList<String>();
        // Shapes the URL the way rules were shaped, so a "?" becomes "\?" and a rule window such
        // as "js\?id=1" can be found in it.
        String fixedUrl = fixupRegexp(urlStr);
        for (int i = fixedUrl.length() - SIGNATURE_SIZE; i >= 0; i--) {
            String key = fixedUrl.substring(i, i + SIGNATURE_SIZE);
            String regex = keys.get(key);
            if (regex != null) {

                // strange duplicate rules in the list
                // to improve performance and b/c multiple matches on the list
                // have no effect, short circuit repeat checks for now

                if (checked_regex.contains(regex)) {
                    continue;
                }
                checked_regex.add(regex);

                // keep checking if we have not found an earlier entry

                if (result != true && checkRule(regex, key, urlStr, page_uri)) {
                    result = true;
                    DebugLog.logInfo(TAG, "regex:" + regex);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Passes when the regexp occurs in the URL and no option exempts the page.
     */
    private boolean checkRule(String regex, String key, String urlStr,
                              String page_uri) {
        if (!regexMatchSimple(regex, urlStr)) {
            return false;
        }
        String options = optslist.get(key);

        // a third-party rule does not apply when it also matches the page itself
        if (options != null &&
                regexMatchSimple(",third-party", options)) {
            // Only options holding ",third-party" get here; "~third-party" does not, because its
            // comma is followed by '~'. When the rule's regexp also occurs in the page URL, the
            // request counts as first-party and is not blocked.
            if (page_uri != null && regexMatchSimple(regex, page_uri)) {
                return false;
            }
        }

        // No match negative checks
        // domain=~a.example|~b.example

        if (options != null && page_uri != null) {
            // For each option containing "domain=~", the text after it is split on '|';
            // "domain=~a.example|~b.example" gives "a.example" and "~b.example". Each part is
            // reduced by DomainUtils.getDomain and compared with the page's domain. When a part
            // reduces to nothing, the whole text after "domain=~" is compared instead, and any
            // equal pair means no block.
            DebugLog.logDebug(TAG, "check rule opts:" + options + " page_uri:" + page_uri);
            String[] ops = options.split(",");
            for (int i = 0; i < ops.length; i++) {
                String eachOps = ops[i];
                if (eachOps != null && (eachOps.indexOf("domain=~") != -1)) {
                    int startIndex = eachOps.indexOf("domain=~");
                    String domainStr = eachOps.substring(startIndex + "domain=~".length());
                    if (!TextUtils.isEmpty(domainStr)) {
                        String[] domains = domainStr.split("\\|");
                        for (int j = 0; j < domains.length; j++) {
                            String domain = DomainUtils.getDomain(domains[j]);
                            if (!TextUtils.isEmpty(domain)) {
                                if (TextUtils.equals(domain, DomainUtils.getDomain(page_uri))) {
                                    DebugLog.logDebug(TAG, "匹配到规则例外的站点，不拦截");
                                    return false;
                                }
                            } else if (TextUtils.equals(domainStr, DomainUtils.getDomain(page_uri))) {
                                DebugLog.logDebug(TAG, "匹配到规则例外的站点，不拦截");
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * The cache is keyed by page and URL, since third-party and domain=~ options decide per page.
     */
    public synchronized boolean uriIsMatch(String urlStr, String page_uri) {

        // A null page turns into "null " in the key through string concatenation; entries stay
        // until clearResBlockMap, so the cache grows with every distinct page and URL pair.
        String key = page_uri + " " + urlStr;
        String result = urlcache.get(key);
        if (result != null)
            return (result.charAt(0) == '0' ? false : true);

        boolean ret = uriIsMatchByKey(urlStr, page_uri);
        if (ret) {
            urlcache.put(key, "1");
            return ret;
        } else {
            urlcache.put(key, "0");
            return ret;
        }
    }

    /**
     * Loads all three rule files into the tables. The bundled assets are copied into app storage
     * first only when this app version has not copied them yet, so downloaded rules survive later
     * starts. Does file I/O, so call it off the UI thread.
     */
    public synchronized void loadRules(Context context) {
        int versionCode = ApplicationUtils.getVersionCode(context);
        if (AdblockPrefs.getInt("rules_copied_version") != versionCode) {
            copyRules(context);
            AdblockPrefs.putInt(versionCode, "rules_copied_version");
        }
        // Each parse adds to the tables already held; none of them clears the tables first.
        parseFile(context);
        parseExtFile(context);
        parseWhiteRules(context);
    }

    /**
     * Copies the three bundled rule files from the "js/" asset folder over the copies in app
     * storage.
     */
    public void copyRules(Context context) {
        copyRules(context, "js/" + ABP_FILE_NAME);
        copyRules(context, "js/" + EX_FILE_NAME);
		copyRules(context, "js/" + WHITELIST_FILE_NAME);
    }

    /**
     * Writes the asset under the name after the first '/', so "js/libadblockrules.txt" becomes
     * "libadblockrules.txt"; no rule version is saved for it, and a missing asset is only logged.
     */
    private void copyRules(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream in = assetManager.open(fileName);
            writeToFiles(context, fileName.substring(fileName.indexOf("/") + 1), in, null);
        } catch (IOException e1) {
            Log.d(TAG, "" + e1.getMessage());
        }
    }

    /**
     * Downloads one rule set and overwrites the file chosen by its name ("abp_rule", "ex_rule" or
     * "white_list"). It does network I/O, so it must run off the main thread. Errors are only
     * logged, and the tables are not reloaded here.
     */
    public void downloadRule(Context context, Adrule adrule, Handler handler) {
        try {
            InputStream contentStream = getFromUrl(adrule.getUrl());
            String fileName = toFileName(adrule.getName());
            writeToFiles(context, fileName, contentStream, adrule);
        } catch (MalformedURLException e) {
            DebugLog.logInfo(TAG, "" + e.getMessage());
        } catch (IOException e) {
            DebugLog.logInfo(TAG, "" + e.getMessage());
        }
    }

    /**
     * Returns the body of a 200 reply, and null for any other status or for an empty URL;
     * getResponseCode sends the request, and the connect timeout is 5000 ms.
     */
    private InputStream getFromUrl(String strUrl) throws IOException {
        InputStream inputStream = null;
        if (!TextUtils.isEmpty(strUrl)) {
            URL url = new URL(strUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            DebugLog.logInfo("JsHandler", "response rules code:" + connection.getResponseCode());
            inputStream = connection.getResponseCode() == HttpURLConnection.HTTP_OK ?
                    connection.getInputStream() : null;
        }

        return inputStream;
    }

    /**
     * Copies text line by line into a private app file, ending each line with the platform line
     * separator, so "\r\n" endings are rewritten. Does nothing when the name is empty or the
     * stream is null.
     */
    private void writeToFiles(Context context, String fileName, InputStream inputStream, Adrule adrule) throws IOException {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        if (inputStream == null) {
            return;
        }

        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        // MODE_PRIVATE replaces any existing file of that name.
        OutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
        String line = null;

        try {
            while ((line = reader.readLine()) != null) {
                bufferedWriter.write(line);
                bufferedWriter.newLine();
                bufferedWriter.flush();
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }

            if (null != reader) { reader.close(); }
            if (null != outputStream) { outputStream.close(); }
            if (null != bufferedWriter) { bufferedWriter.close(); }
        }
        // Reached only after the copy loop finishes, so a failed read never records a new version.
        if (adrule != null) {
            saveLastRuleVersion(adrule);
        }
    }

    /**
     * Any other name gives null, which writeToFiles treats as nothing to write.
     */
    private String toFileName(String name) {
        if (TextUtils.equals("abp_rule", name)) {
            return ABP_FILE_NAME;
        } else if (TextUtils.equals("ex_rule", name)) {
            return EX_FILE_NAME;
		} else if (TextUtils.equals("white_list", name)) {
            return WHITELIST_FILE_NAME;
        }
        return null;
    }

    /**
     * Records the version under the preference for that rule set; other names record nothing.
     */
    private void saveLastRuleVersion(Adrule adrule) {
        String ruleName = adrule.getName();
        String ruleVersion = adrule.getVersion();
        if (TextUtils.equals("abp_rule", ruleName)) {
            AdblockPrefs.setAbpVersion(ruleVersion);
        } else if (TextUtils.equals("ex_rule", ruleName)) {
            AdblockPrefs.setExVersion(ruleVersion);
		} else if (TextUtils.equals("white_list", ruleName)) {
            AdblockPrefs.setWhitelistVersion(ruleVersion);
        }
    }

    /**
     * A URL already in the list is not counted again until clearResBlockMap.
     */
    public synchronized void interceptUrlMap(String url) {
        if (!mSingleBlockUrlList.contains(url)) {
            increaseAdbNumber();
            mSingleBlockUrlList.add(url);
        }
    }

    /**
     * Resets per-page state, that is, the counted URL list and the verdict cache; the
     * "single_calculate" preference keeps its value.
     */
    public synchronized void clearResBlockMap() {
        // 清空单页面的
        mSingleBlockUrlList.clear();
        urlcache.clear();
    }

    /**
     * Raises both the per-page and the all-time counter by one, each read from AdblockPrefs and
     * then written back.
     */
    public void increaseAdbNumber() {
        int singleAdblockNumber = AdblockPrefs.getInt("single_calculate");
        singleAdblockNumber += 1;
        AdblockPrefs.putInt(singleAdblockNumber,"single_calculate");

        int allAdblockNumber = AdblockPrefs.getInt("all_calculate");
        allAdblockNumber += 1;
        AdblockPrefs.putInt(allAdblockNumber,"all_calculate");
    }

    /**
     * Builds one script fragment per rule. Action 1 removes every element of the class (tag 0),
     * the element with the id (tag 1) or that element's parent (tag 2). Action 2 clicks with tag 0
     * or 1, and actions 3 and 4 remove the previous or next sibling with tag 1. Other pairs, such
     * as action 0 or tag 3, pass the code check but return null. Fragments use adClassList,
     * adIdNode and adNumber declared by buildWholeAdbJs.
     */
    private String buildSingleAdbJs(int tag, int action, String adName) {
        String theAdbJS = null;
        if (adName == null || findElementStr(tag).equals("unknow") || findActionStr(action).equals("unknow")) {
            return null;
        }
        if (action == 1) {   // remove
            if (tag == 0) {
                // Walks the class list from its end, because getElementsByClassName returns a live
                // collection that shrinks as nodes are removed.
                theAdbJS = "adClassList = document.getElementsByClassName(\"" + adName + "\"); " +
                        " if(adClassList!=null && adClassList.length>0)" +
                        "  { var len =adClassList.length; for (var  i=len-1;i>=0;i--) { var aNode = adClassList[i]; aNode.style.display = 'none'; aNode.parentNode.removeChild(aNode); adNumber=adNumber+1; }  } ";
            }
            if (tag == 1) {
                theAdbJS = "adIdNode = document.getElementById(\"" + adName + "\"); " +
                        " if(adIdNode!=null) " +
                        " {  adIdNode.parentNode.removeChild(adIdNode); adNumber=adNumber+1; } ";
            }
            if (tag == 2) {
                theAdbJS = "adIdNode = document.getElementById(\"" + adName + "\"); " +
                        " if(adIdNode!=null && adIdNode.parentNode!=null && adIdNode.parentNode.parentNode!=null) " +
                        " {  adIdNode.parentNode.parentNode.removeChild(adIdNode.parentNode); adNumber=adNumber+1; } ";
            }
        } else if (action == 2) {// click_event
            if (tag == 0) {
                // Only the first element of the class is clicked.
                theAdbJS = "adClassList = document.getElementsByClassName(\"" + adName + "\"); " +
                        " if( adClassList.length>0 && adClassList[0]!=null ) " +
                        " {  var evt = document.createEvent(\"MouseEvents\");  " +
                        " evt.initEvent(\"click\", true, true); " +
                        " adClassList[0].dispatchEvent(evt); adNumber=adNumber+1; } ";
            }
            if (tag == 1) {
                theAdbJS = "adIdNode = document.getElementById(\"" + adName + "\"); " +
                        " if(adIdNode!=null) " +
                        " {  var evt = document.createEvent(\"MouseEvents\");  " +
                        " evt.initEvent(\"click\", true, true); " +
                        " adIdNode.dispatchEvent(evt); adNumber=adNumber+1; } ";
            }
        } else if (action == 3) {//removePreSibling
            // Sibling removals do not add to adNumber, so they are not reported; a sibling can be
            // a text node, which is then the node removed.
            if (tag == 1) {
                theAdbJS = "adIdNode = document.getElementById(\"" + adName + "\"); " +
                        " if(adIdNode!=null && adIdNode.previousSibling!=null) " +
                        " {  adIdNode.previousSibling.parentNode.removeChild(adIdNode.previousSibling);} ";
            }
        } else if (action == 4) { //removeNextSibling
            if (tag == 1) {
                theAdbJS = "adIdNode = document.getElementById(\"" + adName + "\"); " +
                        " if(adIdNode!=null && adIdNode.nextSibling!=null) " +
                        " {  adIdNode.nextSibling.parentNode.removeChild(adIdNode.nextSibling);} ";
            }
        }
        return theAdbJS;
    }

    /**
     * Builds a module assigned to zteAdbModule whose start() runs every fragment for the matched
     * host, reports a non-zero adNumber through window.zteAdb.showAdbNumber, and then reschedules
     * itself 200 ms later until adTime passes 3 or setOnLoad has been called. Started once with
     * adTime at 0, it runs five times, at 0, 200, 400, 600 and 800 ms. Returns null when no host
     * key matches or no fragment is built.
     */
    @JavascriptInterface
    public synchronized String buildWholeAdbJs(String url) {
        if (url == null) {
            return null;
        }
        String adbTimerJs = ""
                + " zteAdbModule =(function(){var my = {}" +
                "; var adbTimeoutId = null; "+
                " var adClassList;var adIdNode;var adNumber=0;var adTime=0;var isOnLoad=false;" +
                "function setAdbTimer_internal() {window.zteAdb.log(\"jdoe setAdbTimer\");" +
                " adTime=adTime+1;clearTimeout(adbTimeoutId);adbTimeoutId = setTimeout(function(){my.start(); },200);};" +
                "my.setOnLoad = function() {isOnLoad = true;};" +
                 "my.setAdTimeZero = function() {adTime = 0;};" +
                 "my.setAdbTimer = function() {setAdbTimer_internal(); };" +
                "my.canCelTimeout = function() {clearTimeout(adbTimeoutId);};" +
                 "my.start = function() {window.zteAdb.log(\"jdoe start adb\"); ";

        if (adbMap == null) {
            return null;
        }
        // Only the first adbMap key found inside the URL is used; HashMap order decides between
        // several matches.
        String theKey = getHostKey(url);
        if (theKey == null) {
            return null;
        }
        ArrayList<AdbEntity> theList = adbMap.get(theKey);
        if (theList == null) {
            return null;
        }
        int count = 0;
        for (int i = 0; i < theList.size(); i++) {
            AdbEntity temp = theList.get(i);
            String theAdbJS = buildSingleAdbJs(temp.tag, temp.action, temp.adName);
            if (theAdbJS != null) {
                adbTimerJs = adbTimerJs + theAdbJS;
                count = count + 1;
            }
        }
        if (count != 0) {
            adbTimerJs = adbTimerJs +" if(adTime>3 || isOnLoad==true){clearTimeout(adbTimeoutId); } else {setAdbTimer_internal(); } ";
            adbTimerJs = adbTimerJs +" if(adNumber>0){window.zteAdb.showAdbNumber(adNumber);adNumber=0; } ";
            adbTimerJs = adbTimerJs +" }; return my; }());" ;


            return adbTimerJs;
        } else {
            return null;
        }
    }

    /**
     * Codes 0 and 3 find by class name, and 1 and 2 find by id; anything else is "unknow", which
     * buildSingleAdbJs rejects.
     */
    private String findElementStr(int ms) {
        if (ms == 0 || ms == 3) {
            return "getElementByClassName";
        } else if (ms == 1 || ms == 2) {
            return "getElementById";
        }
        return "unknow";
    }

    /**
     * Codes 0 to 5 are known; anything else is "unknow" and is rejected.
     */
    private String findActionStr(int action) {
        if (action == 0 || action == 1) {
            return "removeChild";
        } else if (action == 2) {
            return "click_event";
        } else if (action == 3) {
            return "removePreSibling";
        } else if (action == 4) {
            return "removeNextSibling";
        } else if (action == 5) {
            return "removeChildSibling";
        }
        return "unknow";
    }

    private String getHostKey(String url) {
        if (url != null && (adbMap == null)) {
            return null;
        }
        Iterator iter = adbMap.keySet().iterator();
        while (iter.hasNext()) {
            String mapKey = (String) iter.next();
            if (url.contains(mapKey)) {
                return mapKey;
            }
        }
        return null;
    }
}
