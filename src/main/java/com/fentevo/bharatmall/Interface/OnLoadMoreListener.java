/*
 * Single no-argument callback that implementers use to load more.
 */
package com.fentevo.bharatmall.Interface;

public interface OnLoadMoreListener
{
    void onLoadMore();
}
