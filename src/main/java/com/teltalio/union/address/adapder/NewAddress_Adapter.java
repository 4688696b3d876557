/*
 * Binds address maps into item_new_address rows and routes clicks on four views of each row into a
 * single listener callback. The default flags come as a separate list indexed by the same position
 * as the maps, so both lists must keep the same length and order.
 */
package com.teltalio.union.address.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teltalio.union.Shopping.adapder.BaseRecyclerAdapter;
import com.teltalio.union.gdsq.R;

import java.util.List;
import java.util.Map;

/**
 * 收货地址列表：姓名、电话、完整地址，默认标志（isDefault为"0"）显示在boy_id
 */
public class NewAddress_Adapter extends BaseRecyclerAdapter {
	private List<String> defaultFlags;
	private LayoutInflater inflater;
	private OnItemClickListener listener;

	public NewAddress_Adapter(List<String> defaultFlags, Context context) {
		this.defaultFlags = defaultFlags;
		inflater = LayoutInflater.from(context);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The empty anonymous subclass is needed because the holder's constructor is protected and
		// this class sits in another package.
		return new BaseRecyclerViewHolder(inflater.inflate(R.layout.item_new_address, parent, false)) {
		};
	}

	@Override
	public void onBindViewHolder(final BaseRecyclerViewHolder holder, int position) {
		Map<String, String> map = list.get(position);
		View item = holder.itemView;
		((TextView) item.findViewById(R.id.address_name)).setText(map.get("username"));
		((TextView) item.findViewById(R.id.address_phone)).setText(map.get("mobilePhone"));
		((TextView) item.findViewById(R.id.address_detail)).setText(map.get("provinceName")
				+ map.get("cityName") + map.get("countyName") + map.get("detailAddress"));
		((CheckBox) item.findViewById(R.id.boy_id)).setChecked("0".equals(defaultFlags.get(position)));
		// 点击时再取监听者和位置，调用方在setAdapter之后才设置监听
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// getAdapterPosition gives the row's position at click time, which can differ
					// from the bound position after inserts or removals; it is -1 when the row is
					// no longer in the adapter.
					listener.onItemClick(holder.getAdapterPosition(), v, v.getId());
				}
			}
		};
		// All four views share one listener. The callback's code is the clicked view's ID, which
		// tells taps on list_info, shanchu, bianji and boy_id apart.
		item.findViewById(R.id.list_info).setOnClickListener(click);
		item.findViewById(R.id.shanchu).setOnClickListener(click);
		item.findViewById(R.id.bianji).setOnClickListener(click);
		item.findViewById(R.id.boy_id).setOnClickListener(click);
	}

	public interface OnItemClickListener {
		void onItemClick(int position, View view, int code);
	}
}
