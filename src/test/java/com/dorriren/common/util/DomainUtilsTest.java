package com.dorriren.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Typed text becomes a loadable URL or a search, and hosts compare alike in URL and bare form.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainUtilsTest {

    @Test
    public void typedTextBecomesUrlOrSearch() {
        assertEquals("http://example.com/a?b=1",
                DomainUtils.resolveUrl(RuntimeEnvironment.getApplication(), " example.com/a?b=1 ", true, null));
        assertEquals("https://x.test/p", DomainUtils.toUrlOrSearch("https://x.test/p", true, "http://s.test/?q=%s"));
        assertEquals("http://s.test/?q=%E4%BD%A0%E5%A5%BD+world",
                DomainUtils.toUrlOrSearch("你好 world", true, "http://s.test/?q=%s"));
        // Without search the text is left as it is, and the caller sees it is no URL.
        assertEquals("你好 world", DomainUtils.toUrlOrSearch("你好 world", false, "http://s.test/?q=%s"));
        assertEquals(DomainUtils.DEFAULT_SEARCH_TEMPLATE.replace("%s", "news"),
                DomainUtils.resolveUrl(RuntimeEnvironment.getApplication(), "news", true, null));
    }

    @Test
    public void domainsCompareInUrlAndBareForm() {
        assertEquals("x.com", DomainUtils.getDomain("http://user@WWW.X.com:8080/a/b?c#d"));
        assertEquals("x.com", DomainUtils.getDomain("x.com"));
        assertEquals("", DomainUtils.getDomain("http:///path"));
        assertTrue(DomainUtils.isSameDomain("http://www.x.com/a", "https://x.com/b"));
        assertFalse(DomainUtils.isSameDomain("http://a.x.com/", "http://x.com/"));
        assertFalse(DomainUtils.isSameDomain("", ""));
        assertTrue(DomainUtils.DOMAIN_PATTERN.matcher("abc.com").matches());
        assertFalse(DomainUtils.DOMAIN_PATTERN.matcher("abc").matches());
    }
}
