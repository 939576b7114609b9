/*
 * Drives the editor's text tools under Robolectric with native graphics, so the paint, layout and
 * shaders a TextStickerView draws with are real objects that can be checked. Every test starts
 * from a fresh Autumn template with one new My Text sticker selected and its edit tools open. The
 * helpers switch the tool tabs, move seek bars, choose spinner rows or tap list rows, then run the
 * looper so the change reaches the view. Results are read back through the view's getters or,
 * after paint() has drawn it once, from its private paint, layout and handle fields.
 */
package com.gardera.postylish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.gardera.postylish.activities.EditorActivity;
import com.gardera.postylish.utils.FontProvider;
import com.gardera.postylish.widgets.TextStickerView;
import com.google.android.material.tabs.TabLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;

import devlight.io.library.ntb.NavigationTabBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The text jobs of the editor, through its toolbar, sliders, spinners and lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextJobsTest extends AppTestSupport {
    private EditorActivity editor;
    /**
     * The text the controls act on; tests reassign it whenever they select another one.
     */
    private TextStickerView text;

    @Before
    public void open() {
        // Each test gets its own editor, with the new text added on top of the template's own
        // texts.
        editor = openEditor("Autumn", "template_autumn_1");
        addText();
    }

    private void addText() {
        FrameLayout layer = editor.findViewById(R.id.fl_text_sticker);
        // The new text is appended to the layer, so it is found at the old child count.
        int before = layer.getChildCount();
        click(editor, R.id.menu_text);
        assertEquals(before + 1, layer.getChildCount());
        text = (TextStickerView) layer.getChildAt(before);
        assertEquals("My Text", text.getText());
        assertTrue(editor.findViewById(R.id.wg_text_edit).isShown());
        // Presses the edit button, so every test begins with the text's editing tools open.
        click(editor, R.id.iv_text_edit);
    }

    private void tab(int index) {
        ((NavigationTabBar) editor.findViewById(R.id.ntb_text_editor)).setModelIndex(index);
        // Setting the tab bar's model index changes the shown tool page, and running the looper
        // lets that take effect before its controls are used.
        idle();
    }

    private void slide(int id, int value) {
        SeekBar bar = editor.findViewById(id);
        bar.setProgress(value);
        // The listener is called directly with fromUser set to true, as a drag by the user would
        // report it, so code that acts only on user changes still runs.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, value, true);
        idle();
    }

    private void pick(int id, int index) {
        MaterialSpinner spinner = editor.findViewById(id);
        spinner.expand();
        ListView list = spinner.getListView();
        // The expanded MaterialSpinner list leaves out the row already selected, so later rows
        // shift up by one; with row 1 selected, asking for 2 clicks list row 1.
        int row = index > spinner.getSelectedIndex() ? index - 1 : index;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    private static View tap(RecyclerView list, int position) {
        // The list is measured and laid out by hand at 1080 by 200 so that view holders exist for
        // findViewHolderForAdapterPosition; only rows that fit in that area can be tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        click(item);
        return item;
    }

    /** The paint the text is drawn with, after a draw. */
    private TextPaint paint() {
        // Drawing once on a 1080 px square bitmap sets up the paint, layout and handle rectangles
        // that the tests then read.
        text.draw(new Canvas(Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888)));
        return field(text, "textPaint");
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, running the looper after each sleep
        // so that downloads can post their results. On timeout it returns quietly and leaves the
        // next assertion to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    private void touch(RectF handle) {
        // A single down event at the handle's centre, which is all the edit and delete handles are
        // given here.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY(), 0));
        idle();
    }

    @Test
    public void resizeHandleDraggedDownGrowsTheText() {
        // Drawing first places resizeHandle.
        paint();
        RectF handle = field(text, "resizeHandle");
        float scale = text.getScale();
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY(), 0));
        // A 40 px drag downward with no up event, so the scale is read while the drag is still in
        // progress.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, handle.centerX(), handle.centerY() + 40, 0));
        assertTrue(text.getScale() > scale);
    }

    @Test
    public void typingEditsTheSelectedText() {
        EditText field = editor.findViewById(R.id.et_text_editor);
        // Typing in the editor field updates the selected text at once.
        field.setText("Sale");
        assertEquals("Sale", text.getText());
        // the template's own title, through its edit handle
        FrameLayout layer = editor.findViewById(R.id.fl_text_sticker);
        // Finds the template text reading Autumn; the new text stays the last child, as checked
        // below.
        for (int i = 0; i < layer.getChildCount(); i++)
            if ("Autumn".equals(((TextStickerView) layer.getChildAt(i)).getText())) text = (TextStickerView) layer.getChildAt(i);
        paint();
        // Touching the title's edit handle selects it and loads its text into the field.
        touch(field(text, "editHandle"));
        assertEquals("Autumn", field.getText().toString());
        field.setText("Winter");
        assertEquals("Winter", text.getText());
        // The new text keeps its earlier edit, so typing now reaches only the selected title.
        assertEquals("Sale", ((TextStickerView) layer.getChildAt(layer.getChildCount() - 1)).getText());
    }

    @Test
    public void templateTitlesOpenFromTheirOwnPencilAndTakeASecondLine() {
        // a template of each shape with a subtitle, and one with the title alone
        for (String name : new String[]{"Valentine 3", "Brush 1", "Brush 5", "Brush 7", "Minimalist 1", "Summer 2"}) {
            // The resource name is built from the display name: Brush 5 opens template_brush_5 in
            // the Brush category.
            editor = openEditor(name.split(" ")[0], "template_" + name.toLowerCase().replace(' ', '_'));
            FrameLayout layer = editor.findViewById(R.id.fl_text_sticker);
            // Draws every text from last to first so each one's handles are placed, which leaves
            // text at child 0, the title whose pencil is then touched.
            for (int i = layer.getChildCount() - 1; i >= 0; i--) {
                text = (TextStickerView) layer.getChildAt(i);
                paint();
            }
            RectF pencil = field(text, "editHandle");
            // The touch goes to the layer rather than to the text, so the layer must pass it on to
            // the text under the pencil.
            layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pencil.centerX(), pencil.centerY(), 0));
            idle();
            EditText field = editor.findViewById(R.id.et_text_editor);
            // name is only the failure message; the check is that the field shows what the title
            // holds.
            assertEquals(name, text.getText(), field.getText().toString());
            field.setText("Sunny\nDays");
            float size = paint().getTextSize();
            Layout lines = field(text, "textLayout");
            assertEquals(2, lines.getLineCount());
            // The second line must start at least one text size below the top, so the two lines
            // don't overlap, both for titles with a subtitle and for the one alone.
            assertTrue(name, lines.getLineTop(1) >= size);
        }
    }

    @Test
    public void alignUnderlineStrikethroughQuote() {
        tab(0);
        // Left gives ALIGN_NORMAL and right gives ALIGN_OPPOSITE, with left-to-right text assumed.
        click(editor, R.id.iv_align_left);
        assertEquals(Layout.Alignment.ALIGN_NORMAL, text.getAlign());
        click(editor, R.id.iv_align_right);
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, text.getAlign());
        click(editor, R.id.iv_text_underline);
        assertTrue(paint().isUnderlineText());
        click(editor, R.id.iv_text_strikethrough);
        assertTrue(paint().isStrikeThruText());
        // Underline toggles, so a second press turns it off again.
        click(editor, R.id.iv_text_underline);
        assertFalse(paint().isUnderlineText());
        click(editor, R.id.iv_quote);
        // Quote wraps the current text in straight double quotes.
        assertEquals("\"My Text\"", text.getText());
    }

    @Test
    public void adjustSliders() {
        tab(1);
        int canvasWidth = field(editor, "canvasWidth");
        // Size follows the canvas width: on a 1080 px canvas the default is 81 px and progress 50
        // gives 162 px.
        assertEquals(0.075f * canvasWidth, paint().getTextSize(), 0.01);
        slide(R.id.sb_text_font_size, 50);
        assertEquals(0.15f * canvasWidth, paint().getTextSize(), 0.01);
        slide(R.id.sb_text_opacity, 50);
        // Opacity 50 out of 100 gives alpha 127, that is 255 × 50 / 100 = 127.5 rounded down.
        assertEquals(127, paint().getAlpha());
        // Width progress 5 is expected to give letter spacing 0.5, and height progress 10 a line
        // spacing of 20.
        slide(R.id.sb_text_width_size, 5);
        assertEquals(0.5f, paint().getLetterSpacing(), 0.001);
        slide(R.id.sb_text_height_size, 10);
        assertEquals(20f, text.getLineSpacing(), 0);
        // Paddings take the progress values unchanged.
        slide(R.id.sb_text_padding_left, 40);
        slide(R.id.sb_text_padding_right, 10);
        assertEquals(40, text.getPaddingLeft());
        assertEquals(10, text.getPaddingRight());
    }

    @Test
    public void fontCategoryAndList() {
        tab(2);
        ((TabLayout) editor.findViewById(R.id.tl_font_categories)).getTabAt(2).select();
        // Category tab 2 is expected to be Mono.
        idle();
        View row = tap(editor.findViewById(R.id.rv_font_detail), 0);
        assertEquals("Mono", text.getFont().getCategory());
        String name = ((TextView) row.findViewById(R.id.tv_font)).getText().toString();
        assertEquals(name, text.getFont().getName());
        // The font is a real typeface rather than the default, and the paint draws with the very
        // instance the provider returns.
        FontProvider fonts = field(editor, "fontProvider");
        assertNotSame(Typeface.DEFAULT, fonts.getTypeface("Mono", name));
        assertSame(fonts.getTypeface("Mono", name), paint().getTypeface());
    }

    @Test
    public void paletteAndCustomColour() {
        tab(3);
        tap(editor.findViewById(R.id.rv_text_color), 0);
        String[] palette = editor.getResources().getStringArray(R.array.color_palette2);
        // The expected colour is forced fully opaque whatever alpha the palette entry carries,
        // since the paint's colour is expected opaque.
        assertEquals(Color.parseColor(palette[0]) | 0xff000000, paint().getColor());
        click(editor, R.id.btn_text_custom_color);
        assertTrue(editor.findViewById(R.id.wg_custom_color).isShown());
        // Red is never moved, so the expected 255 must be where the custom colour starts for this
        // text.
        slide(R.id.sb_green, 128);
        slide(R.id.sb_blue, 0);
        assertEquals(Color.rgb(255, 128, 0), paint().getColor());
    }

    @Test
    public void gradientTypeAndDirection() {
        tab(4);
        RecyclerView gradients = editor.findViewById(R.id.rv_text_gradients);
        tap(gradients, 0);
        Shader shader = paint().getShader();
        assertTrue(shader instanceof LinearGradient);
        // mX1 and mY1, the gradient's end point, are read from LinearGradient's private fields; by
        // default it runs horizontally, so x grows and y stays 0.
        assertTrue((float) field(shader, "mX1") > 0 && (float) field(shader, "mY1") == 0);
        // The gradient is tapped again after each direction or type change, so the shader is
        // rebuilt from the current settings.
        click(editor, R.id.iv_text_gradientV);
        tap(gradients, 0);
        shader = paint().getShader();
        assertTrue((float) field(shader, "mX1") == 0 && (float) field(shader, "mY1") > 0);
        // Type row 1 gives a radial gradient and row 2 a sweep gradient.
        pick(R.id.sp_text_gType, 1);
        tap(gradients, 0);
        assertTrue(paint().getShader() instanceof RadialGradient);
        pick(R.id.sp_text_gType, 2);
        tap(gradients, 0);
        assertTrue(paint().getShader() instanceof SweepGradient);
        // a solid colour replaces the gradient
        tab(3);
        // A palette colour clears the shader.
        tap(editor.findViewById(R.id.rv_text_color), 0);
        assertNull(paint().getShader());
    }

    @Test
    public void patternFromTheAssetServerWithTileModeAndRepeats() throws Exception {
        startAssetServer();
        tab(5);
        RecyclerView patterns = editor.findViewById(R.id.rv_text_backgrounds);
        // Waits until the pattern list is visible, with its items taken from the asset server.
        waitFor(() -> patterns.getVisibility() == View.VISIBLE);
        tap(patterns, 0);
        // The pattern is downloaded before it is applied, so the test waits for its path.
        waitFor(() -> text.getFont().getPatternPath() != null);
        assertTrue(text.getFont().getPatternPath().endsWith("/.Backgrounds/pastel_pink.png"));
        assertTrue(paint().getShader() instanceof BitmapShader);
        click(editor, R.id.btn_text_bg_options);
        // Tile row 2 is expected to be REPEAT, and repeat row 3 four tiles across the canvas
        // width.
        pick(R.id.sp_text_pTile, 2);
        pick(R.id.sp_text_pRepeat, 3);
        assertEquals(Shader.TileMode.REPEAT, text.getFont().getPatternMode());
        Bitmap tile = field(paint().getShader(), "mBitmap");
        // The cast applies to field's result before the division, so this is integer division: a
        // 1080 px canvas gives 270.
        assertEquals((int) field(editor, "canvasWidth") / 4, tile.getWidth());
        // a gradient replaces the pattern
        tab(4);
        tap(editor.findViewById(R.id.rv_text_gradients), 0);
        // A gradient drops the pattern path as well as its shader.
        assertNull(text.getFont().getPatternPath());
        assertTrue(paint().getShader() instanceof LinearGradient);
        // the file is already there: applied at once
        tab(5);
        tap(patterns, 0);
        assertTrue(paint().getShader() instanceof BitmapShader);
    }

    @Test
    public void tileModeWithoutAPatternOnlyAsks() {
        tab(5);
        click(editor, R.id.btn_text_bg_options);
        pick(R.id.sp_text_pTile, 0);
        // Compared with the app's own string resource, so the check holds in any locale.
        assertEquals(editor.getString(R.string.MSG_SELECT_PATTERN), ShadowToast.getTextOfLatestToast());
        assertNull(paint().getShader());
    }

    @Test
    public void editHandleReselectsATextWithItsSettings() {
        TextStickerView first = text;
        click(editor, R.id.iv_align_right);
        slide(R.id.sb_text_opacity, 50);
        paint();
        // Done closes the text panel.
        click(editor, R.id.iv_text_done);
        assertFalse(editor.findViewById(R.id.wg_text_edit).isShown());
        addText();
        // A new text starts at full opacity, so the slider shows 100.
        assertEquals(100, ((SeekBar) editor.findViewById(R.id.sb_text_opacity)).getProgress());
        // touch dispatches to text, so text must point at the first one again.
        text = first;
        touch(field(first, "editHandle"));
        click(editor, R.id.iv_text_edit);
        // The first text's alpha of 127 maps back to 127 × 100 / 255 = 49.8, rounded down to 49:
        // the slider follows the stored alpha, not the 50 last set.
        assertEquals(49, ((SeekBar) editor.findViewById(R.id.sb_text_opacity)).getProgress());
        // The right-align button carries the light grey background, the reselected text's
        // alignment.
        assertEquals(editor.getColor(R.color.colorLightGrey),
                ((ColorDrawable) editor.findViewById(R.id.iv_align_right).getBackground()).getColor());
        ((EditText) editor.findViewById(R.id.et_text_editor)).setText("First");
        assertEquals("First", first.getText());
        // The editor's list of texts; its size is taken before the delete.
        List<?> texts = field(editor, "texts");
        int count = texts.size();
        touch(field(first, "deleteHandle"));
        assertEquals(count - 1, texts.size());
        assertFalse(texts.contains(first));
        // Deleting also detaches the view from its layer.
        assertNull(first.getParent());
    }
}
