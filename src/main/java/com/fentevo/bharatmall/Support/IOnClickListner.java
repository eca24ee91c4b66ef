/*
 * Callback with no arguments, used for the buttons of the permission dialogs.
 */
package com.fentevo.bharatmall.Support;

public interface IOnClickListner {
    void onClick();
}
