package com.obnefen.zhcrm.module.features.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The emoji panel of a text input, and emoji codes shown as images. */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {

    @Test
    public void aPickedFaceIsAnImageInTheInputAndDeleteTakesItWhole() {
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditText input = new EditText(chat);
        LinearLayout root = new LinearLayout(chat);
        // The fragment is added to the R.id.content container, so the root needs that id.
        root.setId(R.id.content);
        root.addView(input);
        chat.setContentView(root);
        FaceFragment panel = new FaceFragment();
        panel.setEditText(input);
        chat.getSupportFragmentManager().beginTransaction().add(R.id.content, panel).commit();
        chat.getSupportFragmentManager().executePendingTransactions();
        // Lets the panel's pager build its pages.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        android.support.v4.view.ViewPager pages = panel.getView().findViewById(R.id.vp_contains);
        GridView page = (GridView) pages.getChildAt(0);
        assertEquals(21, page.getAdapter().getCount()); // 20 faces and the delete key
        input.setText("好");
        input.setSelection(1);
        // Face 0 inserts its code at the cursor as text covered by one ImageSpan.
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        assertEquals("好[微笑]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

        // The delete key at position 20 removes the whole code in one press; the next press
        // removes the character before it.
        page.performItemClick(page.getAdapter().getView(20, null, page), 20, 20);
        assertEquals("好", input.getText().toString());
        page.performItemClick(page.getAdapter().getView(20, null, page), 20, 20);
        assertEquals("", input.getText().toString());
    }

    @Test
    public void knownCodesInAMessageBecomeImagesAndOthersStayText() {
        Spanned shown = FaceManager.getInstance().parseExpressions(RuntimeEnvironment.getApplication(), "收到[点赞][不存在]");
        ImageSpan[] images = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, images.length);
        // The two characters before the code come first, so the span covers the four characters of
        // "[点赞]", from 2 to 6. An unknown code stays as plain text.
        assertEquals(2, shown.getSpanStart(images[0]));
        assertEquals(6, shown.getSpanEnd(images[0]));
        assertTrue(shown.toString().endsWith("[不存在]"));
    }
}
