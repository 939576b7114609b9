/*
 * Runs the template editor: it inflates a template layout into the canvas, fills its photo and
 * video slots, adds and styles text and stickers, changes the background, then saves a draft and
 * exports a PNG or MP4. onCreate runs initTemplate, which inflates the layout, collects the frames
 * and parses the template JSON, before initEditor, which sizes the canvas once the wrapper is
 * measured and restores a draft or the template's own layers. The selected-item fields and the
 * photos, videos, texts and stickers lists are the state every handler shares. Saving runs save,
 * the permission result, showSaveDialog and SaveTask, and a video export continues in exportMedia,
 * whose FFmpeg callbacks reach the main thread through the static task queue.
 */
package com.gardera.postylish.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Shader;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.util.AsyncExecuteTask;
import com.arthenica.mobileffmpeg.util.ExecuteCallback;
import com.bumptech.glide.Glide;
import io.github.florent37.shapeofview.ShapeOfView;
import com.gardera.mediapicker.Gallery;
import com.gardera.postylish.R;
import com.gardera.postylish.adapters.BackgroundsAdapter;
import com.gardera.postylish.adapters.CategoriesAdapter;
import com.gardera.postylish.adapters.ColorsAdapter;
import com.gardera.postylish.adapters.FontsAdapter;
import com.gardera.postylish.adapters.GradientsAdapter;
import com.gardera.postylish.adapters.PalettesAdapter;
import com.gardera.postylish.api.ApiController;
import com.gardera.postylish.api.assets.Background;
import com.gardera.postylish.api.assets.BackgroundCategory;
import com.gardera.postylish.fragments.FiltersFrag;
import com.gardera.postylish.fragments.StickersFrag;
import com.gardera.postylish.models.ColorEffect;
import com.gardera.postylish.models.Draft;
import com.gardera.postylish.models.ShaderSettings;
import com.gardera.postylish.models.Template;
import com.gardera.postylish.utils.AnimationUtil;
import com.gardera.postylish.utils.AppUtil;
import com.gardera.postylish.utils.BitmapUtils;
import com.gardera.postylish.utils.DensityUtil;
import com.gardera.postylish.utils.FontProvider;
import com.gardera.postylish.utils.ScreenUtil;
import com.gardera.postylish.utils.SingleClickListener;
import com.gardera.postylish.utils.ThemeCatalog;
import com.gardera.postylish.widgets.PhotoView;
import com.gardera.postylish.widgets.StickerWidget;
import com.gardera.postylish.widgets.TextStickerView;
import com.gardera.postylish.widgets.WgColorEditor;
import com.gardera.videocrop.VideoCrop;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.yalantis.ucrop.UCrop;

