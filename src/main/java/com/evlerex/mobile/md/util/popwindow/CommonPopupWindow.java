/*
 * Base popup that inflates a layout into a focusable PopupWindow and shows it below an anchor or
 * at a spot in a parent view. The constructor calls the subclass hooks initView and initEvent, so
 * subclass fields set in their own constructors are not yet assigned when those hooks run.
 */
package com.evlerex.mobile.md.util.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class CommonPopupWindow {
    protected PopupWindow mInstance;
    protected View contentView;
    protected Activity activity;
    protected Context myContext;

    public CommonPopupWindow(Activity activity, int layoutId, int width, int height){

        this.activity = activity;
        this.myContext = activity;
        // A null root means the layout's root params are ignored, so the width and height given to
        // the PopupWindow set its size.
        contentView= LayoutInflater.from(activity).inflate(layoutId,null,false);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        mInstance=new PopupWindow(contentView,width,height,true);
        mInstance.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
        initEvent();
        initWindow();
    }

    /**
     * The dim flag is cleared so only this alpha change fades the activity, e.g. 0.5f while shown
     * and 1f to restore.
     */
    public void setBackgroundLevel(Float level) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = level;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public View getContentView(){
        return contentView;
    }

    public PopupWindow getPopupWindow(){
        return mInstance;
    }

    private void initWindow(){
        // A transparent background is set together with outside-touchable so touches outside the
        // popup dismiss it.
        mInstance.setBackgroundDrawable(new ColorDrawable(0));
        mInstance.setOutsideTouchable(true);
        mInstance.setTouchable(true);
    }

    /**
     * The offset LayoutGravity computes from the anchor and window is added to the caller's x and
     * y.
     */
    public void showBashOfAnchor( View anchor , LayoutGravity gravity, int x, int y){
        int [] relativeOffset=gravity.getOffset(anchor,mInstance);
        mInstance.showAsDropDown(anchor,relativeOffset[0]+x,relativeOffset[1]+y);
    }


    public void showAsDropDown(View anchor, int x, int y){
        mInstance.showAsDropDown(anchor,x,y);
    }

    public void showAtLocation(View parentView,int gravity, int x, int y){
        mInstance.showAtLocation(parentView,gravity,x,y);
    }

    protected abstract void initEvent();

    protected abstract void initView();

}
