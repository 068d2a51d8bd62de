/*
 * Callback with one method that receives the clicked View.
 */
package com.pelterex.htjf.listener;

import android.view.View;

public interface RecyclerOnItemClickListener {
	void onClick(View v);
}
