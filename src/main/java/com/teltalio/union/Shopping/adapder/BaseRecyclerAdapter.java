/*
 * Base adapter that holds a list of string maps for subclasses to bind; the item count follows the
 * list size.
 */
package com.teltalio.union.Shopping.adapder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * 以一组Map为数据的RecyclerView适配器基类
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseRecyclerViewHolder> {
	protected List<Map<String, String>> list;

	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}

	@Override
	public int getItemCount() {
		// A list that was never set counts as zero items, so the adapter can be attached before
		// any data arrives.
		return list == null ? 0 : list.size();
	}

	public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
		protected BaseRecyclerViewHolder(View itemView) {
			super(itemView);
		}
	}
}
