/*
 * Holds typed references to the named views of the activity_bubble layout, so callers reach them
 * through fields instead of repeated lookups. inflate builds the hierarchy once, resolves each id
 * against it, and wraps the allSuccess, failure and success panels in small holder objects whose
 * views are looked up inside each panel only. Every field is final, so the references stay fixed
 * for the life of the object, and getRoot hands back the top ConstraintLayout.
 */
package com.zalnetix.popbubble.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.zalnetix.popbubble.R;
import com.zalnetix.myframework.ad.MyAdView;

public final class ActivityBubbleBinding {
  /**
   * Private, unlike the other fields; callers reach it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyAdView adView;

  /**
   * A holder, not a view: both of its views were found by searching inside the allSuccess panel
   * alone.
   */
  @NonNull
  public final BubbleLayoutAllSuccessBinding allSuccess;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final BubbleLayoutFailureBinding failure;

  @NonNull
  public final MaterialCardView gameCardView;

  @NonNull
  public final LinearLayoutCompat gameLayout;

  @NonNull
  public final LinearLayoutCompat pausedLayout;

  @NonNull
  public final AppCompatImageView sound;

  @NonNull
  public final AppCompatImageView stageList;

  @NonNull
  public final LinearLayoutCompat stageListView;

  @NonNull
  public final AppCompatImageView stageNext;

  @NonNull
  public final AppCompatImageView stagePrevious;

  @NonNull
  public final RecyclerView stageRecyclerView;

  @NonNull
  public final AppCompatImageView stageRefresh;

  @NonNull
  public final BubbleLayoutSuccessBinding success;

  @NonNull
  public final AppCompatImageView vibe;

  @NonNull
  public final ViewFlipper viewFlipper;

  public ActivityBubbleBinding(@NonNull ConstraintLayout rootView, @NonNull MyAdView adView,
      @NonNull BubbleLayoutAllSuccessBinding allSuccess, @NonNull AppCompatImageView back,
      @NonNull ConstraintLayout bottomLayout, @NonNull BubbleLayoutFailureBinding failure,
      @NonNull MaterialCardView gameCardView, @NonNull LinearLayoutCompat gameLayout,
      @NonNull LinearLayoutCompat pausedLayout, @NonNull AppCompatImageView sound,
      @NonNull AppCompatImageView stageList, @NonNull LinearLayoutCompat stageListView,
      @NonNull AppCompatImageView stageNext, @NonNull AppCompatImageView stagePrevious,
      @NonNull RecyclerView stageRecyclerView, @NonNull AppCompatImageView stageRefresh,
      @NonNull BubbleLayoutSuccessBinding success, @NonNull AppCompatImageView vibe,
      @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.adView = adView;
    this.allSuccess = allSuccess;
    this.back = back;
    this.bottomLayout = bottomLayout;
    this.failure = failure;
    this.gameCardView = gameCardView;
    this.gameLayout = gameLayout;
    this.pausedLayout = pausedLayout;
    this.sound = sound;
    this.stageList = stageList;
    this.stageListView = stageListView;
    this.stageNext = stageNext;
    this.stagePrevious = stagePrevious;
    this.stageRecyclerView = stageRecyclerView;
    this.stageRefresh = stageRefresh;
    this.success = success;
    this.vibe = vibe;
    this.viewFlipper = viewFlipper;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The runnables look up the paused and bottom layouts as pauseView and gameBottomLayout.
   */
  @NonNull
  public static ActivityBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false returns the root unattached, with the root's layout_*
    // attributes not applied, so the caller must place getRoot() in a window or container itself.
    View rootView = inflater.inflate(R.layout.activity_bubble, null, false);
    // The three panels are fetched first because each nested holder searches only its own panel;
    // adLargeView exists in all three, and a search from rootView would return the same first
    // match each time. If a panel id is missing, its lookup returns null and the nested
    // findViewById below throws NullPointerException.
    View allSuccess = rootView.findViewById(R.id.allSuccess);
    View failure = rootView.findViewById(R.id.failure);
    View success = rootView.findViewById(R.id.success);
    // Each findViewById result is cast to the matching constructor parameter type, so a view of
    // another class fails here with ClassCastException, as does a root that is not a
    // ConstraintLayout.
    return new ActivityBubbleBinding((ConstraintLayout) rootView, rootView.findViewById(R.id.adView),
        new BubbleLayoutAllSuccessBinding(allSuccess.findViewById(R.id.adLargeView), allSuccess.findViewById(R.id.rating)),
        rootView.findViewById(R.id.back), rootView.findViewById(R.id.gameBottomLayout),
        new BubbleLayoutFailureBinding(failure.findViewById(R.id.adLargeView), failure.findViewById(R.id.resume)),
        rootView.findViewById(R.id.gameCardView), rootView.findViewById(R.id.gameLayout),
        rootView.findViewById(R.id.pauseView), rootView.findViewById(R.id.sound),
        rootView.findViewById(R.id.stageList), rootView.findViewById(R.id.stageListView),
        rootView.findViewById(R.id.stageNext), rootView.findViewById(R.id.stagePrevious),
        rootView.findViewById(R.id.stageRecyclerView), rootView.findViewById(R.id.stageRefresh),
        new BubbleLayoutSuccessBinding(success.findViewById(R.id.adLargeView), success.findViewById(R.id.next),
            success.findViewById(R.id.rating), success.findViewById(R.id.resume)),
        rootView.findViewById(R.id.vibe), rootView.findViewById(R.id.viewFlipper));
  }
}
