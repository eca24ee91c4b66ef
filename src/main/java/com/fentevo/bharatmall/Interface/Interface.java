/*
 * Callback that reports a clicked view together with its list position.
 */
package com.fentevo.bharatmall.Interface;

import android.view.View;

public interface Interface {

    void classOnClick(View v, int pos);

}
