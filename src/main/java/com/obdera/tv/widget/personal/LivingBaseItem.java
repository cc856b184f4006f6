/*
 * Abstract base for one main-screen item that holds its context, upgrade data, cursor view, built
 * view and an optional overlay; subclasses build the view in init(), which the constructor calls.
 */
package com.obdera.tv.widget.personal;

import android.content.Context;
import android.view.View;

import com.obdera.tv.update.UpgradeInfo;
import com.obdera.tv.widget.MetroCursorViewForMain;

public abstract class LivingBaseItem<S> {
	public View view;
	public MetroCursorViewForMain cursorView;
	private View overlayView;
	
	public Context context;
	public UpgradeInfo dataSource;
	
	public LivingBaseItem(Context context, UpgradeInfo dataSource , MetroCursorViewForMain cursorView) {
		this.context = context;
		this.dataSource = dataSource;
		this.cursorView = cursorView ;
		// init() runs inside this constructor, before any subclass field initialisers or subclass
		// constructor code, so a subclass's own fields are still unset when init() runs.
		init();
	}
	

	public View getView(){
		return view;
	}
	
	public void setOverlayView(View overlayView ){
		this.overlayView = overlayView ;
	}
	
	public View getOverlayView(){
		return overlayView ; 
	}
	
	//直接实现init()即可。
	public abstract void init();
}
