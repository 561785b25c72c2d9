package com.dorriren.module.home.websitenav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dorriren.module.home.model.CategorySites;
import com.dorriren.module.home.model.NavBean;
import com.dorriren.module.home.model.NavSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavConfigTest {

    @Test
    public void builtInBlocksGiveRecommendedToolsAndThreeGroups() {
        NavBean bean = NavConfig.loadNavBean(RuntimeEnvironment.getApplication());

        assertEquals(10, bean.recommendPic.size());
        assertEquals("百度", bean.recommendPic.get(0).t);
        assertEquals("http://m.baidu.com/", bean.recommendPic.get(0).u);

        assertEquals(2, bean.commonTools.tools.size());
        assertEquals(5, bean.commonTools.tools.get(0).size());
        assertEquals("天气", bean.commonTools.tools.get(0).get(0).t);
        assertNotNull(bean.commonTools.more);

        assertEquals(3, bean.sites.group.size());
        assertEquals("资讯阅读", bean.sites.group.get(0).cname);
        for (CategorySites group : bean.sites.group) {
            assertEquals(5, group.site.size());
            assertEquals(5, group.site.get(0).size());
        }
    }

    @Test
    public void partitionSitesSplitsIntoRowsAndCopiesFields() {
        List<NavSite> sites = new ArrayList<NavSite>();
        for (int i = 0; i < 10; i++) {
            NavSite s = new NavSite("t" + i, "http://s" + i + ".test/");
            s.id = "" + i;
            sites.add(s);
        }
        List<List<NavSite>> rows = NavConfig.partitionSites(sites, 4);
        assertEquals(3, rows.size());
        assertEquals(4, rows.get(0).size());
        assertEquals(4, rows.get(1).size());
        assertEquals(2, rows.get(2).size());
        assertEquals("t9", rows.get(2).get(1).t);
        assertEquals("http://s9.test/", rows.get(2).get(1).u);
        assertEquals("9", rows.get(2).get(1).id);

        assertNull(NavConfig.partitionSites(new ArrayList<NavSite>(), 4));
    }
}
