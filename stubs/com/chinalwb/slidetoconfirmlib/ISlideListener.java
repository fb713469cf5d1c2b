// Stand-in for slidetoconfirm's ISlideListener (com.github.chinalwb:slidetoconfirmlib), not served.
package com.chinalwb.slidetoconfirmlib;

public interface ISlideListener {
    void onSlideStart();

    void onSlideMove(float percent);

    void onSlideCancel();

    void onSlideDone();
}
