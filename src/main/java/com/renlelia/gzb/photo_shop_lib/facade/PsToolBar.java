/*
 * Builds a photo-editing toolbar with pen, size and undo buttons. The pen and size buttons open
 * one shared pen panel, which holds a stroke-colour radio group and a stroke-width seek bar.
 * Button clicks toggle their own selection and call changeMode on the global configuration.
 * onModeChanged is also registered as that configuration's mode listener, and it shows or hides
 * the panel pieces for each mode. The seek bar and radio group write the chosen width and colour
 * straight into the paint configuration, and the undo button steps back the shared queue. The
 * three setters should run before user input, because the listeners and click paths read the paint
 * configuration, global configuration and queue without null checks.
 */
package com.renlelia.gzb.photo_shop_lib.facade;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.IdRes;

import com.renlelia.gzb.photo_shop_lib.PsMode;
import com.renlelia.gzb.photo_shop_lib.R;
import com.renlelia.gzb.photo_shop_lib.conf.OnPsModeChangedListener;
import com.renlelia.gzb.photo_shop_lib.conf.PsGlobalConfiguration;
import com.renlelia.gzb.photo_shop_lib.conf.PsPaintConfiguration;
import com.renlelia.gzb.photo_shop_lib.editor.UnRedoQueue;
import com.renlelia.gzb.photo_shop_lib.utils.MDTintHelper;

public class PsToolBar extends RelativeLayout implements OnPsModeChangedListener, View.OnClickListener {

    /**
     * Receives every width and colour change made in the panel; it is set through
     * setPaintConfiguration.
     */
    private PsPaintConfiguration mPaintConf;
    private View mPenToolView;

    private View mUndoBtn;
    private SeekBar mStrokeWidthSeekBar;
    private RadioGroup mStrokeColorRadioGroup;

    private PsGlobalConfiguration mGlobalConfiguration;

    /**
     * Its canUndo result drives whether the undo button is enabled, and the undo button calls its
     * undo.
     */
    private UnRedoQueue mSharedUnRedoQueue;

    private View mPenBtn;

    private View mToolsView;

