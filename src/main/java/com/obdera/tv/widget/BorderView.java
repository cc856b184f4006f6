/*
 * Forwards focus, layout, scroll and touch-mode events from a container's view tree to a
 * BorderCallback, always passing the bordered target along with the container or the focus pair.
 * The constructors create the callback and a plain target View; setParentView must then be called
 * to resolve the container, register this object as the four listeners and attach the border.
 * Layout, scroll and touch-mode events are passed straight through. Focus events also keep the
 * last focused view, which stands in for a missing old focus on older API levels.
 */
package com.obdera.tv.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class BorderView<X extends View> implements
		ViewTreeObserver.OnGlobalFocusChangeListener,
		ViewTreeObserver.OnGlobalLayoutListener,
		ViewTreeObserver.OnScrollChangedListener,
		ViewTreeObserver.OnTouchModeChangeListener {
	// 标识
	private String tag = BorderView.class.getSimpleName();
	// 控件
	private X target;
	// 边框辅助器
	private BorderCallback borderHelper;
	// 边框容器
	private ViewGroup parentView;
	// 上次获取焦点的控件
	private View lastFocused;

	/**
	 * Every listener method of the outer class forwards to exactly one of the first four methods;
	 * attachBorder is called only from setParentView.
	 */
	public interface BorderCallback {
		void onFocusChange(View target, View oldFocus, View newFocus);

		void onLayoutChange(View target, View parentView);

		void onScrollChange(View target, View parentView);

		void onTouchModeChange(View target, View parentView, boolean isInTouchMode);

		/**
		 * 附加边框
		 * 
		 * @param target
		 * @param parentView
		 */
		void attachBorder(View target, View parentView);
	}

	public BorderView(Context context) {
		this(context, null, 0);
	}

	public BorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("unchecked")
	public BorderView(Context context, AttributeSet attrs, int defStyle) {
		init(context, attrs, defStyle);
	}

	/**
	 * The target is a new plain View built from the same context, attributes and style; the cast
	 * to the type parameter is unchecked and erased, so it does no runtime check here.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		borderHelper = new BorderHelper();
		target = (X) new View(context, attrs, defStyle);
	}

	/**
	 * 设置背景框资源图片
	 * 
	 * @param resourceId
	 *            资源id
	 */
	public void setTargetBackground(int resourceId) {
		if (target != null) {
			target.setBackgroundResource(resourceId);
		}
	}

	/**
	 * 对边框目标视图进行绑定<br/>
	 * 作用：附加边框<br/>
	 * <font color='red'>如果父容器是{@link Activity}的ViewGroup
	 * ,本方法请传入ViewGroup为null
	 * </font><br/>
	 * 或 <font color='red'>
	 * 调用getWindow().getDecorView().getRootView()获取父容器的ViewGroup</font> <br/>
	 * 
	 * @param parentView
	 *            边框容器
	 */
	public void setParentView(ViewGroup parentView) {
		try {
			// A null container is replaced by the Activity's root view only when the target's
			// context is an Activity; otherwise null goes on, and any exception it raises below is
			// caught and printed.
			if (parentView == null && target.getContext() instanceof Activity) {
				parentView = (ViewGroup) ((Activity) target.getContext())
						.getWindow().getDecorView().getRootView();
			}
			if (this.parentView != parentView) {
				// 对视图树观察者进行设置
				ViewTreeObserver viewTreeObserver = parentView
						.getViewTreeObserver();
				// Listeners are added only while no container is recorded, so the four
				// registrations happen once, on the first container's observer; isAlive keeps them
				// off an observer that can no longer be used.
				if (viewTreeObserver.isAlive() && this.parentView == null) {
					viewTreeObserver.addOnGlobalFocusChangeListener(this);
					viewTreeObserver.addOnScrollChangedListener(this);
					viewTreeObserver.addOnGlobalLayoutListener(this);
					viewTreeObserver.addOnTouchModeChangeListener(this);
				}
				this.parentView = parentView;
			}
			// attachBorder runs on every call, even when the container is unchanged.
			borderHelper.attachBorder(target, parentView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {
		try {
			// API 18及以下旧焦点为空时,使用上次记录的焦点视图
			if (Build.VERSION.SDK_INT <= 18 && oldFocus == null
					&& lastFocused != null) {
				oldFocus = this.lastFocused;
			}
			if (this.borderHelper != null) {
				borderHelper.onFocusChange(target, oldFocus, newFocus);
			}
			// Recorded after the callback, so on the next change it holds the view that is now
			// losing focus.
			this.lastFocused = newFocus;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGlobalLayout() {
		// Unlike focus changes, these forwards have no try block, so an exception from the
		// callback reaches the view tree.
		borderHelper.onLayoutChange(target, parentView);
	}

	@Override
	public void onScrollChanged() {
		borderHelper.onScrollChange(target, parentView);
	}

	@Override
	public void onTouchModeChanged(boolean isInTouchMode) {
		borderHelper.onTouchModeChange(target, parentView, isInTouchMode);
	}
}
