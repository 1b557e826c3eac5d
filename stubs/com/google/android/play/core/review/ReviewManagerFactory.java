// Stand-in for Play's in-app review (the Play Store isn't here): the request completes with a
// ReviewInfo, then the launch completes and is written to the log under "ReviewManager".
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                Log.i("ReviewManager", "review flow requested for " + context.getPackageName());
                return new Task<>(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                Log.i("ReviewManager", "review flow launched with " + reviewInfo);
                return new Task<>(null);
            }
        };
    }
}