    public PsToolBar(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public PsToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public PsToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, 0);
    }

    @TargetApi(21)
    public PsToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyle, int defStyleRes) {
        // Both layouts are attached as children of this RelativeLayout, so the pen panel and the
        // tools row are siblings; onFinishInflate later places the tools row below the panel.
        inflate(getContext(), R.layout.ps_tool_pen_view, this);
        inflate(getContext(), R.layout.ps_tools_view, this);

        mToolsView = findViewById(R.id.tools);
        mPenToolView = findViewById(R.id.tool_pen);
        mPenToolView.setVisibility(View.GONE);
        mPenBtn = findViewById(R.id.ps_pen);
        mPenBtn.setOnClickListener(this);
        findViewById(R.id.ps_size).setOnClickListener(this);
        mUndoBtn = findViewById(R.id.ps_undo);
        mUndoBtn.setOnClickListener(this);

        mStrokeWidthSeekBar = (SeekBar) findViewById(R.id.seekbar_stroke_width);
        MDTintHelper.setTint(mStrokeWidthSeekBar, Color.WHITE);
        mStrokeWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and also for setProgress calls, so a progress set in code
                // also updates the paint configuration.
                mPaintConf.changePenStrokeWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mStrokeColorRadioGroup = (RadioGroup) findViewById(R.id.radio_group_stroke_color);
        mStrokeColorRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps each colour radio id to a pen colour; any other id, including the -1 the
                // group reports when it is cleared, falls back to black.
                if (checkedId == R.id.stroke_color_black) {
                    mPaintConf.changePenColor(Color.BLACK);
                } else if (checkedId == R.id.stroke_color_red) {
                    mPaintConf.changePenColor(Color.RED);
                } else if (checkedId == R.id.stroke_color_green) {
                    mPaintConf.changePenColor(0xFF06F201);
                } else if (checkedId == R.id.stroke_color_orange) {
                    mPaintConf.changePenColor(Color.YELLOW);
                } else if (checkedId == R.id.stroke_color_blue) {
                    mPaintConf.changePenColor(0xFF2F4BFF);
                } else if (checkedId == R.id.stroke_color_white) {
                    mPaintConf.changePenColor(Color.WHITE);
                } else if (checkedId == R.id.stroke_color_powder_blue) {
                    mPaintConf.changePenColor(Color.CYAN);
                } else {
                    mPaintConf.changePenColor(Color.BLACK);
                }
            }
        });

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when the toolbar itself is inflated from XML; it adds a BELOW rule so the
        // tools row sits under the pen panel instead of overlapping it at the top.
        View toolsV7View = findViewById(R.id.tools);
        RelativeLayout.LayoutParams toolsV7Lp = (RelativeLayout.LayoutParams) toolsV7View.getLayoutParams();
        toolsV7Lp.addRule(RelativeLayout.BELOW, R.id.tool_pen);
        toolsV7View.setLayoutParams(toolsV7Lp);
    }

    /**
     * Checking a radio id fires the group listener, which sets the pen colour, so the paint
     * configuration must already be set.
     */
    public void setCheckedColor(@IdRes int checkBoxId) {
        mStrokeColorRadioGroup.check(checkBoxId);
    }

    public PsToolBar setPaintConfiguration(PsPaintConfiguration configuration) {
        if (configuration != null) {
            this.mPaintConf = configuration;
            // mPaintConf is assigned before setProgress because setProgress can fire
            // onProgressChanged, which writes through mPaintConf.
            if (configuration != null) {
                mStrokeWidthSeekBar.setProgress((int) configuration.getPenStrokeWidth());
                mStrokeWidthSeekBar.setMax((int) configuration.getMaxPenStrokeWidth());
            }
        }
        return this;
    }

    public PsToolBar setGlobalConfiguration(PsGlobalConfiguration conf) {
        // Detaches from the previous configuration so its mode changes no longer reach this
        // toolbar.
        if (this.mGlobalConfiguration != null) {
            this.mGlobalConfiguration.setOnPsModeChangedListener(null);
        }
        this.mGlobalConfiguration = conf;
        if (conf != null) {
            conf.setOnPsModeChangedListener(this);
            // Replays the current mode as both from and to, so the panel matches the configuration
            // right away.
            this.onModeChanged(conf.getMode(), conf.getMode());
        }
        return this;
    }

    public PsToolBar setSharedUnRedoQueue(UnRedoQueue queue) {
        if (queue != null) {
            this.mSharedUnRedoQueue = queue;
            refreshUndoBtnState();
        }
        return this;
    }

    public PsGlobalConfiguration getGlobalConfiguration() {
        return mGlobalConfiguration;
    }

    @Override
    public void onModeChanged(PsMode from, PsMode to) {
        // NONE deselects every button in the tools row and hides the whole panel. Its children are
        // also made invisible, so the next mode starts from a known state.
        if (PsMode.NONE.equals(to)) {
            if (mToolsView instanceof ViewGroup) {
                int childCount = ((ViewGroup) mToolsView).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ((ViewGroup) mToolsView).getChildAt(i).setSelected(false);
                }
            }
            mPenToolView.setVisibility(View.GONE);
            mPenToolView.findViewById(R.id.seekbar_stroke_width).setVisibility(View.INVISIBLE);
            mPenToolView.findViewById(R.id.radio_group_stroke_color).setVisibility(View.INVISIBLE);
        } else if (PsMode.COLOR.equals(to)) {
            mPenToolView.setVisibility(View.VISIBLE);
            mPenToolView.findViewById(R.id.seekbar_stroke_width).setVisibility(View.INVISIBLE);
            mPenToolView.findViewById(R.id.radio_group_stroke_color).setVisibility(View.VISIBLE);
        } else if (PsMode.SIZE.equals(to)) {
            mPenToolView.setVisibility(View.VISIBLE);
            mPenToolView.findViewById(R.id.seekbar_stroke_width).setVisibility(View.VISIBLE);
            mPenToolView.findViewById(R.id.radio_group_stroke_color).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Pen and size act as an exclusive toggle pair. Siblings are deselected first. A tap on an
        // already selected button closes the panel through onModeChanged without calling
        // changeMode, while a first tap selects the tool.
        if (vId == R.id.ps_pen) {
            if (v.getParent() instanceof ViewGroup) {
                int childCount = ((ViewGroup) v.getParent()).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = ((ViewGroup) v.getParent()).getChildAt(i);
                    if (v != childAt) {
                        childAt.setSelected(false);
                    }
                }
            }
            if (v.isSelected()) {
                v.setSelected(false);
                onModeChanged(PsMode.NONE, PsMode.NONE);
                refreshUndoBtnState();
            } else {
                v.setSelected(true);
                selectColorTool();
            }
        } else if (vId == R.id.ps_size) {
            if (v.getParent() instanceof ViewGroup) {
                int childCount = ((ViewGroup) v.getParent()).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = ((ViewGroup) v.getParent()).getChildAt(i);
                    if (v != childAt) {
                        childAt.setSelected(false);
                    }
                }
            }
            if (v.isSelected()) {
                v.setSelected(false);
                onModeChanged(PsMode.NONE, PsMode.NONE);
                refreshUndoBtnState();
            } else {
                v.setSelected(true);
                selectSizeTool();
            }
        } else if (vId == R.id.ps_undo) {
            // Requires setSharedUnRedoQueue to have been called. The button is refreshed
            // afterwards, so it disables once nothing is left to undo.
            mSharedUnRedoQueue.undo();
            refreshUndoBtnState();
        }
    }

    /**
     * Package-private hook that closes the panel and refreshes the undo button, for instance after
     * a stroke on the board adds an undoable entry.
     */
    void touchUpInsideBoard() {
        onModeChanged(PsMode.NONE, PsMode.NONE);
        refreshUndoBtnState();
    }

    public void refreshUndoBtnState() {
        // A queue must have been set first, since the field is read here without a check.
        if (mSharedUnRedoQueue.canUndo()) {
            mUndoBtn.setEnabled(true);
        } else {
            mUndoBtn.setEnabled(false);
        }
    }

    public void selectColorTool() {
        // Updates the global mode, then updates the panel directly, passing the same mode as both
        // arguments.
        mGlobalConfiguration.changeMode(PsMode.COLOR);
        onModeChanged(PsMode.COLOR, PsMode.COLOR);
    }

    public void selectSizeTool() {
        mGlobalConfiguration.changeMode(PsMode.SIZE);
        onModeChanged(PsMode.SIZE, PsMode.SIZE);
    }
}
