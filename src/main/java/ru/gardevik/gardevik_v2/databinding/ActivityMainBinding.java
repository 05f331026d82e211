/*
 * Binds the activity_main layout, whose root is a DrawerLayout that holds a NavigationView.
 * inflate hands the inflated root to bind. bind casts the root to DrawerLayout and looks up
 * nav_view, throwing if it is absent, so a returned instance has both fields set.
 */
package ru.gardevik.gardevik_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import ru.gardevik.gardevik_v2.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    /**
     * Refers to the same object as rootView. It is public, while rootView stays behind getRoot.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final NavigationView navView;

    private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
            @NonNull NavigationView navView) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.navView = navView;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // With true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // The root itself is the drawer layout.
        DrawerLayout drawerLayout = (DrawerLayout) rootView;

        // nav_view is the only lookup. A root that is not a DrawerLayout has already failed with
        // ClassCastException at the cast above, before this search runs.
        int id = R.id.nav_view;
        NavigationView navView = ViewBindings.findChildViewById(rootView, id);
        if (navView == null) {
            // Resolves the full name, for example "ru.gardevik.gardevik_v2:id/nav_view", so
            // the message shows which id is absent.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // This cast repeats the earlier one on the same object, so rootView and drawerLayout refer
        // to one view.
        return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, navView);
    }
}
