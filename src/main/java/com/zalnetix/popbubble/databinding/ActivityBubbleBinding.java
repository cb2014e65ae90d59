package com.zalnetix.popbubble.databinding;

import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.galvira.myframework.ad.MyBannerAd;

/**
 * Binds the bubble screen's views. Every field is final and set only in this constructor, so a
 * binding never changes after it is built.
 */
public final class ActivityBubbleBinding {
  @NonNull
  public final MyBannerAd adView;

  /**
   * A nested binding with its own adLargeView, separate from adView. The failure and success
   * fields follow the same pattern.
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

  /**
   * The binding sets no state on any view, so callers decide which child this flipper shows.
   */
  @NonNull
  public final ViewFlipper viewFlipper;

  public ActivityBubbleBinding(@NonNull ConstraintLayout rootView, @NonNull MyBannerAd adView,
      @NonNull BubbleLayoutAllSuccessBinding allSuccess, @NonNull AppCompatImageView back,
      @NonNull ConstraintLayout bottomLayout, @NonNull BubbleLayoutFailureBinding failure,
      @NonNull MaterialCardView gameCardView, @NonNull LinearLayoutCompat gameLayout,
      @NonNull LinearLayoutCompat pausedLayout, @NonNull AppCompatImageView sound,
      @NonNull AppCompatImageView stageList, @NonNull LinearLayoutCompat stageListView,
      @NonNull AppCompatImageView stageNext, @NonNull AppCompatImageView stagePrevious,
      @NonNull RecyclerView stageRecyclerView, @NonNull AppCompatImageView stageRefresh,
      @NonNull BubbleLayoutSuccessBinding success, @NonNull AppCompatImageView vibe,
      @NonNull ViewFlipper viewFlipper) {
    // rootView is not kept in any field, so code that needs the root layout must hold its own
    // reference.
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
}
