/* Stand-in for Play Core's ReviewInfo (store services are not rebuilt here). */
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
