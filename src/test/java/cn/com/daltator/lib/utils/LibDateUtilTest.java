/*
 * A Robolectric test that sets the default time zone to GMT+8 before each test and restores it
 * afterwards. It then checks the texts produced for one fixed instant by LibDateUtil.getTime and
 * several DateUtil helpers.
 */
package cn.com.daltator.lib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import cn.com.daltator.om.utils.DateUtil;

/** The date texts of lists, comments, lives and the player: getTime(millis, pattern) and its callers' patterns. */
@RunWith(RobolectricTestRunner.class)
public class LibDateUtilTest {
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // Fixing the zone makes the expected strings hold on any machine; without it, the hours
        // would shift with the host's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void formatsMillisInTheDevicesZone() {
        long t = 1718413445000L;                       // 2024-06-15 09:04:05 at GMT+8
        assertEquals("2024-06-15", LibDateUtil.getTime(t, "yyyy-MM-dd"));
        assertEquals("06月15日 09:04", LibDateUtil.getTime(t, "MM月dd日 HH:mm"));
        assertEquals("2024年06月15日 09:04", DateUtil.getTimeByLive(t));
        assertEquals("2024-06-15 09:04:05", DateUtil.getOrderTime(t));
        assertEquals(20240615L, DateUtil.getTimetoLong(t));
        // A zero instant gives an empty string rather than a date.
        assertEquals("", DateUtil.getOrderTime(0));
        assertEquals("02:05", DateUtil.getPlayTime(125000L));  // a position, not a date
        // 599000 ms is 9 minutes 59 seconds, so the value is formatted as a duration.
        assertEquals("09分59秒", DateUtil.getTimeCountdown(599000L));
    }
}
