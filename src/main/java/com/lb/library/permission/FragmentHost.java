package com.lb.library.permission;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * A rationale dialog shown from an androidx fragment: the fragment that asked, else its activity.
 */
interface FragmentHost {
    Fragment getParentFragment();

    Activity getActivity();
}
