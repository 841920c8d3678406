/*
 * Builds an editable photo collage from photos named in the launching intent, lets the user lay
 * stickers and text over it, and hands the finished picture to CollageFilterActivity as JPEG
 * bytes. onCreate reads the intent extras, builds the puzzle layout, decodes each photo at half
 * size into the PuzzleView and wires every button to onClick. onClick opens and closes the editing
 * panels, and a set of boolean flags records which panel is on screen. Stickers arrive as
 * broadcasts, handled only between onResume and onPause, and text views are created by the text
 * button. A banner ad is loaded through a Handler task that onResume starts and onPause cancels.
 */
package com.bramerel.collagemaker.activity;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.bramerel.collagemaker.adapter.CategoryAdapter;
import com.bramerel.collagemaker.ads.AdManager;
import com.bramerel.collagemaker.util.EffectFactory;
import com.bramerel.collagemaker.sticker.StickerHandle;
import com.bramerel.collagemaker.sticker.StickerView;
import com.bramerel.collagemaker.text.TextEditable;
import com.bramerel.collagemaker.text.TextStickerView;
import com.bramerel.collagemaker.views.DegreeSeekBar;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;
import com.xiaopo.flying.puzzle.PuzzlePiece;
import com.xiaopo.flying.puzzle.PuzzleView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * The activity is the click listener for every editing button, the listener for the text-size seek
 * bar and the listener for the text colour dialog, so all editing input is routed through this one
 * instance.
 */
public class CollageActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        com.android.colorpicker.ColorPickerSwatch.OnColorSelectedListener {

    /**
     * Points at the most recently received sticker. It stays null until the first sticker
     * broadcast, and createCollageBitmap uses that to skip walking stickerViews.
     */
    public StickerView stickerView;
    /**
     * Points at the most recently created text view. Like stickerView, it is null until the first
     * text view exists.
     */
    public TextStickerView currentTextView;
    public ImageButton changeImageButton, rotateImageButton, collageEditBarButton, stickersButton, textButton, flipHorizontalButton,
            flipVerticalButton, borderColorButton, roundCornerButton, textSizeButton, textColorButton;
    /**
     * Source of text view ids. It is read before it is incremented, so the first text view gets id
     * 0, the next 1, and so on.
     */
    public int nextTextId = 0;
    /**
     * Every sticker view added to collageLayout, in the order the broadcasts arrived.
     */
    public ArrayList<StickerHandle> stickerViews = new ArrayList<>();
    /**
     * Every text view added to collageLayout, in order of creation. onColorSelected and
     * onProgressChanged index into it with selectedTextIndex.
     */
    public ArrayList<TextEditable> textViews = new ArrayList<>();
    TextView nextButton ;
    /**
     * Created on the thread that builds the activity, which is the main thread, so adRecallTask
     * runs on the UI thread and may touch adView.
     */
    private final Handler handler = new Handler();
    private PuzzleView collageView;
    private StickerReceiver stickerReceiver;
    private Toolbar toolbar;
    private com.xiaopo.flying.puzzle.PuzzleLayout puzzleLayout;
    /**
     * inputStream and bitmap are reused by each decode in onCreate and onActivityResult, and they
     * hold only the most recent one.
     */
    private InputStream inputStream;
    private Bitmap bitmap;
    private DegreeSeekBar roundCornerSeekBar;
    private SeekBar textSizeSeekBar;
    private RecyclerView categoryRecycler;
    private CategoryAdapter categoryAdapter;
    private RelativeLayout collageLayout, stickerTab, textSizeBar;
    private LinearLayout collageEditBar, textEditBar;
    private com.android.colorpicker.ColorPickerDialog textColorDialog;
    /**
     * The icon array and the name array list seven entries in matching order, and onCreate hands
     * both to CategoryAdapter together.
     */
    private int[] categoryIcons = {R.drawable.category_mouth, R.drawable.category_face, R.drawable.category_glasses, R.drawable.category_moustache, R.drawable.category_hairs, R.drawable.category_hats, R.drawable.category_others};
    private String[] categoryNames = {"Mouths", "Faces", "Glasses", "Moustaches", "Hairs", "Hats & Heads", "Others"};
    /**
     * pickImageRequestCode (15) tags the image chooser so onActivityResult can recognise its
     * result. stickerIdCounter numbers sticker views from 0 in the same way that nextTextId
     * numbers text views.
     */
    private int collageType = 0, pieceSize = 0, themeId = 0, pickImageRequestCode = 15, stickerIdCounter = 0, selectedTextIndex = 0;
    /**
     * The flags mirror which panel is on screen. Every branch that calls revealView or hideView on
     * a panel also sets its flag, so the flags and the views' visibility must be changed together.
     */
    private boolean collageEditBarShown = false,
            roundCornerBarShown = false,
            stickersTabShown = false,
            textEditBarShown = false,
            textSizeBarShown = false;
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Reloads the banner. startAds posts it with no delay, and loadAd posts it again every
     * adRefreshDelay while the device is offline.
     */
    private Runnable adRecallTask = new Runnable() {
        @Override
        public void run() {
            Log.v("Ads", "Recall");
            loadAd();
        }

    };
    private AdView adView;
    /**
     * loadAd overwrites currentAdDelay with adRefreshDelay before posting, so the offline retry
     * waits 10 * 1000 = 10,000 ms.
     */
    private int currentAdDelay = 3000, adRefreshDelay = 10 * 1000;

