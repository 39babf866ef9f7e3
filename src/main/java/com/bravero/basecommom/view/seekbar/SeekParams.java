package com.bravero.basecommom.view.seekbar;

/** What a {@link TickSeekBar} tells its listener while the user drags it. */
public class SeekParams {

    /** The progress the thumb is on. */
    public int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
