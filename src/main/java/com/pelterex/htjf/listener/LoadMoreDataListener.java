/*
 * Callback with one method, loadMoreData, taking and returning nothing.
 */
package com.pelterex.htjf.listener;

public interface LoadMoreDataListener {
	void loadMoreData();
}
