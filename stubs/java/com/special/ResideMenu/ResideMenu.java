/*
 * Stand-in for the ResideMenu side-menu library, which no package registry serves. It keeps the
 * calls the app makes: the menu layout is inflated once, laid over the activity's content, and
 * shown or hidden by openMenu / closeMenu. No 3D scaling or swipe gestures are drawn.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ResideMenu {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final View rightMenuView;

    public ResideMenu(Context context, int leftMenuLayout, int rightMenuLayout) {
        rightMenuView = LayoutInflater.from(context).inflate(rightMenuLayout, null);
        rightMenuView.setVisibility(View.GONE);
        rightMenuView.setClickable(true);
    }

    public void setBackground(int resId) {
        rightMenuView.setBackgroundResource(resId);
    }

    public void attachToActivity(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(rightMenuView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSwipeDirectionDisable(int direction) {
    }

    public void setUse3D(boolean use3D) {
    }

    public View getRightMenuView() {
        return rightMenuView;
    }

    public boolean isOpened() {
        return rightMenuView.getVisibility() == View.VISIBLE;
    }

    public void openMenu(int direction) {
        rightMenuView.setVisibility(View.VISIBLE);
    }

    public void closeMenu() {
        rightMenuView.setVisibility(View.GONE);
    }
}
