/*
 * Fills the inherited arrays with the drawables the editor offers (four sticker sets of three,
 * three frames with a type value each, three text styles and three filters), then runs the base
 * activity's creation.
 */
package com.seldarex.montajes;

import android.os.Bundle;

import libs.SelectPhoto;

/**
 * Launcher activity: the editor, with its sticker sets, frames, text styles and filters.
 */
public class MainActivity extends SelectPhoto {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        images1 = new int[]{R.drawable.sticker_red, R.drawable.sticker_orange, R.drawable.sticker_yellow};
        images2 = new int[]{R.drawable.sticker_green, R.drawable.sticker_teal, R.drawable.sticker_blue};
        images3 = new int[]{R.drawable.sticker_purple, R.drawable.sticker_pink, R.drawable.sticker_brown};
        images4 = new int[]{R.drawable.sticker_black, R.drawable.sticker_grey, R.drawable.sticker_white};
        images5 = new int[]{R.drawable.frame_one, R.drawable.frame_two, R.drawable.frame_three};
        // Three type values, as many as the frame drawables in images5, listed in the same order.
        imagesFrameType = new int[]{1, 2, 3};
        imagestext = new int[]{R.drawable.text_style_1, R.drawable.text_style_2, R.drawable.text_style_3};
        imagesFilteres = new int[]{R.drawable.filter_warm, R.drawable.filter_cool, R.drawable.filter_grey};
        // Called last, so every array above is already set when the base class's creation runs.
        super.onCreate(savedInstanceState);
    }
}
