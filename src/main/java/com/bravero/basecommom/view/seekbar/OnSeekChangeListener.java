package com.bravero.basecommom.view.seekbar;

/** Told when the user touches, drags and lets go of a {@link TickSeekBar}. */
public interface OnSeekChangeListener {

    /** The user moved the thumb to a new progress. */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(TickSeekBar seekBar);

    void onStopTrackingTouch(TickSeekBar seekBar);
}
