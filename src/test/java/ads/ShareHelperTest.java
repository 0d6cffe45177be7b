/*
 * Checks the intents that ShareHelper.share starts under Robolectric. Each call should start one
 * chooser wrapping an ACTION_SEND or ACTION_SEND_MULTIPLE target. That target carries the caption,
 * a read grant on the content URIs, and a MIME type widened to the files' common top-level kind.
 * The single-URI and list arguments are tried separately, with null passed for the unused one.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    private Activity activity;
    private final Uri png = Uri.parse("content://com.symedor.easyscreenshot.provider/s/Screenshot_1.png");
    private final Uri jpg = Uri.parse("content://com.symedor.easyscreenshot.provider/s/Screenshot_2.jpg");
    private final Uri mp4 = Uri.parse("content://com.symedor.easyscreenshot.provider/v/Video_1.mp4");

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric, MimeTypeMap is shadowed. These mappings give the png, jpg and mp4
        // extensions the types the helper reads back.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
    }

    private Intent shared() {
        // Takes the next started intent off the shadow's queue, so each call consumes exactly one
        // share() result, in order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("look", target.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue((target.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return target;
    }

    @Test
    public void oneFileIsSentWithItsKind() {
        ShareHelper.share(activity, mp4, null, "look");
        Intent target = shared();
        assertEquals(Intent.ACTION_SEND, target.getAction());
        assertEquals(mp4, target.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/*", target.getType());
    }

    @Test
    public void aListIsSentAsMultiple() {
        ShareHelper.share(activity, null, new ArrayList<>(Arrays.asList(png, jpg)), "look");
        Intent target = shared();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, target.getAction());
        assertEquals(Arrays.asList(png, jpg), target.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", target.getType());

        ShareHelper.share(activity, null, new ArrayList<>(Arrays.asList(png, mp4)), "look");
        assertEquals("*/*", shared().getType());

        // An empty list starts no activity at all.
        ShareHelper.share(activity, null, new ArrayList<>(), "look");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
