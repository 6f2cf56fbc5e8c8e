/*
 * A CoordinatorLayout behavior whose child, cast to AppBarLayout, follows any AppBarLayout
 * sibling: layoutDependsOn picks those siblings, and each time one changes, onDependentViewChanged
 * repositions the child from it.
 */
package com.jalsatro.bxtrip.tools;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class PictureListBehavior extends CoordinatorLayout.Behavior {
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isAppBarDependency(parent, (AppBarLayout) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return moveWithDependency(parent, (AppBarLayout) child, dependency);
    }

    public PictureListBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAppBarDependency(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    /**
     * Each call sets an absolute position from the dependency's current x and y, so offsets never
     * pile up; a dependency at (0, 50) puts the child at (200, 250).
     */
    public boolean moveWithDependency(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View dependency) {
        appBarLayout.setX(dependency.getX() + 200);
        appBarLayout.setY(dependency.getY() + 200);
        return false;
    }
}
