// Stand-in for Play's ReviewInfo (see ReviewManagerFactory): the ticket a launch needs.
package com.google.android.play.core.review;

public class ReviewInfo {
}
