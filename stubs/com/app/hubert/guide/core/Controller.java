// Stand-in for NewbieGuide (com.app.hubert.guide): shows a guide's pages one after another over the activity, and removes it.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {

    private static final String PREFS = "NewbieGuide";
    private final Builder builder;
    private FrameLayout overlay;
    private int current = -1;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        Activity activity = builder.fragment.getActivity();
        if (activity == null || builder.pages.isEmpty() || overlay != null) return;
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!builder.alwaysShow && prefs.getBoolean(builder.label, false)) return;
        prefs.edit().putBoolean(builder.label, true).apply();
        // The overlay is a plain tinted FrameLayout with no highlighted areas cut out, unlike
        // NewbieGuide, whose guide layout draws each page's highlights over the dimmed background.
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0xB3000000);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onShowed(this);
        showPage(0);
    }

    private void showPage(int index) {
        current = index;
        GuidePage page = builder.pages.get(index);
        overlay.removeAllViews();
        View view = LayoutInflater.from(overlay.getContext()).inflate(page.layoutResId, overlay, false);
        overlay.addView(view);
        for (int id : page.nextViewIds) {
            View next = view.findViewById(id);
            if (next != null) next.setOnClickListener(v -> showNext());
        }
        overlay.setOnClickListener(page.everywhereCancelable ? v -> showNext() : null);
        overlay.setClickable(true);
        if (page.onLayoutInflatedListener != null) page.onLayoutInflatedListener.onLayoutInflated(view, this);
        if (builder.onPageChangedListener != null) builder.onPageChangedListener.onPageChanged(index);
    }

    private void showNext() {
        if (overlay == null) return;
        if (current < builder.pages.size() - 1) {
            showPage(current + 1);
        } else {
            remove();
        }
    }

    /** Takes the guide off the screen. */
    public void remove() {
        if (overlay == null) return;
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) parent.removeView(overlay);
        overlay = null;
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onRemoved(this);
    }
}