import devlight.io.library.ntb.NavigationTabBar;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EditorActivity extends AppCompatActivity {

    //Tasks queued from FFmpeg callbacks, run on the main thread every 250 ms
    protected static final Queue<Callable> mainThreadTasks = new ConcurrentLinkedQueue<>();
    /**
     * The no-argument Handler binds to the looper of the thread that initialises this class.
     * taskPoller reposts itself through it every 250 ms. exportMedia and onResume start it, and
     * cancelProcessing and onPause stop it.
     */
    protected static final Handler pollHandler = new Handler();
    /**
     * Each tick drains the whole queue, then reposts itself. Polling stops only when
     * cancelProcessing or onPause removes the callback. exportMedia posts it again on every
     * export, and onResume while an export is still in progress.
     */
    protected static final Runnable taskPoller = new Runnable() {
        @Override
        public void run() {
            // Polls until the queue returns null, so a task that an FFmpeg thread adds during the
            // drain still runs in this tick. Each task's exception is caught and dropped, so one
            // failing task neither stops the rest nor skips the repost below.
            Callable t;
            do {
                t = mainThreadTasks.poll();
                if (t != null) try {
                    t.call();
                } catch (Exception e) {
                }
            } while (t != null);
            // The repost is unconditional, which keeps the poller alive across exports until
            // removeCallbacks on pollHandler ends it. Without it, queued progress updates and the
            // export result would never reach the screen.
            pollHandler.postDelayed(this, 250);
        }
    };

    //Variables
    private final String logTag = getClass().getSimpleName();
    /**
     * Parsed from the asset JSON in initTemplate. Its layouts list is read by index alongside
     * frames, so layouts.get(i) describes frames.get(i). captureLayers also looks frames up by
     * each layout's numeric id, so those ids are frame indices.
     */
    private Template template;
    /**
     * draftName names the folder under draftsDir that holds the draft's media and thumbnail.
     * outputName is the latest export file name, set by saveBitmapToFile or exportMedia and read
     * back when the result is registered. draftJson is the last written draft text, passed on to
     * the preview screen.
     */
    private String templateCategory, templateName, draftName, draftsDir, exportDir, draftJson, outputName, templateJson;
    private Draft draft;
    /**
     * isSaved decides what SaveTask does when it finishes: true exports, false only stores the
     * draft and closes the editor. isTransitioning is true for 1.5 s after each text event, and
     * while it is set, photo, video and placeholder taps do nothing.
     */
    private boolean isDraft, isSaved, isTransitioning;
    /**
     * Stays true until loadDraft or loadTemplateLayers finishes. While it is true, setTextInEdit
     * and setStickerInEdit only clear edit mode, so widgets added during loading do not become the
     * selection.
     */
    private boolean isInitializing = true;
    /**
     * maxVideoDuration is set by AppUtil.getMaxVideoDuration in exportMedia. It is the divisor of
     * the progress percentage and decides which video overlays repeat their last frame and which
     * one ends the stream.
     */
    private long lastClickTime, maxVideoDuration;
    /**
     * canvasWidth and canvasHeight are the on-screen canvas size in pixels, set in initEditor.
     * templateWidth and templateHeight are the template's own size and the base for export sizes.
     * maxResolution chooses the export size tier in showSaveDialog.
     */
    private int canvasWidth, canvasHeight, templateWidth, templateHeight, screenWidth, screenHeight, maxResolution;
    private int centerX, centerY;
    /**
     * savedWidth and savedHeight are the export size chosen in showSaveDialog. save sets menuId,
     * and onRequestPermissionsResult shows the save dialog only when it equals menu_save.
     */
    private int savedWidth, savedHeight, menuId;
    /**
     * Started in SaveTask.onPreExecute and stopped when a photo save, a draft save or an FFmpeg
     * run ends in success or error. ffmpegStats holds the latest statistics, and only tasks run by
     * the poller write it.
     */
    private Trace processingTrace;
    private Statistics ffmpegStats;

    /**
     * Root of the inflated template inside flLayout. setupMediaViews walks it recursively on the
     * first load, and scheduleMenuHide has it walked again as a reload.
     */
    private ViewGroup templateRoot;
    private RelativeLayout selectedContainer = null;   //Selected frame
    private PhotoView selectedPhoto = null;   //Current photo
    private JzvdStd selectedVideo = null;   //Current video
    private StickerWidget selectedSticker; //Current sticker
    private TextStickerView selectedText; //Current text
    private StickerWidget newSticker; //Last added sticker
    private TextStickerView newText; //Last added text
    /**
     * Play button of the last tapped video's controls. reset and onPause set its icon back to play
     * when they pause a video.
     */
    private FloatingActionButton videoActionButton = null;   //Play button of the current video

    /**
     * photos and videos hold only the slots that currently show media. Draft restore,
     * onPhotoEdited and onVideoPicked add to them, and the delete buttons remove from them. save
     * compares their combined size with photoFrames to require every slot to be filled, and
     * SaveTask writes both to the draft.
     */
    private ArrayList<PhotoView> photos = new ArrayList<>();
    private ArrayList<JzvdStd> videos = new ArrayList<>();
    private ArrayList<StickerWidget> stickers = new ArrayList<>();
    private ArrayList<TextStickerView> texts = new ArrayList<>();
    /**
     * Control groups of every media slot, appended on each setupMediaViews call. hideOtherGroups
     * and the selection handlers hide all of them or all but one.
     */
    private ArrayList<ViewGroup> containers = new ArrayList<>();
    /**
     * Top-level frames whose ShapeOfView starts with a FrameLayout holding a PhotoView first, i.e.
     * the slots that must be filled. exportMedia also looks for media with tags from 0 up to its
     * size minus one.
     */
    private ArrayList<View> photoFrames = new ArrayList<>();
    /**
     * Every direct child of templateRoot, in layout order. When the template has an overlap layer,
     * the last of them is treated as the overlap frame.
     */
    private ArrayList<View> frames = new ArrayList<>();
    /**
     * Second children of ShapeOfViews that were not shown when setupMediaViews ran. captureLayers
     * makes them visible only while it takes the mask snapshot.
     */
    private ArrayList<View> hiddenViews = new ArrayList<>();
    private ArrayList<String> fontCategories = new ArrayList<>();
    /**
     * Ids of the draft's photo and video items, in the same order as draft.photos and
     * draft.videos, so indexOf on an id also indexes the draft item. setupMediaViews matches them
     * against the views' tags.
     */
    private ArrayList<String> photoIds = new ArrayList<>();
    private ArrayList<String> videoIds = new ArrayList<>();
    private ArrayList<Template.TemplateText> textConfigs = new ArrayList<>();
    /**
     * overlayConfigs holds the draft's text items and stickerConfigs its sticker items, both
     * filled by loadDraft.
     */
    private ArrayList<Draft.TextItem> overlayConfigs = new ArrayList<>();
    private ArrayList<Draft.StickerItem> stickerConfigs = new ArrayList<>();
    private ArrayList<BackgroundCategory> bgCategories = new ArrayList<>();
    private ArrayList<Background> backgrounds = new ArrayList<>();
    /**
     * Export size of the tapped slot from AppUtil.getOutputSize. Its two entries become the crop
     * width and height for the picked image or video in onActivityResult.
     */
    private ArrayList<Integer> outputSize = new ArrayList<>();

    /**
     * Layer snapshots made by captureLayers and written to temporary PNGs by exportMedia.
     * stickerBitmap holds texts and stickers, overlayBitmap the overlap frames, backgroundBitmap
     * the slot mask and templateBitmap the background alone.
     */
    private Bitmap templateBitmap, backgroundBitmap, stickerBitmap, overlayBitmap, decorBitmap;
    private Handler handler = new Handler();
    private InterstitialAd interstitialAd;
    /**
     * Pending rebind from scheduleMenuHide. Text listeners remove it before scheduling a new one,
     * so only the latest stays queued.
     */
    private Runnable hideMenuRunnable;
    /**
     * Colour effect for the overlap frame's image. initEditor applies its colour as a
     * LightingColorFilter multiplier, a draft stores it, and editOverlap starts from it.
     */
    public ColorEffect overlapConfig;
    /**
     * The single ImageView child of the last frame, found in initEditor. When it is not found, the
     * overlap menu is hidden and this stays null.
     */
    private ImageView overlayImage;

    private FontsAdapter fontAdapter;
    private CategoriesAdapter bgCategoryAdapter;
    private BackgroundsAdapter backgroundAdapter;
    /**
     * Flat colour list read in rows of ten: loadColorPalette shows one row, and setupColorMenus
     * takes three colours from each row.
     */
    private String[] colorPalette;
    private ColorsAdapter bgColorAdapter, tvColorAdapter;
    private PalettesAdapter colorMenuAdapter;
    private GradientsAdapter bgGradientAdapter, tvGradientAdapter;
    /**
     * Spinner positions index these arrays directly, so each needs an entry, in the same order,
     * for every item of the spinner it serves.
     */
    private String[] gradientTypes = {"Linear", "Radial", "Sweep"};
    private String[] tileModeNames = {"Clamp", "Mirror", "Repeat"};
    private String[] gradientColors = null;
    /**
     * Tags come from these counters in traversal order, with photos and videos counted separately,
     * so a photo and a video can carry the same tag number. scheduleMenuHide resets both so a
     * reload gives every view its earlier tag.
     */
    private int photoCounter = 0, videoCounter = 0;
    /**
     * Pattern repeats for text. The repeat spinner shows 1 to 10 at index repeatCount minus 1, so
     * the default 2 preselects index 1.
     */
    private int repeatCount = 2;

    /**
     * Set in initTemplate when any template layout has its overlay flag. It controls the overlap
     * menu, the overlap snapshot and the draft's overlap effect.
     */
    private boolean hasOverlap;
    private SharedPreferences prefs;

    private FragmentManager fragmentManager;

    /**
     * Gradient style for the text and background gradient lists. Changing one rebuilds that list's
     * adapter, and setTextGradient and setCanvasBackground read these values when they apply a
     * gradient.
     */
    private String textGradientType = "Linear";
    private String textGradientDirection = "Horizontal";
    private String bgGradientType = "Linear";
    private String bgGradientDirection = "Horizontal";
    /**
     * Path of the active photo background. setCanvasBackground keeps bgColor, gradientColors and
     * bgPhoto so that at most one is non-null, and SaveTask stores all three as they are.
     */
    private String bgPhoto;
    private String bgColor;
    /**
     * Last pattern chosen for text. The tile and repeat spinners reapply it with their new
     * setting.
     */
    private String patternPath;
    private Shader.TileMode tileMode = Shader.TileMode.MIRROR;
    /**
     * One shared params object for rlContainer. Text editing handlers change only its margins,
     * moving the canvas clear of the keyboard or the style panel.
     */
    private RelativeLayout.LayoutParams canvasLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    private FontProvider fontProvider;
    private WgColorEditor overlapEditor;

    //Views
    @BindView(R.id.fl_wrapper) FrameLayout flWrapper;
    @BindView(R.id.iv_background) ImageView ivBackground;
    @BindView(R.id.fl_layout) FrameLayout flLayout;
    @BindView(R.id.fl_text_sticker) FrameLayout flTextSticker;
    @BindView(R.id.fl_img_sticker) FrameLayout flImageSticker;
    @BindView(R.id.sp_text_gType) MaterialSpinner msgType;
    @BindView(R.id.sp_bg_gType) MaterialSpinner msgBgType;
    @BindView(R.id.sp_text_pTile) MaterialSpinner mspTile;
    @BindView(R.id.sp_text_pRepeat) MaterialSpinner mspRepeat;
    @BindView(R.id.ntb_text_editor) NavigationTabBar ntbTextEditor;
    @BindView(R.id.rv_font_detail) RecyclerView rvFontDetail;
    @BindView(R.id.tl_font_categories) TabLayout tlFontCategories;
    @BindView(R.id.et_text_editor) EditText etTextEditor;
    /**
     * Listeners and syncTextToolbar address these by index: 0 size, 1 opacity, 2 letter spacing, 3
     * line spacing, 4 left padding, 5 right padding. The order listed here therefore fixes which
     * slider drives which property.
     */
    @BindViews({R.id.sb_text_font_size, R.id.sb_text_opacity, R.id.sb_text_width_size, R.id.sb_text_height_size, R.id.sb_text_padding_left, R.id.sb_text_padding_right})
    List<IndicatorSeekBar> teSeekBars;
    /**
     * Index 0 scales the background photo and index 1 blurs it. SaveTask reads the blur from index
     * 1 for the draft.
     */
    @BindViews({R.id.sb_bg_scale, R.id.sb_bg_blur})
    List<IndicatorSeekBar> bgSeekBars;
    @BindView(R.id.wg_text_edit) View wgTextEditor;
    @BindView(R.id.rv_bg_color_menu) RecyclerView rvBgColorsMenu;
    @BindView(R.id.rv_text_color_menu) RecyclerView rvTvColorsMenu;
    @BindView(R.id.rv_bg_color) RecyclerView rvBgColors;
    @BindView(R.id.rv_text_color) RecyclerView rvTvColors;
    @BindView(R.id.rv_bg_gradients) RecyclerView rvBgGradients;
    @BindView(R.id.rv_text_gradients) RecyclerView rvTvGradients;
    @BindView(R.id.ntb_bg_editor) NavigationTabBar ntbBgEditor;
    @BindView(R.id.rv_backgrounds) RecyclerView rvBackgrounds;
    @BindView(R.id.rv_text_backgrounds) RecyclerView rvTvBackgrounds;
    @BindView(R.id.rv_bg_categories) RecyclerView rvBgCategories;
    @BindView(R.id.rv_text_bg_categories) RecyclerView rvTvBgCategories;
    @BindView(R.id.v_background) View vBgColor;
    @BindView(R.id.pb_video_processing) ProgressBar pbProcessing;
    @BindView(R.id.tv_video_processing_percent) TextView tvPercent;
    @BindView(R.id.tv_video_processing_time) TextView tvTime;
    /**
     * AppUtil.showOnly switches between these two panels, the main menu and the text editor.
     */
    @BindViews({R.id.wg_main_menu, R.id.wg_text_edit}) List<View> vWidgets;
    @BindView(R.id.rl_container) RelativeLayout rlContainer;

    /**
     * Request code handed to WgColorEditor when editOverlap opens it.
     */
    public static final int EDIT_OVERLAP_CODE = 4;

    /**
     * Writes the bitmap as a PNG at quality 100 into exportDir under a timestamped name and
     * records that name in outputName, which SaveTask.onPostExecute then looks for. A write error
     * is only printed, and the missing file then surfaces there as an error toast.
     */
    private void saveBitmapToFile(Bitmap bitmap) {
        outputName = "Postylish" + "-" + AppUtil.getTimestamp() + ".png";

        File dir = new File(exportDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, outputName);
        // An older file with the same name is removed before writing.
        if (file.exists()) file.delete();

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the shared helpers, preferences and directories, then defers everything that needs
     * the canvas size until flWrapper has been measured.
     */
    private void initEditor() {
        AnimationUtil.loadAnimations(this);
        fragmentManager = this.getSupportFragmentManager();
        maxResolution = AppUtil.getMaxResolution(this);
        prefs = getSharedPreferences("Data Holder", MODE_PRIVATE);
        screenWidth = ScreenUtil.getScreenWidth(this);
        screenHeight = ScreenUtil.getScreenHeight(this);
        fontProvider = new FontProvider(this, getResources());

        // The IsDraft extra seeds isSaved, while isDraft comes from the draft extra.
        // showSaveDialog and goBack set isSaved again before any SaveTask reads it.
        isSaved = getIntent().getBooleanExtra("IsDraft", false);
        isDraft = getIntent().getBooleanExtra("draft", false);
        // Exports go to a folder named after the app, with spaces removed, inside the public
        // Pictures directory. exportMedia splits its FFmpeg command on spaces, so this path must
        // not contain any.
        exportDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/" + getString(R.string.app_name).replace(" ", "")).getAbsolutePath();
        colorPalette = getResources().getStringArray(R.array.color_palette2);

        // Drafts live in a drafts folder under the app's external data directory, one subfolder
        // per draftName.
        draftsDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/drafts";

        // Posted so it runs after flWrapper has been laid out: the portrait case needs its
        // measured height, and all layer loading below depends on the canvas size computed here.
        flWrapper.post(new Runnable() {
            @Override
            public void run() {
                templateWidth = template.width;
                templateHeight = template.height;

                // The template's longer side fills the space less 10 dp and the other follows the
                // aspect ratio. Landscape 1920x1080 on a 1080 px screen at 3x density: width 1050,
                // height 1080/1920*1050=590. Portrait 1080x1920 in a 1500 px wrapper: height 1470,
                // width 826. A square template takes the screen width less 10 dp for both sides.
                if (templateWidth > templateHeight) {
                    canvasWidth = screenWidth - DensityUtil.dpToPx(EditorActivity.this, 10);
                    canvasHeight = (int) ((double) templateHeight / (double) templateWidth * (double) canvasWidth);
                } else if (templateWidth < templateHeight) {
                    canvasHeight = flWrapper.getMeasuredHeight() - DensityUtil.dpToPx(EditorActivity.this, 10);
                    canvasWidth = (int) ((double) templateWidth / (double) templateHeight * (double) canvasHeight);
                } else if (templateWidth == templateHeight) {
                    canvasWidth = screenWidth - DensityUtil.dpToPx(EditorActivity.this, 10);
                    canvasHeight = screenWidth - DensityUtil.dpToPx(EditorActivity.this, 10);
                }

                //Resize Wrapper
                ViewGroup.LayoutParams flWrapperParams = flWrapper.getLayoutParams();
                // The wrapper takes the computed canvas size exactly, so every later snapshot of
                // its drawing cache starts at these dimensions.
                flWrapperParams.width = canvasWidth;
                flWrapperParams.height = canvasHeight;
                flWrapper.setLayoutParams(flWrapperParams);
                // centerY also serves as the default Y of a new text and as the reference for
                // deciding whether the canvas moves up for the keyboard.
                centerX = (int) (flWrapper.getX() + canvasWidth / 2);
                centerY = (int) (flWrapper.getY() + canvasHeight / 2);

                // The overlap colour menu stays only when the template has an overlap frame and
                // that last frame holds exactly one ImageView. Otherwise it is hidden and
                // overlayImage stays null.
                if (hasOverlap) {
                    //Overlap View
                    ViewGroup overlapFrame = (ViewGroup) frames.get(frames.size() - 1);
                    if (overlapFrame.getChildAt(0) instanceof ImageView && overlapFrame.getChildCount() == 1) {
                        overlayImage = (ImageView) overlapFrame.getChildAt(0);
                    } else {
                        findViewById(R.id.menu_overlap).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.menu_overlap).setVisibility(View.GONE);
                }

                // A draft restores its saved layers and keeps its own draftName. A new edit gets a
                // timestamped draft name instead.
                if (isDraft) {
                    loadDraft();
                } else {
                    loadTemplateLayers();
                    draftName = "draft-" + AppUtil.getTimestamp();
                }

                // Runs after loading because loadDraft or loadTemplateLayers sets overlapConfig.
                // The colour multiplies the image's pixels and adds nothing.
                if (overlapConfig != null && overlayImage != null)
                    overlayImage.setColorFilter(new LightingColorFilter(overlapConfig.getColor(), 0));

                // Created before any crop or edited photo writes into it.
                File draftDirectory = new File(draftsDir + "/" + draftName + "/");
                if (!draftDirectory.exists()) {
                    draftDirectory.mkdirs();
                }

                // Editors are wired only once the canvas size and the loaded layers exist.
                setupTextEditor();
                setupBackgroundEditor();
                setupColorSliders();
            }
        });
        // These run at once, before the posted block. loadColorPalette(0) fills both colour lists
        // with the palette's first row of ten.
        lastClickTime = System.currentTimeMillis();
        setupColorMenus();
        loadColorPalette(0);
    }

    /**
     * Wires every text editing control. All of them act on selectedText, so they rely on a text
     * being selected while the text editor is visible.
     */
    private void setupTextEditor() {
        // Copies every edit into the selected text. setTextInEdit puts the text into this field
        // after selecting it, which passes through here and writes the same text back.
        etTextEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (selectedText != null) {
                    selectedText.setText(s.toString());
                }
            }
        });

        // Tapping the field returns to typing mode: the style tabs and their panel hide and the
        // edit icon shows.
        etTextEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.iv_text_keyboard).setVisibility(View.GONE);
                findViewById(R.id.iv_text_edit).setVisibility(View.VISIBLE);
                ntbTextEditor.setVisibility(View.GONE);
                findViewById(R.id.swg_text_editor).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.iv_text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextInEdit(false, selectedText);
            }
        });

        // Switches from typing to styling: the controls are synced from the selected text, the
        // keyboard hides and the style tabs and panel show.
        findViewById(R.id.iv_text_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncTextToolbar(selectedText);

                AppUtil.hideKeyboard(EditorActivity.this, etTextEditor);
                findViewById(R.id.iv_text_keyboard).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_text_edit).setVisibility(View.GONE);
                ntbTextEditor.setVisibility(View.VISIBLE);
                findViewById(R.id.swg_text_editor).setVisibility(View.VISIBLE);

                //Put Text Editor above the Keyboard
                findViewById(R.id.swg_text_editor).post(new Runnable() {
                    @Override
                    public void run() {
                        // A text at or above centerY minus 10% of the canvas height keeps the
                        // canvas in place with a 90 dp bottom margin. A lower text pulls the
                        // canvas up by half the screen height less the panel's height. With
                        // canvasHeight 1470 and centerY 800 the limit is 653.
                        if (selectedText.getLayoutY() <= centerY - canvasHeight * 10 / 100) {
                            canvasLayoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(EditorActivity.this, 90));
                        } else {
                            canvasLayoutParams.setMargins(0, -screenHeight / 2 + findViewById(R.id.swg_text_editor).getMeasuredHeight(), 0, 0);
                        }
                        rlContainer.setLayoutParams(canvasLayoutParams);
                    }
                });
            }
        });

        // Back to typing: the keyboard shows and the canvas gets the same margins that
        // setTextInEdit uses for typing.
        findViewById(R.id.iv_text_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.showKeyboard(EditorActivity.this, etTextEditor);

                if (selectedText.getLayoutY() <= centerY - canvasHeight * 10 / 100) {
                    canvasLayoutParams.setMargins(0, 0, 0, 0);
                } else {
                    canvasLayoutParams.setMargins(0, -(screenHeight / 2) + DensityUtil.dpToPx(EditorActivity.this, 90), 0, 0);
                }
                rlContainer.setLayoutParams(canvasLayoutParams);

                ntbTextEditor.setVisibility(View.GONE);
                findViewById(R.id.swg_text_editor).setVisibility(View.GONE);

                findViewById(R.id.iv_text_keyboard).setVisibility(View.GONE);
                findViewById(R.id.iv_text_edit).setVisibility(View.VISIBLE);
            }
        });

        // A light grey background marks the active alignment, and the other two buttons turn
        // white. syncTextToolbar sets the same marking when a text is opened.
        findViewById(R.id.iv_align_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.iv_align_left).setBackgroundResource(R.color.colorLightGrey);
                findViewById(R.id.iv_align_center).setBackgroundResource(R.color.colorWhite);
                findViewById(R.id.iv_align_right).setBackgroundResource(R.color.colorWhite);
                selectedText.setAlign(Layout.Alignment.ALIGN_NORMAL);
            }
        });

        findViewById(R.id.iv_align_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.iv_align_left).setBackgroundResource(R.color.colorWhite);
                findViewById(R.id.iv_align_center).setBackgroundResource(R.color.colorLightGrey);
                findViewById(R.id.iv_align_right).setBackgroundResource(R.color.colorWhite);
                selectedText.setAlign(Layout.Alignment.ALIGN_CENTER);
            }
        });

        findViewById(R.id.iv_align_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.iv_align_left).setBackgroundResource(R.color.colorWhite);
                findViewById(R.id.iv_align_center).setBackgroundResource(R.color.colorWhite);
                findViewById(R.id.iv_align_right).setBackgroundResource(R.color.colorLightGrey);
                selectedText.setAlign(Layout.Alignment.ALIGN_OPPOSITE);
            }
        });

        // Each toggle flips the text's flag and marks its button grey while the flag is on.
        findViewById(R.id.iv_text_underline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedText.isUnderline()) {
                    findViewById(R.id.iv_text_underline).setBackgroundResource(R.color.colorWhite);
                    selectedText.setUnderLine(false);
                } else {
                    findViewById(R.id.iv_text_underline).setBackgroundResource(R.color.colorLightGrey);
                    selectedText.setUnderLine(true);
                }
            }
        });

        findViewById(R.id.iv_text_strikethrough).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedText.isStrikethrough()) {
                    findViewById(R.id.iv_text_strikethrough).setBackgroundResource(R.color.colorWhite);
                    selectedText.setStrikethrough(false);
                } else {
                    findViewById(R.id.iv_text_strikethrough).setBackgroundResource(R.color.colorLightGrey);
                    selectedText.setStrikethrough(true);
                }
            }
        });

        // Wraps the current text in quotes on every tap, so two taps give two pairs.
        findViewById(R.id.iv_quote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedText.setText("\"" + selectedText.getText() + "\"");
            }
        });

        teSeekBars.get(0).setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                try {
                    // Size is stored as a fraction: progress 25 gives 25*3/1000=0.075, the default
                    // size addText uses. The catch absorbs a slide made while no text is selected.
                    selectedText.getFont().setSize(seekParams.progressFloat * 3 / 1000f);
                    selectedText.invalidate();
                } catch (Exception e) {
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        teSeekBars.get(1).setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // The opacity slider runs from 0 to 100 and the text uses 0 to 255, so 50 becomes
                // 50*255/100=127 by integer division.
                selectedText.setOpacity(seekParams.progress * 255 / 100);
                selectedText.invalidate();
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        teSeekBars.get(2).setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Letter spacing takes the slider value unchanged.
                selectedText.setLetterSpacing(seekParams.progress);
                selectedText.invalidate();
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        teSeekBars.get(3).setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Line spacing is twice the slider value, so the default 10 that addText uses
                // shows as 5.
                selectedText.setLineSpacing(seekParams.progress * 2);
                selectedText.invalidate();
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        teSeekBars.get(4).setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Slider 4 (sb_text_padding_left) sets the left padding and slider 5
                // (sb_text_padding_right) the right padding.
                selectedText.setPaddingLeft(seekParams.progress);
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        teSeekBars.get(5).setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                selectedText.setPaddingRight(seekParams.progress);
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // The tab bar is built before the font tabs so both exist when a text is first opened.
        setupTextTabs();

        //Fonts Menu
        fontCategories = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.font_categories)));
        // One tab per category, in the resource array's order. syncTextToolbar finds a text's tab
        // through the index of its category in fontCategories.
        for (int i = 0; i < fontCategories.size(); i++) {
            TabLayout.Tab category = tlFontCategories.newTab();
            category.setText(fontCategories.get(i));
            tlFontCategories.addTab(category);
        }

        // Starts on the default category with the default font marked. Each tab switch replaces it
        // with a new adapter for that category.
        fontAdapter = new FontsAdapter(this, fontProvider.getDefaultCategory(), fontProvider.getFontNames(fontProvider.getDefaultCategory()), fontProvider, fontProvider.getDefaultFontName(), screenWidth);
        rvFontDetail.setAdapter(fontAdapter);
        tlFontCategories.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                fontAdapter = new FontsAdapter(EditorActivity.this, tab.getText().toString(), fontProvider.getFontNames(tab.getText().toString()), fontProvider, fontProvider.getDefaultFontName(), screenWidth);
                rvFontDetail.setAdapter(fontAdapter);
            }
        });

        //Custom Color
        findViewById(R.id.btn_text_custom_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.wg_custom_color).setVisibility(View.VISIBLE);
                findViewById(R.id.wg_custom_color).startAnimation(AnimationUtil.slideInTop);
            }
        });

        //Gradient Colors on Text Tab
        String[] gradient_palette = getResources().getStringArray(R.array.gradient_palette);
        // The text gradient list passes false where the background list passes true.
        // onActivityResult later switches the same flag through setLayerMode.
        tvGradientAdapter = new GradientsAdapter(this, gradient_palette, textGradientType, textGradientDirection, false, screenWidth);
        rvTvGradients.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTvGradients.setAdapter(tvGradientAdapter);

        msgType.setItems(getResources().getStringArray(R.array.directions_menu));
        msgType.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // The spinner position picks the gradient type, and the preview list is rebuilt so
                // its swatches use it.
                textGradientType = gradientTypes[position];
                tvGradientAdapter = new GradientsAdapter(EditorActivity.this, gradient_palette, textGradientType, textGradientDirection, false, screenWidth);
                rvTvGradients.setAdapter(tvGradientAdapter);
            }
        });

        findViewById(R.id.iv_text_gradientH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textGradientDirection = "Horizontal";
                tvGradientAdapter = new GradientsAdapter(EditorActivity.this, gradient_palette, textGradientType, textGradientDirection, false, screenWidth);
                rvTvGradients.setAdapter(tvGradientAdapter);
            }
        });

        findViewById(R.id.iv_text_gradientV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textGradientDirection = "Vertical";
                tvGradientAdapter = new GradientsAdapter(EditorActivity.this, gradient_palette, textGradientType, textGradientDirection, false, screenWidth);
                rvTvGradients.setAdapter(tvGradientAdapter);
            }
        });

        mspTile.setItems(getResources().getStringArray(R.array.tile_modes_menu));
        mspTile.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // The position maps through tileModeNames to a Shader.TileMode, then the current
                // pattern is reapplied. With no pattern chosen yet this shows the select-pattern
                // hint.
                switch (tileModeNames[position]) {
                    case "Clamp":
                        tileMode = Shader.TileMode.CLAMP;
                        break;
                    case "Mirror":
                        tileMode = Shader.TileMode.MIRROR;
                        break;
                    case "Repeat":
                        tileMode = Shader.TileMode.REPEAT;
                        break;
                }
                setTextPattern(patternPath);
            }
        });

        mspRepeat.setItems(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        mspRepeat.setSelectedIndex(repeatCount - 1);
        mspRepeat.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Integer item) {
                // Position 0 means one repeat, so position p gives p+1 repeats.
                repeatCount = position + 1;
                setTextPattern(patternPath);
            }
        });

        findViewById(R.id.btn_text_bg_options_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.ssswg_text_bg_options).startAnimation(AnimationUtil.slideOutTop);
                findViewById(R.id.ssswg_text_bg_options).setVisibility(View.GONE);
            }
        });

        // Opens the text pattern options panel with a slide from the top. The close button above
        // reverses it.
        findViewById(R.id.btn_text_bg_options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.ssswg_text_bg_options).setVisibility(View.VISIBLE);
                findViewById(R.id.ssswg_text_bg_options).startAnimation(AnimationUtil.slideInTop);
            }
        });

    }

    /**
     * Copies the text's alignment, decorations, slider values and font into the controls so they
     * show its current state before the user changes anything.
     */
    private void syncTextToolbar(TextStickerView txt) {
        switch (txt.getAlign()) {
            case ALIGN_NORMAL:
                findViewById(R.id.iv_align_left).setBackgroundResource(R.color.colorLightGrey);
                findViewById(R.id.iv_align_center).setBackgroundResource(R.color.colorWhite);
                findViewById(R.id.iv_align_right).setBackgroundResource(R.color.colorWhite);
                break;
            case ALIGN_CENTER:
                findViewById(R.id.iv_align_left).setBackgroundResource(R.color.colorWhite);
                findViewById(R.id.iv_align_center).setBackgroundResource(R.color.colorLightGrey);
                findViewById(R.id.iv_align_right).setBackgroundResource(R.color.colorWhite);
                break;
            case ALIGN_OPPOSITE:
                findViewById(R.id.iv_align_left).setBackgroundResource(R.color.colorWhite);
                findViewById(R.id.iv_align_center).setBackgroundResource(R.color.colorWhite);
                findViewById(R.id.iv_align_right).setBackgroundResource(R.color.colorLightGrey);
                break;
        }

        //Set Underline
        if (txt.isUnderline()) {
            findViewById(R.id.iv_text_underline).setBackgroundResource(R.color.colorLightGrey);
        } else {
            findViewById(R.id.iv_text_underline).setBackgroundResource(R.color.colorWhite);
        }

        //Set Strikethrough
        if (txt.isStrikethrough()) {
            findViewById(R.id.iv_text_strikethrough).setBackgroundResource(R.color.colorLightGrey);
        } else {
            findViewById(R.id.iv_text_strikethrough).setBackgroundResource(R.color.colorWhite);
        }

        // These invert the slider formulas, so size 0.075 shows as 0.075*1000/3=25 and line
        // spacing 10 shows as 5.
        teSeekBars.get(0).setProgress(txt.getFont().getSize() * 1000 / 3f); //Size
        teSeekBars.get(1).setProgress(txt.getOpacity() * 100 / 255); //Opacity
        teSeekBars.get(2).setProgress(txt.getLetterSpacing()); //Letter Spacing
        teSeekBars.get(3).setProgress(txt.getLineSpacing() / 2f); //Line Spacing
        teSeekBars.get(4).setProgress(txt.getPaddingLeft()); //Padding Left
        teSeekBars.get(5).setProgress(txt.getPaddingRight()); //Padding Right

        // Selecting the tab may fire onTabSelected, which builds an adapter marking the default
        // font. The adapter built below replaces it with one that marks the text's own font.
        tlFontCategories.getTabAt(fontCategories.indexOf(txt.getFont().getCategory())).select();

        fontAdapter = new FontsAdapter(EditorActivity.this, txt.getFont().getCategory(), fontProvider.getFontNames(txt.getFont().getCategory()), fontProvider, txt.getFont().getName(), screenWidth);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        int selectedPosition = fontProvider.getFontIndex(txt.getFont().getCategory(), txt.getFont().getName());
        // Scrolls the text's font near the middle: half the screen less half an item width
        // (screen/3.5) less 6 dp. On a 1080 px screen at 3x density that is 540-154-18=368 px.
        linearLayoutManager.scrollToPositionWithOffset(selectedPosition, screenWidth / 2 - (int) (screenWidth / 3.5) / 2 - DensityUtil.dpToPx(EditorActivity.this, 6));
        rvFontDetail.setLayoutManager(linearLayoutManager);
        rvFontDetail.setAdapter(fontAdapter);
    }

    /**
     * Deletes files in the draft folder that the draft no longer references. Paths listed by the
     * draft's photos and videos are kept, as is any path containing thumb, and a path counts as
     * used only on an exact string match. draft must be loaded or freshly written before this
     * runs.
     */
    private void deleteUnusedFiles() {
        ArrayList<String> filesList = AppUtil.listFiles(draftsDir + "/" + draftName + "/");
        ArrayList<String> usedFilesList = new ArrayList<>();

        for (Draft.PhotoItem photo : draft.photos) {
            usedFilesList.add(photo.path);
        }
        for (Draft.VideoItem video : draft.videos) {
            usedFilesList.add(video.path);
        }

        for (String filePath : filesList) {
            if (!filePath.contains("thumb") && !usedFilesList.contains(filePath) && new File(filePath).exists()) {
                new File(filePath).delete();
            }
        }
    }

    /**
     * Requests an interstitial with a test device entry. initInterstitialAd calls it at start and
     * after every close, so a new ad is ready for the next export.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Wires the background editor: its tab bar, custom colour panel, gradient list with type and
     * direction, and the scale and blur sliders for a photo background.
     */
    private void setupBackgroundEditor() {

        setupBackgroundTabs();
        findViewById(R.id.btn_bg_custom_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.wg_custom_color).setVisibility(View.VISIBLE);
                findViewById(R.id.wg_custom_color).startAnimation(AnimationUtil.slideInTop);
            }
        });

        findViewById(R.id.btn_custom_color_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.wg_custom_color).startAnimation(AnimationUtil.slideOutTop);
                findViewById(R.id.wg_custom_color).setVisibility(View.GONE);
            }
        });

        //Gradient Colors
        String[] gradient_palette = getResources().getStringArray(R.array.gradient_palette);
        // The background gradient list is built with the flag true, where the text list passes
        // false.
        bgGradientAdapter = new GradientsAdapter(this, gradient_palette, bgGradientType, bgGradientDirection, true, screenWidth);
        rvBgGradients.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvBgGradients.setAdapter(bgGradientAdapter);

        msgBgType.setItems(getResources().getStringArray(R.array.directions_menu));
        msgBgType.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                bgGradientType = gradientTypes[position];
                bgGradientAdapter = new GradientsAdapter(EditorActivity.this, gradient_palette, bgGradientType, bgGradientDirection, true, screenWidth);
                rvBgGradients.setAdapter(bgGradientAdapter);
            }
        });

        findViewById(R.id.iv_bg_gradientH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgGradientDirection = "Horizontal";
                bgGradientAdapter = new GradientsAdapter(EditorActivity.this, gradient_palette, bgGradientType, bgGradientDirection, true, screenWidth);
                rvBgGradients.setAdapter(bgGradientAdapter);
            }
        });

        findViewById(R.id.iv_bg_gradientV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgGradientDirection = "Vertical";
                bgGradientAdapter = new GradientsAdapter(EditorActivity.this, gradient_palette, bgGradientType, bgGradientDirection, true, screenWidth);
                rvBgGradients.setAdapter(bgGradientAdapter);
            }
        });

        // Scale starts at 1 for progress 0, and progress 50 gives 1.5 on both axes. loadDraft and
        // loadTemplateLayers set the slider back with (scale - 1) * 100.
        bgSeekBars.get(0).setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                ivBackground.setScaleX((seekParams.progress / 100f) + 1);
                ivBackground.setScaleY((seekParams.progress / 100f) + 1);
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // onSeeking does nothing. The blur is applied only in onStopTrackingTouch, which
        // reloads the whole image from bgPhoto.
        bgSeekBars.get(1).setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                BitmapUtils.loadBlurredImage(EditorActivity.this, bgPhoto, seekBar.getProgress(), ivBackground);
            }
        });

        findViewById(R.id.btn_bg_options_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.ssswg_bg_options).startAnimation(AnimationUtil.slideOutTop);
                findViewById(R.id.ssswg_bg_options).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.btn_bg_options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bgPhoto is non-null only while a photo background is active, because
                // setCanvasBackground clears it for colour and gradient.
                if (bgPhoto != null) {
                    findViewById(R.id.ssswg_bg_options).setVisibility(View.VISIBLE);
                    findViewById(R.id.ssswg_bg_options).startAnimation(AnimationUtil.slideInTop);
                } else {
                    Toast.makeText(EditorActivity.this, getString(R.string.MSG_SELECT_PATTERN), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Three tabs switch between the colour, gradient and pattern panels. Selecting the pattern tab
     * fetches the background categories again every time.
     */
    private void setupBackgroundTabs() {
        ArrayList<NavigationTabBar.Model> models = new ArrayList<>();

        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.icon_text_color),
                        getResources().getColor(R.color.colorGrey)).build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.icon_text_gradient),
                        getResources().getColor(R.color.colorGrey)
                ).build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.icon_text_texture),
                        getResources().getColor(R.color.colorGrey)
                ).build()
        );

        ntbBgEditor.setModels(models);
        ntbBgEditor.setModelIndex(0);
        // Each tab gets 60 dp, so the three tabs make the bar 180 dp wide.
        ntbBgEditor.getLayoutParams().width = models.size() * DensityUtil.dpToPx(this, 60);
        ntbBgEditor.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(NavigationTabBar.Model model, int index) {
                switch (index) {
                    case 0:
                        findViewById(R.id.sswg_bg_color).setVisibility(View.VISIBLE);
                        findViewById(R.id.sswg_bg_gradient).setVisibility(View.GONE);
                        findViewById(R.id.sswg_bg_pattern).setVisibility(View.GONE);
                        break;
                    case 1:
                        findViewById(R.id.sswg_bg_color).setVisibility(View.GONE);
                        findViewById(R.id.sswg_bg_gradient).setVisibility(View.VISIBLE);
                        findViewById(R.id.sswg_bg_pattern).setVisibility(View.GONE);
                        break;
                    case 2:
                        ApiController.fetchBgCategories(EditorActivity.this, prefs);

                        findViewById(R.id.sswg_bg_color).setVisibility(View.GONE);
                        findViewById(R.id.sswg_bg_gradient).setVisibility(View.GONE);
                        findViewById(R.id.sswg_bg_pattern).setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onEndTabSelected(NavigationTabBar.Model model, int index) {

            }
        });
    }

    private void setupColorMenus() {
        ArrayList<String[]> colorGroups = new ArrayList<>();

        //Every palette row of ten gives the colors at offsets 3, 5 and 7
        int index0 = 3;
        int index1 = 5;
        int index2 = 7;

        String[] colorGroup = new String[3];
        // The loop starts at index 1 and closes a group only at offset 7 of a row. A 30-colour
        // palette yields three groups: 3/5/7, 13/15/17 and 23/25/27. A final row too short to
        // reach its offset 7 adds nothing.
        for (int x = 1; x < colorPalette.length; x++) {
            if (x == index0) {
                colorGroup[0] = colorPalette[x];
                index0 += 10;
            }
            if (x == index1) {
                colorGroup[1] = colorPalette[x];
                index1 += 10;
            }
            if (x == index2) {
                colorGroup[2] = colorPalette[x];
                index2 += 10;
                colorGroups.add(colorGroup);
                colorGroup = new String[3];
            }
        }
        colorMenuAdapter = new PalettesAdapter(this, colorGroups, true, screenWidth);
        rvBgColorsMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvBgColorsMenu.setAdapter(colorMenuAdapter);

        rvTvColorsMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Both colour menus share one adapter, so both show the same groups.
        rvTvColorsMenu.setAdapter(colorMenuAdapter);
    }

    /**
     * Outside initialisation this deselects the previous sticker, stores the given one as selected
     * even when isInEdit is false, and then sets its edit state. isInEdit true needs a non-null
     * sticker. During initialisation it only clears edit mode.
     */
    private void setStickerInEdit(boolean isInEdit, StickerWidget sticker) {
        if (!isInitializing) {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
            selectedSticker = sticker;

            if (isInEdit) {
                sticker.setInEdit(true);
            } else {
                if (sticker != null) {
                    sticker.setInEdit(false);
                }
            }
        } else {
            if (sticker != null) sticker.setInEdit(false);
        }
    }

    private void setupColorSliders() {
        // A three-element array lets the three listeners share and change one colour, starting at
        // white. Each slide formats it as lowercase hex, so 255, 128, 0 gives #ff8000. The colour
        // goes to the selected text while the text editor shows, and to the canvas background
        // otherwise.
        int[] newColor = {255, 255, 255};
        //Sliders
        ((IndicatorSeekBar) findViewById(R.id.sb_red)).setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                newColor[0] = seekParams.progress;
                if (wgTextEditor.isShown()) {
                    setTextColor(String.format("#%02x%02x%02x", newColor[0], newColor[1], newColor[2]));
                } else {
                    setCanvasBackground(String.format("#%02x%02x%02x", newColor[0], newColor[1], newColor[2]), null, null);
                }
            }
        });
        ((IndicatorSeekBar) findViewById(R.id.sb_green)).setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                newColor[1] = seekParams.progress;
                if (wgTextEditor.isShown()) {
                    setTextColor(String.format("#%02x%02x%02x", newColor[0], newColor[1], newColor[2]));
                } else {
                    setCanvasBackground(String.format("#%02x%02x%02x", newColor[0], newColor[1], newColor[2]), null, null);
                }
            }
        });
        ((IndicatorSeekBar) findViewById(R.id.sb_blue)).setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                newColor[2] = seekParams.progress;
                if (wgTextEditor.isShown()) {
                    setTextColor(String.format("#%02x%02x%02x", newColor[0], newColor[1], newColor[2]));
                } else {
                    setCanvasBackground(String.format("#%02x%02x%02x", newColor[0], newColor[1], newColor[2]), null, null);
                }
            }
        });
    }

    private void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_2));
        // Loading again when an ad closes keeps one ad ready for the next save.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });
        loadAd();
    }

    /**
     * Walks the template tree depth first, tagging each PhotoView and JzvdStd with a running
     * counter, registering their control groups and click listeners, and on a first draft load
     * filling them from the draft. isReload skips the draft restore, so a rebind keeps the media
     * already shown.
     */
    private void setupMediaViews(ViewGroup view, boolean isReload) {
        for (int index = 0; index < view.getChildCount(); index++) {
            final View child = view.getChildAt(index);
            if (child instanceof ShapeOfView) {
                ShapeOfView shapeOfView = (ShapeOfView) child;
                shapeOfView.setDrawingCacheEnabled(false);
                shapeOfView.buildDrawingCache(false);

                // A ShapeOfView's second child that is not shown at this moment is kept in
                // hiddenViews for the mask snapshot in captureLayers.
                if (shapeOfView.getChildCount() > 1) {
                    if (!shapeOfView.getChildAt(1).isShown()) {
                        hiddenViews.add(shapeOfView.getChildAt(1));
                    }
                }
            }
            if (child instanceof PhotoView) {
                final PhotoView photoView = (PhotoView) child;
                photoView.setTag(photoCounter);
                photoCounter++;

                // The tag string is looked up among the draft's photo ids. Its index also picks
                // the draft item, whose stored file is decoded and shown in the slot.
                if (!isReload && isDraft && photoIds.contains(photoView.getTag().toString())) {
                    String photoPath = draft.photos.get(photoIds.indexOf(photoView.getTag().toString())).path;
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath, null);
                    photos.add(photoView);
                    photoView.setTouchEnabled(true, false);
                    photoView.setFitEnabled(true);
                    photoView.setCenterCropScaleType(true);
                    photoView.setPhoto(bitmap);
                    photoView.setPhotoPath(photoPath);
                    photoView.setVisibility(View.VISIBLE);
                }

                // The slot frame sits three levels above the photo. Child 2 of the frame holds the
                // control groups, 0 for photos and 1 for videos, and child 1 is the placeholder
                // that delete shows again.
                final ViewGroup frame = (ViewGroup) ((ViewGroup) photoView.getParent()).getParent().getParent();
                final ViewGroup controls = (ViewGroup) ((ViewGroup) frame.getChildAt(2)).getChildAt(0);
                containers.add(controls);
                // The photo takes the rotation of the template layout that has the same index as
                // its frame.
                for (int i = 0; i < frames.size(); i++) {
                    if (frames.get(i).equals(frame)) {
                        photoView.setPhotoRotation(template.layouts.get(i).rotation);
                    }
                }

                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while isTransitioning is set. Otherwise other slots'
                        // controls hide, text and sticker selections clear, and this slot's
                        // controls toggle.
                        if (!isTransitioning) {
                            throttleClick();
                            hideOtherGroups(controls);
                            setTextInEdit(false, selectedText);
                            setStickerInEdit(false, selectedSticker);

                            selectedPhoto = photoView;
                            if (controls.isShown()) {
                                controls.setVisibility(View.GONE);
                            } else {

                                FloatingActionButton btnDelete = (FloatingActionButton) controls.getChildAt(0);
                                FloatingActionButton btnFilter = (FloatingActionButton) controls.getChildAt(1);
                                controls.setVisibility(View.VISIBLE);

                                // Delete empties the slot: the photo leaves photos and is cleared,
                                // its view and controls hide and the placeholder shows again, so
                                // save will ask for the slot to be filled.
                                btnDelete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        throttleClick();
                                        if (selectedPhoto == null) return;
                                        photos.remove(selectedPhoto);
                                        selectedPhoto.clearPhoto();
                                        controls.setVisibility(View.INVISIBLE);
                                        frame.getChildAt(1).setVisibility(View.VISIBLE);
                                        selectedPhoto.setVisibility(View.INVISIBLE);
                                        selectedPhoto = null;
                                    }
                                });

                                // Opens the filter screen on the slot's current photo when both
                                // storage permissions are granted; without them the tap does
                                // nothing.
                                controls.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (AppUtil.hasPermission(EditorActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) && AppUtil.hasPermission(EditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            findViewById(R.id.fl_fragment).setVisibility(View.VISIBLE);
                                            showFragment(FiltersFrag.newInstance(selectedPhoto.getPhoto()), R.id.fl_fragment, 0, 0);
                                        }

                                    }
                                });
                                controls.getChildAt(1).setVisibility(View.INVISIBLE);
                            }
                        }

                    }
                });
            }
            // Videos follow the photo case but use control group 1. A first draft load restores
            // the path, a mini thumbnail and the muted flag together with the matching mute icon.
            if (child instanceof JzvdStd) {
                final JzvdStd video = (JzvdStd) child;
                video.setTag(videoCounter);
                videoCounter++;

                final ViewGroup frame = (ViewGroup) ((ViewGroup) video.getParent()).getParent().getParent();        //Player wrapper
                final ViewGroup controls = (ViewGroup) ((ViewGroup) frame.getChildAt(2)).getChildAt(1);         //Controls wrapper
                containers.add(controls);

                if (!isReload && isDraft && videoIds.contains(video.getTag().toString())) {
                    String videoPath = draft.videos.get(videoIds.indexOf(video.getTag().toString())).path;
                    videos.add(video);
                    video.setVideoPath(this, videoPath);
                    video.setUp(videoPath, "", JzvdStd.SCREEN_NORMAL);
                    video.thumbImageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND));
                    video.setVisibility(View.VISIBLE);

                    FloatingActionButton btnMute = (FloatingActionButton) controls.getChildAt(2);
                    if (draft.videos.get(videoIds.indexOf(video.getTag().toString())).muted) {
                        video.setVideoMuted(true);
                        btnMute.setImageResource(R.drawable.icon_volume_off);
                    } else {
                        video.setVideoMuted(false);
                        btnMute.setImageResource(R.drawable.icon_volume_up);
                    }
                }

                // Selecting a video makes its play button the one reset and onPause update. The
                // mute icon is refreshed from the video's flag before the controls toggle.
                video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTransitioning) {
                            hideOtherGroups(controls);
                            setTextInEdit(false, selectedText);
                            setStickerInEdit(false, selectedSticker);
                            selectedVideo = (JzvdStd) v;

                            FloatingActionButton deleteButton = (FloatingActionButton) controls.getChildAt(0);
                            FloatingActionButton playButton = (FloatingActionButton) controls.getChildAt(1);
                            FloatingActionButton muteButton = (FloatingActionButton) controls.getChildAt(2);
                            videoActionButton = playButton;
                            if (selectedVideo.isVideoMuted()) {
                                muteButton.setImageResource(R.drawable.icon_volume_off);
                            } else {
                                muteButton.setImageResource(R.drawable.icon_volume_up);
                            }
                            if (controls.isShown()) {
                                controls.setVisibility(View.INVISIBLE);
                            } else {
                                controls.setVisibility(View.VISIBLE);
                                deleteButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        throttleClick();
                                        playButton.setImageResource(R.drawable.icon_play_filled);
                                        videos.remove(selectedVideo);
                                        controls.setVisibility(View.INVISIBLE);
                                        frame.getChildAt(1).setVisibility(View.VISIBLE);
                                        selectedVideo.setVisibility(View.INVISIBLE);
                                        selectedVideo.setVideoPath(EditorActivity.this, null);
                                        // The same playing and preparing states that the play
                                        // button's second branch and save() check.
                                        if (selectedVideo.state == JzvdStd.STATE_PLAYING || selectedVideo.state == JzvdStd.STATE_PREPARING || selectedVideo.state == JzvdStd.STATE_PREPARING_CHANGE_URL) {
                                            selectedVideo.pauseVideo();
                                        }
                                        selectedVideo = null;
                                    }
                                });
                                playButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Paused, normal and completed videos switch the icon to
                                        // pause and start. Playing and preparing ones switch it to
                                        // play and pause. Any other state leaves both alone.
                                        if (selectedVideo.state == JzvdStd.STATE_PAUSE || selectedVideo.state == JzvdStd.STATE_NORMAL || selectedVideo.state == JzvdStd.STATE_AUTO_COMPLETE) {
                                            playButton.setImageResource(R.drawable.icon_pause_filled);
                                            selectedVideo.startVideo();
                                        } else if (selectedVideo.state == JzvdStd.STATE_PLAYING || selectedVideo.state == JzvdStd.STATE_PREPARING || selectedVideo.state == JzvdStd.STATE_PREPARING_CHANGE_URL) {
                                            playButton.setImageResource(R.drawable.icon_play_filled);
                                            selectedVideo.pauseVideo();
                                        }
                                    }
                                });
                                // Mute changes both the player and the stored flag. The flag is
                                // what SaveTask writes and what exportMedia checks before it takes
                                // the video's audio.
                                muteButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (selectedVideo.isVideoMuted()) {
                                            selectedVideo.unmute();
                                            selectedVideo.setVideoMuted(false);
                                            muteButton.setImageResource(R.drawable.icon_volume_up);
                                        } else {
                                            selectedVideo.mute();
                                            selectedVideo.setVideoMuted(true);
                                            muteButton.setImageResource(R.drawable.icon_volume_off);
                                        }
                                    }
                                });

                                // Completion or a pause from the player sets the button back to
                                // play.
                                video.setOperationListener(new JzvdStd.OperationListener() {
                                    @Override
                                    public void onAutoCompletion() {
                                        playButton.setImageResource(R.drawable.icon_play_filled);
                                    }

                                    @Override
                                    public void onPause() {
                                        playButton.setImageResource(R.drawable.icon_play_filled);
                                    }
                                });

                            }
                        }
                    }
                });
            }

            // A second pass over video players wires the slot's placeholder. Here the frame is the
            // player's direct parent, holding the photo at 0 and the video at 1, and the container
            // two levels up is the slot frame used above. So only slots with a video player get
            // the media picker on their placeholder.
            if (child instanceof JzvdStd) {
                JzvdStd videoView = (JzvdStd) child;
                final ViewGroup frame = (ViewGroup) videoView.getParent();        //Player wrapper
                final ViewGroup container = (ViewGroup) ((ViewGroup) frame.getParent()).getParent();  //Container

                if (container.getChildAt(1) instanceof RelativeLayout) {
                    container.getChildAt(1).setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (!isTransitioning) {
                                throttleClick();
                                hideOtherGroups(null);
                                selectedContainer = (RelativeLayout) container.getChildAt(1);        //Get the Overlapping layout
                                setTextInEdit(false, selectedText);
                                setStickerInEdit(false, selectedSticker);

                                selectedPhoto = (PhotoView) frame.getChildAt(0);        //Get the photo view
                                selectedVideo = (JzvdStd) frame.getChildAt(1);        //Get the video view

                                // The placeholder's measured size becomes outputSize, later used
                                // as the crop size for whatever is picked.
                                outputSize = AppUtil.getOutputSize(selectedContainer.getMeasuredWidth(), selectedContainer.getMeasuredHeight());        //Get output size

                                // Opens the gallery for a single item. The result arrives in
                                // onActivityResult with request code 0.
                                Intent intent = new Intent(EditorActivity.this, Gallery.class);
                                intent.putExtra("title", "Select media");
                                intent.putExtra("mode", 0);
                                intent.putExtra("maxSelection", 1);
                                startActivityForResult(intent, 0);
                                // Pauses any playing video before the picker covers the editor.
                                reset();
                            }
                        }
                    });
                }

                // A slot already showing a photo or a video hides its placeholder.
                if (frame.getChildAt(0).isShown() || videoView.isShown()) {
                    container.getChildAt(1).setVisibility(View.INVISIBLE);
                }

            } else if (child instanceof ViewGroup) {
                // Every other ViewGroup is descended into. Video players are not, because the
                // branch above takes them.
                setupMediaViews((ViewGroup) child, isReload);
            }
        }
    }

    /**
     * For each layout marked hasBackground, gives its frame's shape a white fill with the layout's
     * stroke colour, stroke width and corner radii. Layout i and frame i are paired by index.
     */
    private void applyShapeBackgrounds() {
        for (int i = 0; i < frames.size(); i++) {
            if (template.layouts.get(i).hasBackground) {
                ViewGroup container = (ViewGroup) frames.get(i);
                if (container.getChildAt(0) instanceof ShapeOfView) {

                    ShapeOfView shapeOfView = (ShapeOfView) container.getChildAt(0);
                    shapeOfView.setDrawable(AppUtil.createShapeDrawable(this, getResources().getColor(R.color.colorWhite), template.layouts.get(i).strokeColor, template.layouts.get(i).strokeWidth, template.layouts.get(i).radiusX, template.layouts.get(i).radiusY));
                }
            }
        }
    }

    /**
     * Six tabs each show one text panel: alignment, adjustments, font, colour, gradient and
     * pattern. The pattern tab fetches background categories each time it is picked, because text
     * patterns use the same background lists.
     */
    private void setupTextTabs() {

        ArrayList<NavigationTabBar.Model> models = new ArrayList<>();

        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.icon_text_align),
                        getResources().getColor(R.color.colorGrey)).build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.icon_text_adjust),
                        getResources().getColor(R.color.colorGrey)).build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.icon_text_font),
                        getResources().getColor(R.color.colorGrey)).build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.icon_text_color),
                        getResources().getColor(R.color.colorGrey)).build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.icon_text_gradient),
                        getResources().getColor(R.color.colorGrey)).build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.icon_text_texture),
                        getResources().getColor(R.color.colorGrey)).build()
        );

        ntbTextEditor.setModels(models);
        ntbTextEditor.setModelIndex(0);
        // Each tab gets 35 dp, so the six tabs make the bar 210 dp wide.
        ntbTextEditor.getLayoutParams().width = models.size() * DensityUtil.dpToPx(this, 35);
        ntbTextEditor.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(NavigationTabBar.Model model, int index) {
                switch (index) {
                    case 0:
                        findViewById(R.id.sswg_text_align).setVisibility(View.VISIBLE);
                        findViewById(R.id.sswg_text_adjust).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_font).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_color).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_gradient).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_pattern).setVisibility(View.GONE);
                        break;
                    case 1:
                        findViewById(R.id.sswg_text_align).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_adjust).setVisibility(View.VISIBLE);
                        findViewById(R.id.sswg_text_font).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_color).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_gradient).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_pattern).setVisibility(View.GONE);
                        break;
                    case 2:
                        findViewById(R.id.sswg_text_align).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_adjust).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_font).setVisibility(View.VISIBLE);
                        findViewById(R.id.sswg_text_color).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_gradient).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_pattern).setVisibility(View.GONE);
                        break;
                    case 3:
                        findViewById(R.id.sswg_text_align).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_adjust).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_font).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_color).setVisibility(View.VISIBLE);
                        findViewById(R.id.sswg_text_gradient).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_pattern).setVisibility(View.GONE);
                        break;
                    case 4:
                        findViewById(R.id.sswg_text_align).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_adjust).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_font).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_color).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_gradient).setVisibility(View.VISIBLE);
                        findViewById(R.id.sswg_text_pattern).setVisibility(View.GONE);
                        break;
                    case 5:
                        ApiController.fetchBgCategories(EditorActivity.this, prefs);

                        findViewById(R.id.sswg_text_align).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_adjust).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_font).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_color).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_gradient).setVisibility(View.GONE);
                        findViewById(R.id.sswg_text_pattern).setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onEndTabSelected(NavigationTabBar.Model model, int index) {

            }
        });
    }

    //Blocks media clicks for a moment, then rebinds the template's media views, as a reload: a
    //draft's media are restored once, when the draft loads
    private void scheduleMenuHide() {
        // The counters restart so the rebind hands out the same tags, in the same traversal order,
        // that photos, videos and the draft already use.
        photoCounter = 0;
        videoCounter = 0;
        // Media taps stay blocked until the posted runnable clears the flag 1.5 s later.
        isTransitioning = true;
        hideMenuRunnable = new Runnable() {
            @Override
            public void run() {
                isTransitioning = false;
                setupMediaViews(templateRoot, true);
            }
        };
        handler.postDelayed(hideMenuRunnable, 1500);
    }

    /**
     * Pauses the playing and preparing videos when a slot opens the media picker over the editor,
     * as onPause does when the app goes to the background.
     */
    private void reset() {
        for (JzvdStd video : videos) {
            if (video.state == JzvdStd.STATE_PLAYING || video.state == JzvdStd.STATE_PREPARING || video.state == JzvdStd.STATE_PREPARING_CHANGE_URL) {
                video.pauseVideo();
                if (videoActionButton != null) videoActionButton.setImageResource(R.drawable.icon_play_filled);
            }
        }
    }

    /**
     * Rebuilds the editor from a saved draft JSON whose path arrives in the savePath extra. Any
     * exception is printed and closes the editor.
     */
    private void loadDraft() {
        //Get data from draft saved file
        try {
            Gson gson = new Gson();
            draft = gson.fromJson(AppUtil.readStream(new FileInputStream(new File(getIntent().getStringExtra("savePath")))), Draft.class);

            // Ids are gathered before setupMediaViews, which matches slot tags against them to
            // restore media.
            for (Draft.PhotoItem photo : draft.photos) {
                photoIds.add(photo.id);
            }

            for (Draft.VideoItem video : draft.videos) {
                videoIds.add(video.id);
            }

            setupMediaViews(templateRoot, false);
            // The draft's own folder name is taken here, so the folder initEditor ensures
            // afterwards, and every later save, is the draft's existing media folder.
            draftName = draft.draftName;

            overlayConfigs = draft.texts;
            if (overlayConfigs != null) {
                for (int i = 0; i < overlayConfigs.size(); i++) {
                    ShaderSettings textFont = new ShaderSettings();
                    textFont.setColor(overlayConfigs.get(i).color);
                    textFont.setSize(overlayConfigs.get(i).size);
                    textFont.setCategory(overlayConfigs.get(i).fontCategory);
                    textFont.setName(overlayConfigs.get(i).fontName);

                    // The gradient is stored as one space-separated string and split back into
                    // colours here.
                    textFont.setGradient(AppUtil.split(overlayConfigs.get(i).gradient, " "));
                    textFont.setGradientType(overlayConfigs.get(i).gradientType);
                    textFont.setLinearDirection(overlayConfigs.get(i).linearDirection);

                    textFont.setPatternPath(overlayConfigs.get(i).patternPath);
                    textFont.setPatternMode(overlayConfigs.get(i).patternMode);
                    textFont.setPatternRepeats(overlayConfigs.get(i).patternRepeats);

                    // Saved alignments are Layout.Alignment constant names; any other value keeps
                    // ALIGN_CENTER.
                    Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
                    switch (overlayConfigs.get(i).align) {
                        case "ALIGN_OPPOSITE":
                            align = Layout.Alignment.ALIGN_OPPOSITE;
                            break;
                        case "ALIGN_NORMAL":
                            align = Layout.Alignment.ALIGN_NORMAL;
                            break;
                        case "ALIGN_CENTER":
                            align = Layout.Alignment.ALIGN_CENTER;
                            break;
                    }

                    // When either padding exceeds 100, both are rescaled by 200 / canvasWidth: 300
                    // on a 900 px canvas becomes 66.
                    if (overlayConfigs.get(i).paddingLeft > 100 || overlayConfigs.get(i).paddingRight > 100) {
                        overlayConfigs.get(i).paddingLeft = overlayConfigs.get(i).paddingLeft * 200 / canvasWidth;
                        overlayConfigs.get(i).paddingRight = overlayConfigs.get(i).paddingRight * 200 / canvasWidth;
                    }

                    addTextWidget(overlayConfigs.get(i).id, overlayConfigs.get(i).text, textFont,
                            overlayConfigs.get(i).layoutX, overlayConfigs.get(i).layoutY,
                            overlayConfigs.get(i).rotate, overlayConfigs.get(i).scale,
                            overlayConfigs.get(i).paddingLeft, overlayConfigs.get(i).paddingRight,
                            align, overlayConfigs.get(i).opacity, overlayConfigs.get(i).underline, overlayConfigs.get(i).strikethrough, overlayConfigs.get(i).letterSpacing, overlayConfigs.get(i).lineSpacing);
                }

                // Stickers and the background are restored inside the texts check, so they are
                // applied only when the draft has a texts list.
                stickerConfigs = draft.stickers;
                for (Draft.StickerItem sticker : stickerConfigs) {
                    addStickerWidget(sticker.path, sticker.layoutX, sticker.layoutY, sticker.scale, sticker.rotate, sticker.id);
                }

                bgColor = draft.backgroundColor;
                gradientColors = draft.backgroundGradient;
                bgPhoto = draft.backgroundPhoto;
                // Colour wins over gradient and gradient over photo; only the first non-null one
                // is applied.
                if (bgColor != null) {
                    ivBackground.setVisibility(View.GONE);
                    vBgColor.setBackgroundColor(Color.parseColor(bgColor));
                } else if (gradientColors != null) {
                    ivBackground.setVisibility(View.GONE);
                    bgGradientType = draft.gradientType;
                    bgGradientDirection = draft.gradientLinearDirection;
                    setCanvasBackground(null, gradientColors, null);
                } else if (bgPhoto != null) {
                    ivBackground.setVisibility(View.VISIBLE);
                    BitmapUtils.loadBlurredImage(EditorActivity.this, bgPhoto, bgSeekBars.get(1).getProgress(), ivBackground);
                    ivBackground.setScaleX(draft.photoScale);
                    ivBackground.setScaleY(draft.photoScale);
                    // Scale 1.5 puts the scale slider at 50, and the blur slider takes the saved
                    // value.
                    bgSeekBars.get(0).setProgress((draft.photoScale - 1) * 100);
                    bgSeekBars.get(1).setProgress(draft.photoBlur);
                }
            }

            // Only templates with an overlap frame take the saved colour effect.
            if (hasOverlap) {
                overlapConfig = draft.overlayColorEffect;
            }

            // A fully transparent colour with alpha position 0 is replaced by the same white
            // default that editOverlap uses.
            if (overlapConfig != null && overlapConfig.getColor() == Color.TRANSPARENT && overlapConfig.getAlphaPosition() == 0) {
                overlapConfig = new ColorEffect(Color.WHITE, 0, 50, 0);
            }

            // After the frame backgrounds are applied, isInitializing turns false so selections
            // from now on take effect.
            applyShapeBackgrounds();
            isInitializing = false;

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Fills a fresh edit from the template: binds the slots, adds every template text positioned
     * relative to the canvas, applies the background, and picks the overlap effect.
     */
    private void loadTemplateLayers() {

        //Bind photo and video frames
        setupMediaViews(templateRoot, false);
        //Texts
        textConfigs = template.texts;
        // Texts are added in template order, which matters because an anchored text looks up an
        // earlier text by index.
        for (int index = 0; index < textConfigs.size(); index++) {
            ShaderSettings textFont = new ShaderSettings();
            // Template colours are strings to parse, unlike draft colours, which arrive already as
            // numbers.
            textFont.setColor(Color.parseColor(textConfigs.get(index).color));
            textFont.setSize(textConfigs.get(index).size);
            textFont.setCategory(textConfigs.get(index).fontCategory);
            textFont.setName(textConfigs.get(index).fontName);

            textFont.setGradient(AppUtil.split(textConfigs.get(index).gradient, " "));
            textFont.setGradientType(textConfigs.get(index).gradientType);
            textFont.setLinearDirection(textConfigs.get(index).linearDirection);

            textFont.setPatternPath(textConfigs.get(index).patternPath);
            textFont.setPatternMode(textConfigs.get(index).patternMode);
            textFont.setPatternRepeats(textConfigs.get(index).patternRepeats);

            Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
            // Template alignment uses lowercase words; any unknown value keeps center.
            switch (textConfigs.get(index).align) {
                case "center":
                    align = Layout.Alignment.ALIGN_CENTER;
                    break;
                case "right":
                    align = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
                case "left":
                    align = Layout.Alignment.ALIGN_NORMAL;
                    break;
            }
            int anchorIndex = textConfigs.get(index).anchorIndex;

            newText = new TextStickerView(this, canvasWidth, canvasHeight, fontProvider);

            int layoutY;
            // anchorIndex -1 places the text at yPercent of the canvas height, plus marginTop and
            // minus marginBottom in dp. canvasHeight 1470, yPercent 20, marginTop 10 dp at 3x
            // density: 294 + 30 = 324.
            if (anchorIndex == -1) {
                layoutY = (int) (canvasHeight * textConfigs.get(index).yPercent / 100.0F) + DensityUtil.dpToPx(this, textConfigs.get(index).marginTop) - DensityUtil.dpToPx(EditorActivity.this, textConfigs.get(index).marginBottom);
            } else if (textConfigs.get(index).anchor.id != null) {
                //Place the text below the text it is anchored to
                TextStickerView txt = texts.get(Integer.parseInt(textConfigs.get(index).anchor.id));
                // Otherwise the text sits below its anchor: the anchor's centre Y plus 70% of its
                // height, adjusted by the margins. Centre 400 and height 100 give 470 before
                // margins. The anchor id indexes texts, so the anchor must come earlier in the
                // list.
                layoutY = (int) (txt.getTextCenterY() + txt.getTextHeight() * 70 / 100 + DensityUtil.dpToPx(this, textConfigs.get(index).marginTop) - DensityUtil.dpToPx(EditorActivity.this, textConfigs.get(index).marginBottom));
            } else {
                layoutY = 0;
            }
            // xPercent is taken of the canvas width: 50 on an 826 px canvas gives 413.
            int layoutX = (int) (canvasWidth * textConfigs.get(index).xPercent / 100.0F);

            addTextWidget(textConfigs.get(index).id, textConfigs.get(index).text, textFont, layoutX, layoutY,
                    textConfigs.get(index).rotate, textConfigs.get(index).scale, textConfigs.get(index).paddingLeft,
                    textConfigs.get(index).paddingRight, align, textConfigs.get(index).opacity, textConfigs.get(index).underline,
                    textConfigs.get(index).strikethrough, textConfigs.get(index).letterSpacing, textConfigs.get(index).lineSpacing);
        }

        bgColor = template.backgroundColor;
        gradientColors = template.backgroundGradient;

        if (bgColor != null) {
            ivBackground.setVisibility(View.GONE);
            vBgColor.setBackgroundColor(Color.parseColor(bgColor));
        } else if (gradientColors != null) {
            ivBackground.setVisibility(View.GONE);
            bgGradientType = template.gradientType;
            bgGradientDirection = template.gradientLinearDirection;
            setCanvasBackground(null, gradientColors, null);
        } else if (template.backgroundPhotoUrl != null) {
            // The server folder prefix for the category is stripped to leave the local file name.
            // Category Sea Side becomes sea_side, so
            // images/resources/backgrounds/sea_side/wave.png becomes wave.png.
            String backgroundPath = template.backgroundPhotoUrl.replaceAll("images/resources/backgrounds/" + template.backgroundCategory.toLowerCase().replaceAll(" ", "_") + "/", "");
            // Downloads the photo into the Backgrounds cache, or applies it at once if it is
            // already there; the photo id is reported with the download.
            downloadFile("Backgrounds", backgroundPath, ApiController.getApiUrl() + template.backgroundPhotoUrl, Integer.parseInt(template.photoId));
            ivBackground.setScaleX(template.photoScale);
            ivBackground.setScaleY(template.photoScale);
            bgSeekBars.get(0).setProgress((template.photoScale - 1) * 100);
            bgSeekBars.get(1).setProgress(template.photoBlur);
        } else {
            // A template with no background of any kind hides the background menu.
            findViewById(R.id.menu_background).setVisibility(View.GONE);
        }

        if (hasOverlap) {
            // The overlap effect is read from the layout paired with the last frame.
            overlapConfig = template.layouts.get(frames.size() - 1).overlayEffect;
        }

        applyShapeBackgrounds();
        isInitializing = false;
    }

    /**
     * Runs pending transactions first so the replace lands on top of any earlier commit. Custom
     * animations are set only when either id is non-zero.
     */
    private void showFragment(Fragment fragment, int wgId, int enterAnim, int exitAnim) {
        fragmentManager.executePendingTransactions();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (enterAnim != 0 || exitAnim != 0)
            fragmentTransaction.setCustomAnimations(enterAnim, exitAnim);
        fragmentTransaction.replace(wgId, fragment);
        fragmentTransaction.commit();
    }

    /**
     * The queue is concurrent, so FFmpeg's worker threads can add tasks. They run on the next
     * poller tick, and only while the poller is posted.
     */
    public static void queueMainTask(Callable c) {
        mainThreadTasks.add(c);
    }

    /**
     * Exports a video: captures layer bitmaps, saves them as temporary PNGs, builds an FFmpeg
     * filter graph that overlays each slot's media on the background and then the mask, overlap
     * and sticker layers, and runs it off the main thread.
     */
    private void exportMedia(int width, int height, int quality) {
        String tempDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/tempFiles";

        // The extension also decides how the finished file is registered in MediaStore.
        if (videos.size() > 0) {
            outputName = "Postylish" + "-" + AppUtil.getTimestamp() + ".mp4";
        } else {
            outputName = "Postylish" + "-" + AppUtil.getTimestamp() + ".png";
        }

        // captureLayers reads flWrapper's drawing cache, so the cache is enabled and built first.
        flWrapper.setDrawingCacheEnabled(true);
        flWrapper.buildDrawingCache(true);
        captureLayers(width, height);

        File dir = new File(exportDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, outputName);
        if (file.exists()) file.delete();

        // The background layer is written unchanged, then merged with the slot mask and written as
        // a second file. The first becomes looping input 0 and the second the layer laid over the
        // slots.
        String templateBitmapName = "tpl" + "-" + AppUtil.getTimestamp() + ".png";
        String templateBitmapPath = tempDir + "/";
        BitmapUtils.saveBitmap(templateBitmap, templateBitmapPath, templateBitmapName);

        templateBitmap = BitmapUtils.mergeBitmaps(templateBitmap, backgroundBitmap);

        String backgroundBitmapName = "bg" + "-" + AppUtil.getTimestamp() + ".png";
        String backgroundBitmapPath = tempDir + "/";
        BitmapUtils.saveBitmap(templateBitmap, backgroundBitmapPath, backgroundBitmapName);

        String decorBitmapName = "cd" + "-" + AppUtil.getTimestamp() + ".png";
        String decorBitmapPath = tempDir + "/";
        if (decorBitmap != null) {
            BitmapUtils.saveBitmap(decorBitmap, decorBitmapPath, decorBitmapName);
        }

        String overlayBitmapName = "ol" + "-" + AppUtil.getTimestamp() + ".png";
        String overlayBitmapPath = tempDir + "/";
        if (overlayBitmap != null) {
            BitmapUtils.saveBitmap(overlayBitmap, overlayBitmapPath, overlayBitmapName);
        }

        String stickerBitmapName = "stk" + "-" + AppUtil.getTimestamp() + ".png";
        String stickerBitmapPath = tempDir + "/";
        BitmapUtils.saveBitmap(stickerBitmap, stickerBitmapPath, stickerBitmapName);

        //Photos and videos ordered by their tag
        ArrayList<View> views = new ArrayList<>();
        // Collects slot media in tag order, a photo before a video of the same tag. Three photo
        // frames with photos tagged 0 and 2 and a video tagged 1 give photo0, video1, photo2. A
        // view's position here is also its layout index and, plus one, its FFmpeg input index.
        for (int i = 0; i < photoFrames.size(); i++) {
            for (int j = 0; j < photos.size(); j++) {
                if (photos.get(j).getTag().equals(i)) {
                    views.add(photos.get(j));
                }
            }
            for (int j = 0; j < videos.size(); j++) {
                if (videos.get(j).getTag().equals(i)) {
                    views.add(videos.get(j));
                }
            }
        }

        StringBuilder cmd = new StringBuilder();
        // -loop 1 repeats the single background image as a continuous stream for input 0.
        cmd.append("-loop 1 -i " + templateBitmapPath + templateBitmapName);
        for (View view : views) {

            if (view instanceof PhotoView) {
                cmd.append(" -i " + ((PhotoView) view).getPhotoPath());
            }

            if (view instanceof JzvdStd) {
                cmd.append(" -i " + ((JzvdStd) view).getVideoPath());
            }
        }

        // Inputs after the n media: merged background at n+1, then the overlap layer at n+2 when
        // present, then the sticker layer last.
        cmd.append(" -i " + backgroundBitmapPath + backgroundBitmapName);

        if (overlayBitmap != null) {
            cmd.append(" -i " + overlayBitmapPath + overlayBitmapName);
        }

        cmd.append(" -i " + stickerBitmapPath + stickerBitmapName);

        cmd.append(" -filter_complex ");

        // The longest video duration decides how overlays end and is the divisor for progress.
        maxVideoDuration = AppUtil.getMaxVideoDuration(this, videos);
        ArrayList<Integer> audioIndices = new ArrayList<>();
        StringBuilder filterScale = new StringBuilder();
        StringBuilder filterOverlay = new StringBuilder();

        //Positioning Photos and Videos
        for (int i = 0; i < views.size(); i++) {

            // positions holds the slot's x, y, width and height in export pixels, in the order
            // scale and overlay use them below.
            double[] positions = AppUtil.getFramePosition(flWrapper, views.get(i), template.layouts.get(i), width, height);
            // Labels: scaled media become v1..vn and overlay outputs v(n+1)..v(2n). For n=2,
            // [0][v1] gives [v3], then [v3][v2] gives [v4].
            int lastOverlay = views.size() + i;
            int inputIndex = i + 1;

            if (views.get(i) instanceof PhotoView) {
                filterScale.append("[" + inputIndex + ":v]scale=" + positions[2] + ":" + positions[3] + "[v" + inputIndex + "];");
                filterOverlay.append("[" + (i == 0 ? "0" : "v" + lastOverlay) + "][v" + inputIndex + "]overlay=" + positions[0] + ":" + positions[1] + "[v" + (lastOverlay + 1) + "],");
            }

            if (views.get(i) instanceof JzvdStd) {
                JzvdStd videoView = (JzvdStd) views.get(i);
                // setpts=PTS-STARTPTS starts each video at time zero before it is scaled.
                filterScale.append("[" + inputIndex + ":v]setpts=PTS-STARTPTS,scale=" + positions[2] + ":" + positions[3] + "[v" + inputIndex + "];");
                // A shorter video holds its last frame with repeatlast=1, while a video as long as
                // the longest ends the stream with shortest=1. Each stage is converted to yuv420p.
                filterOverlay.append("[" + (i == 0 ? "0" : "v" + lastOverlay) + "][v" + inputIndex + "]overlay=" + positions[0] + ":" + positions[1] + (videoView.getVideoDuration() < maxVideoDuration ? ":repeatlast=1" : ":shortest=1") + ",format=yuv420p[v" + (lastOverlay + 1) + "],");
                // Only unmuted videos that have an audio track contribute audio.
                if (!videoView.isVideoMuted() && AppUtil.hasAudio(videoView.getVideoPath())) {
                    audioIndices.add(inputIndex);
                }
            }
        }

        //Move the audio of the longest video to the first position
        for (int i = 0; i < audioIndices.size(); i++) {
            // Moves the longest video's audio to the front because amix below uses duration=first:
            // [1, 3] with input 3 longest becomes [3, 1].
            if (views.get(audioIndices.get(i) - 1) instanceof JzvdStd
                    && ((JzvdStd) views.get(audioIndices.get(i) - 1)).getVideoDuration() == maxVideoDuration) {
                int tempHolder = audioIndices.get(0);
                audioIndices.set(0, audioIndices.get(i));
                audioIndices.set(i, tempHolder);
            }
        }

        cmd.append(filterScale.toString());
        cmd.append(filterOverlay.toString());

        // Lays the merged background over the slot chain: for n=2, [v4][3] gives [v5].
        cmd.append("[v" + views.size() * 2 + "][" + (views.size() + 1) + "]overlay=0:0[v" + (views.size() * 2 + 1) + "],");

        // With an overlap layer, n=2 gives [v5][4] to [v6].
        if (overlayBitmap != null) {
            cmd.append("[v" + (views.size() * 2 + 1) + "][" + (views.size() + 2) + "]overlay=0:0[v" + (views.size() * 2 + 2) + "],");
        }

        // The sticker layer goes on last: n=2 gives [v5][4] without an overlap layer and [v6][5]
        // with one.
        cmd.append("[v" + (views.size() * 2 + (overlayBitmap != null ? 2 : 1)) + "][" + (views.size() + (overlayBitmap != null ? 3 : 2)) + "]overlay=0:0");
        // One audio track labels the result vfinal for mapping; several also end the chain with a
        // semicolon so amix can follow in the same graph; none leaves it unlabelled and adds -c:a
        // copy.
        cmd.append(audioIndices.size() == 1 ? "[vfinal]" : audioIndices.size() > 1 ? "[vfinal];" : " -c:a copy ");

        String output;
        // Without audio the output follows the graph directly, with -an and libx264 at the chosen
        // CRF for videos. With audio the output comes after the map options below.
        if (audioIndices.size() <= 0) {
            output = (videos.size() > 0 ? "-an -c:v libx264 -crf " + quality + " " + exportDir : exportDir) + "/" + outputName;
        } else {
            output = "";
        }
        cmd.append(output);

        // A single audio maps vfinal and that input's audio stream; several are listed as [k:a]
        // inputs for amix.
        for (int index : audioIndices) {
            if (audioIndices.size() == 1) {
                cmd.append(" -map [vfinal] -map " + index + ":a -movflags +faststart -c:v libx264 -crf " + quality + " " + exportDir + "/" + outputName);
                continue;
            }
            cmd.append("[" + index + ":a]");
        }

        if (audioIndices.size() > 1) {
            // amix mixes all listed inputs for the first one's duration, and -ac sets as many
            // output channels as inputs, so two tracks give -ac 2.
            cmd.append("amix=inputs=" + audioIndices.size() + ":duration=first[audio]");
            cmd.append(" -map [vfinal] -map [audio] -ac " + audioIndices.size() + " -movflags +faststart -c:v libx264 -crf " + quality + " " + exportDir + "/" + outputName);
        }

        // Arguments are split on single spaces, so no path in the command may contain a space.
        String[] command = cmd.toString().split(" ");

        // The poller must run before FFmpeg starts so statistics and the result get drained to the
        // screen.
        pollHandler.postDelayed(taskPoller, 250);

        enableFfmpegLogs();
        setFfmpegStatsListener();
        // Clearing the old statistics makes updateProgress wait for this run's first callback.
        ffmpegStats = null;

        Config.resetStatistics();

        // The callback runs off the main thread, so its work is handed to the poller.
        runFfmpeg(new ExecuteCallback() {
            @Override
            public void apply(int returnCode, String log) {
                queueMainTask(new Callable() {
                    @Override
                    public Object call() {
                        // Any code other than success or cancel shows an error and hides
                        // progress; a cancel changes nothing here.
                        if (returnCode == FFmpeg.RETURN_CODE_SUCCESS) {
                            File file = new File(exportDir + "/" + outputName);

                            if (file.exists()) {
                                // Registers the file in MediaStore as an image or a video by its
                                // extension so galleries list it.
                                if (outputName.contains("png")) {
                                    ContentValues image = new ContentValues();
                                    image.put(MediaStore.Images.Media.TITLE, outputName);
                                    image.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.app_name) + " Application Android");
                                    image.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                                    image.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.toString().toLowerCase(Locale.US).hashCode());
                                    image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getName().toLowerCase(Locale.US));
                                    image.put("_data", file.getAbsolutePath());

                                    ContentResolver cr = getContentResolver();
                                    cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
                                } else if (outputName.contains("mp4")) {
                                    ContentValues video = new ContentValues();
                                    video.put(MediaStore.Video.Media.TITLE, outputName);
                                    video.put(MediaStore.Video.Media.DESCRIPTION, getString(R.string.app_name) + " Application Android");
                                    video.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                                    video.put(MediaStore.Video.Media.BUCKET_ID, file.toString().toLowerCase(Locale.US).hashCode());
                                    video.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getName().toLowerCase(Locale.US));
                                    video.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());

                                    ContentResolver cr = getContentResolver();
                                    cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
                                }

                                // Temporary layer files are deleted only after a successful
                                // export.
                                AppUtil.deleteRecursive(new File(tempDir));
                                Intent intent = new Intent(EditorActivity.this, PreviewActivity.class);
                                intent.putExtra("savedImageFile", file);
                                intent.putExtra("draft", draftJson);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }
                            } else {
                                Toasty.error(EditorActivity.this, getString(R.string.MSG_SOMETHING_WRONG), Toast.LENGTH_SHORT, true).show();
                            }
                            flWrapper.setDrawingCacheEnabled(false);
                            setProgressVisible(false, false);
                            processingTrace.stop();
                        } else if (returnCode != FFmpeg.RETURN_CODE_CANCEL) {
                            Toasty.error(getApplicationContext(), getString(R.string.MSG_SOMETHING_WRONG), Toast.LENGTH_SHORT, true).show();
                            flWrapper.setDrawingCacheEnabled(false);
                            setProgressVisible(false, false);
                            processingTrace.stop();
                        }
                        return null;
                    }
                });
            }
        }, command);
    }

    /**
     * Applies the pattern at path to the selected text with the current tile mode and repeat count
     * and clears its gradient; a null path only shows the select-pattern hint. The path is stored
     * first so the tile and repeat spinners can reapply it.
     */
    private void setTextPattern(String path) {
        patternPath = path;
        if (path == "" || path == null) {
            Toast.makeText(this, getString(R.string.MSG_SELECT_PATTERN), Toast.LENGTH_SHORT).show();
        } else {
            selectedText.getFont().setPatternPath(patternPath);
            selectedText.getFont().setPatternMode(tileMode);
            selectedText.getFont().setPatternRepeats(repeatCount);

            selectedText.getFont().setGradient(null);
            selectedText.invalidate();
        }
    }

    /**
     * Takes snapshots of flWrapper's drawing cache, each scaled to the export size, switching
     * layer visibility before each one; the drawing cache must already be enabled. It ends with
     * every frame and layer visible again and the wrapper transparent.
     */
    private void captureLayers(int width, int height) {
        vBgColor.setVisibility(View.INVISIBLE);
        ivBackground.setVisibility(View.INVISIBLE);
        flLayout.setVisibility(View.INVISIBLE);
        // First snapshot: backgrounds and template hidden, leaving only texts and stickers.
        stickerBitmap = BitmapUtils.scaleBitmap(flWrapper.getDrawingCache(), width, height, true);

        flTextSticker.setVisibility(View.INVISIBLE);
        flImageSticker.setVisibility(View.INVISIBLE);

        flLayout.setVisibility(View.VISIBLE);

        // Second snapshot, for overlap templates: stickers hidden and only overlay frames left
        // visible.
        for (int i = 0; i < template.layouts.size(); i++) {
            if (!template.layouts.get(i).overlay) {
                frames.get(Integer.parseInt(template.layouts.get(i).id)).setVisibility(View.INVISIBLE);
            }
        }

        if (hasOverlap) {
            overlayBitmap = BitmapUtils.scaleBitmap(flWrapper.getDrawingCache(), width, height, true);
        }

        // Third snapshot: overlay frames hidden, normal frames and hiddenViews shown on white,
        // turned into the slot mask.
        for (int i = 0; i < template.layouts.size(); i++) {
            if (!template.layouts.get(i).overlay) {
                frames.get(Integer.parseInt(template.layouts.get(i).id)).setVisibility(View.VISIBLE);
            } else {
                frames.get(Integer.parseInt(template.layouts.get(i).id)).setVisibility(View.INVISIBLE);
            }
        }

        for (int i = 0; i < hiddenViews.size(); i++) {
            hiddenViews.get(i).setVisibility(View.VISIBLE);
        }

        flWrapper.setBackgroundColor(Color.WHITE);
        backgroundBitmap = BitmapUtils.createMask(BitmapUtils.scaleBitmap(flWrapper.getDrawingCache(), width, height, true));

        for (int i = 0; i < hiddenViews.size(); i++) {
            hiddenViews.get(i).setVisibility(View.INVISIBLE);
        }

        // Fourth snapshot: only the background colour or photo, with the template layout hidden.
        vBgColor.setVisibility(View.VISIBLE);
        ivBackground.setVisibility(View.VISIBLE);
        flLayout.setVisibility(View.INVISIBLE);
        templateBitmap = BitmapUtils.scaleBitmap(flWrapper.getDrawingCache(), width, height, true);

        for (int i = 0; i < frames.size(); i++) {
            frames.get(i).setVisibility(View.VISIBLE);
        }

        flWrapper.setBackgroundColor(Color.TRANSPARENT);
        flLayout.setVisibility(View.VISIBLE);
        flTextSticker.setVisibility(View.VISIBLE);
        flImageSticker.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a text view with every style property, tags it with id, wires its listener, adds it
     * to texts and the text layer, and selects it; during initialisation that selection only
     * clears edit mode.
     */
    private void addTextWidget(int id, String text, ShaderSettings textFont, int layoutX, int layoutY, float rotate, float scale, int paddingLeft, int paddingRight, Layout.Alignment align, int opacity, boolean isUnderline, boolean isStrikethrough, float letterSpacing, float lineSpacing) {

        newText = new TextStickerView(this, canvasWidth, canvasHeight, fontProvider);
        // The view is anchored to the top of its parent with wrap-content size.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        newText.setLayoutParams(relativeParams);
        newText.setText(text);
        newText.setLayoutX(layoutX);
        newText.setLayoutY(layoutY);
        newText.setRotateAngle(rotate);
        newText.setScale(scale);
        newText.setPaddingLeft(paddingLeft);
        newText.setPaddingRight(paddingRight);
        newText.setFont(textFont);
        newText.setAlign(align);
        newText.setOpacity(opacity);
        newText.setUnderLine(isUnderline);
        newText.setStrikethrough(isStrikethrough);
        newText.setLetterSpacing(letterSpacing);
        newText.setLineSpacing(lineSpacing);
        newText.setTag(id);
        newText.setOperationListener(new TextStickerView.OperationListener() {
            @Override
            public void onEdit(TextStickerView textStickerView) {
                // Opening a text selects it, syncs the controls and restarts the 1.5 s media tap
                // block.
                setTextInEdit(true, textStickerView);
                syncTextToolbar(textStickerView);
                handler.removeCallbacks(hideMenuRunnable);
                scheduleMenuHide();
            }

            @Override
            public void onChanged(TextStickerView textStickerView) {
                // Touching a text closes the background menu, releases the last added sticker,
                // hides slot controls and marks this text as selected with its help box.
                bgClose();
                setStickerInEdit(false, newSticker);
                for (ViewGroup menu : containers) menu.setVisibility(View.INVISIBLE);
                if (selectedText != null) selectedText.setInEdit(false);
                selectedText = textStickerView;
                selectedText.setInEdit(true);
                selectedText.setShowHelpBox(true);
                handler.removeCallbacks(hideMenuRunnable);
                scheduleMenuHide();
            }

            @Override
            public void onDelete(TextStickerView textStickerView) {
                // Only the selected text in edit mode is removed, leaving the text editor first if
                // it is open.
                if (selectedText != null && textStickerView.getTag().equals(selectedText.getTag()) && textStickerView.isInEdit()) {
                    if (wgTextEditor.isShown()) setTextInEdit(false, textStickerView);
                    flTextSticker.removeView(textStickerView);
                    texts.remove(textStickerView);
                }
                handler.removeCallbacks(hideMenuRunnable);
                scheduleMenuHide();
            }
        });
        texts.add(newText);
        flTextSticker.addView(newText);
        setTextInEdit(true, newText);

    }

    /**
     * AsyncExecuteTask runs on the shared thread pool executor rather than the serial one.
     */
    public static void runFfmpeg(ExecuteCallback listener, String[] arguments) {
        new AsyncExecuteTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, arguments);
    }

    /**
     * Hides every control group except the one given by reference; null hides them all.
     */
    private void hideOtherGroups(View controls) {
        for (ViewGroup menu : containers) {
            if (menu != controls) menu.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Records time only: lastClickTime moves forward once at least 3000 ms have passed since it
     * was last set. Recorded at 1000, a click at 3500 leaves it and one at 4200 sets 4200.
     */
    public void throttleClick() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime < 3000)) {
            return;
        }
        lastClickTime = currentTime;
    }

