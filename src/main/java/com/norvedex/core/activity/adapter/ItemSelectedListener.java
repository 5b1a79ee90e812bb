/*
 * Callback that receives the position of the item a user selected.
 */
package com.norvedex.core.activity.adapter;

public interface ItemSelectedListener {

	public void onItemSelected(int position);
}
