// Stand-in for the stories SDK's StorylyView: a view that lays out a (empty) row of story groups
// and keeps the settings given to it. There is no stories service here, so after setStorylyInit
// the listener hears storylyLoadFailed. openStory keeps the story asked for until groups load.
package com.appsamurai.storyly;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.appsamurai.storyly.storylypresenter.StoryGroupListView;

import kotlin.Triple;

public class StorylyView extends FrameLayout {
    private final StoryGroupListView storyGroupListView;
    private StorylyInit storylyInit;
    private StorylyListener storylyListener;
    private Typeface storyInteractiveTextTypeface;
    private Integer[] storyGroupIconBorderColorSeen = new Integer[0];
    private Integer[] storyGroupIconBorderColorNotSeen = new Integer[0];
    private Integer previousOrientation;
    private Triple<String, String, Boolean> pendingStoryOpen;
    private String shownStoryGroupId;
    private String shownStoryId;

    public StorylyView(Context context) {
        this(context, null);
    }

    public StorylyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorylyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        storyGroupListView = new StoryGroupListView(context);
        addView(storyGroupListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public StorylyInit getStorylyInit() {
        return storylyInit;
    }

    public void setStorylyInit(StorylyInit init) {
        storylyInit = init;
        post(() -> {
            if (storylyListener != null && storylyInit == init) {
                storylyListener.storylyLoadFailed(this, "Stories service is not available");
            }
        });
    }

    public StorylyListener getStorylyListener() {
        return storylyListener;
    }

    public void setStorylyListener(StorylyListener listener) {
        storylyListener = listener;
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

    public static StoryGroupListView getStoryGroupListView(StorylyView view) {
        return view.storyGroupListView;
    }

    public static Triple<String, String, Boolean> getPendingStoryOpen(StorylyView view) {
        return view.pendingStoryOpen;
    }

    public static void setPreviousOrientation(StorylyView view, Integer orientation) {
        view.previousOrientation = orientation;
    }

    public static Integer getPreviousOrientation(StorylyView view) {
        return view.previousOrientation;
    }

    public static boolean isStoryShowing(StorylyView view) {
        return view.shownStoryGroupId != null;
    }

    /** Shows the story group at index; storyId and play may be left out (defaults mask as Kotlin's $default). */
    public static void showStoryGroup(StorylyView view, int index, String storyId, Boolean play, int defaultsMask) {
        view.openStory(String.valueOf(index), (defaultsMask & 2) != 0 ? null : storyId,
                (defaultsMask & 4) != 0 ? Boolean.TRUE : play);
    }
}