//Event Listeners

    @OnClick public void save() {
        throttleClick();

        // Every photo frame needs media: with three frames, one photo and one video, the warning
        // shows and nothing is saved.
        if (videos.size() + photos.size() < photoFrames.size()) {
            Toasty.warning(this, getString(R.string.MSG_FILL_FRAMES), Toast.LENGTH_SHORT, true).show();
            return;
        }

        // A playing or preparing video is paused and gets its thumbnail back before saving starts.
        if (selectedVideo != null) {
            int state = selectedVideo.state;
            if (state == JzvdStd.STATE_PLAYING || state == JzvdStd.STATE_PREPARING || state == JzvdStd.STATE_PREPARING_CHANGE_URL) {
                selectedVideo.pauseVideo();
                hideOtherGroups(null);
                Glide.with(this)
                        .load(ThumbnailUtils.createVideoThumbnail(selectedVideo.getVideoPath(), MediaStore.Video.Thumbnails.MINI_KIND))
                        .into(selectedVideo.thumbImageView);
            }
        }

        // menuId tells onRequestPermissionsResult to show the save dialog once the permission is
        // granted.
        menuId = R.id.menu_save;
        AppUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @OnClick public void cancelProcessing() {
        // Stops the poller, cancels FFmpeg, deletes any partial output and hides progress; the
        // callback does nothing for a cancel return code.
        pollHandler.removeCallbacks(taskPoller);
        FFmpeg.cancel();

        // outputName still holds the name of the export being cancelled.
        File videoFile = new File(exportDir + "/" + outputName);
        if (videoFile.exists()) videoFile.delete();

        setProgressVisible(false, false);
    }

    @OnClick void btnRetryBg() {
        // Retries the category fetch for the background panel; btnRetryBgT does the same for the
        // text pattern panel.
        findViewById(R.id.i_no_internet_bg).setVisibility(View.GONE);
        findViewById(R.id.pb_loader_bg).setVisibility(View.VISIBLE);
        ApiController.fetchBgCategories(this, prefs);
    }

    @OnClick void btnRetryBgT() {
        findViewById(R.id.i_no_internet_bg_text).setVisibility(View.GONE);
        findViewById(R.id.pb_loader_bg_text).setVisibility(View.VISIBLE);
        ApiController.fetchBgCategories(this, prefs);
    }

    @OnClick public void goBack() {

        // Three choices: neutral stays in the editor, negative discards, positive saves the draft.
        Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View v = LayoutInflater.from(this).inflate(R.layout.wg_bottom_alert_dialog, null);
        AppUtil.showDialog(EditorActivity.this, dialog, v, true);

        v.findViewById(R.id.btn_neutral).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discarding a draft removes only files it no longer references; discarding a new
                // edit deletes its whole draft folder.
                if (isDraft) {
                    deleteUnusedFiles();
                } else {
                    AppUtil.deleteRecursive(new File(draftsDir + "/" + draftName));
                }
                dialog.dismiss();
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        v.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.hasPermission(EditorActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) && AppUtil.hasPermission(EditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // isSaved false makes SaveTask store the draft and close the editor instead of
                    // exporting.
                    isSaved = false;
                    dialog.dismiss();
                    new SaveTask(0, true, "save_draft").execute();
                }

            }
        });
    }

    @OnClick public void bgClose() {
        throttleClick();
        findViewById(R.id.wg_background_menu).setVisibility(View.GONE);
    }

    @OnClick public void addText() {
        throttleClick();

        // New text: black, size 0.075, default font, centred at half the canvas width and centerY,
        // no rotation, scale 1, full opacity and line spacing 10. Its id is the current number of
        // texts.
        ShaderSettings textFont = new ShaderSettings();
        textFont.setColor(Color.BLACK);
        textFont.setSize(0.075f);
        textFont.setCategory(fontProvider.getDefaultCategory());
        textFont.setName(fontProvider.getDefaultFontName());

        addTextWidget(texts.size(), "My Text", textFont, (canvasWidth / 2), centerY, 0, 1, 0, 0, Layout.Alignment.ALIGN_CENTER, 255, false, false, 0f, 10f);

    }

    @OnClick public void addBackground() {
        throttleClick();

        findViewById(R.id.wg_background_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.ssswg_text_bg_options).setVisibility(View.GONE);
    }

    @OnClick public void editOverlap() {
        // Opens the overlap colour editor on overlayImage, starting from overlapConfig or a white
        // default with hue 0, saturation 50 and alpha 0.
        throttleClick();
        if (overlapConfig == null) {
            overlapConfig = new ColorEffect(Color.WHITE, 0, 50, 0);
        }

        // The editor gets a new ColorEffect built from overlapConfig's four values.
        ColorEffect colorEffect = new ColorEffect(overlapConfig.color, overlapConfig.huePosition, overlapConfig.saturationPosition, overlapConfig.alphaPosition);

        // A bottom popup with no blur, back press, outside touch or outside dismiss, sliding in
        // and out from the bottom.
        overlapEditor = new WgColorEditor(this, overlayImage, colorEffect, EDIT_OVERLAP_CODE, screenWidth);
        overlapEditor.setBackground(null);
        overlapEditor.setBlurBackgroundEnable(false);
        overlapEditor.setBackPressEnable(false);
        overlapEditor.setOutSideTouchable(false);
        overlapEditor.setOutSideDismiss(false);
        overlapEditor.setShowAnimation(AnimationUtil.slideInBottom);
        overlapEditor.setDismissAnimation(AnimationUtil.slideOutBottom);
        overlapEditor.setPopupGravity(Gravity.BOTTOM);
        overlapEditor.showPopupWindow();
    }

    @OnClick public void addSticker() {
        throttleClick();

        // Stickers open only with both storage permissions; without them the tap does nothing.
        if (AppUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) && AppUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showFragment(StickersFrag.newInstance(), R.id.fl_fragment, R.anim.slide_in_bottom, R.anim.slide_in_bottom);
            findViewById(R.id.fl_fragment).setVisibility(View.VISIBLE);
        }
    }

