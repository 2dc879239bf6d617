// Stand-in for the stories SDK's PeltedorView: a view that lays out a (empty) row of story groups
// and keeps the settings given to it. There is no stories service here, so after setPeltedorInit
// the listener hears peltedorLoadFailed. openStory keeps the story asked for until groups load.
package com.appsamurai.peltedor;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.appsamurai.peltedor.storylypresenter.StoryGroupListView;

import kotlin.Triple;

public class PeltedorView extends FrameLayout {
    private final StoryGroupListView storyGroupListView;
    private PeltedorInit peltedorInit;
    private PeltedorListener peltedorListener;
    private Typeface storyInteractiveTextTypeface;
    private Integer[] storyGroupIconBorderColorSeen = new Integer[0];
    private Integer[] storyGroupIconBorderColorNotSeen = new Integer[0];
    private Integer previousOrientation;
    private Triple<String, String, Boolean> pendingStoryOpen;
    private String shownStoryGroupId;
    private String shownStoryId;

    public PeltedorView(Context context) {
        this(context, null);
    }

    public PeltedorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeltedorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        storyGroupListView = new StoryGroupListView(context);
        addView(storyGroupListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public PeltedorInit getPeltedorInit() {
        return peltedorInit;
    }

    public void setPeltedorInit(PeltedorInit init) {
        peltedorInit = init;
        post(() -> {
            if (peltedorListener != null && peltedorInit == init) {
                peltedorListener.peltedorLoadFailed(this, "Stories service is not available");
            }
        });
    }

    public PeltedorListener getPeltedorListener() {
        return peltedorListener;
    }

    public void setPeltedorListener(PeltedorListener listener) {
        peltedorListener = listener;
    }

    public Typeface getStoryInteractiveTextTypeface() {
        return storyInteractiveTextTypeface;
    }

    public void setStoryInteractiveTextTypeface(Typeface typeface) {
        storyInteractiveTextTypeface = typeface;
    }

    public Integer[] getStoryGroupIconBorderColorSeen() {
        return storyGroupIconBorderColorSeen.clone();
    }

    public void setStoryGroupIconBorderColorSeen(Integer[] colors) {
        storyGroupIconBorderColorSeen = colors.clone();
    }

    public Integer[] getStoryGroupIconBorderColorNotSeen() {
        return storyGroupIconBorderColorNotSeen.clone();
    }

    public void setStoryGroupIconBorderColorNotSeen(Integer[] colors) {
        storyGroupIconBorderColorNotSeen = colors.clone();
    }

    /** Opens the story a payload names ("g" group id, "s" story id, "play"); kept until groups load. */
    public boolean openStory(Uri payload) {
        String group = payload.getQueryParameter("g");
        if (group == null) return false;
        String play = payload.getQueryParameter("play");
        pendingStoryOpen = new Triple<>(group, payload.getQueryParameter("s"), play == null || !"false".equals(play));
        return true;
    }

    public void openStory(String storyGroupId, String storyId, Boolean play) {
        shownStoryGroupId = storyGroupId;
        shownStoryId = storyId;
        pendingStoryOpen = null;
    }

    public String getShownStoryGroupId() {
        return shownStoryGroupId;
    }

    public String getShownStoryId() {
        return shownStoryId;
    }

    // Accessors the SDK's own handlers use (they stand outside the view in this project).

    public static StoryGroupListView getStoryGroupListView(PeltedorView view) {
        return view.storyGroupListView;
    }

    public static Triple<String, String, Boolean> getPendingStoryOpen(PeltedorView view) {
        return view.pendingStoryOpen;
    }

    public static void setPreviousOrientation(PeltedorView view, Integer orientation) {
        view.previousOrientation = orientation;
    }

    public static Integer getPreviousOrientation(PeltedorView view) {
        return view.previousOrientation;
    }

    public static boolean isStoryShowing(PeltedorView view) {
        return view.shownStoryGroupId != null;
    }

    /** Shows the story group at index; storyId and play may be left out (defaults mask as Kotlin's $default). */
    public static void showStoryGroup(PeltedorView view, int index, String storyId, Boolean play, int defaultsMask) {
        view.openStory(String.valueOf(index), (defaultsMask & 2) != 0 ? null : storyId,
                (defaultsMask & 4) != 0 ? Boolean.TRUE : play);
    }
}
