/*
 * Single-method callback that receives the clicked View; implementers branch on it.
 */
package com.jalnefen.mengtu.view;

import android.view.View;

public interface DialogSelectListener {
	/**
	 * 自定义弹出对话框中子组件点击处理接口
	 * @param view
	 */
	void onChlidViewClick(View view);
}
