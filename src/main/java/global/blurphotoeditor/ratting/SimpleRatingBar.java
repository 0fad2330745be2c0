/*
 * Declares what a star rating widget offers: the number of stars, the current rating, the padding
 * between stars, and the filled and empty star images, given as drawables or resource ids.
 */
package global.blurphotoeditor.ratting;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

interface SimpleRatingBar
{
    void setStarPadding(int padding);

    void setNumStars(int numStars);

    int getNumStars();

    void setRating(float rating);

    float getRating();

    int getStarPadding();

    void setFilledDrawable(Drawable drawable);

    void setFilledDrawableRes(@DrawableRes int resId);

    void setEmptyDrawable(Drawable drawable);

    void setEmptyDrawableRes(@DrawableRes int resId);
}
