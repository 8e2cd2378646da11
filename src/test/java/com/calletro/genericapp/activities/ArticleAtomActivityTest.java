/*
 * Builds an atom article entry from JSON, with HTML content, a link and an image served by the
 * test server. It launches the article screen through the intent that launchArticleAtomActivity
 * queues on a caller. The test then checks the title, the content with its tags stripped, the
 * visible media, font scaling up and back, and a share chooser that wraps an ACTION_SEND intent
 * carrying the link.
 */
package com.calletro.genericapp.activities;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.R;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.serialization.SerializationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ArticleAtomActivityTest {

    @Test
    public void anArticleShowsItsTextAndImageScalesItsFontAndShares() {
        // The image src points at the local test server, so the media can load during the test.
        APAtomEntry entry = SerializationUtils.fromJson("{\"type\":\"article\",\"id\":\"a1\",\"title\":\"Big Match\","
                + "\"content\":{\"type\":\"text/html\",\"content\":\"<b>Red</b> won the cup\"},\"link\":{\"href\":\"http://example.org/a1\",\"rel\":\"alternate\"},"
                + "\"media_group\":[{\"type\":\"image\",\"media_item\":[{\"key\":\"image_base\",\"src\":\""
                + TestServer.url() + "/images/red.png\"}]}]}", APAtomEntry.class);
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArticleAtomActivity.launchArticleAtomActivity(caller, entry, "News");
        // The launch only queues an intent on the caller's shadow, and the article activity is
        // built from that same intent, so it receives the entry exactly as the launch packed it.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ArticleAtomActivity article = Robolectric.buildActivity(ArticleAtomActivity.class, intent).setup().get();
        // Idling the main looper runs work posted to the main thread before any view is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        TextView title = article.findViewById(R.id.article_title);
        assertEquals("Big Match", title.getText().toString());
        assertEquals("Red won the cup", ((TextView) article.findViewById(R.id.article_content)).getText().toString().trim());
        assertEquals(View.VISIBLE, article.findViewById(R.id.article_media).getVisibility());

        float size = title.getTextSize();
        article.findViewById(R.id.enlarge_text_button).performClick();
        // Enlarging multiplies the size by 1.1, within a 0.05 tolerance: a 20px title becomes
        // 22px, and reducing brings it back to 20px.
        assertEquals(size * 1.1f, title.getTextSize(), 0.05f);
        article.findViewById(R.id.reduce_text_size_button).performClick();
        assertEquals(size, title.getTextSize(), 0.05f);

        ViewGroup share = article.findViewById(R.id.share_buttons_layout);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.getChildAt(0).performClick();
        // The first share button starts a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(article).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://example.org/a1"));
    }
}
