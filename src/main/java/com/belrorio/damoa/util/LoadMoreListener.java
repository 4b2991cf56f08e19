/*
 * Single callback that a list owner implements to react when more items should be loaded.
 */
package com.belrorio.damoa.util;

public interface LoadMoreListener
{
	void onLoadMore();
}