//Methods

    public void loadBgCategories() {
        // Reads the categories that ApiController cached in prefs and shows them in both the
        // background and text pattern lists, then fetches backgrounds for the first category, or
        // category id 5 when nothing was parsed.
        bgCategories = new Gson().fromJson(prefs.getString("BgCategories", ""), new TypeToken<ArrayList<BackgroundCategory>>() {
        }.getType());
        bgCategoryAdapter = new CategoriesAdapter(this, bgCategories, screenWidth);
        rvBgCategories.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvBgCategories.setAdapter(bgCategoryAdapter);
        rvBgCategories.setVisibility(View.VISIBLE);

        rvTvBgCategories.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTvBgCategories.setAdapter(bgCategoryAdapter);
        rvTvBgCategories.setVisibility(View.VISIBLE);

        ApiController.fetchBackgrounds(this, prefs, (bgCategories != null ? bgCategories.get(0).id : 5));
        findViewById(R.id.pb_loader_bg).setVisibility(View.GONE);
        findViewById(R.id.pb_loader_bg_text).setVisibility(View.GONE);
    }

    /**
     * Selects or releases a text. Selecting loads its text into the field, moves the canvas by its
     * Y, and shows the keyboard and text panel; releasing restores the main menu if the text panel
     * was open. isInEdit true needs a non-null txt. During initialisation it only clears edit
     * mode.
     */
    public void setTextInEdit(boolean isInEdit, TextStickerView txt) {
        if (!isInitializing) {
            if (selectedText != null) {
                selectedText.setInEdit(false);
            }
            // The new text is stored before the field is filled, so the field's watcher writes to
            // this text.
            selectedText = txt;

            if (isInEdit) {
                etTextEditor.setText(txt.getText());
                etTextEditor.setSelection(etTextEditor.getText().length());

                // Same limit as the style button: a text above centerY minus 10% of the canvas
                // height leaves the canvas in place, a lower one lifts it by half the screen less
                // 90 dp.
                if (selectedText.getLayoutY() <= centerY - canvasHeight * 10 / 100) {
                    canvasLayoutParams.setMargins(0, 0, 0, 0);
                } else {
                    canvasLayoutParams.setMargins(0, -(screenHeight / 2) + DensityUtil.dpToPx(EditorActivity.this, 90), 0, 0);
                }
                rlContainer.setLayoutParams(canvasLayoutParams);

                AppUtil.showKeyboard(this, etTextEditor);
                AppUtil.showOnly(vWidgets, findViewById(R.id.wg_text_edit));
                selectedText.setInEdit(true);
            } else {
                if (txt != null) {
                    txt.setInEdit(false);
                    // The main menu is gone only while the text panel shows, so only then are the
                    // canvas margin, keyboard and menu restored.
                    if (findViewById(R.id.wg_main_menu).getVisibility() == View.GONE) {
                        canvasLayoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(EditorActivity.this, 90));
                        rlContainer.setLayoutParams(canvasLayoutParams);

                        AppUtil.hideKeyboard(EditorActivity.this, etTextEditor);
                        AppUtil.showOnly(vWidgets, findViewById(R.id.wg_main_menu));
                    }
                    selectedText = null;
                }
            }

            // Every call outside initialisation resets the panel to typing mode with the style
            // tabs hidden.
            findViewById(R.id.iv_text_keyboard).setVisibility(View.GONE);
            findViewById(R.id.iv_text_edit).setVisibility(View.VISIBLE);
            ntbTextEditor.setVisibility(View.GONE);
            findViewById(R.id.swg_text_editor).setVisibility(View.GONE);
        } else {
            if (txt != null) {
                txt.setInEdit(false);
            }
        }
    }

    /**
     * Stores an edited photo in the draft folder and puts it into the selected slot, hiding the
     * slot's video and placeholder; then onBackPressed closes the fragment container. A null
     * bitmap only closes it.
     */
    public void onPhotoEdited(Bitmap bitmap) {
        if (bitmap != null) {
            String photoName = "photo" + "-" + AppUtil.getTimestamp() + ".png";
            String photoFolder = draftsDir + "/" + draftName + "/";
            BitmapUtils.saveBitmap(bitmap, photoFolder, photoName);

            if (selectedPhoto != null)
                selectedPhoto.setVisibility(View.VISIBLE);

            if (selectedVideo != null)
                selectedVideo.setVisibility(View.INVISIBLE);

            // selectedContainer is the placeholder recorded when the slot was tapped.
            selectedContainer.setVisibility(View.INVISIBLE);
            selectedVideo = null;

            PhotoView photoView = selectedPhoto;
            if (photoView != null) {
                photos.add(photoView);
                photoView.setTouchEnabled(true, false);
                photoView.setFitEnabled(true);
                photoView.setCenterCropScaleType(true);
                photoView.setPhoto(bitmap);
                photoView.setPhotoPath(photoFolder + photoName);
            }

        }
        onBackPressed();
    }

    /**
     * Puts a cropped video into the selected slot, hiding its photo and placeholder and showing a
     * thumbnail; a null or empty path changes nothing.
     */
    public void onVideoPicked(String filePath) {
        if (filePath != null && !filePath.isEmpty()) {

            if (selectedPhoto != null)
                selectedPhoto.setVisibility(View.INVISIBLE);

            if (selectedVideo != null)
                selectedVideo.setVisibility(View.VISIBLE);

            selectedContainer.setVisibility(View.INVISIBLE);
            selectedPhoto = null;

            if (selectedVideo != null) {
                videos.add(selectedVideo);
                selectedVideo.setVideoPath(this, filePath);
                selectedVideo.setUp(filePath, "", JzvdStd.SCREEN_NORMAL);
                Glide.with(this).load(ThumbnailUtils.createVideoThumbnail(filePath,
                        MediaStore.Video.Thumbnails.MINI_KIND)).into(selectedVideo.thumbImageView);
                // Only the first video in the list keeps its sound; each later one starts muted.
                if (videos.size() > 1) selectedVideo.setVideoMuted(true);   //Mute every video after the first
            }
        }
    }

    /**
     * Shows the export dialog only when save triggered the permission request. Photo projects get
     * three size buttons, video projects a quality slider; each button sets the export size and
     * starts SaveTask with isSaved true.
     */
    public void showSaveDialog() {

        if (menuId == R.id.menu_save) {

            final Dialog dialog = new Dialog(this, R.style.BottomDialog);
            View v;
            if (videos.size() == 0) {
                v = LayoutInflater.from(this).inflate(R.layout.wg_resolution_alert_dialog, null);
                AppUtil.showDialog(EditorActivity.this, dialog, v, true);

                v.findViewById(R.id.btn_standard).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Standard scales the template size by the device's maxResolution tier: up
                        // to 1500 removes 60%, up to 2500 40%, up to 4500 20%, below 6500 keeps
                        // it, higher adds 20%. A 1080 wide template with maxResolution 2000 gives
                        // 648.
                        if (maxResolution <= 1500) {
                            savedWidth = templateWidth - (templateWidth * 60 / 100);
                            savedHeight = templateHeight - (templateHeight * 60 / 100);
                        } else if (maxResolution <= 2500) {
                            savedWidth = templateWidth - (templateWidth * 40 / 100);
                            savedHeight = templateHeight - (templateHeight * 40 / 100);
                        } else if (maxResolution <= 4500) {
                            savedWidth = templateWidth - (templateWidth * 20 / 100);
                            savedHeight = templateHeight - (templateHeight * 20 / 100);
                        } else if (maxResolution < 6500) {
                            savedWidth = templateWidth;
                            savedHeight = templateHeight;
                        } else {
                            savedWidth = templateWidth + (templateWidth * 20 / 100);
                            savedHeight = templateHeight + (templateHeight * 20 / 100);
                        }
                        dialog.dismiss();
                        isSaved = true;
                        new SaveTask(0, true, "save_photo").execute();

                    }
                });

                v.findViewById(R.id.btn_medium).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Medium sits one tier above standard: up to 1500 removes 40%, up to 2500
                        // 20%, below 4500 keeps the size, below 6500 adds 20%, higher adds 40%.
                        // 1080 at 2000 gives 864.
                        if (maxResolution <= 1500) {
                            savedWidth = templateWidth - (templateWidth * 40 / 100);
                            savedHeight = templateHeight - (templateHeight * 40 / 100);
                        } else if (maxResolution <= 2500) {
                            savedWidth = templateWidth - (templateWidth * 20 / 100);
                            savedHeight = templateHeight - (templateHeight * 20 / 100);
                        } else if (maxResolution < 4500) {
                            savedWidth = templateWidth;
                            savedHeight = templateHeight;
                        } else if (maxResolution < 6500) {
                            savedWidth = templateWidth + (templateWidth * 20 / 100);
                            savedHeight = templateHeight + (templateHeight * 20 / 100);
                        } else {
                            savedWidth = templateWidth + (templateWidth * 40 / 100);
                            savedHeight = templateHeight + (templateHeight * 40 / 100);
                        }
                        dialog.dismiss();
                        isSaved = true;
                        new SaveTask(0, true, "save_photo").execute();
                    }
                });

                v.findViewById(R.id.btn_high).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // High sits one more tier up: up to 1500 removes 20%, up to 2500 keeps the
                        // size, then adds 20%, 40% and 60%. 1080 at 2000 stays 1080.
                        if (maxResolution <= 1500) {
                            savedWidth = templateWidth - (templateWidth * 20 / 100);
                            savedHeight = templateHeight - (templateHeight * 20 / 100);
                        } else if (maxResolution <= 2500) {
                            savedWidth = templateWidth;
                            savedHeight = templateHeight;
                        } else if (maxResolution < 4500) {
                            savedWidth = templateWidth + (templateWidth * 20 / 100);
                            savedHeight = templateHeight + (templateHeight * 20 / 100);
                        } else if (maxResolution < 6500) {
                            savedWidth = templateWidth + (templateWidth * 40 / 100);
                            savedHeight = templateHeight + (templateHeight * 40 / 100);
                        } else {
                            savedWidth = templateWidth + (templateWidth * 60 / 100);
                            savedHeight = templateHeight + (templateHeight * 60 / 100);
                        }
                        dialog.dismiss();
                        isSaved = true;
                        new SaveTask(0, true, "save_photo").execute();
                    }
                });
            } else {
                v = LayoutInflater.from(this).inflate(R.layout.wg_video_resolution_dialog, null);
                AppUtil.showDialog(EditorActivity.this, dialog, v, true);

                final IndicatorSeekBar sbQuality = v.findViewById(R.id.sb_quality);
                sbQuality.setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                    }

                    @Override
                    public void onSeeking(SeekParams seekParams) {

                    }
                });
                // The slider starts at 50, which the save button turns into CRF 23.
                sbQuality.setProgress(50);

                v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                v.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The slider maps to an x264 CRF, where a lower value means higher
                        // quality: progress 0 gives 28, 50 gives 23, 100 gives 18.
                        int quality = 28 - ((sbQuality.getProgress() * 10) / 100);
                        // Video export sizes follow the standard tiers, with 4500 and 6500
                        // themselves falling in the lower tier.
                        if (maxResolution <= 1500) {
                            savedWidth = templateWidth - (templateWidth * 60 / 100);
                            savedHeight = templateHeight - (templateHeight * 60 / 100);
                        } else if (maxResolution <= 2500) {
                            savedWidth = templateWidth - (templateWidth * 40 / 100);
                            savedHeight = templateHeight - (templateHeight * 40 / 100);
                        } else if (maxResolution <= 4500) {
                            savedWidth = templateWidth - (templateWidth * 20 / 100);
                            savedHeight = templateHeight - (templateHeight * 20 / 100);
                        } else if (maxResolution <= 6500) {
                            savedWidth = templateWidth;
                            savedHeight = templateHeight;
                        } else {
                            savedWidth = templateWidth + (templateWidth * 20 / 100);
                            savedHeight = templateHeight + (templateHeight * 20 / 100);
                        }
                        dialog.dismiss();
                        isSaved = true;
                        new SaveTask(quality, false, "save_video").execute();
                    }
                });
                // The progress display is cleared before a new export can start.
                pbProcessing.setProgress(0);
                tvPercent.setText("0%");
                tvTime.setText("0 second");
            }
        }
    }

    /**
     * A plain colour clears the gradient and pattern so the colour itself shows.
     */
    public void setTextColor(String color) {
        selectedText.getFont().setColor(Color.parseColor(color));
        selectedText.getFont().setGradient(null);
        selectedText.getFont().setPatternPath(null);
        selectedText.invalidate();
    }

    public void setTextFont(String category, String name) {
        selectedText.getFont().setCategory(category);
        selectedText.getFont().setName(name);
        selectedText.invalidate();
    }

    /**
     * Uses the current text gradient type and direction and clears any pattern.
     */
    public void setTextGradient(String[] gradientColors) {
        selectedText.getFont().setGradient(gradientColors);
        selectedText.getFont().setGradientType(textGradientType);
        selectedText.getFont().setLinearDirection(textGradientDirection);

        selectedText.getFont().setPatternPath(null);
        selectedText.invalidate();
    }

    /**
     * Applies the first non-null of colour, gradient or photo path and clears the other two
     * fields, so at most one background kind is stored. The gradient drawable is sized to the
     * canvas; the photo loads with the current blur.
     */
    public void setCanvasBackground(String color, String[] gradientColors, String path) {
        if (color != null) {
            ivBackground.setVisibility(View.GONE);
            vBgColor.setBackgroundColor(Color.parseColor(color));
            bgColor = color;
            this.gradientColors = null;
            bgPhoto = null;

        } else if (gradientColors != null) {
            ivBackground.setVisibility(View.GONE);
            vBgColor.setBackgroundDrawable(null);
            vBgColor.setBackgroundDrawable(AppUtil.createGradientDrawable(gradientColors, bgGradientType, bgGradientDirection, canvasWidth, canvasHeight));
            bgColor = null;
            this.gradientColors = gradientColors;
            bgPhoto = null;

        } else if (path != null) {
            ivBackground.setVisibility(View.VISIBLE);
            BitmapUtils.loadBlurredImage(EditorActivity.this, path, bgSeekBars.get(1).getProgress(), ivBackground);
            bgColor = null;
            this.gradientColors = null;
            bgPhoto = path;

        }
    }

    public void loadColorPalette(int step) {
        String[] colors = new String[10];
        int z = 0;
        for (int x = 0; x < colors.length; x++) {
            // Shows row step of the palette in both colour lists; step 2 takes indices 20 to 29.
            colors[z] = colorPalette[(step * colors.length) + x];
            z++;
        }
        bgColorAdapter = new ColorsAdapter(this, colors, true, screenWidth);
        rvBgColors.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvBgColors.setAdapter(bgColorAdapter);

        tvColorAdapter = new ColorsAdapter(this, colors, false, screenWidth);
        rvTvColors.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTvColors.setAdapter(tvColorAdapter);
    }

    public void loadBackgrounds(int index) {
        // Backgrounds of category index come from prefs, cached under Backgrounds_ plus the index.
        // Both lists share the adapter, and the visible panel decides which list appears.
        backgrounds = new Gson().fromJson(prefs.getString("Backgrounds_" + index, ""), new TypeToken<ArrayList<Background>>() {
        }.getType());
        backgroundAdapter = new BackgroundsAdapter(this, backgrounds, screenWidth);
        rvBackgrounds.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvBackgrounds.setAdapter(backgroundAdapter);

        rvTvBackgrounds.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTvBackgrounds.setAdapter(backgroundAdapter);

        if (findViewById(R.id.sswg_bg_pattern).isShown()) {
            rvBackgrounds.setVisibility(View.VISIBLE);
            findViewById(R.id.pb_loader_bg).setVisibility(View.GONE);
        } else {
            rvTvBackgrounds.setVisibility(View.VISIBLE);
            findViewById(R.id.pb_loader_bg_text).setVisibility(View.GONE);
        }
    }

    /**
     * Adds a sticker only when its file exists. An image file is decoded into its bitmap; an
     * OutOfMemoryError drops the sticker. The sticker joins stickers and the image layer and
     * becomes the selection.
     */
    public void addStickerWidget(String path, float layoutX, float layoutY, float scale, float rotate, int id) {
        newSticker = new StickerWidget(this, path, layoutX, layoutY, scale, rotate, id);
        File file = new File(path);
        if (file.exists()) {
            try {
                if (BitmapUtils.isImage(file)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    newSticker.setGif(false);
                    newSticker.setBitmap(bitmap);
                }
                newSticker.setOperationListener(new StickerWidget.OperationListener() {
                    @Override
                    public void onTop(StickerWidget sticker) {
                        //Move the sticker to the end of the list
                        int position = stickers.indexOf(sticker);
                        // onTop moves the sticker to the end of stickers, the order SaveTask
                        // writes them in; a sticker already last is left in place.
                        if (position == stickers.size() - 1) {
                            return;
                        }
                        StickerWidget removed = stickers.remove(position);
                        stickers.add(stickers.size(), removed);
                    }

                    @Override
                    public void onEdit(StickerWidget sticker) {
                        // Editing a sticker closes the background menu, releases the last added
                        // text, hides slot controls and selects this sticker.
                        bgClose();
                        setTextInEdit(false, newText);
                        for (ViewGroup menu : containers) menu.setVisibility(View.INVISIBLE);
                        if (selectedSticker != null) selectedSticker.setInEdit(false);
                        selectedSticker = sticker;
                        selectedSticker.setInEdit(true);
                    }

                    @Override
                    public void onDelete() {
                        // Removes the selected sticker, which onEdit set.
                        stickers.remove(selectedSticker);
                        flImageSticker.removeView(selectedSticker);
                    }
                });
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                flImageSticker.addView(newSticker, params);
                stickers.add(newSticker);
                setStickerInEdit(true, newSticker);
            } catch (OutOfMemoryError e) {
            }
        }
    }

    public void showNoInternetHint() {
        // Shows the no-internet hint after one second, in the background panel if it is open,
        // otherwise in the text pattern panel.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (findViewById(R.id.wg_background_menu).isShown()) {
                    findViewById(R.id.i_no_internet_bg).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.i_no_internet_bg_text).setVisibility(View.VISIBLE);
                }
            }
        }, 1000l);
    }

    /**
     * Hides the visible backgrounds list and shows its loader, choosing the panel the same way
     * loadBackgrounds does.
     */
    public void showBackgroundsLoading() {
        if (findViewById(R.id.sswg_bg_pattern).isShown()) {
            rvBackgrounds.setVisibility(View.INVISIBLE);
            findViewById(R.id.pb_loader_bg).setVisibility(View.VISIBLE);
        } else {
            rvTvBackgrounds.setVisibility(View.INVISIBLE);
            findViewById(R.id.pb_loader_bg_text).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the template's layout and parses its JSON from assets, collecting every top-level
     * child as a frame and those holding a photo slot as photoFrames. Each top-level child must be
     * a ViewGroup.
     */
    public void initTemplate() {
        this.templateCategory = getIntent().getStringExtra("category");
        this.templateName = getIntent().getStringExtra("template");
        this.flLayout.removeAllViewsInLayout();

        // The layout id is found by category and then by template name.
        int templateLayoutId = ThemeCatalog.getTemplateLayouts(templateCategory).get(templateName);
        // Inflated with flLayout as parent for its layout params, then attached by addView.
        this.templateRoot = (ViewGroup) LayoutInflater.from(EditorActivity.this).inflate(templateLayoutId, EditorActivity.this.flLayout, false);
        this.flLayout.addView(EditorActivity.this.templateRoot);
        this.flLayout.setBackgroundColor(Color.TRANSPARENT);

        try {
            // The template JSON is read from the Templates asset folder under the template name.
            this.templateJson = AppUtil.readStream(getAssets().open("Templates/" + templateName + ".json"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int index = 0; index < this.templateRoot.getChildCount(); index++) {
            ViewGroup container = (ViewGroup) this.templateRoot.getChildAt(index);
            frames.add(container);
            if (container.getChildAt(0) instanceof ShapeOfView) {
                ShapeOfView shapeOfView = (ShapeOfView) container.getChildAt(0);
                // A frame counts as a photo slot when its shape's first child is a FrameLayout
                // whose first child is a PhotoView.
                if (shapeOfView.getChildAt(0) instanceof FrameLayout && ((FrameLayout) shapeOfView.getChildAt(0)).getChildAt(0) instanceof PhotoView) {
                    photoFrames.add(container);
                }
            }
        }
        this.template = new Gson().fromJson(this.templateJson, Template.class);
        for (Template.TemplateLayout layout : this.template.layouts) {
            if (layout.overlay) {
                this.hasOverlap = true;
            }
        }
    }

    /**
     * Opens the reward screen; its result comes back with request code 11.
     */
    public void openRewardScreen(String title, String message) {
        Intent intent = new Intent(this, RewardActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", message);
        startActivityForResult(intent, 11);
    }

    /**
     * Shows the share of maxVideoDuration that FFmpeg has processed, rounded half up: time 4500 ms
     * of 12000 gives 37.5, shown as 38 with 4 seconds. Nothing changes until statistics arrive or
     * while time is 0.
     */
    @SuppressLint("SetTextI18n")
    protected void updateProgress() {
        Statistics statistics = ffmpegStats;
        if (statistics == null) {
            return;
        }
        int time = statistics.getTime();
        int seconds = time / 1000;
        if (time > 0) {
            String percent = new BigDecimal(time).multiply(new BigDecimal(100)).divide(new BigDecimal(maxVideoDuration), 0, RoundingMode.HALF_UP).toString();
            pbProcessing.setProgress(Integer.parseInt(percent));
            tvPercent.setText(String.format("%% %s", percent));
            tvTime.setText(seconds + " second" + (seconds > 1 ? "s" : ""));
        }
    }

    /**
     * FFmpeg log lines go to the debug log under the class name.
     */
    public void enableFfmpegLogs() {
        Config.enableLogCallback(new LogCallback() {
            @Override
            public void apply(LogMessage message) {
                Log.d(logTag, message.getText());
            }
        });
    }

    /**
     * Statistics arrive on FFmpeg's thread; they are stored and shown through the poller.
     */
    public void setFfmpegStatsListener() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                queueMainTask(new Callable() {
                    @Override
                    public Object call() {
                        ffmpegStats = statistics;
                        updateProgress();
                        return null;
                    }
                });
            }
        });
    }


//Lifecycles

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // Views are bound first. initTemplate must precede initEditor, whose posted block reads
        // template, frames and hasOverlap.
        ButterKnife.bind(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        initTemplate();
        initEditor();
        initInterstitialAd();
        AppUtil.logScreenView(getApplicationContext(), logTag);
    }

    @Override protected void onPause() {
        super.onPause();
        // Acts only when the whole app goes to the background. It stops the poller and, while it plays
        // or prepares, the selected video. videoActionButton is set when a video is tapped.
        if (AppUtil.isAppInBackground(this)) {
            pollHandler.removeCallbacks(taskPoller);
            if (selectedVideo != null) {
                int state = selectedVideo.state;
                if (state == JzvdStd.STATE_PLAYING || state == JzvdStd.STATE_PREPARING || state == JzvdStd.STATE_PREPARING_CHANGE_URL) {
                    videoActionButton.setImageResource(R.drawable.icon_play_filled);
                    selectedVideo.pauseVideo();
                }
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // The poller that onPause stopped hands the running export's progress and end to the
        // screen again.
        if (findViewById(R.id.wg_video_processing).getVisibility() == View.VISIBLE) {
            // Removing first keeps a single pending post.
            pollHandler.removeCallbacks(taskPoller);
            pollHandler.postDelayed(taskPoller, 250);
        }
    }

    @Override public void onBackPressed() {
        // Back does nothing during loading or processing. With a fragment shown it replaces it
        // with a new sticker fragment using slide-out animations, hides the container and removes
        // the remaining fragment; otherwise it opens the leave dialog.
        if (findViewById(R.id.wg_loading).isShown() || findViewById(R.id.wg_video_processing).isShown()) {
        } else if (findViewById(R.id.fl_fragment).isShown()) {
            showFragment(StickersFrag.newInstance(), R.id.fl_fragment, R.anim.slide_in_top, R.anim.slide_out_top);
            findViewById(R.id.fl_fragment).setVisibility(View.GONE);
            if (fragmentManager.findFragmentById(R.id.fl_fragment) != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragment = fragmentManager.findFragmentById(R.id.fl_fragment);
                Objects.requireNonNull(fragment);
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            goBack();
        }
    }

    /**
     * save() asks for storage when it is missing; granted later, it goes on to the save dialog.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) showSaveDialog();
    }

    /**
     * Request codes: UCrop.REQUEST_CROP for the image crop, 0 for the media picker, 10 for the video
     * crop, 11 for the reward screen.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled in this branch; a uCrop error shows its message
        // below.
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                // The cropped image is decoded and opened in the filter screen.
                Uri resultUri = UCrop.getOutput(data);
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    findViewById(R.id.fl_fragment).setVisibility(View.VISIBLE);
                    showFragment(FiltersFrag.newInstance(bitmap), R.id.fl_fragment, 0, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The picked file's media type chooses the crop: images go to uCrop at the slot's
            // size, videos to VideoCrop writing into the draft folder with request 10. Any error,
            // a null result included, shows an error toast.
            if (requestCode == 0) {
                try {
                    String filePath = data.getStringExtra("filePath");
                    String fileType = AppUtil.getMediaType(filePath);
                    switch (fileType) {
                        case "Image":
                            AppUtil.startImageCrop(this, new File(filePath), outputSize.get(0), outputSize.get(1), maxResolution);
                            break;
                        case "Video":
                            String videoName = "video" + "-" + AppUtil.getTimestamp() + ".mp4";
                            File videoDir = new File(draftsDir + "/" + draftName);
                            if (!videoDir.exists()) {
                                videoDir.mkdirs();
                            }
                            startActivityForResult(VideoCrop.newIntent(this, filePath, draftsDir + "/" + draftName + "/" + videoName, outputSize.get(0), outputSize.get(1)), 10);
                            break;
                    }
                } catch (Exception e) {
                    Toasty.error(this, EditorActivity.this.getString(R.string.MSG_SOMETHING_WRONG), Toast.LENGTH_SHORT, true).show();
                }
            }
            // The cropped video's path goes into the selected slot.
            if (requestCode == 10) {
                String filePath = data.getStringExtra("filePath");
                onVideoPicked(filePath);
            }

            // After a reward, the list matching the locked content is refreshed and reattached;
            // gradients use the text adapter in layer mode when the background menu is open.
            if (requestCode == 11) {
                String rewardType = data.getStringExtra("rewardType");
                if (rewardType.equals(getString(R.string.TITLE_FONTS_LOCKED))) {
                    fontAdapter.refreshLocks();
                    rvFontDetail.setAdapter(fontAdapter);
                } else if (rewardType.equals(getString(R.string.TITLE_STICKERS_LOCKED))) {
                    ((StickersFrag) fragmentManager.findFragmentById(R.id.fl_fragment)).handleResume();
                } else if (rewardType.equals(getString(R.string.TITLE_GRADIENTS_LOCKED))) {
                    if (findViewById(R.id.wg_background_menu).isShown()) {
                        tvGradientAdapter.setLayerMode(true);
                    } else {
                        tvGradientAdapter.setLayerMode(false);
                    }
                    rvTvGradients.setAdapter(tvGradientAdapter);
                    rvBgGradients.setAdapter(tvGradientAdapter);
                } else if (rewardType.equals(getString(R.string.TITLE_BACKGROUNDS_LOCKED))) {
                    backgroundAdapter.refreshAdsFlag();
                    rvBackgrounds.setAdapter(backgroundAdapter);
                    rvTvBackgrounds.setAdapter(backgroundAdapter);
                }
                Toast.makeText(this, "Thanks for watching", Toast.LENGTH_SHORT).show();
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // UCrop.getError reads the failure from the result intent.
            Throwable throwable = UCrop.getError(data);
            Toasty.error(this, throwable.getMessage(), Toast.LENGTH_SHORT, true).show();
        }
    }

    //File Downloader
    public class DownloadTask extends AsyncTask<String, String, Boolean> {
        /**
         * Id of the downloaded item, reported to the statistics and download routes on success.
         */
        int downloadId;
        private String folderPath, category, fileName;

        public DownloadTask(String folderPath, String category, String fileName, int id) {
            this.folderPath = folderPath;
            this.category = category;
            this.fileName = fileName;
            this.downloadId = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading overlay, which also makes back presses do nothing.
            setProgressVisible(true, true);
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                // The connection is instrumented for Firebase Performance monitoring.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(urls[0]).openConnection());
                connection.connect();
                // A response without a Content-Type header throws here, and one that is not an
                // image returns: either way the download counts as failed and nothing is written.
                if (!connection.getHeaderField("Content-Type").startsWith("image/")) return false;
                int lengthOfFile = connection.getContentLength();
                // The streams are closed however the loop ends.
                try (InputStream input = connection.getInputStream();
                     BufferedInputStream bufferedInput = new BufferedInputStream(input);
                     FileOutputStream output = new FileOutputStream(folderPath + fileName)) {
                    byte[] data = new byte[1024];
                    long total = 0;
                    int count;
                    // Reads in 1 KB chunks and publishes the percent of getContentLength: 256000
                    // of 512000 bytes gives 50.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        publishProgress("" + (int) (100L * total / lengthOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
            } catch (Exception e) {
                Log.e("", "ErrorDownload: " + e.getMessage());
                return false;
            }

            return true;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Runs when the overlay's cancel button calls cancel(true); the partial file is
            // removed and the overlay hidden.
            new File(folderPath + fileName).delete();
            setProgressVisible(false, true);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            setProgressVisible(false, true);
            if (!success) {
                // A part written before the failure would count as downloaded next time.
                new File(folderPath + fileName).delete();
                Toasty.error(getApplicationContext(), getString(R.string.MSG_FILE_NOT_EXIST), Toast.LENGTH_SHORT, true).show();
            } else {
                // Reports the download under the device id and item id; recordDownload gets the
                // category minus its last letter, so Backgrounds becomes Background.
                String downloadRoute = "api/resources/downloads/" + ApiController.getDeviceId(getApplicationContext()) + "/" + downloadId;
                ApiController.sendStatistics(EditorActivity.this, downloadRoute, "", 0);
                ApiController.recordDownload(EditorActivity.this, category.substring(0, category.length() - 1), downloadId);

                // A background file becomes the text pattern while the text panel shows, otherwise
                // the canvas background; a sticker file is added at the canvas centre at scale
                // 0.6.
                if (folderPath.contains("Backgrounds")) {
                    if (findViewById(R.id.swg_text_editor).isShown()) {
                        setTextPattern(folderPath + fileName);
                    } else {
                        setCanvasBackground(null, null, folderPath + fileName);
                    }
                } else if (folderPath.contains("Stickers")) {
                    addStickerWidget(folderPath + fileName, canvasWidth / 2, canvasHeight / 2, 0.6f, 0, stickers.size());
                    findViewById(R.id.fl_fragment).setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Applies a cached file or downloads it into a hidden folder named after the category under
     * the app's external data directory. A download needs network, a valid URL and both storage
     * permissions; without the permissions nothing happens.
     */
    public void downloadFile(String category, final String fileName, String url, int id) {
        String folderPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/." + category + "/";

        Log.d(logTag, "downloadFile " + folderPath + "\n" + fileName + "\n" + url + "\n" + id);

        DownloadTask downloadTask = new DownloadTask(folderPath, category, fileName, id);

        // A file already on disk is applied at once, which is how an earlier download is reused.
        if (!new File(folderPath + fileName).exists()) {
            if (!new File(folderPath).exists()) {
                new File(folderPath).mkdirs();
            }
            if (ApiController.isNetworkAvailable(this)) {
                if (!ApiController.isInvalidUrl(url)) {
                    if (AppUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) && AppUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        downloadTask.execute(new String[]{url});
                    }
                } else {
                    Toasty.error(this, getString(R.string.MSG_SOMETHING_WRONG), Toast.LENGTH_SHORT, true).show();
                }
            } else {
                Toasty.normal(getApplicationContext(), getString(R.string.MSG_NO_INTERNET), getResources().getDrawable(R.drawable.icon_wifi_off)).show();
            }

        } else if (folderPath.contains("Backgrounds")) {
            if (findViewById(R.id.swg_text_editor).isShown()) {
                setTextPattern(folderPath + fileName);
            } else {
                setCanvasBackground(null, null, folderPath + fileName);
            }
        } else if (folderPath.contains("Stickers")) {
            addStickerWidget(folderPath + fileName, canvasWidth / 2, canvasHeight / 2, 0.6f, 0, stickers.size());
            findViewById(R.id.fl_fragment).setVisibility(View.GONE);
        }

        // The cancel button is shown and bound to this call's task every time.
        findViewById(R.id.loading_cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.loading_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadTask.cancel(true);
            }
        });

    }

    /**
     * Showing picks one overlay, the loader or the video progress; hiding always hides both.
     */
    public void setProgressVisible(boolean isVisible, boolean isPhotoViewer) {
        if (isVisible) {
            if (isPhotoViewer) {
                findViewById(R.id.wg_loading).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.wg_video_processing).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.wg_loading).setVisibility(View.GONE);
            findViewById(R.id.wg_video_processing).setVisibility(View.GONE);
        }
    }

    /**
     * Saves the current edit. onPreExecute, on the main thread, captures the thumbnail and the
     * export snapshot; doInBackground writes the draft JSON and, for photo exports, the PNG;
     * onPostExecute either exports or closes the editor.
     */
    private class SaveTask extends AsyncTask<String, String, JSONObject> {
        private int quality;
        private String traceName;
        private String thumbnailName;
        private Bitmap thumbnail;
        private boolean isPhotoViewer;
        float photoScale;
        private int photoBlur;

        public SaveTask(int quality, boolean isPhotoViewer, String traceName) {
            this.quality = quality;
            this.isPhotoViewer = isPhotoViewer;
            this.traceName = traceName;
            // Background scale and blur are read when the task is created, on the main thread, for
            // the draft.
            photoScale = ivBackground.getScaleX();
            photoBlur = bgSeekBars.get(1).getProgress();
        }

        @Override protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // isSaved true exports: videos go on to exportMedia, which keeps the progress overlay
            // until FFmpeg ends; a photo is already written, so it is registered and previewed.
            if (isSaved) {
                flWrapper.setDrawingCacheEnabled(false);
                flWrapper.buildDrawingCache(false);

                if (videos.size() > 0) {
                    exportMedia(savedWidth, savedHeight, quality);
                } else {
                    File file = new File(exportDir + "/" + outputName);

                    if (file.exists()) {
                        ContentValues image = new ContentValues();
                        image.put(MediaStore.Images.Media.TITLE, outputName);
                        image.put(MediaStore.Images.Media.DESCRIPTION, "Photo created by " + getString(R.string.app_name) + " app");
                        image.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                        image.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.toString().toLowerCase(Locale.US).hashCode());
                        image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getName().toLowerCase(Locale.US));
                        image.put("_data", file.getAbsolutePath());

                        ContentResolver cr = getContentResolver();
                        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

                        Intent intent = new Intent(EditorActivity.this, PreviewActivity.class);
                        intent.putExtra("savedWidth", savedWidth);
                        intent.putExtra("savedHeight", savedHeight);
                        intent.putExtra("savedImageFile", file);
                        intent.putExtra("draft", draftJson);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);

                        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    } else {
                        Toasty.error(EditorActivity.this, getString(R.string.MSG_SOMETHING_WRONG), Toast.LENGTH_SHORT, true).show();
                    }
                    setProgressVisible(false, true);
                    processingTrace.stop();
                }
            } else {
                // A draft-only save closes the editor after hiding progress.
                setProgressVisible(false, isPhotoViewer);
                processingTrace.stop();
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }

        @Override protected JSONObject doInBackground(String... params) {
            final JSONObject jsonObject = new JSONObject();
            try {
                // The draft fields, texts, stickers, photos and videos are all written into one
                // JSON object.
                jsonObject.put("draft_name", draftName);
                jsonObject.put("thumbnail", draftsDir + "/" + draftName + "/" + thumbnailName);
                jsonObject.put("template_name", templateName);
                jsonObject.put("template_category", templateCategory);
                jsonObject.put("background_color", bgColor);
                jsonObject.put("background_gradient", gradientColors);
                jsonObject.put("gradient_linear_direction", bgGradientDirection);
                jsonObject.put("gradient_type", bgGradientType);
                jsonObject.put("background_photo", bgPhoto);
                jsonObject.put("photo_scale", photoScale);
                jsonObject.put("photo_blur", photoBlur);
                jsonObject.put("saved", isSaved);
                // Under the keys loadDraft reads (ColorEffect's own), so the overlap colour returns.
                jsonObject.put("overlay_color_effect", JSONObject.parseObject(new Gson().toJson(overlapConfig)));

                ArrayList<JSONObject> textArray = new ArrayList<>();
                for (TextStickerView view : texts) {
                    JSONObject textObject = new JSONObject();
                    // Tag ids and layout values are stored so a later load can match them back to
                    // views.
                    textObject.put("id", view.getTag());
                    textObject.put("layout_x", view.getLayoutX());
                    textObject.put("layout_y", view.getLayoutY());
                    textObject.put("rotate", view.getRotateAngle());
                    textObject.put("scale", view.getScale());
                    textObject.put("paddingLeft", view.getPaddingLeft());
                    textObject.put("paddingRight", view.getPaddingRight());
                    textObject.put("opacity", view.getOpacity());
                    textObject.put("text", view.getText());

                    textObject.put("size", view.getFont().getSize());
                    textObject.put("color", view.getFont().getColor());
                    textObject.put("font_category", view.getFont().getCategory());
                    textObject.put("font_name", view.getFont().getName());
                    textObject.put("letter_spacing", view.getLetterSpacing());
                    textObject.put("line_spacing", view.getLineSpacing());
                    textObject.put("underline", view.isUnderline());
                    textObject.put("strikethrough", view.isStrikethrough());
                    textObject.put("align", view.getAlign());

                    // The gradient is stored as one space-joined string, split again when a draft
                    // loads.
                    textObject.put("gradient", AppUtil.join(view.getFont().getGradient(), " "));
                    textObject.put("gradient_type", view.getFont().getGradientType());
                    textObject.put("linear_direction", view.getFont().getLinearDirection());
                    textObject.put("pattern_path", view.getFont().getPatternPath());
                    textObject.put("pattern_mode", view.getFont().getPatternMode());
                    textObject.put("pattern_repeats", view.getFont().getPatternRepeats());

                    textArray.add(textObject);
                }
                jsonObject.put("texts", textArray);

                ArrayList<JSONObject> stickerArray = new ArrayList<>();
                for (StickerWidget stickerView : stickers) {

                    // updateLayout refreshes the sticker's stored position before it is read.
                    stickerView.updateLayout();

                    JSONObject stickerObject = new JSONObject();
                    stickerObject.put("id", stickerView.getStickerId());
                    stickerObject.put("path", stickerView.getStickerPath());

                    stickerObject.put("layout_x", stickerView.getLayoutX());
                    stickerObject.put("layout_y", stickerView.getLayoutY());
                    stickerObject.put("scale", stickerView.getScale());
                    stickerObject.put("rotate", stickerView.getRotate());

                    stickerArray.add(stickerObject);
                }
                jsonObject.put("stickers", stickerArray);

                ArrayList<JSONObject> photoArray = new ArrayList<>();
                for (PhotoView view : photos) {
                    JSONObject photoObject = new JSONObject();
                    photoObject.put("id", view.getTag());
                    photoObject.put("scale", view.getScale());
                    photoObject.put("path", view.getPhotoPath());

                    photoArray.add(photoObject);
                }
                jsonObject.put("photos", photoArray);

                ArrayList<JSONObject> videoArray = new ArrayList<>();
                for (JzvdStd view : videos) {
                    JSONObject videoObject = new JSONObject();
                    videoObject.put("id", view.getTag());
                    videoObject.put("path", view.getVideoPath());
                    videoObject.put("muted", view.isVideoMuted());

                    videoArray.add(videoObject);
                }
                jsonObject.put("videos", videoArray);

                try {
                    String filePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/drafts/Json/";
                    if (!new File(filePath).exists()) {
                        new File(filePath).mkdirs();
                    }
                    // A draft keeps its file name, so its JSON is rewritten in place; a new save
                    // gets the template name plus a timestamp.
                    String jsonFileName = isDraft ? draft.savePath.replace(filePath, "") : templateName + "-" + AppUtil.getTimestamp() + ".json";
                    jsonObject.put("save_path", filePath + jsonFileName);

                    File file = new File(filePath, jsonFileName);
                    FileWriter writer = new FileWriter(file);
                    writer.write(jsonObject.toJSONString());
                    writer.close();

                    // The written text is read back for the preview, and draft is rebuilt from the
                    // file so deleteUnusedFiles sees the current media.
                    draftJson = AppUtil.readStream(new FileInputStream(file));
                    draft = new Gson().fromJson(AppUtil.readStream(new FileInputStream(new File(filePath + jsonFileName))), Draft.class);

                    deleteUnusedFiles();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Only photo exports write the PNG here, from the export-size snapshot taken in
                // onPreExecute.
                if (isSaved && videos.size() == 0) {
                    saveBitmapToFile(thumbnail);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            processingTrace = FirebasePerformance.getInstance().newTrace(traceName);
            processingTrace.start();
            // Selections and slot controls are cleared before the drawing cache below captures the
            // canvas.
            setTextInEdit(false, selectedText);
            setStickerInEdit(false, selectedSticker);
            for (ViewGroup menu : containers) menu.setVisibility(View.INVISIBLE);
            setProgressVisible(true, isPhotoViewer);
            flWrapper.setDrawingCacheEnabled(true);
            flWrapper.buildDrawingCache(true);

            thumbnailName = templateName + "-thumbnail-" + AppUtil.getTimestamp() + ".png";
            // A 600x1066 thumbnail goes into the draft folder.
            BitmapUtils.saveScaledBitmap(flWrapper.getDrawingCache(), draftsDir + "/" + draftName + "/", thumbnailName, 600, 1066, true);

            // An existing draft's old thumbnail and JSON are deleted; the JSON is written again at
            // the same path.
            if (isDraft) {
                File draftThumbnail = new File(draft.thumbnail);
                if (draftThumbnail.exists()) {
                    draftThumbnail.delete();
                }
                File draftFile = new File(draft.savePath);
                if (draftFile.exists()) {
                    draftFile.delete();
                }
            }
            // The export-size snapshot for a photo export is taken here, from the cache built
            // above.
            if (isSaved && videos.size() == 0) {
                thumbnail = BitmapUtils.scaleBitmap(flWrapper.getDrawingCache(), savedWidth, savedHeight, true);
            }
        }
    }
}