    // Hides sticker and text controls while the layout is captured, then shows them again
    private Bitmap createCollageBitmap(RelativeLayout relativeLayout) {
        // The null check on stickerView skips the loop when no sticker has ever arrived, and
        // stickerViews is empty in that case anyway.
        if (stickerView != null) {
            for (int s = 0; s < stickerViews.size(); s++) {
                if (stickerViews.get(s) != null) {
                    stickerViews.get(s).hideControls();
                }
            }
        }
        if (currentTextView != null) {
            for (int s = 0; s < textViews.size(); s++) {
                if (textViews.get(s) != null) {
                    textViews.get(s).hideControls();
                }
            }
        }
        // The layout is drawn into its drawing cache only between enabling and disabling the
        // cache, so the captured image shows the collage with every sticker and text control
        // hidden.
        relativeLayout.setDrawingCacheEnabled(true);
        relativeLayout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getDrawingCache());
        relativeLayout.setDrawingCacheEnabled(false);
        // Controls come back right after the capture, so the user can keep editing when they
        // return to this screen.
        if (stickerView != null) {
            for (int s = 0; s < stickerViews.size(); s++) {
                if (stickerViews.get(s) != null) {
                    stickerViews.get(s).showControls();
                }
            }
        }
        if (currentTextView != null) {
            for (int s = 0; s < textViews.size(); s++) {
                if (textViews.get(s) != null) {
                    textViews.get(s).showControls();
                }
            }
        }
        return bitmap;
    }

    public void onTextStickerSelected(TextEditable view) {
        // Text views get ids from nextTextId, starting at 0 and rising by one, in the same order
        // they are appended to textViews. No code here removes them, so an id equals its list
        // index. onColorSelected and onProgressChanged rely on this when they use
        // selectedTextIndex as an index.
        selectedTextIndex = view.getId();
        // The view must already be in textViews. Otherwise indexOf returns -1 and the get call
        // below throws.
        int currPos = textViews.indexOf(view);
        // Every text view's pressed state is cleared before the chosen one is marked, so at most
        // one text view appears pressed.
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).clearPressedState();
        }
        textViews.get(currPos).setPressedEditButton(view);
        textEditBarShown = false;
        // Each other panel that is open is closed first, so the text edit bar ends up as the only
        // open panel and its button is the one shown grey.
        if (textSizeBarShown) {
            textSizeBarShown = false;
            hideView(textSizeBar);
        }
        if (stickersTabShown) {
            stickersButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            stickersTabShown = false;
            hideView(stickerTab);
        }
        if (roundCornerBarShown) {
            roundCornerBarShown = false;
            hideView(roundCornerSeekBar);
        }
        if (collageEditBarShown) {
            collageEditBarButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            collageEditBarShown = false;
            hideView(collageEditBar);
        }
        textButton.setBackgroundColor(getResources().getColor(R.color.grey));
        textEditBarShown = true;
        revealView(textEditBar);
    }

    @Override
    public void onColorSelected(int color) {
        // Applies the colour to the text view at selectedTextIndex. Before any text view has been
        // selected the index is 0, so the first text view receives the colour.
        textViews.get(selectedTextIndex).setTextColor(color);
    }

    /**
     * Closes both text panels if they are open. Either branch resets the text button to the
     * primary colour, so after this call the button shows as inactive.
     */
    public void hideEditPanels() {
        if (textEditBarShown) {
            textButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            textEditBarShown = false;
            hideView(textEditBar);
        }
        if (textSizeBarShown) {
            textButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            textSizeBarShown = false;
            hideView(textSizeBar);
        }
    }

    /**
     * Grows a circle from the view's centre, with a radius from 0 to half its larger side. For
     * example, a 600 x 200 view has its centre at (300, 100) and a final radius of 300. Below
     * Lollipop the view is simply made visible.
     */
    private void revealView(View view) {
        int cx = view.getMeasuredWidth() / 2;
        int cy = view.getMeasuredHeight() / 2;

        int finalRadius = Math.max(view.getWidth(), view.getHeight()) / 2;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Animator anim =
                    ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
            // The view is made visible before the animation starts, so the growing circle is drawn
            // rather than staying hidden.
            view.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the four known AdRequest error codes into short labels for the log. Any other code
     * gives an empty string.
     */
    private String getAdErrorText(int errorCode) {
        String message = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                message = "Internal error";
                break;

            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                message = "Invalid request";
                break;

            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                message = "Network Error";
                break;

            case AdRequest.ERROR_CODE_NO_FILL:
                message = "No fill";
                break;
        }
        return message;

    }

    /**
     * Shrinks a circle from half the view's width to 0. A 400 pixel wide view starts at a radius
     * of 200. On Lollipop and later the view becomes GONE only when the animation ends, so it
     * gives up its layout space. Below Lollipop it becomes INVISIBLE at once and keeps its space.
     */
    private void hideView(final View view) {
        int cx = view.getMeasuredWidth() / 2;
        int cy = view.getMeasuredHeight() / 2;

        int initialRadius = view.getWidth() / 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, 0);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // Hiding the round-corner bar clears roundCornerBarShown.
            if (view == roundCornerSeekBar) roundCornerBarShown = false;
            anim.start();
        } else {
            view.setVisibility(View.INVISIBLE);
            if (view == roundCornerSeekBar) roundCornerBarShown = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id. Every id handled here is one whose listener onCreate
        // set to this activity.
        switch (v.getId()) {
            // Toggles the collage edit bar. Opening it first closes every other panel, and only
            // then marks this button grey and reveals the bar.
            case R.id.collage_edit_bar_button:
                if (collageEditBarShown) {
                    collageEditBarButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    collageEditBarShown = false;
                    hideView(collageEditBar);
                } else {
                    if (textSizeBarShown) {
                        textSizeBarShown = false;
                        hideView(textSizeBar);
                    }
                    if (textEditBarShown) {
                        textButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        textEditBarShown = false;
                        hideView(textEditBar);
                    }
                    if (roundCornerBarShown) {
                        roundCornerBarShown = false;
                        hideView(roundCornerSeekBar);
                    }
                    if (stickersTabShown) {
                        stickersButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        stickersTabShown = false;
                        hideView(stickerTab);
                    }
                    collageEditBarButton.setBackgroundColor(getResources().getColor(R.color.grey));
                    collageEditBarShown = true;
                    revealView(collageEditBar);
                }
                break;
            // Works only when the PuzzleView reports a selected piece. The system chooser shows
            // any image type, and the picked image arrives in onActivityResult under
            // pickImageRequestCode.
            case R.id.change_image_button:
                if (collageView.getSelectedPiece()) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode);
                } else {
                    Toast.makeText(this, "Please select the image to replace", Toast.LENGTH_SHORT).show();
                }
                break;
            // Each press turns the selected piece by 90 degrees. Without a selection the user only
            // sees a toast.
            case R.id.rotate_image_button:
                if (collageView.getSelectedPiece()) {
                    collageView.rotate(90.0f);
                } else {
                    Toast.makeText(this, "Please select the image to rotate", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.flip_horizontal_image_button:
                if (collageView.getSelectedPiece()) {
                    collageView.flipHorizontally();
                } else {
                    Toast.makeText(this, "Please select the image to flip", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.flip_vertical_image_button:
                if (collageView.getSelectedPiece()) {
                    collageView.flipVertically();
                } else {
                    Toast.makeText(this, "Please select the image to flip", Toast.LENGTH_SHORT).show();
                }
                break;
            // A new border colour dialog is built on each press from the colours_array resource,
            // in four columns. The chosen colour becomes the PuzzleView's background colour.
            case R.id.border_color_image_button:
                final int[] colorChoice = getResources().getIntArray(R.array.colors_array);
                final com.android.colorpicker.ColorPickerDialog colorBorderDialog = new com.android.colorpicker.ColorPickerDialog();
                colorBorderDialog.initialize(R.string.color_border_choose, colorChoice, R.color.black, 4, colorChoice.length);
                colorBorderDialog.show(getFragmentManager(), "dialog");
                colorBorderDialog.setOnColorSelectedListener(new com.android.colorpicker.ColorPickerSwatch.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        collageView.setBackgroundColor(color);
                    }
                });
                break;
            // Toggles the round-corner seek bar. Opening it closes only the collage edit bar, and
            // any other open panel stays as it is.
            case R.id.round_corner_image_button:
                if (roundCornerBarShown) {
                    roundCornerBarShown = false;
                    hideView(roundCornerSeekBar);
                } else {
                    if (collageEditBarShown) {
                        collageEditBarButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        collageEditBarShown = false;
                        hideView(collageEditBar);
                    }
                    roundCornerBarShown = true;
                    revealView(roundCornerSeekBar);
                }
                break;
            // Toggles the sticker category tab. Opening it first closes every other panel, like
            // the collage edit bar branch.
            case R.id.stickers_button:
                if (stickersTabShown) {
                    stickersButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    stickersTabShown = false;
                    hideView(stickerTab);
                } else {
                    if (textSizeBarShown) {
                        textSizeBarShown = false;
                        hideView(textSizeBar);
                    }
                    if (textEditBarShown) {
                        textButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        textEditBarShown = false;
                        hideView(textEditBar);
                    }
                    if (roundCornerBarShown) {
                        roundCornerBarShown = false;
                        hideView(roundCornerSeekBar);
                    }
                    if (collageEditBarShown) {
                        collageEditBarButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        collageEditBarShown = false;
                        hideView(collageEditBar);
                    }
                    stickersButton.setBackgroundColor(getResources().getColor(R.color.grey));
                    stickersTabShown = true;
                    revealView(stickerTab);
                }
                break;
            // Not a toggle: every press closes all open panels and then adds a new text view to
            // the collage.
            case R.id.text_button:
                if (textSizeBarShown) {
                    textSizeBarShown = false;
                    hideView(textSizeBar);
                }
                if (textEditBarShown) {
                    textButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    textEditBarShown = false;
                    hideView(textEditBar);
                }
                if (stickersTabShown) {
                    stickersButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    stickersTabShown = false;
                    hideView(stickerTab);
                }
                if (roundCornerBarShown) {
                    roundCornerBarShown = false;
                    hideView(roundCornerSeekBar);
                }
                if (collageEditBarShown) {
                    collageEditBarButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    collageEditBarShown = false;
                    hideView(collageEditBar);
                }
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                currentTextView = new TextStickerView(this);
                currentTextView.setId(nextTextId);
                // The cast assumes the new view already carries margin layout params. Its size is
                // then set to 150 by 125 sdp.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) currentTextView.getLayoutParams();
                layoutParams.width = Math.round(getResources().getDimension(R.dimen._150sdp));
                layoutParams.height = Math.round(getResources().getDimension(R.dimen._125sdp));
                // nextInt(499) returns 0 to 498, and adding 1 places each new text view between 1
                // and 499 pixels from the left and the top edges.
                layoutParams.leftMargin = (new Random()).nextInt(500 - 1) + 1;
                layoutParams.topMargin = (new Random()).nextInt(500 - 1) + 1;
                currentTextView.setLayoutParams(layoutParams);
                // The id was assigned before this increment, and the view is appended right after
                // it, which keeps each text view's id equal to its index in textViews.
                nextTextId++;
                textViews.add(currentTextView);
                collageLayout.addView(currentTextView);
                break;
            // Toggles the text size bar only while a text view has focus. Text views are siblings
            // and a window has one focused view, so the toggle runs at most once per press.
            case R.id.text_size_button:
                for (int t = 0; t < textViews.size(); t++) {
                    if (textViews.get(t).hasFocus()) {
                        if (textSizeBarShown) {
                            textSizeBarShown = false;
                            hideView(textSizeBar);
                        } else {
                            if (textEditBarShown) {
                                textButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                textEditBarShown = false;
                                hideView(textEditBar);
                            }
                            textSizeBarShown = true;
                            revealView(textSizeBar);
                        }
                    }
                }
                break;
            case R.id.text_color_button:
                // The colour dialog opens only when some text view has focus. The chosen colour
                // arrives through onColorSelected.
                for (int t = 0; t < textViews.size(); t++) {
                    if (textViews.get(t).hasFocus()) {
                        final int[] colors = getResources().getIntArray(R.array.colors_array);
                        textColorDialog.initialize(R.string.color_text_choose, colors, R.color.white, 4, colors.length);
                        textColorDialog.show(getFragmentManager(), "dialog");
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        // The extras default to 0. pieceSize sets how many photos are decoded below, so
        // photos_array must hold at least that many paths.
        collageType = getIntent().getIntExtra("type", 0);
        pieceSize = getIntent().getIntExtra("piece_size", 0);
        themeId = getIntent().getIntExtra("theme_id", 0);
        photoPaths = getIntent().getStringArrayListExtra("photos_array");
        // The layout must exist before initViews, because initViews hands puzzleLayout to the
        // PuzzleView.
        puzzleLayout = EffectFactory.createPiece(collageType, pieceSize, themeId);
        textColorDialog = new com.android.colorpicker.ColorPickerDialog();
        initViews();
        initAdView();
        textColorDialog = new com.android.colorpicker.ColorPickerDialog();
        stickerReceiver = new StickerReceiver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each side of the decoded image. A 4000 x 3000 photo becomes
        // 2000 x 1500, a quarter of the pixels.
        options.inSampleSize = 2;
        for (int i = 0; i < pieceSize; i++) {
            // The paths are plain file system paths, so they are turned into file URIs before the
            // content resolver can open them. A photo that cannot be opened is left out.
            Uri uri = Uri.parse("file://" + photoPaths.get(i));
            try {
                // IOException also covers the FileNotFoundException that openInputStream throws,
                // so each unreadable photo is handled on its own and the loop goes on.
                inputStream = getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                collageView.addPiece(bitmap);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The seek bar is shown over a range of 0 to 45, and while it scrolls each value is passed
        // straight to setPieceRadian, so corners round as the user drags.
        roundCornerSeekBar.setCurrentDegrees(collageView.getLineSize());
        roundCornerSeekBar.setDegreeRange(0, 45);
        roundCornerSeekBar.setScrollingListener(new DegreeSeekBar.ScrollingListener() {
            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScroll(int progress) {
                collageView.setPieceRadian(progress);
            }

            @Override
            public void onScrollEnd() {
            }
        });
        // Handles the toolbar's next button: it clears the piece handling, captures collageLayout,
        // compresses the capture to JPEG at quality 70 and sends the bytes to
        // CollageFilterActivity as byte_array. The interstitial is requested after the new
        // activity has been started.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collageView.clearHandling();
                Bitmap outputBmp;
                outputBmp = createCollageBitmap(collageLayout);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                outputBmp.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                Intent intent = new Intent(CollageActivity.this, CollageFilterActivity.class);
                intent.putExtra("byte_array", byteArray);
                startActivity(intent);
                showInterstitialAd();
            }
        });
        // Each of these buttons is routed to this activity's onClick, which tells them apart by
        // view id.
        changeImageButton.setOnClickListener(this);
        rotateImageButton.setOnClickListener(this);
        collageEditBarButton.setOnClickListener(this);
        stickersButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        flipHorizontalButton.setOnClickListener(this);
        flipVerticalButton.setOnClickListener(this);
        borderColorButton.setOnClickListener(this);
        roundCornerButton.setOnClickListener(this);
        textSizeButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        // Text colour picks come back to this activity's onColorSelected, which applies them to
        // the selected text view.
        textColorDialog.setOnColorSelectedListener(CollageActivity.this);
        textSizeSeekBar.setOnSeekBarChangeListener(this);
        // The sticker category list scrolls horizontally. It receives the paired icon and name
        // arrays and the support fragment manager.
        categoryAdapter = new CategoryAdapter(this, categoryIcons, categoryNames, getSupportFragmentManager());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(layoutManager);
        categoryRecycler.setHasFixedSize(true);
        categoryRecycler.setAdapter(categoryAdapter);
        collageView.setOnPieceSelectedListener(new PuzzleView.OnPieceSelectedListener() {
            @Override
            public void onPieceSelected(PuzzlePiece piece, int position) {
            }
        });
    }

    private void showInterstitialAd() {
        AdManager.getInstance(CollageActivity.this).showAd();
    }

    /**
     * Must run after setContentView, since every lookup here searches the layout set there. It
     * also configures the PuzzleView with line size 4, padding 10, a 300 ms animation and a white
     * background, and hides the dividing lines.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so this order is
        // needed before the calls below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.collage_setup));
        getSupportActionBar().setElevation(getResources().getDimension(R.dimen._5sdp));
        collageLayout = (RelativeLayout) findViewById(R.id.collage_layout);
        nextButton = (TextView) findViewById(R.id.next_button);
        collageView = (PuzzleView) findViewById(R.id.collage_view);
        collageView.setPuzzleLayout(puzzleLayout);
        collageView.setTouchEnable(true);
        collageView.setNeedDrawLine(false);
        collageView.setNeedDrawOuterLine(false);
        collageView.setLineSize(4);
        collageView.setLineColor(getResources().getColor(R.color.colorPrimary));
        collageView.setSelectedLineColor(getResources().getColor(R.color.colorPrimary));
        collageView.setHandleBarColor(getResources().getColor(R.color.colorPrimary));
        collageView.setAnimateDuration(300);
        collageView.setBackgroundColor(getResources().getColor(R.color.white));
        collageView.setPiecePadding(10);
        roundCornerSeekBar = (DegreeSeekBar) findViewById(R.id.round_corner_measure_seekbar);
        roundCornerSeekBar.setCurrentDegrees(0);
        textSizeSeekBar = (SeekBar) findViewById(R.id.text_size_seekbar);
        changeImageButton = (ImageButton) findViewById(R.id.change_image_button);
        rotateImageButton = (ImageButton) findViewById(R.id.rotate_image_button);
        collageEditBarButton = (ImageButton) findViewById(R.id.collage_edit_bar_button);
        stickersButton = (ImageButton) findViewById(R.id.stickers_button);
        textButton = (ImageButton) findViewById(R.id.text_button);
        flipHorizontalButton = (ImageButton) findViewById(R.id.flip_horizontal_image_button);
        flipVerticalButton = (ImageButton) findViewById(R.id.flip_vertical_image_button);
        borderColorButton = (ImageButton) findViewById(R.id.border_color_image_button);
        roundCornerButton = (ImageButton) findViewById(R.id.round_corner_image_button);
        textSizeButton = (ImageButton) findViewById(R.id.text_size_button);
        textColorButton = (ImageButton) findViewById(R.id.text_color_button);
        collageEditBar = (LinearLayout) findViewById(R.id.collage_edit_bar);
        textEditBar = (LinearLayout) findViewById(R.id.text_edit_bar);
        stickerTab = (RelativeLayout) findViewById(R.id.sticker_tab);
        textSizeBar = (RelativeLayout) findViewById(R.id.text_size_bar);
        categoryRecycler = (RecyclerView) findViewById(R.id.stickers_category_view);
    }

    /**
     * Shows the banner slot only when a network is connected. No ad is requested here, and loading
     * starts when onResume calls startAds.
     */
    private void initAdView() {
        adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        adView.setVisibility(isNetworkAvailable() ? View.VISIBLE : View.GONE);
        setupAdListener();
    }


    /**
     * Online, one ad request is sent, and nothing here schedules another. Offline, any pending
     * retry is removed before a new one is posted 10 seconds out, so at most one retry is waiting
     * at a time.
     */
    private final void loadAd() {
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else {
            currentAdDelay = adRefreshDelay;
            handler.removeCallbacks(adRecallTask);
            handler.postDelayed(adRecallTask, currentAdDelay);

        }
    }

    /**
     * The banner is shown only after an ad has loaded and is hidden again on any load failure. The
     * error code is logged as the label from getAdErrorText.
     */
    private void setupAdListener() {
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("Ads", "onAdLoaded");
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Ads", "onAdFailedToLoad: " + getAdErrorText(errorCode));
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                Log.d("Ads", "onAdOpened");
            }

            @Override
            public void onAdClosed() {
                Log.d("Ads", "onAdClosed");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("Ads", "onAdLeftApplication");
            }
        });
    }

    /**
     * True only when an active network exists, is connected and is available. With no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && info.isAvailable();
    }


    /**
     * Called from onResume. Posting with zero delay runs loadAd on a later turn of the main loop
     * rather than inside onResume, and the removeCallbacks call first keeps duplicate tasks from
     * piling up.
     */
    public void startAds() {
        Log.i("Ads", "Starts");
        adView.setVisibility(isNetworkAvailable() ? View.VISIBLE : View.GONE);
        adView.resume();
        handler.removeCallbacks(adRecallTask);
        handler.postDelayed(adRecallTask, 0);
    }


    /**
     * Cancels any pending retry so that no ad is requested while the activity is paused, then
     * pauses the banner.
     */
    public void pauseAds() {
        Log.e("Ads", "Ends");
        handler.removeCallbacks(adRecallTask);
        adView.pause();
    }


    /**
     * After this call adView is null, so it must be the last ad call made on this activity.
     */
    public void destroyAds() {
        Log.e("Ads", "Destroy");
        adView.destroy();
        adView = null;
    }

    /**
     * The toolbar's up arrow acts as the back button. Every item, including home, returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAds();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code replaces the selected piece, and only
        // when the image opens. The image is decoded at half size, as in onCreate.
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK) {
            // The chooser's result carries the image's content URI, and the decoded image replaces
            // the piece that was selected when the chooser was opened.
            Uri uri = data.getData();
            try {
                inputStream = getContentResolver().openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                collageView.replace(bitmap);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The seek bar value is used directly as the text size of the text view at selectedTextIndex.
     * fromUser is not checked, so changes made in code also resize the text.
     */
    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        textViews.get(selectedTextIndex).setTextSize(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Unregistering here pairs with registering in onResume, so sticker broadcasts are handled
     * only while the activity is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(stickerReceiver);
        pauseAds();
    }

    @Override
    protected void onResume() {
        // The next button is made visible again each time the activity returns to the foreground.
        super.onResume();
        nextButton.setVisibility(View.VISIBLE);
        // Only broadcasts with the action sticker_broadcast reach StickerReceiver.
        registerReceiver(stickerReceiver, new IntentFilter("sticker_broadcast"));
        startAds();
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and can add views
     * directly. Each broadcast adds one new sticker and never replaces an existing one.
     */
    public class StickerReceiver extends BroadcastReceiver {

        private String stickerUrl;

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // The sticker_url extra goes to the new StickerView as is. If the extra is missing,
            // the value passed is null.
            stickerUrl = arg1.getStringExtra("sticker_url");
            stickerView = new StickerView(arg0, stickerUrl);
            // Each sticker is a 150 sdp square, numbered from stickerIdCounter, and it becomes the
            // newest entry in stickerViews and the top child of collageLayout.
            int size = Math.round(getResources().getDimension(R.dimen._150sdp));
            stickerView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            stickerView.setId(stickerIdCounter);
            stickerIdCounter++;
            stickerViews.add(stickerView);
            collageLayout.addView(stickerView);
        }
    }
}
