/*
 * Hosts FindFragment in a bare FragmentActivity and checks where each entry leads. Moments and
 * people nearby start their activities. The Square entry starts nothing, because the interstitial
 * ad reports an error first. A grid link opens WebActivity with its title and URL, and the WebView
 * loads that URL. A final case passes text that is not a web address and checks that the text is
 * shown as page data.
 */
package com.selretro.darenzhijia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selretro.darenzhijia.R;
import com.selretro.darenzhijia.TestSupport;
import com.selretro.darenzhijia.activity.CircleFriendsActivity;
import com.selretro.darenzhijia.activity.PeopleNearbyActivity;
import com.selretro.darenzhijia.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The discover tab: moments, people nearby, the Square entry and the grid of links. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @Test
    public void entriesOpenTheirScreensAndALinkOpensTheWebPage() throws Exception {
        TestSupport.backend();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FindFragment tab = new FindFragment();
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView links = tab.requireView().findViewById(R.id.mRecyclerView);
        // Four items in the adapter are not enough: they must also be laid out as children,
        // because getChildAt(1) clicks a real row.
        TestSupport.await(() -> links.getAdapter().getItemCount() == 4 && links.getChildCount() == 4);

        tab.requireView().findViewById(R.id.llPyq).performClick();
        assertEquals(CircleFriendsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        tab.requireView().findViewById(R.id.llPeopleNearby).performClick();
        assertEquals(PeopleNearbyActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // With no ad plug-in the interstitial reports an error and the Square does not open.
        tab.requireView().findViewById(R.id.llSquare).performClick();
        TestSupport.await(() -> true);
        // After the click has had its turn, nothing has been started.
        assertNull(shadowOf(host).getNextStartedActivity());

        links.getChildAt(1).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The second link carries this title.
        assertEquals("创业指南", web.getStringExtra("title"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl());
        assertTrue(web.getStringExtra("url").startsWith("http://127.0.0.1"));

        // A link that is not a web address shows its text as a page.
        page = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "Opening soon").putExtra("title", "Note"))
                .setup().get();
        // Plain text goes through loadDataWithBaseURL, so the check reads that call's data rather
        // than the last loaded URL.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL().data.contains("Opening soon"));
    }
}
