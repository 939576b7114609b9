/*
 * Tints a target image from two seek bars and keeps a list of saved colors as JSON in shared
 * preferences. The constructor inflates and binds the layout, initColors loads the list and places
 * the bars, and setupListeners gives the list to the adapter and wires the bars. The hue bar
 * reseeds the saturation bar with shades, and the saturation bar builds currentColor and applies
 * it. Add saves currentColor, Cancel reapplies the opening color and Done keeps the last one.
 */
package com.gardera.postylish.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardera.postylish.R;
import com.gardera.postylish.activities.EditorActivity;
import com.gardera.postylish.adapters.RvSavedColorsAdapter;
import com.gardera.postylish.models.ColorEffect;
import com.gardera.postylish.utils.ColorUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import razerdp.basepopup.BasePopupWindow;

public class WgColorEditor extends BasePopupWindow {
    @BindView(R.id.rv_colors)
    RecyclerView rvColors;
    @BindView(R.id.csb_hue)
    ColorSeekBar csbHue;
    @BindView(R.id.csb_saturation)
    ColorSeekBar csbSaturation;

    private EditorActivity activity;
    private ImageView targetImage;
    /**
     * Chooses in applyColor which target gets tinted; it is also given to the adapter as its
     * target argument.
     */
    private int targetType;

    private SharedPreferences preferences;
    /**
     * Kept unchanged so Cancel can put the image and bars back as they opened.
     */
    private ColorEffect initialColor;
    private ColorEffect currentColor;
    private RvSavedColorsAdapter savedColorsAdapter;
    /**
     * Shared with the adapter; btnAdd replaces it with a freshly parsed list and passes that to
     * the adapter.
     */
    public ArrayList<ColorEffect> savedColors;

    public WgColorEditor(EditorActivity activity, ImageView targetImage, ColorEffect initColor, int targetType, int index) {
        super(activity);

        this.activity = activity;
        this.targetImage = targetImage;
        this.targetType = targetType;
        this.initialColor = initColor;
        // The bars open on this color, so + saves it until a bar reports another.
        this.currentColor = initColor;

        // BasePopup 3.x has no content-view hook, so the view is inflated and set here.
        setContentView(onCreateContentView());
        // Binding must follow setContentView, since the views are looked up in the content view,
        // and must precede initColors, which moves the bars.
        ButterKnife.bind(this, getContentView());

        // initColors runs first so savedColors is never null when setupListeners hands it to the
        // adapter.
        initColors();
        setupListeners(targetType);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.wg_color_editor);
    }

    private void initColors() {
        preferences = getContext().getSharedPreferences("Data Holder", Context.MODE_PRIVATE);
        String json = preferences.getString("SavedColors", "");
        // With no saved entry the default is an empty string, for which Gson returns null, so the
        // check below starts an empty list.
        savedColors = new Gson().fromJson(json, new TypeToken<ArrayList<ColorEffect>>() {
        }.getType());

        if (savedColors == null)
            savedColors = new ArrayList<>();

        // The hue position is set before the shades are generated, so csbHue.getColor() already
        // returns the opening hue when the saturation bar is reseeded and positioned.
        csbHue.setColorBarPosition(initialColor.getHuePosition());
        csbSaturation.setColorSeeds(ColorUtil.generateShades(ColorUtil.toHexString(csbHue.getColor())));
        csbSaturation.setColorBarPosition(initialColor.getSaturationPosition());
        csbSaturation.setAlphaBarPosition(initialColor.getAlphaPosition());
    }

    private void setupListeners(int targetIndex) {
        savedColorsAdapter = new RvSavedColorsAdapter(getContext(), this, savedColors, targetIndex);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvColors.setLayoutManager(layoutManager);
        rvColors.setAdapter(savedColorsAdapter);

        csbHue.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // Only reseeds the saturation bar; the image is tinted again only when the
                // saturation bar reports a change.
                csbSaturation.setColorSeeds(ColorUtil.generateShades(ColorUtil.toHexString(csbHue.getColor())));
            }
        });

        csbSaturation.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // The bar positions are stored with the color so the bars can later be put back
                // for it.
                currentColor = new ColorEffect(color, csbHue.getColorBarPosition(), colorBarPosition, alphaBarPosition);
                applyColor(currentColor);
            }
        });
    }

    @OnClick
    void btnAdd() {
        // Duplicates are found by the packed color int alone, so the same color reached through
        // other bar positions is refused.
        for (ColorEffect savedColor : savedColors)
            if (savedColor.getColor() == currentColor.getColor()) {
                Toasty.warning(getContext(), getContext().getString(R.string.msg_already_exist), Toast.LENGTH_SHORT, true).show();
                return;
            }

        savedColors.add(currentColor);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(savedColors);
        editor.putString("SavedColors", json);
        // commit writes synchronously, so the read below sees the list just written.
        editor.commit();

        json = preferences.getString("SavedColors", "");
        savedColors = new Gson().fromJson(json, new TypeToken<ArrayList<ColorEffect>>() {
        }.getType());

        savedColorsAdapter.setColors(savedColors);
        rvColors.smoothScrollToPosition(savedColors.size() - 1);
    }

    @OnClick
    void btnCancel() {
        // For the overlap target this also resets activity.overlapConfig to the opening color.
        this.applyColor(initialColor);
        this.dismiss();
    }

    @OnClick
    void btnDone() {
        this.dismiss();
    }

    public void applyColor(ColorEffect colorEffect) {
        LightingColorFilter filter = null;
        // Only the overlap target is tinted and stored on the activity
        switch (targetType) {
            case EditorActivity.EDIT_OVERLAP_CODE:
                // With add 0 each channel is multiplied by the color's channel over 255: with
                // 0xFF8000 a white pixel becomes 0xFF8000 and a 0x808080 pixel about 0x804000.
                filter = new LightingColorFilter(colorEffect.getColor(), 0);
                activity.overlapConfig = colorEffect;
                break;
        }

        if (filter != null) {
            targetImage.clearColorFilter();
            targetImage.setColorFilter(filter);
        }

        // Bars move only when the effect differs from what the saturation bar shows, such as a
        // saved color or the opening color on Cancel; a color from the saturation bar is already
        // shown there.
        if (csbSaturation.getColor() != colorEffect.getColor()) {
            csbHue.setColorBarPosition(colorEffect.getHuePosition());
            csbSaturation.setColorBarPosition(colorEffect.getSaturationPosition());
            csbSaturation.setAlphaBarPosition(colorEffect.getAlphaPosition());
        }
    }
}
